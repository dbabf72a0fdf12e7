/*
 * Opens the fund return screen by inflating its layout and placing a new FundReturnTabsFragment in
 * the container view through a single replace transaction.
 */
package net.aldemex.tsptracker;

import app.ui.FundReturnTabsFragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FundPerformanceActivity extends AppCompatActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_fund_return);

        FundReturnTabsFragment tabLayoutFragment = new FundReturnTabsFragment();

        FragmentManager fm = this.getSupportFragmentManager();
        // Each run of onCreate commits a fresh tab fragment, since savedInstanceState is not
        // checked.
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fundReturnContainerView, tabLayoutFragment);
        ft.commit();
    }
}
