/*
 * Runs background requests for a fund-tracking service. handleIntent reads the intent's action
 * and, depending on kind, either refreshes cached fund returns or computes account data, reporting
 * through a ResultReceiver taken from the intent. Each request that obtains a receiver sends code
 * 1 before work starts, then either code 2 with a status bundle on success or code 3 with the
 * exception text under Intent.EXTRA_TEXT on failure. downloadPriceHistory keeps one stored price
 * file and its start and end preferences in step, and buildAccountBalanceHistory, estimateHoldings
 * and the yearly-price action call it before reading prices back from storage.
 * buildAllocationComparison and estimateHoldings follow the same pattern: build a series of dates,
 * turn each into a yyyyMMdd id, find its price and build a contribution from that price.
 */
package app.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import estimate.GuesstimateResult;

import net.aldemex.tsptracker.exception.ArgumentException;
import net.aldemex.tsptracker.exception.TSPRemoteException;
import net.aldemex.tsptracker.model.AccountSummaryInfo;
import net.aldemex.tsptracker.model.AccountTransaction;
import net.aldemex.tsptracker.model.AccountTransactionDetail;
import net.aldemex.tsptracker.model.ContributionAllocation;
import net.aldemex.tsptracker.model.ContributionInfo;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.model.Portfolio;
import net.aldemex.tsptracker.model.PriceHistory;

import org.joda.time.LocalDate;

import app.fund.AccountBalance;
import app.fund.ActivitySummary;
import app.fund.AllocationQuery;
import app.fund.AverageReturn;
import app.fund.PriceHistoryIdComparator;
import app.fund.SortOrderComparator;

import app.fund2.DateUtils;
import app.fund2.FundCalculator;
import app.fund2.FundDataParser;

public final class ServiceIntentHandler extends BaseService {
    /**
     * Selects which group of actions handleIntent serves: 0 for the fund-return downloads, any
     * other value for the account, estimate and price actions. It is set once in the constructor
     * and never changed.
     */
    public final int kind;

    /**
     * Builds one contribution per scheduled date between query.startDate and query.endDate. Prices
     * come from a freshly fetched and parsed history rather than from storage. Returns an empty
     * list when the allocation is not valid.
     */
    public final ArrayList buildAllocationComparison(AllocationQuery query, ContributionAllocation allocation) throws TSPRemoteException {
        List prices = FundDataParser.parsePriceHistories(Fetcher.fetchLines(Fetcher.buildHistoryUrl(query.startDate, query.endDate)));
        ArrayList result = new ArrayList();
        if (allocation.isValid()) {
            // The query amount becomes the allocation's future amount before getAllocations is
            // read, so each contribution built below is split from this amount.
            allocation.setFutureAllocationAmount(query.amount);
            List allocations = allocation.getAllocations();
            // With the lower bound one day before the start, the first date passes the loop test.
            // Because dates only move forward, the loop in practice ends at the end date or at a
            // missing price.
            LocalDate dayBeforeStart = DateUtils.parseLocalDate(query.startDate).plusDays(-1);
            LocalDate endDate = DateUtils.parseLocalDate(query.endDate);
            // Period 1 gives weekly steps, while 0 and any other value give 14 days. Example: a
            // weekly query spanning 21 days visits days 0, 7, 14 and 21 of the range.
            int step = query.period == 0 ? 14 : query.period == 1 ? 7 : 14;
            LocalDate date = DateUtils.parseLocalDate(query.startDate);
            int idx = 0;
            ArrayList<PriceHistory> lst = new ArrayList<>();
            // Sorting the parsed histories lets each lookup resume from the index after the
            // previous match instead of searching from the start.
            Collections.sort(prices);
            while (date.isAfter(dayBeforeStart) && !date.isAfter(endDate)) {
                // price histories are keyed by the date as yyyyMMdd
                int id = ((date.getYear() * 10000) + (date.getMonthOfYear() * 100)) + date.getDayOfMonth();
                // The search starts at the previous match plus one, which keeps the scan moving
                // forward. Example: a date in year Y, month 3, day 15 looks up id Y*10000 + 315. A
                // -1 result stops the series there, so dates after the first one without a price
                // are dropped.
                idx = FundCalculator.indexOfFromId(idx, id, prices);
                if (idx == -1) break;
                lst.add((PriceHistory) prices.get(idx));
                idx += 1;
                date = date.plusDays(step);
            }
            for (PriceHistory ph : lst) {
                result.add(FundCalculator.buildContribution(ph, allocations));
            }
        }
        return result;
    }

