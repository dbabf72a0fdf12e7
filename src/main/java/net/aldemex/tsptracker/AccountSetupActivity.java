/*
 * Hosts the account setup screen. onCreate inflates the layout and puts a new
 * AccountSetupTabFragment in its container view in one transaction, and onStart only delegates to
 * the superclass.
 */
package net.aldemex.tsptracker;

import app.ui.AccountSetupTabFragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class AccountSetupActivity extends AppCompatActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_account_setup);

        AccountSetupTabFragment tabLayoutFragment = new AccountSetupTabFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragment already in the container before adding the tab fragment.
        ft.replace(R.id.accountSetupContainerView, tabLayoutFragment);
        ft.commit();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }
}
