package net.aldemex.tsptracker;

import app.ui.FundSpinnerListener;
import app.ui.FundChartFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.a_2;
import androidx.fragment.app.w_2;

import d.k_2;

import java.util.ArrayList;
import java.util.List;

import net.aldemex.tsptracker.view.FundInfoFragment;

import app.fund.FundInfo;

import app.portfolio.FundRepository;

public class FundInfoActivity extends k_2
{
    public FundChartFragment chartFragment;
    public ArrayList fundList;
    public String selectedFundCode;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_fund_info);

        // Get the fund name cache.
        selectedFundCode = FundRepository.cachedKey;

        // Get Intent data.
        Intent intent = getIntent();
        fundList = intent.getParcelableArrayListExtra("FundList");

        // New fragment for the Chart view.
        chartFragment = new FundChartFragment();

        // Restore fund cache.
        FundRepository.cachedKey = selectedFundCode;

        w_2 fm = this.s();
        a_2 ft = new a_2(fm);
        ft.g(R.id.fundChartContainerView, chartFragment);
        ft.d();
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        FundInfoFragment fragment = (FundInfoFragment) s().E(R.id.fund_info_fragment);
        fragment.chartFragment = chartFragment;
        List funds = fundList;
        fragment.fundList = funds;

        // Find the position of the cached fund.
        int selected = -1;
        for (int i = 0; i < funds.size(); i++) {
            if (((FundInfo) funds.get(i)).code.equals(selectedFundCode)) {
                selected = i;
            }
        }

        // Fill the fund spinner and select the cached fund.
        if (selected >= 0 && selected < funds.size()) {
            Spinner spinner = (Spinner) fragment.H.findViewById(R.id.fund_info_name);
            String[] fundNames = new String[funds.size()];
            for (int i = 0; i < funds.size(); i++) {
                fundNames[i] = ((FundInfo) funds.get(i)).name;
            }
            ArrayAdapter adapter = new ArrayAdapter<>(fragment.l(), android.R.layout.simple_spinner_item, fundNames);
            adapter.setDropDownViewResource(R.layout.spinner_textview);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new FundSpinnerListener(fragment, funds));
            spinner.setGravity(Gravity.RIGHT);
            spinner.setSelection(selected);
        }
    }
}
