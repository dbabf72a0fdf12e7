/*
 * Shows the account balance and per-fund holdings and keeps their data current by queuing
 * background price downloads and holdings estimation. refreshData, run on start and on swipe,
 * works out from stored dates which requests are due and sends each with one shared
 * ServiceResultReceiver; onReceiveResult reloads the portfolio when a service reports success.
 * reloadPortfolio picks the estimated or the recorded portfolio, and populateViews rebuilds the
 * balance, daily change and holdings list from the two newest price histories. Each request goes
 * to a JobIntentService from API 26 (O) on and to a plain IntentService below it.
 */
package net.aldemex.tsptracker.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.aldemex.tsptracker.AccountInfoActivity;
import net.aldemex.tsptracker.FundInfoActivity;
import net.aldemex.tsptracker.FundTransactionActivity;
import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.ContributionAllocation;
import net.aldemex.tsptracker.model.ContributionInfo;
import net.aldemex.tsptracker.model.Portfolio;
import net.aldemex.tsptracker.model.PriceHistory;
import net.aldemex.tsptracker.service.PriceHistoryJobService;
import net.aldemex.tsptracker.service.PriceHistoryService;
import net.aldemex.tsptracker.service.TransactionJobService;
import net.aldemex.tsptracker.service.TransactionService;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import app.fund.AccountBalance;
import app.fund.AccountInfo;
import app.fund.FundInfo;
import app.fund.HoldingEntry;
import app.fund2.DateUtils;
import app.fund2.NumberFormatter;
import app.portfolio.FundRepository;
import app.portfolio.ServiceResultReceiver;

import portfolio.table.HoldingsAdapter;

/**
 * Acts as the receiver's listener so the background services can report back; the listener is set
 * in onCreate and onResume and cleared in onPause.
 */
public class PortfolioFragment extends Fragment implements ServiceResultReceiver.ResultListener {

    public FundRepository portfolioManager;

    public MenuItem transactionMenuItem;

    /**
     * Holds either the recorded or the estimated portfolio, as chosen by reloadPortfolio;
     * populateViews renders whichever one is held here.
     */
    public Portfolio portfolio;
    /**
     * Built by populateViews from the portfolio and the latest prices. It stays null until a price
     * history exists, which the balance click handler checks for.
     */
    public AccountBalance accountBalance;
    /**
     * Prices from the start of the year, requested by refreshData and reloaded when a status 200
     * result arrives.
     */
    public PriceHistory yearOpenPrices;
    /**
     * Put into every service intent so each service can send its status back to onReceiveResult.
     */
    public ServiceResultReceiver receiver;
    public SwipeRefreshLayout refreshLayout;
    public ContributionInfo contributionInfo;

