package app.ui;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Sets tab titles by position. Kind 0 is the account info tabs; any other kind is the holdings
 * tabs.
 */
public final class TabTitleConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public static final TabTitleConfigurator ACCOUNT_INFO_TITLES = new TabTitleConfigurator(0);
    public static final TabTitleConfigurator HOLDINGS_TITLES = new TabTitleConfigurator(1);

    public final int kind;

    public TabTitleConfigurator(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {

        int previousTab;

        switch (kind) {
            case 0:
                previousTab = AccountInfoTabsFragment.selectedTab;
                // Positions outside the listed cases keep their existing titles.
                switch (position) {
                    case 2:
                        tab.a("Allocation");
                        break;
                    case 1:
                        tab.a("Balance");
                        break;
                    case 0:
                        tab.a("Summary");
                        break;
                }
                break;
            default:
                previousTab = AccountSetupTabFragment.selectedPageIndex;
                switch (position) {
                    case 0:
                        tab.a("Holdings");
                        break;
                    case 1:
                        tab.a("Balance Estimate");
                        break;
                }
                break;
        }
    }
}
