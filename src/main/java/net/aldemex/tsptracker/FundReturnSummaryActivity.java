/*
 * Shows a table of fund rates of return. On resume it asks a background service to download
 * summary data: a JobService on API 26 and up, a started service below that. It passes along a
 * ServiceResultReceiver whose callbacks are posted on the main thread. A successful result leads
 * to buildRows(2), which reads average and monthly returns from FundRepository, builds Record rows
 * and hands them to refreshTable. refreshTable pairs those rows with the currently selected funds
 * as column labels and loads them into a FrozenHeaderTableView; the receiver's listener is
 * attached only between onResume and onPause.
 */
package net.aldemex.tsptracker;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.fund.AverageReturn;
import app.fund.Label;
import app.fund.MonthFundData;
import app.fund.Record;
import app.fund.StockInfo;
import app.fund2.DateUtils;
import app.fund2.NumberFormatter;
import app.portfolio.FundRepository;
import app.portfolio.ServiceResultReceiver;
import result.ResultCallback;
import app.table.TableData;
import app.table.FrozenHeaderTableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.aldemex.tsptracker.service.FundPerformanceJobService;
import net.aldemex.tsptracker.service.FundPerformanceService;

public class FundReturnSummaryActivity extends AppCompatActivity implements ServiceResultReceiver.ResultListener {

    public static final int DEFAULT_MODE = 0;

    public FrozenHeaderTableView tableView;
    /**
     * Fund list last drawn by refreshTable; it is compared with the current selection to decide
     * whether to rebuild, and set to null to force a rebuild.
     */
    public ArrayList<StockInfo> fundList;
    /**
     * Rows for the table: average-return rows first, then monthly rows; the whole list is replaced
     * by each buildRows(2).
     */
    public ArrayList<Record> summaryRows;
    /**
     * When true, the next onResume skips the download once and resets the flag.
     */
    public boolean skipNextLoad = false;
    /**
     * Cap on monthly rows, used both as the history request size and as the loop limit in
     * buildRows.
     */
    public int maxRows = 36;

    public ActivityResultLauncher<Intent> selectFundLauncher;
    public ServiceResultReceiver resultReceiver;
    /**
     * Looked up in onResume only when a download starts; buildRows hides it whatever the mode.
     */
    public ProgressBar progressBar;