    // Downloads only the part of the requested range that is not stored yet and extends the stored range.
    public final void downloadPriceHistory(String startDate, String endDate) throws TSPRemoteException {
        // The getClass() calls only dereference storage, so a null storage fails here with a
        // NullPointerException. The preferences themselves are read through static FundRepository
        // methods.
        this.storage.getClass();
        // historyStartDate and historyEndDate describe the range now held in prices.db. A null
        // start means nothing is stored, and the whole requested range is fetched.
        String prevStart = FundRepository.getPrefString("historyStartDate", null);
        this.storage.getClass();
        String prevEnd = FundRepository.getPrefString("historyEndDate", null);
        boolean download = true;
        boolean merge = false;
        String fetchStart = startDate;
        String fetchEnd = endDate;
        String storedStart = startDate;
        String storedEnd = endDate;
        // Write the stored range as S..E and the request as A..B. If A is before S and B is not
        // after E, the code fetches A..S and records A..E. If A is not before S and B is not after
        // E, nothing is fetched. If A is not before S and B is after E, it fetches E..B and
        // records S..B. If A is before S and B is after E, it fetches A..B and replaces the file.
        if (prevStart != null) {
            LocalDate newStart = DateUtils.parseLocalDate(startDate);
            LocalDate newEnd = DateUtils.parseLocalDate(endDate);
            LocalDate prevStartDate = DateUtils.parseLocalDate(prevStart);
            LocalDate prevEndDate = DateUtils.parseLocalDate(prevEnd);
            if (newStart.isBefore(prevStartDate)) {
                if (!newEnd.isAfter(prevEndDate)) {
                    // only the part before the stored range is missing
                    fetchEnd = prevStart;
                    storedEnd = prevEnd;
                    merge = true;
                }
            } else if (!newEnd.isAfter(prevEndDate)) {
                download = false;
            } else {
                // only the part after the stored range is missing
                fetchStart = prevEnd;
                storedStart = prevStart;
                merge = true;
            }
        }
        if (download) {
            // An empty fetch leaves both the file and the stored range untouched, so the next call
            // tries the same gap again.
            List fetched = Fetcher.loadPriceHistory(fetchStart, fetchEnd);
            if (fetched.size() > 0) {
                // A full download replaces prices.db outright. Prices stored outside the new range
                // are dropped, and the preferences are set to exactly the requested range.
                if (!merge) {
                    FundRepository repo = this.storage;
                    repo.getClass();
                    Collections.sort(fetched);
                    repo.writeList("prices.db", fetched);
                    // The range preferences are saved after the list is written, matching the
                    // dates the new file covers.
                    repo.saveStringPref("historyStartDate", storedStart);
                    repo.saveStringPref("historyEndDate", storedEnd);
                } else {
                    // Reads the old range back so the fetched rows can be added to it.
                    List stored = this.storage.getPriceHistoriesInRange(prevStart, prevEnd);
                    int prevSize = stored.size();
                    if (prevSize > 0) {
                        // Each fetch shares a boundary day with the stored range, because fetchEnd
                        // is prevStart or fetchStart is prevEnd. Rows whose id lies between the
                        // first and last stored ids are therefore skipped. Example: stored ids
                        // 100..200 and fetched ids 80, 90, 100 keep only 80 and 90.
                        int fstId = ((PriceHistory) stored.get(0)).getId();
                        int lstId = ((PriceHistory) stored.get(prevSize - 1)).getId();
                        for (Object item : fetched) {
                            PriceHistory ph = (PriceHistory) item;
                            if (ph.getId() < fstId || ph.getId() > lstId) {
                                stored.add(ph);
                            }
                        }
                    } else {
                        stored.addAll(fetched);
                    }
                    FundRepository repo = this.storage;
                    repo.getClass();
                    // The merged list is sorted before it replaces prices.db, and the widened
                    // range is saved alongside it.
                    Collections.sort(stored);
                    repo.writeList("prices.db", stored);
                    repo.saveStringPref("historyStartDate", storedStart);
                    repo.saveStringPref("historyEndDate", storedEnd);
                }
            }
        }
    }

