/*
 * Hosts the account info tabs: a ViewPager2 filled by an AccountInfoPagerAdapter of tab type 0,
 * and a TabLayout whose titles come through the mediator. A page listener writes each selected
 * page into the static selectedTab. Each new view reopens that page, so the last tab chosen
 * carries over when the fragment is recreated, for as long as the process lives.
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

import app.fund.AccountInfo;
import net.aldemex.tsptracker.R;

public class AccountInfoTabsFragment extends Fragment {
    /**
     * Static, so it is shared by every instance and outlives each fragment; it starts at 0, the
     * summary page.
     */
    public static int selectedTab;
    public AccountInfo accountInfo;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_info_tab_layout, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Tab type 0 selects the three-page layout, whose positions match the titles of
        // ACCOUNT_INFO_TITLES.
        AccountInfoPagerAdapter pagerAdapter = new AccountInfoPagerAdapter(this, 0);

        ViewPager2 viewPager = view.findViewById(R.id.account_info_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new AccountInfoPageListener());

        TabLayout tabLayout = view.findViewById(R.id.account_info_tabs);
        new TabLayoutMediator(tabLayout, viewPager, TabTitleConfigurator.ACCOUNT_INFO_TITLES).attach();
        viewPager.setCurrentItem(selectedTab);
    }
}