    /**
     * Builds rows only for mode 2; any other mode just hides the progress bar, so a failure result
     * (mode 3) leaves the previous rows on screen.
     */
    public final void buildRows(int mode) {

        progressBar.setVisibility(View.INVISIBLE);

        if (mode == 2) {

            ArrayList<AverageReturn> averageReturnList = new ArrayList<>();
            // Each map value is one fund's averages; copying the values into a list lets the loop
            // and the as-of lookup index them.
            HashMap<String, AverageReturn> averageReturnMap
                    = (HashMap<String, AverageReturn>) FundRepository.getAverageReturns();
            Object[] fundCodes = averageReturnMap.keySet().toArray();
            for (Object code : fundCodes) {
                averageReturnList.add(averageReturnMap.get(code.toString()));
            }
            List<MonthFundData> monthlyReturnList = FundRepository.getMonthlyFundReturnHistory(maxRows);

            ArrayList<Record> averageRows = new ArrayList<>();
            // With no averages, no average rows are added and the table starts with the monthly
            // rows.
            if (averageReturnList.size() != 0) {

                // Each Record is one table row whose attributes map a fund code to its cell text;
                // priorities descend from 500006 to 500000 in the order the rows are added below.
                Record a01 = new Record("1 Year");
                a01.priority = 500006;

                Record a03 = new Record("3 Year");
                a03.priority = 500005;

                Record a05 = new Record("5 Year");
                a05.priority = 500004;

                Record a10 = new Record("10 Year");
                a10.priority = 500003;

                Record aInception = new Record("Since inception");
                aInception.priority = 500002;

                Record aInceptionDate = new Record("Inception Date");
                aInceptionDate.priority = 500001;

                String year = String.valueOf(DateUtils.currentYear());
                Record aYearToDate = new Record(year + " YTD");
                aYearToDate.priority = 500000;

                AverageReturn averageReturn;
                String fundCode;
                for (int i = 0; i < averageReturnList.size(); i++) {
                    averageReturn = averageReturnList.get(i);
                    fundCode = averageReturn.fund;
                    // Empty strings are skipped rather than stored, so that fund has no cell in
                    // the row instead of a blank one.
                    if (!averageReturn.oneYear.isEmpty())
                        a01.putAttribute(fundCode, averageReturn.oneYear);
                    if (!averageReturn.threeYear.isEmpty())
                        a03.putAttribute(fundCode, averageReturn.threeYear);
                    if (!averageReturn.fiveYear.isEmpty())
                        a05.putAttribute(fundCode, averageReturn.fiveYear);
                    if (!averageReturn.tenYear.isEmpty())
                        a10.putAttribute(fundCode, averageReturn.tenYear);
                    if (!averageReturn.lifetime.isEmpty())
                        aInception.putAttribute(fundCode, averageReturn.lifetime);
                    if (!averageReturn.inception.isEmpty())
                        aInceptionDate.putAttribute(fundCode, averageReturn.inception);
                    if (!averageReturn.ytd.isEmpty())
                        aYearToDate.putAttribute(fundCode, averageReturn.ytd);
                }
                // The as-of date is taken from the first entry only, which assumes
                // every fund shares one as-of date. Map iteration order is not fixed, so "first"
                // is arbitrary.
                String asOfDate = averageReturnList.get(0).asOfDate;
                // Every average row carries the same label; refreshTable reads the first row's
                // label for the table title.
                a01.label = asOfDate;
                a03.label = asOfDate;
                a05.label = asOfDate;
                a10.label = asOfDate;
                aInception.label = asOfDate;
                aInceptionDate.label = asOfDate;
                aYearToDate.label = asOfDate;

                averageRows.add(a01);
                averageRows.add(a03);
                averageRows.add(a05);
                averageRows.add(a10);
                averageRows.add(aInception);
                averageRows.add(aInceptionDate);
                averageRows.add(aYearToDate);
            }

            // compose monthly return record
            int counter = 0;
            int index;
            ArrayList<Record> monthlyRows = new ArrayList<>();
            if (monthlyReturnList.size() != 0) {
                // Walks the history from its last element to its first, so rows appear in reverse
                // of the repository's order; with 40 entries and maxRows 36, indices 39 down to 4
                // become rows and the loop breaks after the 36th.
                for (index = monthlyReturnList.size() - 1; index >= 0; index--) {
                    MonthFundData monthlyReturn = monthlyReturnList.get(index);
                    String monthYear = monthlyReturn.getMonthAbbreviation() + " " + monthlyReturn.getYear();
                    Record monthlyRecord = new Record(monthYear);
                    // The row priority comes from the data's own rank, not from its position in
                    // the list.
                    monthlyRecord.priority = monthlyReturn.rank;
                    monthlyRecord.label = monthlyReturn.getAsOfDate(); // as of date is used as label

                    DateUtils.todayString();

                    HashMap<String, String> attributes = new HashMap<>();

                    // Each month's map goes from fund code to a numeric return, which is formatted
                    // here into percent text; the record's attributes are then replaced by this
                    // new map.
                    Map<String, Double> monthlyFundData = monthlyReturn.getData();
                    Object[] codeList = monthlyFundData.keySet().toArray();
                    int size = codeList.length;
                    double returnValue;
                    String fundCode;
                    for (int i = 0; i < size; i++) {
                        fundCode = (String) codeList[i];
                        returnValue = monthlyFundData.get(fundCode);
                        attributes.put(fundCode, NumberFormatter.formatPercent(returnValue, false));
                    }
                    monthlyRecord.attributes = attributes;

                    monthlyRows.add(monthlyRecord);

                    // counter counts rows added, so the cap holds even when the history holds more
                    // than maxRows entries.
                    counter++;
                    if (counter >= maxRows)
                        break;
                }
            }

            // A fresh list each time, so rows from an earlier load never mix with the new ones.
            summaryRows = new ArrayList<>();
            summaryRows.addAll(averageRows);
            summaryRows.addAll(monthlyRows);
            // New rows are drawn by the next refreshTable, whatever the selection.
            fundList = null;

            refreshTable();
        }
    }


