package net.aldemex.tsptracker;

import app.ui.FundReturnTabsFragment;

import android.os.Bundle;

import androidx.fragment.app.d0_2;
import androidx.fragment.app.w_2;

import d.k_2;

public class FundPerformanceActivity extends k_2
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_fund_return);

        FundReturnTabsFragment tabLayoutFragment = new FundReturnTabsFragment();

        w_2 fm = this.s();
        d0_2 ft = new androidx.fragment.app.a_2(fm);
        ft.g(R.id.fundReturnContainerView, tabLayoutFragment);
        ft.d();
    }
}
