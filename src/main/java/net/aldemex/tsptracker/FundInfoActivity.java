/*
 * Shows details and a chart for one fund chosen from a list passed in the intent. onCreate keeps
 * the fund code from FundRepository.cachedKey, reads the FundList extra and places a new
 * FundChartFragment in its container. onStart then gives the layout's FundInfoFragment the chart
 * and the list and finds the index of the cached fund. Only if that fund is found does it fill the
 * name spinner and select that index.
 */
package net.aldemex.tsptracker;

import app.ui.FundSpinnerListener;
import app.ui.FundChartFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import net.aldemex.tsptracker.view.FundInfoFragment;

import app.fund.FundInfo;

import app.portfolio.FundRepository;

public class FundInfoActivity extends AppCompatActivity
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

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fundChartContainerView, chartFragment);
        ft.commit();
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // This fragment comes from the layout, not from a transaction. It receives the chart and
        // the fund list before the spinner is set up.
        FundInfoFragment fragment = (FundInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fund_info_fragment);
        fragment.chartFragment = chartFragment;
        List funds = fundList;
        fragment.holdings = funds;

        // Find the position of the cached fund.
        int selected = -1;
        // The loop has no break, so if several funds share the code the last one wins. With no
        // match, selected stays -1 and the spinner is left untouched.
        for (int i = 0; i < funds.size(); i++) {
            if (((FundInfo) funds.get(i)).tickerSymbol.equals(selectedFundCode)) {
                selected = i;
            }
        }

        // Fill the fund spinner and select the cached fund.
        if (selected >= 0 && selected < funds.size()) {
            Spinner spinner = (Spinner) fragment.getView().findViewById(R.id.fund_info_name);
            // Names are built in list order, so each spinner position is also an index into funds,
            // which the listener receives along with the fragment.
            String[] fundNames = new String[funds.size()];
            for (int i = 0; i < funds.size(); i++) {
                fundNames[i] = ((FundInfo) funds.get(i)).name;
            }
            ArrayAdapter adapter = new ArrayAdapter<>(fragment.requireContext(), android.R.layout.simple_spinner_item, fundNames);
            adapter.setDropDownViewResource(R.layout.spinner_textview);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new FundSpinnerListener(fragment, funds));
            spinner.setGravity(Gravity.RIGHT);
            // The selection is applied after the adapter and listener are in place, so the cached
            // fund is the one shown.
            spinner.setSelection(selected);
        }
    }
}
