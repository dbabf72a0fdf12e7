/*
 * Page callback for the setup pager that stores each selected position in
 * AccountSetupTabFragment.selectedPageIndex and ignores scroll events.
 */
package app.ui;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    // Remember the selected page
    @Override
    public final void onPageSelected(final int pos) {
        AccountSetupTabFragment.selectedPageIndex = pos;
    }
}
