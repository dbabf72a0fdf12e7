package net.aldemex.tsptracker;

import app.fund.AccountInfo;

import app.ui.AccountInfoTabsFragment;

import android.os.Bundle;

import androidx.fragment.app.d0_2;
import androidx.fragment.app.w_2;

import d.k_2;

public class AccountInfoActivity extends k_2
{
    public AccountInfo accountInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_account_info);

        accountInfo = getIntent().getParcelableExtra("AccountInfo");

        AccountInfoTabsFragment tabLayoutFragment = new AccountInfoTabsFragment();
        tabLayoutFragment.accountInfo = accountInfo;

        w_2 fm = s();
        d0_2 ft = new androidx.fragment.app.a_2(fm);
        ft.g(R.id.accountInfoContainerView, tabLayoutFragment);
        ft.d();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }
}
