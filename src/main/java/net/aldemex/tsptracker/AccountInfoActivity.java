/*
 * Shows an account's details by reading the AccountInfo parcel from the launching intent and
 * placing a new AccountInfoTabsFragment in the container view. onStart only delegates to the
 * superclass.
 */
package net.aldemex.tsptracker;

import app.fund.AccountInfo;

import app.ui.AccountInfoTabsFragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class AccountInfoActivity extends AppCompatActivity
{
    public AccountInfo accountInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_account_info);

        accountInfo = getIntent().getParcelableExtra("AccountInfo");

        AccountInfoTabsFragment tabLayoutFragment = new AccountInfoTabsFragment();
        // The fragment's field is set before the transaction commits, so the fragment already
        // holds the account when it is attached; a missing extra leaves it null.
        tabLayoutFragment.accountInfo = accountInfo;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.accountInfoContainerView, tabLayoutFragment);
        ft.commit();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }
}
