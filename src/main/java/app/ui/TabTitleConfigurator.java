/*
 * Shared title strategies for the tab mediators; the account info and fund return tab fragments
 * each attach one of the constants below. The mediator asks for a title for each page position,
 * and the inner switches set text only for the positions they know. Any other position leaves the
 * tab's text unchanged.
 */
package app.ui;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Sets tab titles by position. Kind 0 is the account info tabs, kind 2 the fund return tabs; any
 * other kind is the holdings tabs.
 */
public final class TabTitleConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Three titles, in the page order AccountInfoPagerAdapter uses for tab type 0.
     */
    public static final TabTitleConfigurator ACCOUNT_INFO_TITLES = new TabTitleConfigurator(0);
    /**
     * Two titles, for the two-page layout.
     */
    public static final TabTitleConfigurator HOLDINGS_TITLES = new TabTitleConfigurator(1);
    public static final TabTitleConfigurator FUND_RETURN_TITLES = new TabTitleConfigurator(2);

    public final int kind;

    public TabTitleConfigurator(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {

        // Only kinds 0 and 2 are matched directly, so kind 1 and any other value share the default
        // titles.
        switch (kind) {
            case 0:
                switch (position) {
                    case 2:
                        tab.setText("Allocation");
                        break;
                    case 1:
                        tab.setText("Balance");
                        break;
                    case 0:
                        tab.setText("Summary");
                        break;
                }
                break;
            case 2:
                switch (position) {
                    case 0:
                        tab.setText("Monthly");
                        break;
                    case 1:
                        tab.setText("Annual");
                        break;
                    case 2:
                        tab.setText("Average");
                        break;
                }
                break;
            default:
                switch (position) {
                    case 0:
                        tab.setText("Holdings");
                        break;
                    case 1:
                        tab.setText("Balance Estimate");
                        break;
                }
                break;
        }
    }
}
