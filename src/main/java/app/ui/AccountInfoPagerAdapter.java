/*
 * Supplies the pages for an account info pager. Tab type 0 gives three pages: summary, balance and
 * distribution. Any other tab type gives two pages: holding and contribution setup. getItemCount
 * and createFragment must agree on the layout, because the pager only asks for positions below the
 * count.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class AccountInfoPagerAdapter extends FragmentStateAdapter {
    public final int tabType;

    public AccountInfoPagerAdapter(Fragment fragment, int tabType) {
        super(fragment);
        this.tabType = tabType;
    }

    @Override
    public final int getItemCount() {
        switch (tabType) {
        case 0:
            return 3;
        default:
            return 2;
        }
    }

    @Override
    public final Fragment createFragment(int position) {
        Fragment fragment;
        switch (tabType) {
        case 0:
            if (position == 2) {
                fragment = new AccountDistributionFragment();
            } else if (position == 1) {
                fragment = new AccountBalanceFragment();
            } else {
                // Positions outside the layout give null; with a count of 3, the pager only
                // requests 0 to 2.
                fragment = position == 0 ? new AccountSummaryFragment() : null;
            }
            break;
        default:
            if (position == 0) {
                fragment = new AccountHoldingFragment();
            } else if (position == 1) {
                fragment = new ContributionSetupFragment();
            } else {
                fragment = null;
            }
            break;
        }
        return fragment;
    }
}