    /**
     * True only when estimation is enabled in the contribution info and the portfolio has
     * holdings. It gates the estimation request and whether reloadPortfolio may use the estimated
     * portfolio.
     */
    public boolean canEstimate;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);

        // Lookup the swipe container view
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // The swipe layout may be absent from the layout, so both this listener and the final
        // setRefreshing call are null-guarded.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                }
            });
        }

        // Bind event handler to the account balance section
        LinearLayout accountBalanceLayout = (LinearLayout)view.findViewById(R.id.account_balance_layout);
        accountBalanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the account details only when a balance was computed and has at least one
                // holding; before any prices load, accountBalance is null and the tap does
                // nothing.
                if (accountBalance != null && accountBalance.holdings.size() > 0) {
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.balance = accountBalance.balance;
                    accountInfo.gainLossAmount = accountBalance.gainLoss;
                    accountInfo.dailyChangePercent = accountBalance.getGainLossPercent();
                    // AccountInfo carries the estimate flag as an int: 1 for an estimated
                    // portfolio, 0 otherwise.
                    accountInfo.estimated = portfolio.isEstimated() ? 1 : 0;

                    ArrayList<HoldingEntry> holdingEntries = new ArrayList<>();
                    ArrayList<FundInfo> holdings = accountBalance.holdings;
                    if (holdings != null) {
                        for (FundInfo holding : holdings) {
                            // Gives each fund's share of the balance as a fraction, not a percent:
                            // 10 shares at 20.00 in a 1,000.00 balance gives 0.2.
                            double percent = (holding.shares * holding.price / accountBalance.balance);
                            HoldingEntry entry = new HoldingEntry(
                                    holding.tickerSymbol,
                                    holding.name,
                                    percent);
                            holdingEntries.add(entry);
                        }
                    }
                    accountInfo.allocations = holdingEntries;

                    Intent intent = new Intent(getActivity(), AccountInfoActivity.class);
                    intent.putExtra("AccountInfo", accountInfo);
                    startActivity(intent);
                }
            }
        });

        TextView dailyChangeView = (TextView) view.findViewById(R.id.account_change_percent);
        dailyChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the daily change display format, between dollar amount and percent
                boolean percentDisplay = FundRepository.getInstance().isPercentChangeFormat();
                // Saves the opposite of the current format. populateViews then reads it back at
                // once, so the label redraws without a refresh.
                FundRepository.getInstance().saveStringPref("dailyChangeDisplayFormat",
                        percentDisplay ? "amount" : "percent");

                populateViews();
            }
        });

        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        portfolioManager = FundRepository.getInstance();
        // The Handler is bound to the main looper, the thread on which the listener touches views.
        receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.listener = this;

        // Starts with the recorded portfolio; reloadPortfolio may later swap it for the estimated
        // one.
        portfolio = portfolioManager.getPortfolio();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clears the listener while paused; onResume sets it back, so the fragment is registered
        // only while it is resumed.
        receiver.listener = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        receiver.listener = this;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Every start re-checks the stored data, queues whatever requests are due, then redraws
        // from what is already saved.
        refreshData();
    }

    /**
     * Refresh the data by downloading the prices and if automatic contribution is enabled,
     * update the holdings and refresh its view accordingly.
     */
    public final void refreshData() {
        // Load the contribution info to determine if its estimated or latest data
        contributionInfo = portfolioManager.getContributionInfo();
        // Computed before any request is queued; the estimation block and reloadPortfolio both
        // read this value.
        this.canEstimate = contributionInfo.isEnableEstimateBalance() && portfolio.hasHoldings();
        yearOpenPrices = portfolioManager.getYearOpenPrice();

        // Check and download the year open price if the data is not available
        DateTime currentDate = new DateTime();
        int currentYear = currentDate.getYear();

        // Year-open prices count as current only when they belong to the previous year; missing or
        // older data triggers a new request.
        if (yearOpenPrices == null || yearOpenPrices.getYear() != currentYear - 1) {
            // The window runs from Dec 29 of the previous year to Jan 5 of this year, so for year
            // Y it spans the last days of Y-1 and the first days of Y. The year itself is passed
            // separately as OPEN_PRICE_YEAR.
            DateTime startDate = new DateTime(currentYear - 1, 12, 29, 0, 0);
            DateTime endDate = new DateTime(currentYear, 1, 5, 0, 0);
            Intent serviceIntent;
            // From API 26 (O) on, the work is queued through the JobIntentService; older releases
            // start the IntentService directly. Both intents carry the same action and extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serviceIntent = new Intent(getContext(), PriceHistoryJobService.class);
                serviceIntent.setAction("tsptracker.YEAR_OPEN_PRICE_ACTION");
                serviceIntent.putExtra("tsptracker.OPEN_PRICE_YEAR", currentYear);
                serviceIntent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", DateUtils.formatDateTime(startDate));
                serviceIntent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", DateUtils.formatDateTime(endDate));
                serviceIntent.putExtra("priceReceiver", receiver);
                PriceHistoryJobService.startJob(getContext(), serviceIntent);
            } else {
                serviceIntent = new Intent(getContext(), PriceHistoryService.class);
                serviceIntent.setAction("tsptracker.YEAR_OPEN_PRICE_ACTION");
                serviceIntent.putExtra("tsptracker.OPEN_PRICE_YEAR", currentYear);
                serviceIntent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", DateUtils.formatDateTime(startDate));
                serviceIntent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", DateUtils.formatDateTime(endDate));
                serviceIntent.putExtra("priceReceiver", receiver);
                getContext().startService(serviceIntent);
            }
        }

        // Check the latest update of the download prices
        List<PriceHistory> priceHistories = portfolioManager.getPriceHistories(7);
        // The first entry of getPriceHistories(7) is taken as the newest saved day. With no saved
        // history, lastSavedDate stays null and a download follows whenever the time check below
        // passes.
        Date lastSavedDate = null;
        if (priceHistories.size() > 0) {
            PriceHistory ph = priceHistories.get(0);
            lastSavedDate = DateUtils.parseDate(ph.getHistoryDate());
        }

        // If the market is closed and data saved is current, skip the download
        Intent serviceIntent;
        DateTime lastUpdated = portfolioManager.lastUpdated;
        DateTime checkDate = new DateTime();
        // This cut-off hour is compared with the device's current hour; with a timeZoneOffset of 0
        // it is 19, and with -3 it is 16.
        int closingTime = 19 + portfolioManager.timeZoneOffset;
        // Skips the download check only when an earlier check exists, the hour is before the
        // cut-off, and that earlier check ran after 15:00 today. Example with a cut-off of 19: at
        // 17:00, after a check at 16:00, 15:00 is before 16:00, so nothing runs; after a check at
        // 14:00 it runs. The third test sets checkDate to 15:00 today, and the weekday branch
        // below reads that value.
        if (lastUpdated == null
            || checkDate.getHourOfDay() >= closingTime
            || !(checkDate = checkDate.withHourOfDay(15)).isBefore(lastUpdated)) {
            // Recorded before the download decision, so a second refresh in the same window is
            // skipped even when no download was needed.
            portfolioManager.lastUpdated = new DateTime();

            // If the market is open or updated before the closing, download the prices
            boolean fetched = false;
            // calendar becomes the latest day whose prices should already be saved. It is moved
            // back only when a saved date exists, and it also supplies the download end date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            if (lastSavedDate != null) {
                int dow = calendar.get(Calendar.DAY_OF_WEEK);
                Calendar cal = Calendar.getInstance();
                cal.setTime(lastSavedDate);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);

                // Weekends fall back to Friday (Sunday -2, Saturday -1). Before the cut-off on a
                // weekday, the expected day is the previous one, or Friday on a Monday (-3). After
                // the cut-off on a weekday, today itself is expected.
                if (dow == Calendar.SUNDAY) {
                    calendar.add(Calendar.DATE, -2);
                } else if (dow == Calendar.SATURDAY) {
                    calendar.add(Calendar.DATE, -1);
                } else if (checkDate.getHourOfDay() < closingTime) {
                    calendar.add(Calendar.DATE, dow == Calendar.MONDAY ? -3 : -1);
                }

                // The saved day, pushed to 23:59:59, is compared with the expected moment. On a
                // Wednesday before the cut-off, calendar is Tuesday, so prices saved for Tuesday
                // count as fetched and the download is skipped.
                fetched = cal.after(calendar);
            }

            if (!fetched) {
                // Download dates use MM/dd/yyyy here, while the year-open request formats its
                // dates through DateUtils.
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

                // Fetch price history for the last quarter
                String endDate = formatter.format(calendar.getTime());
                // The start date is 90 days before the end, or 91 when the end day is a Monday;
                // calendar is changed in place after endDate was taken from it.
                calendar.add(Calendar.DATE, calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? -91 : -90);
                String startDate = formatter.format(calendar.getTime());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serviceIntent = new Intent(getContext(), PriceHistoryJobService.class);
                    serviceIntent.setAction("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION");
                    serviceIntent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", startDate);
                    serviceIntent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", endDate);
                    serviceIntent.putExtra("priceReceiver", receiver);
                    PriceHistoryJobService.startJob(getContext(), serviceIntent);
                } else {
                    serviceIntent = new Intent(getContext(), PriceHistoryService.class);
                    serviceIntent.setAction("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION");
                    serviceIntent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", startDate);
                    serviceIntent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", endDate);
                    serviceIntent.putExtra("priceReceiver", receiver);
                    getContext().startService(serviceIntent);
                }
            }
        }

        // If automatic contribution is enabled, check if the transactions needs to be processed
        boolean runUpdate = false;
        // Estimation runs only when no estimated portfolio exists yet or a full period has passed
        // since its date.
        if (canEstimate) {
            // Process the transaction history for the period
            LocalDate lastEstimateDate = null;
            Portfolio estimatedPortfolio = portfolioManager.getEstimatedPortfolio();
            if (estimatedPortfolio != null) {
                Date date = estimatedPortfolio.getUpdatedDate();
                // Formatting and reparsing through DateUtils turns the stored Date into a
                // LocalDate for the period comparisons below.
                lastEstimateDate = DateUtils.parseLocalDate(DateUtils.formatDate(date));
            }

            // If the holdings update have not been done, run the update
            if (lastEstimateDate == null) {
                runUpdate = true;
            } else {
                LocalDate estimateUpToDate = new LocalDate();
                // Period 2 is counted in calendar months; any other period counts whole days
                // against getPeriodicDays.
                if (contributionInfo.getPeriod() == 2) {
                    // Monthly period: due once a full month has passed since the last estimate
                    int lastYear = lastEstimateDate.getYear();
                    int lastMonth = lastEstimateDate.getMonthOfYear();
                    int lastDay = lastEstimateDate.getDayOfMonth();
                    int year = estimateUpToDate.getYear();
                    int month = estimateUpToDate.getMonthOfYear();
                    int day = estimateUpToDate.getDayOfMonth();
                    // Example: with the last estimate on March 15, April 15 is one month but not a
                    // later day, so nothing runs; April 16 runs, and any date from May on runs. A
                    // month at or before the last one in the same year leaves runUpdate false.
                    if (lastYear == year && month > lastMonth) {
                        int months = month - lastMonth;
                        runUpdate = months >= 2 || months == 1 && day > lastDay;
                    } else if (year > lastYear) {
                        // A year rollover counts 12 months a year, so Dec to the next Jan is 1 and
                        // Dec to the Jan a year later is 13.
                        int months = 12 * (year - lastYear) - lastMonth + month;
                        runUpdate = months >= 2 || months == 1 && day > lastDay;
                    }
                } else {
                    Days daysBetween = Days.daysBetween(lastEstimateDate, estimateUpToDate);
                    // Days.daysBetween counts whole days, so with 14 periodic days an estimate
                    // from 14 days ago is due and one from 13 days ago is not.
                    runUpdate = daysBetween.getDays() >= contributionInfo.getPeriodicDays();
                }
            }

            if (runUpdate) {
                // When no allocations are stored, an empty ContributionAllocation is sent instead,
                // so this extra is never null.
                ContributionAllocation contributionAllocations = (ContributionAllocation) portfolioManager
                        .readObject("contributionAllocations", ContributionAllocation.class);
                if (contributionAllocations == null) {
                    contributionAllocations = new ContributionAllocation();
                }

                // Re-reads the recorded portfolio into a local variable and leaves the field
                // untouched; without holdings, the holdings date is sent as an empty string.
                Portfolio portfolio = portfolioManager.getPortfolio();
                String holdingsUpdateDate = portfolio.hasHoldings() ? DateUtils.formatDate(portfolio.getUpdatedDate()) : "";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serviceIntent = new Intent(getContext(), TransactionJobService.class);
                    serviceIntent.setAction("tsptracker.HOLDINGS_GUESSTIMATE_ACTION");
                    serviceIntent.putExtra("tsptracker.CONTRINBUTION_INFO", contributionInfo);
                    serviceIntent.putExtra("tsptracker.LAST_ESTIMATE_DATE", DateUtils.formatLocalDate(lastEstimateDate));
                    serviceIntent.putExtra("tsptracker.HOLDINGS_DATE", holdingsUpdateDate);
                    serviceIntent.putExtra("tsptracker.TO_ESTIMATE_DATE", DateUtils.todayString());
                    serviceIntent.putExtra("tsptracker.CONTRIBUTION_ALLOCATIONS", contributionAllocations);
                    // The estimation request puts the same receiver object under its own key, not
                    // the priceReceiver key used by the download requests.
                    serviceIntent.putExtra("TransactionServiceReceiver", receiver);
                    TransactionJobService.startJob(getContext(), serviceIntent);
                } else {
                    serviceIntent = new Intent(getContext(), TransactionService.class);
                    serviceIntent.setAction("tsptracker.HOLDINGS_GUESSTIMATE_ACTION");
                    serviceIntent.putExtra("tsptracker.CONTRINBUTION_INFO", contributionInfo);
                    serviceIntent.putExtra("tsptracker.LAST_ESTIMATE_DATE", DateUtils.formatLocalDate(lastEstimateDate));
                    serviceIntent.putExtra("tsptracker.HOLDINGS_DATE", holdingsUpdateDate);
                    serviceIntent.putExtra("tsptracker.TO_ESTIMATE_DATE", DateUtils.todayString());
                    serviceIntent.putExtra("tsptracker.CONTRIBUTION_ALLOCATIONS", contributionAllocations);
                    serviceIntent.putExtra("TransactionServiceReceiver", receiver);
                    getContext().startService(serviceIntent);
                }
            }
        }

        // Redraws at once from saved data; the results of the queued requests arrive later through
        // onReceiveResult, which reloads again.
        reloadPortfolio();

        // The spinner is cleared as soon as the requests are queued, not when they finish.
        if (this.refreshLayout != null)
            this.refreshLayout.setRefreshing(false);
    }

    /**
     * The transaction item shows only when estimation is enabled and at least one estimated
     * transaction is stored. It is updated when the menu is built and when a status 300 result
     * arrives.
     */
    public final void updateMenuVisibility() {
        if (transactionMenuItem != null) {
            boolean visible = FundRepository.instance.getContributionInfo().isEnableEstimateBalance()
                              && FundRepository.loadEstimateTransactions().size() > 0;
            if (visible) {
                transactionMenuItem.setVisible(true);
            } else {
                transactionMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Needs a portfolio and at least one price history; without either it returns before touching
     * any view, and the previous values stay on screen.
     */
    public final void populateViews() {
        // Populate the balance views based on the latest share prices
        if (portfolio == null)
            return;

        // Index 0 is the newest history and index 1 the one before it; with only one entry,
        // previousHistory stays null and is passed to AccountBalance as it is.
        List<PriceHistory> priceHistories = portfolioManager.getPriceHistories(7);
        PriceHistory latestHistory = null;
        PriceHistory previousHistory = null;
        String latestPriceHistoryDate = "";
        if (priceHistories.size() > 0) {
            latestHistory = priceHistories.get(0);
            latestPriceHistoryDate = latestHistory.getHistoryDate();
        }
        if (priceHistories.size() > 1) {
            previousHistory = priceHistories.get(1);
        }

        // Calculate the account balance holdings with shares and prices
        if (latestHistory == null)
            return;

        // Rebuilt on every call, so the balance handed to the account and transaction screens
        // matches the one last drawn.
        accountBalance = new AccountBalance(portfolio, latestHistory, previousHistory);

        // Show the year open prices
        ArrayList<FundInfo> holdings = accountBalance.holdings;
        // Copies year-open prices onto each holding by ticker symbol; when none are loaded, the
        // holdings are left as AccountBalance built them.
        if (yearOpenPrices != null) {
            for (FundInfo holding : holdings) {
                holding.yearOpenPrice = yearOpenPrices.getStockPrice(holding.tickerSymbol);
            }
        }

        // Bind the holdings to the list adapter and event handler
        ListView listView = (ListView) getView().findViewById(R.id.balance_holdings_list);
        HoldingsAdapter adapter = new HoldingsAdapter(getContext(), holdings, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FundInfo selectedHolding = (FundInfo) parent.getItemAtPosition(position);
                HoldingsAdapter holdingsAdapter = (HoldingsAdapter)parent.getAdapter();
                List<FundInfo> holdings = holdingsAdapter.funds;
                Intent intent = new Intent(getContext(), FundInfoActivity.class);
                // The chosen ticker goes through the static FundRepository.cachedKey, while the
                // intent carries the adapter's full holdings list as a parcelable array list
                // extra.
                FundRepository.cachedKey = selectedHolding.tickerSymbol;
                intent.putParcelableArrayListExtra("FundList", (ArrayList) holdings);
                startActivity(intent);
            }
        });

        // Display the appropriate balance label depending on if its estimated
        TextView balanceLabel = (TextView) getView().findViewById(R.id.balance_label);
        if (portfolio.isEstimated()) {
            balanceLabel.setText(getResources().getString(R.string.balance_estimate));
        } else {
            balanceLabel.setText(getResources().getString(R.string.balance));
        }

        // Populate the portfolio balance
        TextView balanceValue = (TextView) getView().findViewById(R.id.account_balance);
        balanceValue.setText(NumberFormatter.formatAccountingCurrency(accountBalance.balance));

        // Populate the date share prices were updated
        TextView updateDate = (TextView) getView().findViewById(R.id.last_update_date);
        updateDate.setText(String.format(getResources().getString(R.string.share_price_update_date), latestPriceHistoryDate));

        // Populate the account daily change section, display either dollar amount or percent change
        boolean percentDisplay = FundRepository.getInstance().isPercentChangeFormat();
        TextView dailyChange = (TextView) getView().findViewById(R.id.account_change_percent);
        double change = accountBalance.gainLoss;
        String displayValue;
        if (percentDisplay) {
            // setEms sets the view width in ems: 4 for the percent text and 5 for the dollar
            // amount.
            dailyChange.setEms(4);
            displayValue = NumberFormatter.formatPercent(accountBalance.getGainLossPercent(), true);
        } else {
            dailyChange.setEms(5); // Wider view for the dollar amount display
            displayValue = NumberFormatter.formatSignedCurrency(change);
        }
        dailyChange.setText(displayValue);
        // The background is red only for a negative change; a zero change shows green.
        int resId = (change < 0 ? R.color.red : R.color.green);
        dailyChange.setBackgroundResource(resId);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.portfolio_menu, menu);

        if (menu != null) {
            transactionMenuItem = menu.findItem(R.id.action_contribution_transaction);
            updateMenuVisibility();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_contribution_transaction) {
            Intent intent = new Intent(getActivity(), FundTransactionActivity.class);
            // Passes whatever populateViews last built, so the transaction screen gets the balance
            // currently shown.
            intent.putExtra("AccountBalance", accountBalance);
            startActivity(intent);

            return true;
        }

        return false;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        // Only result code 2 with a bundle is handled; other codes and any non-zero status code
        // are ignored.
        if (resultCode == 2 && resultData != null) {
            int statusType = resultData.getInt("ServiceStatusType");
            int statusCode = resultData.getInt("ServiceStatusCode");

            if (statusCode == 0) {
                // Current holdings updated
                if (statusType == 100) {
                    reloadPortfolio();
                }
                // Transaction completed and new holdings updated
                else if (statusType == 300) {
                    reloadPortfolio();
                    updateMenuVisibility();
                }
                // Year open price retrieved
                else if (statusType == 200) {
                    // Only the field is refreshed here; the new year-open prices appear on the
                    // next populateViews call.
                    yearOpenPrices = portfolioManager.getYearOpenPrice();
                }
            }
        }
    }

    public final void reloadPortfolio() {
        // Falls back to the recorded portfolio when estimation is off or no estimated portfolio is
        // stored. The assignment inside the condition sets the field to the estimated portfolio
        // whenever it is tried.
        if (!canEstimate
            || (portfolio = portfolioManager.getEstimatedPortfolio()) == null) {
            portfolio = portfolioManager.getPortfolio();
        }

        // Refresh the portfolio views
        populateViews();
    }
}
