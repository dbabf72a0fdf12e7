/*
 * Shows a table of average returns for the selected fund and, when one is mapped, its benchmark.
 * loadData reads FundRepository.cachedKey, shows the progress bar and starts the download, through
 * a job on API 26 and up or a started service below that, passing the fragment's
 * ServiceResultReceiver. When a matching success result comes back, showPerformance reads the
 * stored returns from FundRepository and fills the TableView using the shared headers list. The
 * receiver's listener is set in onCreate and onResume and cleared in onPause, so results reach
 * this fragment only while it is resumed.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import java.util.ArrayList;
import java.util.List;

import app.fund.AverageReturn;
import app.fund.Label;
import app.fund.StockInfo;
import app.portfolio.FundRepository;
import app.portfolio.ServiceResultReceiver;
import portfolio.table.ColumnHeaderAdapter;
import portfolio.table.PortfolioTableAdapter;

import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.service.FundPerformanceJobService;
import net.aldemex.tsptracker.service.FundPerformanceService;

public class FundAverageReturnTableFragment extends BaseChartFragment implements ServiceResultReceiver.ResultListener {

    public String fundSymbol;
    public ProgressBar progressBar;
    public ServiceResultReceiver receiver;
    /**
     * Shared by every instance; its size sets the number of table columns, six here: one labeled
     * Fund followed by YTD, 1, 3, 5 and 10 year columns.
     */
    public static ArrayList headers;

    static {
        headers = new ArrayList<>();
        headers.add(new Label("Fund", 1));

        headers.add(new Label("", "YTD"));
        headers.add(new Label("", "1 yr"));
        headers.add(new Label("", "3 yr"));
        headers.add(new Label("", "5 yr"));
        headers.add(new Label("", "10 yr"));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is built with a Handler on the main looper and must exist before loadData,
        // which puts it into the download intent.
        receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.listener = this;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_info_average_return, null);
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The listener is cleared while paused so results that arrive then do not touch the view;
        // onResume sets it back and reloads.
        receiver.listener = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        receiver.listener = this;
        // loadData reads the key again itself, so this line only keeps the field current when
        // loadData returns early for a missing view.
        fundSymbol = FundRepository.cachedKey;
        loadData();
    }

    @Override
    public final void loadData() {

        View view = getView();
        if (view == null)
            return;

        // Kept in a field for showPerformance, so results can be shown only after a loadData call
        // that found a view.
        progressBar = view.findViewById(R.id.fund_progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        fundSymbol = FundRepository.cachedKey;

        // For API 26+, use a job instead of a service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(requireContext(), FundPerformanceJobService.class);
            intent.setAction("tsptracker.FUND_AVERAGE_RETURN_DOWNLOAD_ACTION");
            intent.putExtra("tsptracker.FUND_SYMBOL", fundSymbol);
            intent.putExtra("resultReceiver", receiver);
            FundPerformanceJobService.startJob(requireContext(), intent);
        } else {
            Intent intent = new Intent(requireContext(), FundPerformanceService.class);
            intent.setAction("tsptracker.FUND_AVERAGE_RETURN_DOWNLOAD_ACTION");
            intent.putExtra("tsptracker.FUND_SYMBOL", fundSymbol);
            intent.putExtra("resultReceiver", receiver);
            requireContext().startService(intent);
        }
    }

    @Override
    public final List<FundData> loadFunds() {
        return null;
    }

    // Receives average return download completion notification.
    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        switch(resultCode) {
            // Code 2 with type 600 and status 0 is the only case that draws the table; a code 2
            // with any other type or status changes nothing, not even the progress bar.
            case 2:
                if (resultData != null) {
                    int dataType = resultData.getInt("ServiceStatusType");
                    int status = resultData.getInt("ServiceStatusCode");

                    // Ignore other finished commands.
                    if (dataType == 600
                            && status == 0) {

                        showPerformance(2);
                    }
                }
                break;
            case 3:
                // Code 3 reaches showPerformance only to hide the progress bar, since any status
                // other than 2 returns before the table is touched.
                showPerformance(3);
                break;
        }
    }

    public final void showPerformance(int status) {

        progressBar.setVisibility(View.INVISIBLE);

        if (status != 2) {
            return;
        }

        View view = getView();
        if (view == null)
            return;

        ArrayList<AverageReturn> returns = new ArrayList<>();

        AverageReturn averageReturn = FundRepository.getInstance().getAverageReturn(fundSymbol);
        if (averageReturn != null) {
            returns.add(averageReturn);
        }

        // A benchmark row is added only when the ticker map has an entry for this fund and the
        // repository has a return for it, so the table holds zero, one or two rows.
        String benchmarkTickerSymbol = (String) StockInfo.benchmarkByTicker.get(fundSymbol);
        if (benchmarkTickerSymbol != null) {
            averageReturn = FundRepository.getInstance().getAverageReturn(benchmarkTickerSymbol);
            if (averageReturn != null) {
                returns.add(averageReturn);
            }
        }

        TextView txtView = (TextView) view.findViewById(R.id.fund_performance_description);

        if (returns.size() == 0) {
            txtView.setText("No data available.");
        } else {

            // The date comes from the first row: the fund's own return when present, otherwise the
            // benchmark's.
            String asOfDate = returns.get(0).asOfDate;
            String labelText = "Fund performance as calculated by the Thrift Savings Plan";
            if (!asOfDate.isEmpty()) {
                labelText += " (as of " + asOfDate + ")";
            }

            txtView.setText(labelText);

            TableView tableView = view.findViewById(R.id.performanceTableContainer);
            TableColumnWeightModel columnModel = new TableColumnWeightModel(headers.size());

            // With six columns the weights sum to 16 + 5 * 9 = 61, so the first column takes about
            // 26 percent of the width and each other column about 15.
            for (int i = 0; i < headers.size(); i++) {
                // The first column is wider than the others.
                int displayWeight = i == 0 ? 16 : 9;
                columnModel.setColumnWeight(i, displayWeight);
            }

            tableView.setColumnModel(columnModel);

            tableView.setHeaderAdapter(new ColumnHeaderAdapter(requireContext(), headers));
            int headerColor = ContextCompat.getColor(requireContext(), R.color.tableHeaderLightBG);
            tableView.setHeaderBackgroundColor(headerColor);

            tableView.setDataAdapter(new PortfolioTableAdapter(requireContext(), returns));
            tableView.invalidate();

        }
    }
}