    /**
     * The receiver posts results through a main-looper Handler, so onReceiveResult can update
     * views directly. The table view is created in code and appended to root_layout, and the
     * launcher is registered here because registerForActivityResult must be called before the
     * activity starts.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_fund_return_summary);

        Handler handler = new Handler(Looper.getMainLooper());
        resultReceiver = new ServiceResultReceiver(handler);
        resultReceiver.listener = this;

        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        tableView = new FrozenHeaderTableView(this);
        rootLayout.addView(tableView);

        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        ResultCallback callback = new ResultCallback(this);
        selectFundLauncher = registerForActivityResult(contract, callback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        resultReceiver.listener = this;


        // The flag suppresses exactly one reload and is cleared, so the following resume downloads
        // again.
        if (skipNextLoad) {
            skipNextLoad = false;
        } else {
            progressBar = (ProgressBar) findViewById(R.id.current_summary_progress_bar);
            progressBar.setVisibility(View.VISIBLE);

            // Both branches send the same action with the receiver under the "resultReceiver"
            // extra; only the service class and the way it is started differ by API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(this, FundPerformanceJobService.class);
                intent.setAction("tsptracker.FUND_RETURN_SUMMARY_DOWNLOAD_ACTION");
                intent.putExtra("resultReceiver", resultReceiver);

                FundPerformanceJobService.startJob(this, intent);
            } else {
                Intent intent = new Intent(this, FundPerformanceService.class);
                intent.setAction("tsptracker.FUND_RETURN_SUMMARY_DOWNLOAD_ACTION");
                intent.putExtra("resultReceiver", resultReceiver);
                startService(intent);
            }
        }
    }

    /**
     * Skips the rebuild when the selected funds equal the previous list; buildRows clears that
     * list, so new summaryRows are always drawn.
     */
    public final void refreshTable() {
        // The selected funds become the table columns in list order, each Label carrying the
        // fund's ticker and name.
        List<StockInfo> tmpFundList = FundRepository.getSelectedFunds(true);

        // List equality compares elements in order, so the same funds in a different order still
        // rebuild, and a null fundList never matches.
        if (tmpFundList.equals(fundList))
            return;

        fundList = (ArrayList<StockInfo>) tmpFundList;
        ArrayList<Label> labels = new ArrayList<>();
        Label label;
        StockInfo fund;
        for (int i = 0; i < fundList.size(); i++) {
            fund = fundList.get(i);
            label = new Label(fund.tickerSymbol, fund.name);
            labels.add(label);
        }

        TextView descriptionText = (TextView) findViewById(R.id.table_description);
        String tableTitle;
        // With no rows only the description changes, and the table view keeps whatever adapter it
        // already had.
        if (summaryRows.size() == 0) {
            descriptionText.setText("No data available.");
        } else {
            // The title takes the first row's label. That is the averages' as-of date when average
            // rows exist, and otherwise the as-of date of the first monthly row; an empty label
            // gives the bare title.
            tableTitle = summaryRows.get(0).label;
            if (!tableTitle.isEmpty())
                tableTitle = "Rates of return (as of " + tableTitle + ")";
            else
                tableTitle = "Rates of return";
            descriptionText.setText(tableTitle);

            TableData tableData = new TableData(labels, summaryRows);
            tableView.setTableDataAdapter(tableData);
            tableView.setResizeColumnToScreenWidth(true);
            tableView.invalidate();
        }

    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        // Code 2 builds rows only when status type is 600 and status code is 0; other status
        // values under code 2 do nothing, so the progress bar stays visible. Code 3 calls
        // buildRows(3), which only hides the progress bar.
        switch (resultCode) {
            case 2:
                if (resultData != null) {
                    int statusType = resultData.getInt("ServiceStatusType");
                    int statusCode = resultData.getInt("ServiceStatusCode");
                    if (statusType == 600) {
                        if (statusCode == 0) {
                            buildRows(2);
                        }
                    }
                }
                break;
            case 3:
                buildRows(3);
                break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fund_performance_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Open the fund selector to select/deselect funds.
        int id = item.getItemId();
        // The selector gets "FUND_CHART" in its ActivityReferer extra, and its result goes to the
        // ResultCallback registered in onCreate.
        if (id == R.id.action_fund_select) {
            Intent intent = new Intent(this, SelectFundRateOfReturn.class);
            intent.putExtra("ActivityReferer", "FUND_CHART");
            selectFundLauncher.launch(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Drops the receiver's reference to this activity while paused; onResume sets it again
        // before requesting new data.
        resultReceiver.listener = null;
    }
}
