package net.aldemex.tsptracker;

import app.ui.AccountSetupTabFragment;

import android.os.Bundle;

import androidx.fragment.app.d0_2;
import androidx.fragment.app.w_2;

import d.k_2;

public class AccountSetupActivity extends k_2
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_account_setup);

        AccountSetupTabFragment tabLayoutFragment = new AccountSetupTabFragment();

        w_2 fm = s();
        d0_2 ft = new androidx.fragment.app.a_2(fm);
        ft.g(R.id.accountSetupContainerView, tabLayoutFragment);
        ft.d();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }
}
