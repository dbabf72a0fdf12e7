/*
 * Shows a per-fund table of account activity over a date range. On each resume it asks a
 * transaction service for an activity summary, passing a ServiceResultReceiver; on API 26 and
 * later this is a job service, and on older versions a started service. onReceiveResult unpacks a
 * successful reply and hands it to populateSummary. populateSummary fills in the date range, the
 * estimate note and a TableView with eight columns for each ledger row. The fragment is the
 * receiver's listener only between onResume and onPause.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evrencoskun.tableview.TableView;

import java.util.ArrayList;
import java.util.List;

import app.portfolio.AppSettings;
import app.portfolio.FundRepository;
import app.portfolio.ServiceResultReceiver;
import app.fund.ActivitySummary;
import app.fund.FundLedger;
import app.fund.Label;
import app.table.CellModel;
import app.table.CellValue;
import app.table.RowHeaderModel;
import app.table.TableAdapter;
import app.fund2.NumberFormatter;
import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.service.TransactionJobService;
import net.aldemex.tsptracker.service.TransactionService;

/**
 * Displays the account activity summary for each fund
 */
public class AccountSummaryFragment extends Fragment implements ServiceResultReceiver.ResultListener {
    /**
     * One receiver per fragment instance, reused by every request made in onResume.
     */
    public ServiceResultReceiver resultReceiver;
    /**
     * Colors are read once in onCreate; only the Gain/Loss column uses positiveColor and
     * negativeColor, and every other cell uses textColor.
     */
    public int positiveColor;
    public int negativeColor;
    public int textColor;
    /**
     * Rebuilt on every populateSummary call and handed to the table adapter as its column labels;
     * the raw list holds Label objects.
     */
    public ArrayList summaryHeaders;
    public Context context;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // The receiver is given a Handler bound to the main looper; populateSummary, which it
        // reaches through onReceiveResult, changes views.
        resultReceiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
        resultReceiver.listener = this;

