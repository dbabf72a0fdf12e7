/*
 * Handles three download intents for price data, writes the results through the shared repository
 * and reports progress to a ResultReceiver carried in the intent. The receiver gets code 1 before
 * any work, code 2 with a status bundle on success, or code 3 with the exception text on any
 * failure. Price history and monthly prices are written to files, while the year-open action
 * stores one price entry as JSON in a string preference.
 */
package app.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.Collections;
import java.util.List;

import app.fund.SortOrderComparator;
import app.fund2.FundDataParser;
import net.aldemex.tsptracker.model.MonthlyPrice;
import net.aldemex.tsptracker.model.PriceHistory;

public final class PriceHistoryHandler extends BaseService {

    public PriceHistoryHandler() {
    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // A null intent or any other action is ignored, and the receiver gets no reply.
            if ("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION".equals(action) ||
                    "tsptracker.MONTHLY_PRICE_DOWNLOAD_ACTION".equals(action) ||
                    "tsptracker.YEAR_OPEN_PRICE_ACTION".equals(action)) {
                final String startDate = intent.getStringExtra("tsptracker.PRICE_HISTORY_START_DATE");
                final String endDate = intent.getStringExtra("tsptracker.PRICE_HISTORY_END_DATE");
                // The intent must carry a ResultReceiver under priceReceiver, because send is
                // called on it directly.
                final ResultReceiver receiver = intent.getParcelableExtra("priceReceiver");
                receiver.send(1, Bundle.EMPTY);
                Bundle bundle;
                int serviceStatusType = 100;
                try {
                    if ("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION".equals(action)) {
                        final List<PriceHistory> history = Fetcher.loadPriceHistory(startDate, endDate);
                        // An empty download leaves the stored file as it is rather than
                        // overwriting it with nothing.
                        if (history.size() > 0) {
                            Collections.sort(history, new SortOrderComparator(2));
                            storage.writeList("prices.data", history);
                            // prices is cleared after the write so it no longer holds the
                            // previous prices.
                            storage.prices = null;
                        }
                    }
                    else if ("tsptracker.MONTHLY_PRICE_DOWNLOAD_ACTION".equals(action)) {
                        List<MonthlyPrice> prices = Fetcher.loadMonthlyPrices(startDate, endDate);
                        if (prices.size() > 0) {
                            storage.writeList("monthly_prices.data", prices);
                        }
                    }
                    else {
                        final List<String> lines = Fetcher.fetchLines(
                                Fetcher.buildHistoryUrl(startDate, endDate));
                        final int year = intent.getIntExtra("tsptracker.OPEN_PRICE_YEAR", 0);
                        final List<PriceHistory> pricelist = FundDataParser.parsePriceHistories(lines);
                        Collections.sort(pricelist, new SortOrderComparator(2));
                        PriceHistory history = null;
                        // Takes the first entry in sorted order whose id divided by 10000 differs
                        // from the requested year; an id of 20240102 gives 2024. If every entry
                        // matches, nothing is saved.
                        for (PriceHistory ph : pricelist) {
                            if (ph.getId() / 10000 != year) {
                                history = ph;
                                break;
                            }
                        }
                        if (history != null) {
                            storage.saveStringPref("yearOpenPrice", storage.json.toJson(history));
                        }
                        // Only the year-open action reports status type 200; both download actions
                        // keep 100.
                        serviceStatusType = 200;
                    }
                    bundle = new Bundle();
                    bundle.putInt("ServiceStatusType", serviceStatusType);
                    bundle.putInt("ServiceStatusCode", 0);
                    receiver.send(2, bundle);
                } catch (Exception e) {
                    bundle = new Bundle();
                    bundle.putString(Intent.EXTRA_TEXT, e.toString());
                    receiver.send(3, bundle);
                }
            }
        }
    }
}