    /**
     * Builds AccountBalance entries, one for each pair of consecutive stored prices from 14 days
     * before the first transaction up to today. Each entry carries the portfolio in force for its
     * pair.
     */
    public final List buildAccountBalanceHistory() {
        ArrayList balances = new ArrayList();
        List<AccountTransaction> transactions = FundRepository.getAccountTransactions();
        // timeline mixes stored transactions with share-balance snapshots created after each
        // investment transaction.
        ArrayList timeline = new ArrayList();
        Portfolio portfolio = null;
        for (AccountTransaction accountTransaction : transactions) {
            // An investment transaction applies its share changes to the portfolio of the most
            // recent non-investment transaction and adds a snapshot marked
            // SHARES_BALANCE_ESTIMATE. Any other transaction goes in unchanged, and its portfolio
            // becomes the running one.
            if (accountTransaction.isInvestmentTransaction()) {
                portfolio.setUpdatedDate(accountTransaction.getDate());
                for (AccountTransactionDetail accountTransactionDetail : accountTransaction.getTransactions()) {
                    portfolio.updateStockHolding(accountTransactionDetail.getTickerSymbol(), accountTransactionDetail.getShares());
                }
                AccountTransaction snapshot = new AccountTransaction(portfolio);
                snapshot.setCode(AccountTransaction.SHARES_BALANCE_ESTIMATE);
                timeline.add(snapshot);
            } else {
                timeline.add(accountTransaction);
                portfolio = accountTransaction.getPortfolio();
            }
        }
        List computed;
        if (timeline.size() > 0) {
            List prices;
            Portfolio onlyPortfolio;
            LocalDate startDate = DateUtils.parseLocalDate(((AccountTransaction) timeline.get(0)).getDate());
            // Starting 14 days earlier widens the price range to include the days just before the
            // first timeline entry.
            startDate = startDate.minusDays(14);
            String endDate = DateUtils.todayString();
            try {
                // Download failures are ignored so that prices already stored can still be used
                // for the balances.
                downloadPriceHistory(DateUtils.formatLocalDate(startDate), endDate);
            } catch (TSPRemoteException e) {
            }
            List sortedList = FundRepository.getInstance().getPriceHistoriesInRange(DateUtils.formatLocalDate(startDate), endDate);
            int priceOffset;
            int j;
            List filtered;
            AccountTransaction chosenTxn;
            PriceHistory info;
            PriceHistory nextInfo;
            computed = new ArrayList();
            if (timeline.size() == 0 || sortedList.size() == 0) {
            } else if (timeline.size() != 1) {
                // Prices are ordered by id. Since priceOffset is size minus one, the copy loop
                // starts at index 0, so prices holds the whole sorted list.
                Collections.sort(sortedList, new PriceHistoryIdComparator());
                priceOffset = sortedList.size() - 1;
                prices = new ArrayList();
                for (j = sortedList.size() - priceOffset - 1; j < sortedList.size(); j++) {
                    prices.add(sortedList.get(j));
                }
                // info is the earliest price after sorting by id.
                info = (PriceHistory) prices.get(0);
                filtered = new ArrayList();
                // Walks the timeline from its newest entry backwards. It keeps each entry up to
                // and including the first one whose id is at or below the earliest price id. If no
                // entry is that old, the whole timeline is kept.
                for (j = timeline.size() - 1; j >= 0; j--) {
                    chosenTxn = (AccountTransaction) timeline.get(j);
                    filtered.add(chosenTxn);
                    if (chosenTxn.getId() <= info.getId()) {
                        break;
                    }
                }
                Collections.sort(filtered, new SortOrderComparator(0));
                // For each price from the second onward, the loop walks filtered in the order
                // SortOrderComparator(0) leaves it. It takes the entry just before the first one
                // whose id reaches the price id, or the last entry when none does. Example:
                // entries with ids 10, 20, 30 and a price id of 25 pick 20; a price id of 40 picks
                // 30.
                for (j = 1; j < prices.size(); j++) {
                    PriceHistory priceInfo = (PriceHistory) prices.get(j);
                    int priceId = priceInfo.getId();
                    int txnIndex = 0;
                    // pick the last transaction before this price date
                    while (true) {
                        if (txnIndex >= filtered.size() - 1) {
                            chosenTxn = (AccountTransaction) filtered.get(filtered.size() - 1);
                            break;
                        }
                        if (((AccountTransaction) filtered.get(txnIndex + 1)).getId() >= priceId) {
                            chosenTxn = (AccountTransaction) filtered.get(txnIndex);
                            break;
                        }
                        txnIndex++;
                    }
                    // Each balance pairs the chosen portfolio with the current price and the one
                    // before it, so the first price only serves as a predecessor.
                    computed.add(new AccountBalance(chosenTxn.getPortfolio(), priceInfo, (PriceHistory) prices.get(j - 1)));
                }
            } else {
                // With a single timeline entry, its portfolio is applied to every consecutive
                // price pair. A null portfolio yields no balances.
                onlyPortfolio = ((AccountTransaction) timeline.get(0)).getPortfolio();
                if (onlyPortfolio == null || sortedList.size() == 0) {
                } else {
                    // Here the prices are ordered with SortOrderComparator(2) rather than by id,
                    // and each entry is paired with the one after it.
                    Collections.sort(sortedList, new SortOrderComparator(2));
                    priceOffset = sortedList.size() - 1;
                    for (j = 0; j < priceOffset; j++) {
                        info = (PriceHistory) sortedList.get(j);
                        nextInfo = (PriceHistory) sortedList.get(j + 1);
                        computed.add(new AccountBalance(onlyPortfolio, info, nextInfo));
                    }
                }
            }
            // The balances are returned in their natural order. An empty timeline returns the
            // empty list without downloading anything.
            balances = (ArrayList) computed;
            Collections.sort(balances);
        }
        return balances;
    }

