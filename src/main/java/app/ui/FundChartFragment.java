/*
 * Inflates the chart layout and puts a ViewPager2 with a BalancePagerAdapter into it. The page
 * shown is kept in the static selectedChart field. The pager jumps to that page when the view is
 * created, and a page-change callback writes each newly selected page back to the field.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import net.aldemex.tsptracker.R;

/**
 * Pager of the fund chart pages. The selected page is static, so it survives this fragment being
 * recreated and is restored in onViewCreated.
 */
public class FundChartFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them. The
     * screen test resets it to 0 before each run.
     */
    public static int selectedChart;

    public ViewPager2 viewPager;
    public BalancePagerAdapter pagerAdapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fund_chart, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        pagerAdapter = new BalancePagerAdapter(this);

        viewPager = view.findViewById(R.id.fund_chart_viewpager);
        viewPager.setAdapter(pagerAdapter);
        // Jumps to the remembered page without the scroll animation.
        viewPager.setCurrentItem(selectedChart, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectedChart = position;
            }
        });
    }
}
