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
        fragments.add(new FundAverageReturnTableFragment());
    }

    @Override
    public int getItemCount() {
        // Fixed at 5 to match the five fragments added above. Adding a page means changing both.
        return 5;
    }

    @Override
    public Fragment createFragment(int position) {
        // Each call gives a new fragment of the page's class, kept in the list as the page shown,
        // since a fragment the pager has removed is not added again.
        if (position >= 0 && position < this.fragments.size()) {
            try {
                this.fragments.set(position, this.fragments.get(position).getClass().getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Returns null for a position outside the list.
        return (position < 0 || position >= this.fragments.size()) ? null : (Fragment) this.fragments.get(position);
    }
}
