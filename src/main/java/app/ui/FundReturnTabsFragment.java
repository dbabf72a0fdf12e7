/*
 * Hosts the fund return tabs: a ViewPager2 backed by FundReturnPagerAdapter, and a TabLayout
 * titled by FUND_RETURN_TITLES through the mediator. A page listener stores each selected page in
 * the static selectedTab. Each new view reopens that stored page, so the last tab chosen carries
 * over for as long as the process lives.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import net.aldemex.tsptracker.R;

public class FundReturnTabsFragment extends Fragment {
    /**
     * Static, so it is shared by every instance and outlives each fragment; it starts at 0, the
     * monthly page.
     */
    public static int selectedTab;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fund_return_tab_layout, null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FundReturnPagerAdapter pagerAdapter = new FundReturnPagerAdapter(this);

        ViewPager2 viewPager = view.findViewById(R.id.fund_return_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new FundReturnPageListener());

        TabLayout tabLayout = view.findViewById(R.id.fund_return_tabs);
        new TabLayoutMediator(tabLayout, viewPager, TabTitleConfigurator.FUND_RETURN_TITLES).attach();
        // Runs after the adapter is set, so the stored index refers to one of the three pages.
        viewPager.setCurrentItem(selectedTab);
    }
}