        // Cached because populateSummary later uses it to build the table adapter and read a
        // dimension.
        context = requireContext();
        positiveColor = ContextCompat.getColor(context, R.color.tablePositiveAmount);
        negativeColor = ContextCompat.getColor(context, R.color.tableNegativeAmount);
        textColor = ContextCompat.getColor(context, R.color.textColor);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_summary, null);
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Detaches this fragment from the receiver while paused; onResume sets it again before
        // making a new request.
        resultReceiver.listener = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        resultReceiver.listener = this;

        // Request the activity summary every time the screen is resumed
        Intent details = null;
        // Both branches send the same action and the same receiver extra; they differ only in how
        // the service is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            details = new Intent(requireContext(), TransactionJobService.class);
            details.setAction("tsptracker.ACTIVITY_SUMMARY");

            details.putExtra("TransactionServiceReceiver", resultReceiver);
            TransactionJobService.startJob(requireContext(), details);
        } else {
            details = new Intent(requireContext(), TransactionService.class);
            details.setAction("tsptracker.ACTIVITY_SUMMARY");

            details.putExtra("TransactionServiceReceiver", resultReceiver);
            requireContext().startService(details);
        }
    }

    /**
     * Fills the screen from a summary. Any status other than 2, or a null summary, returns before
     * touching a view, so the failure call from onReceiveResult (3 with null) changes nothing. The
     * fragment's view must exist, since getView() is used directly.
     */
    public final void populateSummary(int serviceStatus, ActivitySummary summary) {

        if (serviceStatus != 2 || summary == null) {
            return;
        }

        List<FundLedger> ledgers = summary.sections;
        // Only an estimated flag of exactly 1 shows the note; any other value clears it.
        boolean isEstimated = (summary.estimated == 1);

        TextView dateRange = (TextView) getView().findViewById(R.id.by_fund_date);

        dateRange.setText(summary.startDate + " - " + summary.endDate);
        // The note is always written, so an estimate note from an earlier summary is cleared when
        // a non-estimated one arrives.
        String note = "";
        if (isEstimated) {
            note = "Note:  Ending values and gain/loss are estimated.";
        }

        TextView noteView = (TextView) getView().findViewById(R.id.note_estimate);
        noteView.setText(note);

        TableView summaryTable = (TableView) getView().findViewById(R.id.activitySummaryTable);

        // Setup labels and columns
        summaryHeaders = new ArrayList<Label>();
        // Header order fixes column order. The switch below picks each cell by the same index, so
        // a new header needs a matching case, or its cells come out blank through the default
        // branch.
        summaryHeaders.add(new Label("Beginning Balance", 2));
        summaryHeaders.add(new Label("Contribution", 2));
        summaryHeaders.add(new Label("Gain/Loss", 2));
        summaryHeaders.add(new Label("Ending Balance", 2));
        summaryHeaders.add(new Label("Beginning Shares", 2));
        summaryHeaders.add(new Label("Beginning Price", 2));
        summaryHeaders.add(new Label("Ending Shares", 2));
        summaryHeaders.add(new Label("Ending Price", 2));

        List<RowHeaderModel> rowHeaders;
        List<List<CellValue>> cells;

        ArrayList<CellModel> columns = new ArrayList<>();
        // Each column header cell is built from the matching Label's code field.
        for (int index = 0; index < summaryHeaders.size(); index++) {
            columns.add(new CellModel(((Label) summaryHeaders.get(index)).code));
        }

        rowHeaders = new ArrayList<>();
        cells = new ArrayList<>();
        // One row per ledger, in the summary's order; each row gets one cell per header, so all
        // rows have the same width as the header list.
        for (int i = 0; i < ledgers.size(); i++) {
            FundLedger fundData = ledgers.get(i);
            String label;


            // The total row has a blank symbol, where individual fund rows use the fund label
            String symbol = fundData.tickerSymbol;
            if (symbol.isEmpty()) {
                label = "TOTAL";
            } else {
                label = FundRepository.getFundLabel(symbol);
            }

            rowHeaders.add(new RowHeaderModel(label));

            // Add the value rows
            List<CellValue> rowList = new ArrayList<>();
            for (int index = 0; index < summaryHeaders.size(); index++) {
                String cell;
                // Each column keeps textColor unless its case below sets another color.
                int color = textColor;
                switch (index) {
                    case 0 :
                        cell = NumberFormatter.formatAccountingCurrency(fundData.startAmount);
                        break;
                    case 1 :
                        cell = NumberFormatter.formatAccountingCurrency(fundData.totalContributions);
                        break;
                    case 2 :
                        cell = NumberFormatter.formatAccountingCurrency(fundData.distributionAmount);
                        // Gain/Loss uses negativeColor for a loss and positiveColor otherwise.
                        color = fundData.distributionAmount < 0 ? negativeColor : positiveColor;
                        break;
                    case 3 :
                        cell = NumberFormatter.formatAccountingCurrency(fundData.endAmount);
                        break;
                    case 4 :
                        // Share and price columns show an empty cell for exactly 0.0 instead of a
                        // formatted zero, while the amount columns 0 to 3 are always formatted.
                        cell = fundData.startShares == 0.0? "": NumberFormatter.formatDecimal(fundData.startShares,false);
                        break;
                    case 5 :
                        cell = fundData.startPrice == 0.0? "" : NumberFormatter.formatFixed(fundData.startPrice, false);
                        break;
                    case 6 :
                        cell = fundData.endShares == 0.0? "" : NumberFormatter.formatDecimal(fundData.endShares,false);
                        break;
                    case 7 :
                        cell = fundData.endPrice == 0.0? "" : NumberFormatter.formatFixed(fundData.endPrice, false);
                        break;
                    default:
                        cell = "";
                }
                rowList.add(new CellValue(cell, color));
            }
            cells.add(rowList);
        }

        // A fresh adapter is built on each call and replaces the table shown for any earlier
        // summary.
        TableAdapter adapter = new TableAdapter(context, "Fund");
        adapter.columnLabels = summaryHeaders;

        summaryTable.setAdapter(adapter);
        summaryTable.setIgnoreSelectionColors(false);

        // True only in portrait on a device that is not a tablet.
        boolean fees_visible = AppSettings.getInstance().isPortrait();
        fees_visible &= ! AppSettings.getInstance().isTablet;
        // The column header height is looked up here, but the value is currently unused
        if (fees_visible) {
            context.getResources().getDimension(R.dimen.default_column_header_height);
        }

        // The three lists line up by index: columns follow the headers, and rowHeaders and cells
        // follow the ledgers.
        adapter.setAllItems(columns, rowHeaders, cells);
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {

        int statusType;
        int statusCode;
        // Code 2 carries a status in the bundle, and only type 500 with code 0 reads the summary.
        // Code 3 goes to populateSummary, which ignores it. Other codes do nothing.
        switch (resultCode) {

            case 2:
                if (resultData == null) {
                    // A success code without a bundle is dropped without touching the view.
                    return;
                }

                statusType = resultData.getInt("ServiceStatusType");
                statusCode = resultData.getInt("ServiceStatusCode");

                // Bundle.getInt returns 0 for a missing key, so a bundle without ServiceStatusType
                // never matches 500.
                if (statusType == 500 &&
                    statusCode == 0) {
                    // getParcelable gives null when the key is missing, and populateSummary
                    // returns early on a null summary.
                    ActivitySummary summary =
                        resultData.getParcelable("tsptracker.ACTIVITY_SUMMARY");
                    populateSummary(2, summary);
                }

                break;
            case 3:
                populateSummary(3, null);
                break;
        }
    }
}