    /**
     * Dispatches on kind and then on the intent action. A null intent, or an action the branch
     * does not handle, returns without sending anything. Every path in case 0 returns, so control
     * never falls through into default.
     */
    public final void handleIntent(Intent intent) {
        switch (this.kind) {
            case 0: {
                if (intent == null)
                    return;
                // The return-summary action is handled by the final else branch. The average,
                // annual and monthly actions are tested in turn inside this branch.
                String action = intent.getAction();
                if (!"tsptracker.FUND_RETURN_SUMMARY_DOWNLOAD_ACTION".equals(action)) {
                    if ("tsptracker.FUND_AVERAGE_RETURN_DOWNLOAD_ACTION".equals(action)) {
                        String symbol = intent.getStringExtra("tsptracker.FUND_SYMBOL");
                        boolean downloadAvp = true;
                        // Case 0 actions take the receiver from the resultReceiver extra, while
                        // the account actions use TransactionServiceReceiver.
                        ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("resultReceiver");
                        receiver.send(1, Bundle.EMPTY);
                        try {
                            String today = DateUtils.todayString();
                            AverageReturn avp = this.storage.getAverageReturn(symbol);
                            // Average returns are cached per symbol. A cached value whose asOfDate
                            // is today skips both downloads below.
                            if (avp != null && today.equals(avp.asOfDate)) {
                                downloadAvp = false;
                            }

                            if (downloadAvp) {
                                // The summary download covers many funds at once. Its failure is
                                // swallowed so that the per-symbol fallback below can still run.
                                try {
                                    List summaryReturns = FundDataParser.parseAverageReturns(Fetcher.fetchLines(
                                            Fetcher.baseUrl() + "/data/getMonthlyReturnsSummary.csv?=&Lfunds=1&InvFunds=1&IndexFunds=1&Lifetime=1&Inception=1&Trailing=1"));
                                    if (summaryReturns.size() > 0) {
                                        FundRepository.getInstance().saveAverageReturns(summaryReturns);
                                    }
                                } catch (TSPRemoteException e) {
                                    e.getMessage();
                                }
                                // Re-reads the cache. If the summary refreshed this symbol with
                                // today's date, the fallback download is skipped.
                                AverageReturn updated = this.storage.getAverageReturn(symbol);
                                if (updated != null && today.equals(updated.asOfDate)) {
                                    downloadAvp = false;
                                }
                            }
                            if (downloadAvp) {
                                // This fallback runs for symbols the summary did not bring up to
                                // date. A failure here reaches the catch and is reported with code
                                // 3.
                                List avps = Fetcher.loadIndexReturns(symbol);
                                this.storage.saveAverageReturns(avps);
                            }
                            this.statusReporter.getClass();
                            Bundle statusBundle = new Bundle();
                            // The fund-return actions all report status type 600 with code 0 on
                            // success.
                            statusBundle.putInt("ServiceStatusType", 600);
                            statusBundle.putInt("ServiceStatusCode", 0);
                            receiver.send(2, statusBundle);
                            return;
                        } catch (Exception e) {
                            this.statusReporter.getClass();
                            Bundle errorBundle = new Bundle();
                            // Errors carry only the exception text, and no partial results are
                            // sent with them.
                            errorBundle.putString(Intent.EXTRA_TEXT, e.toString());
                            receiver.send(3, errorBundle);
                            return;
                        }
                    }
                    if (!"tsptracker.FUND_ANNUAL_RETURN_DOWNLOAD_ACTION".equals(action)) {
                        if (!"tsptracker.FUND_MONTHLY_RETURN_DOWNLOAD_ACTION".equals(action)) {
                            return;
                        }
                        boolean dataUpdated;
                        // Uses 12 returns when the extra is absent.
                        int monthlyReturnCount = intent.getIntExtra("tsptracker.NUMBER_OF_MONTHLY_RETURNS", 12);
                        ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("resultReceiver");
                        receiver.send(1, Bundle.EMPTY);
                        try {
                            List adds = null;
                            String today = DateUtils.todayString();
                            List monthly = FundRepository.getMonthlyFundReturnHistory(monthlyReturnCount);
                            // Only the first stored row's as-of date is checked. If it is today,
                            // no download is attempted.
                            if (monthly.size() > 0 && today.equals(((FundData) monthly.get(0)).getAsOfDate())) {
                                dataUpdated = true;
                            } else {
                                dataUpdated = false;
                            }
                            if (!dataUpdated) {
                                try {
                                    // A failed or empty download leaves the stored monthly returns
                                    // as they are, and the request still ends with code 2.
                                    adds = FundDataParser.parseMonthlyReturns(Fetcher.fetchLines(
                                            Fetcher.baseUrl() + "/data/getMonthlyReturnsSummary.csv?=&Lfunds=1&InvFunds=1&IndexFunds=1&Lifetime=1&Inception=1&Trailing=1"));
                                } catch (TSPRemoteException e3) {
                                    e3.getMessage();
                                }
                                if (adds != null && adds.size() > 0) {
                                    FundRepository repo = this.storage;
                                    repo.getClass();
                                    if (adds.size() > 0) {
                                        repo.writeList("tsp_monthly_returns.data", adds);
                                    }
                                }
                            }

                            this.statusReporter.getClass();
                            Bundle statusBundle = new Bundle();
                            statusBundle.putInt("ServiceStatusType", 600);
                            statusBundle.putInt("ServiceStatusCode", 0);
                            receiver.send(2, statusBundle);
                            return;
                        } catch (Exception e) {
                            this.statusReporter.getClass();
                            Bundle errorBundle = new Bundle();
                            errorBundle.putString(Intent.EXTRA_TEXT, e.toString());
                            receiver.send(3, errorBundle);
                            return;
                        }
                    } else {
                        boolean histUpdated;
                        List annualReturns = null;
                        ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("resultReceiver");
                        receiver.send(1, Bundle.EMPTY);
                        try {
                            String today = DateUtils.todayString();
                            List storedAnnual = FundRepository.getAnnualReturns();
                            // Applies the same freshness test as the monthly branch to the first
                            // stored annual row.
                            if (storedAnnual.size() > 0 && today.equals(((FundData) storedAnnual.get(0)).getAsOfDate())) {
                                histUpdated = true;
                            } else {
                                histUpdated = false;
                            }
                            if (!histUpdated) {
                                try {
                                    annualReturns = FundDataParser.parseAnnualReturns(Fetcher.fetchLines(
                                            Fetcher.baseUrl() + "/data/getMonthlyReturnsSummary.csv?=&Lfunds=1&InvFunds=1&IndexFunds=1&Lifetime=1&Inception=1&Trailing=1"));
                                } catch (TSPRemoteException e) {
                                    // A download failure is printed and swallowed, so the request
                                    // still ends with code 2 and the old annual rows stay in
                                    // place.
                                    e.printStackTrace();
                                    e.getMessage();
                                }
                                if (annualReturns != null && annualReturns.size() > 0) {
                                    this.storage.saveAnnualReturns(annualReturns);
                                }
                            }
                            this.statusReporter.getClass();
                            Bundle statusBundle = new Bundle();
                            statusBundle.putInt("ServiceStatusType", 600);
                            statusBundle.putInt("ServiceStatusCode", 0);
                            receiver.send(2, statusBundle);
                            return;
                        } catch (Exception e) {
                            this.statusReporter.getClass();
                            Bundle errorBundle = new Bundle();
                            errorBundle.putString(Intent.EXTRA_TEXT, e.toString());
                            receiver.send(3, errorBundle);
                            return;
                        }
                    }

                } else {
                    boolean avpUpdated;
                    boolean histUpdated;
                    boolean cacheComplete;
                    ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("resultReceiver");
                    receiver.send(1, Bundle.EMPTY);
                    try {
                        String today = DateUtils.todayString();
                        // The summary action checks three caches: the GFUND average return, the
                        // annual returns and the two latest monthly returns. It calls
                        // refreshSummary once if any of them is not dated today.
                        AverageReturn avp = this.storage.getAverageReturn("GFUND");
                        if (avp != null && today.equals(avp.asOfDate)) {
                            avpUpdated = true;
                        } else {
                            avpUpdated = false;
                        }
                        List storedAnnual = FundRepository.getAnnualReturns();
                        if (storedAnnual.size() > 0 && today.equals(((FundData) storedAnnual.get(0)).getAsOfDate())) {
                            histUpdated = true;
                        } else {
                            histUpdated = false;
                        }
                        List recentReturns = FundRepository.getMonthlyFundReturnHistory(2);
                        if (recentReturns.size() > 0 && today.equals(((FundData) recentReturns.get(0)).getAsOfDate())) {
                            cacheComplete = true;
                        } else {
                            cacheComplete = false;
                        }
                        if (!avpUpdated || !histUpdated || !cacheComplete) {
                            Fetcher.refreshSummary();
                        }
                        this.statusReporter.getClass();
                        Bundle statusBundle = new Bundle();
                        statusBundle.putInt("ServiceStatusType", 600);
                        statusBundle.putInt("ServiceStatusCode", 0);
                        receiver.send(2, statusBundle);
                        return;
                    } catch (Exception e) {
                        this.statusReporter.getClass();
                        Bundle errorBundle = new Bundle();
                        errorBundle.putString(Intent.EXTRA_TEXT, e.toString());
                        receiver.send(3, errorBundle);
                        return;
                    }
                }
            }
            default: {
                if (intent == null)
                    return;
                String action = intent.getAction();
                // The activity summary is read from storage alone and returned under the action
                // name with status type 500.
                if ("tsptracker.ACTIVITY_SUMMARY".equals(action)) {
                    ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("TransactionServiceReceiver");
                    receiver.send(1, Bundle.EMPTY);
                    try {
                        ActivitySummary activitySummary = FundRepository.getActivitySummary();

                        this.statusReporter.getClass();
                        Bundle statusBundle = new Bundle();
                        statusBundle.putParcelable("tsptracker.ACTIVITY_SUMMARY", activitySummary);
                        statusBundle.putInt("ServiceStatusType", 500);
                        statusBundle.putInt("ServiceStatusCode", 0);
                        receiver.send(2, statusBundle);
                        return;
                    } catch (Exception e) {
                        this.statusReporter.getClass();
                        Bundle errorBundle = new Bundle();
                        errorBundle.putString(Intent.EXTRA_TEXT, e.toString());
                        receiver.send(3, errorBundle);
                        return;
                    }

                } else {
                    if ("tsptracker.HOLDINGS_GUESSTIMATE_ACTION".equals(action)) {
                        // estimateHoldings receives these three extras as the last estimate date,
                        // the target date and the holdings date, in that order.
                        String allocLastDate = intent.getStringExtra("tsptracker.LAST_ESTIMATE_DATE");
                        String allocEndDate = intent.getStringExtra("tsptracker.TO_ESTIMATE_DATE");
                        String holdingDate = intent.getStringExtra("tsptracker.HOLDINGS_DATE");
                        ContributionAllocation allocation = (ContributionAllocation) intent.getParcelableExtra("tsptracker.CONTRIBUTION_ALLOCATIONS");
                        ContributionInfo info = (ContributionInfo) intent.getParcelableExtra("tsptracker.CONTRINBUTION_INFO");
                        ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("TransactionServiceReceiver");
                        receiver.send(1, Bundle.EMPTY);
                        try {
                            GuesstimateResult estimate = this.estimateHoldings(info, allocLastDate, allocEndDate, holdingDate, allocation);
                            // estimateHoldings returns null when the inputs are invalid or no date
                            // is scheduled. In that case nothing is saved, but the request still
                            // reports success with type 300.
                            if (estimate != null) {
                                this.storage.saveEstimatedPortfolio(estimate);
                            }
                            this.statusReporter.getClass();
                            Bundle statusBundle = new Bundle();
                            statusBundle.putInt("ServiceStatusType", 300);
                            statusBundle.putInt("ServiceStatusCode", 0);
                            receiver.send(2, statusBundle);
                            return;
                        } catch (Exception e) {
                            this.statusReporter.getClass();
                            Bundle errorBundle = new Bundle();
                            errorBundle.putString(Intent.EXTRA_TEXT, e.toString());
                            receiver.send(3, errorBundle);
                            return;
                        }
                    }

                    if ("tsptracker.ACCOUNT_BALANCE_HISTORY_ACTION".equals(action)) {
                        ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("TransactionServiceReceiver");
                        receiver.send(1, Bundle.EMPTY);
                        try {
                            List summaries = this.buildAccountBalanceHistory();
                            // An empty history is turned into an exception, so the caller gets
                            // code 3 with this message instead of an empty list.
                            if (summaries.size() <= 0) {
                                throw new Exception("No account balance available.");
                            }

                            this.statusReporter.getClass();
                            Bundle statusBundle = new Bundle();
                            // The cast holds because every path of buildAccountBalanceHistory
                            // returns an ArrayList.
                            statusBundle.putParcelableArrayList("tsptracker.ACCOUNT_BALANCE_LIST", ((ArrayList) summaries));
                            statusBundle.putInt("ServiceStatusType", 510);
                            statusBundle.putInt("ServiceStatusCode", 0);
                            receiver.send(2, statusBundle);
                            return;
                        } catch (Exception e) {
                            this.statusReporter.getClass();
                            Bundle errorBundle = new Bundle();
                            errorBundle.putString(Intent.EXTRA_TEXT, e.toString());
                            receiver.send(3, errorBundle);
                            return;
                        }
                    }

                    if (!"tsptracker.REGISTER_ACTION".equals(action)) {
                        // Both price actions download the requested range under the same
                        // partial-download rules and report status type 100.
                        if ("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION".equals(action)) {
                            String priceStartDate = intent.getStringExtra("tsptracker.PRICE_HISTORY_START_DATE");
                            String priceEndDate = intent.getStringExtra("tsptracker.PRICE_HISTORY_END_DATE");
                            ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("TransactionServiceReceiver");
                            receiver.send(1, Bundle.EMPTY);
                            try {
                                this.downloadPriceHistory(priceStartDate, priceEndDate);
                                this.statusReporter.getClass();
                                Bundle statusBundle = new Bundle();
                                statusBundle.putInt("ServiceStatusType", 100);
                                statusBundle.putInt("ServiceStatusCode", 0);
                                receiver.send(2, statusBundle);
                            } catch (Exception e) {
                                this.statusReporter.getClass();
                                Bundle errorBundle = new Bundle();
                                errorBundle.putString(Intent.EXTRA_TEXT, e.toString());
                                receiver.send(3, errorBundle);
                            }

                        } else if ("tsptracker.YEARLY_PRICE_DOWNLOAD_ACTION".equals(action)) {
                            String priceStartDate = intent.getStringExtra("tsptracker.PRICE_HISTORY_START_DATE");
                            String priceEndDate = intent.getStringExtra("tsptracker.PRICE_HISTORY_END_DATE");
                            ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("TransactionServiceReceiver");
                            receiver.send(1, Bundle.EMPTY);
                            try {
                                this.downloadPriceHistory(priceStartDate, priceEndDate);
                                List hists = this.storage.getPriceHistoriesInRange(priceStartDate, priceEndDate);
                                // Yearly returns are computed from the stored prices of the
                                // requested range, not downloaded.
                                List summaries = FundDataParser.computeAnnualReturns(hists);
                                if (summaries.size() > 0) {
                                    FundRepository repo = this.storage;
                                    repo.getClass();
                                    // The computed yearly rows replace the stored rows of the same
                                    // years and are appended after the others.
                                    List storedReturns = FundRepository.readFundData("annual_returns.data");
                                    for (Object summary : summaries) {
                                        // Example: stored years A, B, C and computed years B, D
                                        // leave A, C, B, D.
                                        storedReturns.removeIf(stored -> ((FundData) stored).getYear() == ((FundData) summary).getYear());
                                    }
                                    storedReturns.addAll(summaries);
                                    repo.writeList("annual_returns.data", storedReturns);
                                }
                                this.statusReporter.getClass();
                                Bundle statusBundle = new Bundle();
                                statusBundle.putInt("ServiceStatusType", 100);
                                statusBundle.putInt("ServiceStatusCode", 0);
                                receiver.send(2, statusBundle);
                            } catch (Exception e) {
                                this.statusReporter.getClass();
                                Bundle errorBundle = new Bundle();
                                errorBundle.putString(Intent.EXTRA_TEXT, e.toString());
                                receiver.send(3, errorBundle);
                            }

                        } else {
                            if ("tsptracker.ALLOCATION_COMPARE_ACTION".equals(action)) {
                                AllocationQuery query = (AllocationQuery) intent.getParcelableExtra("tsptracker.QUERY_INFO");
                                ContributionAllocation allocation = (ContributionAllocation) intent.getParcelableExtra("tsptracker.CONTRIBUTION_ALLOCATIONS");
                                ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("TransactionServiceReceiver");
                                receiver.send(1, Bundle.EMPTY);
                                try {
                                    // The comparison list is returned under ServiceResultSet with
                                    // status type 300. A missing query or allocation raises an
                                    // exception inside the try and is reported with code 3.
                                    ArrayList comparison = this.buildAllocationComparison(query, allocation);
                                    this.statusReporter.getClass();
                                    Bundle statusBundle = new Bundle();
                                    statusBundle.putInt("ServiceStatusType", 300);
                                    statusBundle.putInt("ServiceStatusCode", 0);
                                    statusBundle.putParcelableArrayList("ServiceResultSet", comparison);
                                    receiver.send(2, statusBundle);
                                } catch (Exception e) {
                                    this.statusReporter.getClass();
                                    Bundle errorBundle = new Bundle();
                                    errorBundle.putString(Intent.EXTRA_TEXT, e.toString());
                                    receiver.send(3, errorBundle);
                                }
                                return;
                            }
                            return;

                        }

                    } else {
                        ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("TransactionServiceReceiver");
                        receiver.send(1, Bundle.EMPTY);
                        try {
                            AccountSummaryInfo summaryInfo;
                            List transactions = FundRepository.getAccountTransactions();
                            // A single transaction is paired with a synthetic one built from the
                            // latest stored price. The summary then holds two entries and is
                            // marked as not estimated.
                            if (transactions.size() == 1) {
                                PriceHistory latestHist = FundRepository.getInstance().getLatestPriceHistory();
                                Portfolio portfolio = ((AccountTransaction) transactions.get(0)).getPortfolio();
                                AccountTransaction accountTransaction = new AccountTransaction(portfolio, latestHist);
                                transactions.add(accountTransaction);
                                summaryInfo = new AccountSummaryInfo(transactions);
                                summaryInfo.setEstimated(false);
                            } else {
                                int startIdx = 0;
                                // k starts at 1, so index 0 stays the start when no later
                                // transaction has the SHARES_BALANCE code.
                                int k = 1;

                                // start from the last transaction with code 100
                                while (k < transactions.size()) {
                                    int code = ((AccountTransaction) transactions.get(k)).getCode();
                                    if (code != AccountTransaction.SHARES_BALANCE) {

                                    } else {
                                        startIdx = k;
                                    }
                                    k += 1;
                                }

                                // Example: codes x, SHARES_BALANCE, y, SHARES_BALANCE, z give
                                // startIdx 3 and keep the last two entries. An empty transaction
                                // list keeps nothing and is marked not estimated.
                                ArrayList trimmed = new ArrayList();
                                for (k = startIdx; k < transactions.size(); k += 1) {
                                    trimmed.add(transactions.get(k));
                                }
                                summaryInfo = new AccountSummaryInfo(trimmed);

                                // The summary is marked estimated only when at least one
                                // transaction follows the starting one.
                                boolean hasEnoughActivity = false;
                                if (trimmed.size() > 1) {
                                    hasEnoughActivity = true;
                                }

                                summaryInfo.setEstimated(hasEnoughActivity);
                            }
                            this.statusReporter.getClass();
                            Bundle statusBundle = new Bundle();
                            statusBundle.putParcelable("tsptracker.ACCOUNT_SUMMARY", summaryInfo);
                            statusBundle.putInt("ServiceStatusType", 500);
                            statusBundle.putInt("ServiceStatusCode", 0);
                            receiver.send(2, statusBundle);

                            return;
                        } catch (Exception e) {
                            this.statusReporter.getClass();
                            Bundle errorBundle = new Bundle();
                            errorBundle.putString(Intent.EXTRA_TEXT, e.toString());
                            receiver.send(3, errorBundle);
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds a contribution for each scheduled date from the last estimate up to allocDate. Each
     * one is priced from stored history and split by the allocation. The result carries these
     * contributions and the date of the last one priced. Returns null when the inputs are invalid
     * or no date is scheduled.
     */
    public final GuesstimateResult estimateHoldings(ContributionInfo contribInfo, String allocLastDate, String allocDate, String holdingDate, ContributionAllocation allocation) throws TSPRemoteException, ArgumentException {
        List hists;
        LocalDate lastEstimated = null;
        GuesstimateResult guesstimateResult = null;
        String startDate = contribInfo.getStartDate();
        // An empty last-estimate date falls back to the contribution start date, so the first
        // estimate begins there.
        if (allocLastDate.isEmpty()) {
            allocLastDate = startDate;
        }
        // Prices for the whole window are downloaded first and then read back from storage, before
        // any date is built.
        this.downloadPriceHistory(allocLastDate, allocDate);
        hists = this.storage.getPriceHistoriesInRange(allocLastDate, allocDate);
        if (allocDate == null || allocDate.isEmpty()) {
            throw new ArgumentException();
        }
        if (contribInfo.isValid() && allocation.isValid()) {
            double amount = contribInfo.getAmount();
            // Distributions enter the allocation as a negative amount, so each contribution built
            // from it carries the negated value.
            allocation.setFutureAllocationAmount(contribInfo.isDistribution() ? -amount : amount);
            List allocations = allocation.getAllocations();
            LocalDate ctxStartDate = DateUtils.parseLocalDate(allocLastDate.isEmpty() ? contribInfo.getStartDate() : allocLastDate);
            // One day is added so that allocDate itself passes the isBefore tests below and can be
            // scheduled.
            LocalDate ctxEndDate = DateUtils.parseLocalDate(allocDate).plusDays(1);
            LocalDate curEndDate = DateUtils.parseLocalDate(holdingDate);
            int interval = contribInfo.getPeriod();
            ArrayList ctxList = new ArrayList();
            int stepDays = 7;
            // There are two schedules. When holdingDate is null or before the start, the start and
            // each later step before the end are used. When the start is before holdingDate, only
            // steps after holdingDate are used. A start equal to holdingDate schedules nothing,
            // and null is returned.
            if (!ctxStartDate.isAfter(ctxEndDate)) {
                if (curEndDate == null || ctxStartDate.isAfter(curEndDate)) {
                    ctxList.add(ctxStartDate);
                    if (interval == 2) {
                        // monthly contributions
                        int months = 1;
                        while (true) {
                            // Each month is added to the original start rather than to the
                            // previous date. A start on the 31st therefore returns to the 31st
                            // after a shorter month.
                            LocalDate curDate = ctxStartDate.plusMonths(months);
                            months++;
                            if (!curDate.isBefore(ctxEndDate)) {
                                break;
                            }
                            ctxList.add(curDate);
                        }
                    } else {
                        // Every period other than 1 uses 14 days here, while period 1 keeps the
                        // 7-day default. Example: a start at day 0 with a 14-day period and
                        // allocDate at day 28 schedules days 0, 14 and 28.
                        if (interval == 0 || interval != 1) {
                            stepDays = 14;
                        }
                        while (true) {
                            ctxStartDate = ctxStartDate.plusDays(stepDays);
                            if (!ctxStartDate.isBefore(ctxEndDate)) {
                                break;
                            }
                            ctxList.add(ctxStartDate);
                        }
                    }

                } else if (ctxStartDate.isBefore(curEndDate)) {
                    // only dates after the holdings date are estimated
                    if (interval == 2) {
                        int months = 1;
                        while (true) {
                            LocalDate curDate = ctxStartDate.plusMonths(months);
                            months++;
                            // Dates on or before holdingDate are stepped over without being added.
                            // The first date at or past ctxEndDate ends the loop.
                            if (curDate.isAfter(curEndDate)) {
                                if (curDate.isBefore(ctxEndDate)) {
                                    ctxList.add(curDate);
                                    continue;
                                }
                                break;
                            }
                        }
                    } else {
                        // In this branch only period 0 uses 14 days; any other period steps by 7.
                        if (interval == 0) {
                            stepDays = 14;
                        }
                        while (true) {
                            ctxStartDate = ctxStartDate.plusDays(stepDays);
                            if (ctxStartDate.isAfter(curEndDate)) {
                                if (ctxStartDate.isBefore(ctxEndDate)) {
                                    ctxList.add(ctxStartDate);
                                    continue;
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // Sorting the histories lets each date lookup resume from the index after the previous
            // match.
            Collections.sort(hists);

            if (ctxList.size() > 0) {
                guesstimateResult = new GuesstimateResult();
                int idx = 0;
                ArrayList contributions = new ArrayList();
                for (Object nextCtx : ctxList) {
                    LocalDate ctxDate = (LocalDate) nextCtx;
                    // The date becomes a yyyyMMdd id, the same key used for price histories in
                    // buildAllocationComparison.
                    int yearMonthKey = (ctxDate.getYear() * 10000) + (ctxDate.getMonthOfYear() * 100);
                    idx = FundCalculator.indexOfFromId(idx, yearMonthKey + ctxDate.getDayOfMonth(), hists);
                    // A date with no price ends the series, so no later date is estimated either.
                    if (idx == -1) {
                        break;
                    }
                    contributions.add(FundCalculator.buildContribution((PriceHistory) hists.get(idx), allocations));
                    idx += 1;
                    lastEstimated = ctxDate;
                }
                // If the first date had no price, the result is returned without contributions or
                // an estimate date, and the handler still saves it.
                if (lastEstimated != null) {
                    guesstimateResult.contributions = contributions;
                    guesstimateResult.estimateDate = DateUtils.formatLocalDate(lastEstimated);
                }
                return guesstimateResult;
            }
        }
        return guesstimateResult;
    }

    /**
     * kind is fixed here and decides which actions handleIntent serves.
     */
    public ServiceIntentHandler(int kind) {
        super();
        this.kind = kind;
    }
}
