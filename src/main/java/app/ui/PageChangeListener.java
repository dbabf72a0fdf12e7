package app.ui;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    @Override
    public final void onPageScrollStateChanged(final int arg0) {
    }

    @Override
    public final void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    // Remember the selected page
    @Override
    public final void onPageSelected(final int pos) {
        AccountSetupTabFragment.selectedPageIndex = pos;
    }
}
