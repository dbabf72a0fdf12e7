package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public final class BalancePagerAdapter extends FragmentStateAdapter {
    /**
     * List order is page order.
     */
    public ArrayList fragments;

    public BalancePagerAdapter(Fragment fragment) {
        super(fragment);
        this.fragments = new ArrayList();
        fragments.add(new PriceLineChartFragment());
        fragments.add(new ShortRangeChartFragment());
        fragments.add(new BaseFundChartFragment());
        fragments.add(new MonthlyPriceChartFragment());
        fragments.add(new FundPerformanceFragment2());
    }

    @Override
    public int getItemCount() {
        // Fixed at 5 to match the five fragments added above. Adding a page means changing both.
        return 5;
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns null for a position outside the list.
        return (position < 0 || position >= this.fragments.size()) ? null : (Fragment) this.fragments.get(position);
    }
}
