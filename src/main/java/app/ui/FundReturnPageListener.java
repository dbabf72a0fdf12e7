/*
 * Records the page the user lands on in the fund return pager into a static field, so the tabs
 * fragment can reopen that page later.
 */
package app.ui;

import androidx.viewpager2.widget.ViewPager2;

public final class FundReturnPageListener extends ViewPager2.OnPageChangeCallback {
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        FundReturnTabsFragment.selectedTab = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}
}
