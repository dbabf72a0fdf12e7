/*
 * Supplies the three fund return pages: monthly performance at position 0, annual returns at 1 and
 * average returns at 2, matching the titles of FUND_RETURN_TITLES.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class FundReturnPagerAdapter extends FragmentStateAdapter {
    public FundReturnPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public final int getItemCount() {
        return 3;
    }

    @Override
    public final Fragment createFragment(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new FundPerformanceFragment();
        } else if (position == 1) {
            fragment = new FundAnnualReturnFragment();
        } else if (position == 2) {
            fragment = new FundAverageReturnFragment();
        }
        // Other positions give null; the count of 3 keeps the pager from asking for them.
        return fragment;
    }
}
