/*
 * Inflates the fund info layout and holds three number formats for fund values: two fixed decimals
 * for percentages, four for rates, and up to six optional decimals for shares.
 */
package net.aldemex.tsptracker.view;

import app.fund.FundInfo;
import app.ui.FundChartFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.List;

import net.aldemex.tsptracker.R;

public class FundInfoFragment extends Fragment {

    public DecimalFormat percentFormat = new DecimalFormat("#,##0.00");
    public DecimalFormat rateFormat = new DecimalFormat("#,##0.0000");
    /**
     * The '#' digits are optional, so 1234.5 shares shows as 1,234.5 and 2 shares as 2, with no
     * trailing zeros.
     */
    public DecimalFormat shareFormat = new DecimalFormat("#,###.######");

    public List<FundInfo> holdings;
    public FundChartFragment chartFragment;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_info, null);
        return view;
    }
}
