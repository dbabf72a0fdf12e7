/*
 * Shows the account balance history as a bar chart filtered to a period picked with a toggle
 * group. On resume it restores the saved period, checks the matching toggle and asks a background
 * service for the balance list: a job service from API 26, a started service before that. The
 * service answers through a ServiceResultReceiver on the main looper, whose listener is cleared on
 * pause and set again on resume. When the list arrives, or the period changes after loading,
 * renderChart filters the rows by start date and rebuilds the chart data, value formatter and
 * marker view.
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

import app.chart.DecimalAxisFormatter;

import app.fund.AccountBalance;

import app.fund2.ChartColors;
import app.fund2.DateUtils;
import app.fund2.DimensionUtils;

import app.portfolio.FundRepository;
import app.portfolio.ServiceResultReceiver;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.service.TransactionJobService;
import net.aldemex.tsptracker.service.TransactionService;

import org.joda.time.LocalDate;

public class AccountBalanceFragment extends BaseChartFragment implements ServiceResultReceiver.ResultListener {
  /**
   * Null until the service delivers the list; renderChart must not run before then.
   */
  public List<AccountBalance> accountBalances;
  public SingleSelectToggleGroup viewTypeToggle;
  public String chartLabel = "";

  public ServiceResultReceiver receiver;
  public ProgressBar progressBar;
  /**
   * One of "30_days", "3_month", "12_month", "current_year" or "all"; renderChart treats any other
   * value like "current_year".
   */
  public String selectedPeriod = "30_days";

  public AccountBalanceFragment() {
    // Fields inherited from BaseChartFragment; the axis pattern gives whole dollars with grouping,
    // such as $12,345.
    maxVisibleCount = 5;
    yAxisFormatter = new DecimalAxisFormatter(new DecimalFormat("$#,###"), 5);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
    // Results are posted on the main looper, so the handler below can touch views directly.
    receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
    receiver.listener = this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_account_balance_chart, null);
    viewTypeToggle = view.findViewById(R.id.balance_view_type);
    viewTypeToggle.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
        if (checkedId == R.id.balance_current_year) {
          selectedPeriod = "current_year";
        } else if (checkedId == R.id.balance_30_days) {
          selectedPeriod = "30_days";
        } else if (checkedId == R.id.balance_last_3_mon) {
          selectedPeriod = "3_month";
        } else if (checkedId == R.id.balance_all) {
          selectedPeriod = "all";
        } else if (checkedId == R.id.balance_last_12_mon) {
          selectedPeriod = "12_month";
        }
        // Kept for the next resume, which reads it back.
        FundRepository.setPrefString("account_balance", selectedPeriod);
        // The balances may not be loaded yet.
        if (accountBalances != null) {
          renderChart();
        }
      }
    });
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-attached because onPause clears it.
    receiver.listener = this;
    // Reads the period saved by the toggle listener, defaulting to "30_days"; an unknown stored
    // value leaves every toggle unchecked but still drives renderChart.
    selectedPeriod = FundRepository.getPrefString("account_balance", "30_days");
    if (selectedPeriod.equals("all")) {
      viewTypeToggle.check(R.id.balance_all);
    } else if (selectedPeriod.equals("30_days")) {
      viewTypeToggle.check(R.id.balance_30_days);
    } else if (selectedPeriod.equals("current_year")) {
      viewTypeToggle.check(R.id.balance_current_year);
    } else if (selectedPeriod.equals("3_month")) {
      viewTypeToggle.check(R.id.balance_last_3_mon);
    } else if (selectedPeriod.equals("12_month")) {
      viewTypeToggle.check(R.id.balance_last_12_mon);
    }
    // Requests fresh balances on every resume.
    loadData();
  }

  @Override
  public void onPause() {
    super.onPause();
    receiver.listener = null;
  }

  @Override
  public void onReceiveResult(int resultCode, Bundle resultData) {
    switch (resultCode) {
      case 3:
        // Status code 3 only hides the progress bar.
        progressBar.setVisibility(View.INVISIBLE);
        break;

      case 2: {
        // A result without extras is ignored and leaves the progress bar showing.
        if (resultData == null) {
          return;
        }

        int transactionType = resultData.getInt("ServiceStatusType");
        int transactionStatus = resultData.getInt("ServiceStatusCode");

        // Status type 510 with code 0 carries the balance list.
        if (transactionType == 510 && transactionStatus == 0) {
          ArrayList<AccountBalance> loadedBalances = resultData
            .getParcelableArrayList("tsptracker.ACCOUNT_BALANCE_LIST");

          progressBar.setVisibility(View.INVISIBLE);
          accountBalances = loadedBalances;
          renderChart();
        }
      }
    }
  }

  @Override
  public List<FundData> loadFunds() {
    // Balance data do not come through the fund list; they arrive through loadData and
    // onReceiveResult, so any call here throws.
    throw new RuntimeException("Not implemented for account balance chart.");
  }

  @Override
  public void loadData() {
    // Needs the fragment's view, so it can only run after onCreateView, as it does from onResume.
    progressBar = getView().findViewById(R.id.account_balance_progress_bar);
    progressBar.setVisibility(View.VISIBLE);

    // Both paths carry the receiver under the same extra key, so results come back to
    // onReceiveResult either way.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Intent jobIntent = new Intent(getContext(), TransactionJobService.class);
      jobIntent.setAction("tsptracker.ACCOUNT_BALANCE_HISTORY_ACTION");
      jobIntent.putExtra("TransactionServiceReceiver", receiver);
      TransactionJobService.startJob(getContext(), jobIntent);
    } else {
      Intent serviceIntent = new Intent(getContext(), TransactionService.class);
      serviceIntent.setAction("tsptracker.ACCOUNT_BALANCE_HISTORY_ACTION");
      serviceIntent.putExtra("TransactionServiceReceiver", receiver);
      getContext().startService(serviceIntent);
    }
  }

  public void renderChart() {
    ArrayList<AccountBalance> dataRows = new ArrayList<>();
    // "all" keeps every row; any other period keeps rows whose historyId is at or after the key of
    // the period's first day.
    if (selectedPeriod.equals("all")) {
      dataRows.addAll(accountBalances);
    } else {
      LocalDate today = new LocalDate();

      LocalDate periodStart;
      if (selectedPeriod.equals("3_month")) {
        periodStart = today.minusMonths(3);
      } else if (selectedPeriod.equals("12_month")) {
        periodStart = today.minusMonths(12);
      } else if (selectedPeriod.equals("30_days")) {
        periodStart = today.minusDays(30);
      } else {
        // Any other period starts on the first day of the current year.
        periodStart = new LocalDate(today.getYear(), 1, 1);
      }

      int nDay = periodStart.getDayOfMonth();

      // The deprecated Date constructor takes the year minus 1900 and a zero-based month, giving
      // local midnight of periodStart in the default time zone.
      Date date = new Date(periodStart.getYear() - 1900, periodStart.getMonthOfYear() - 1, nDay);

      //
      // Align the start date with the start of that day in the default time zone
      //
      LocalDate startDay = LocalDate.fromDateFields(date);
      // If the Date maps to an earlier local day, it moves forward an hour at a time until it
      // lands on periodStart. It then steps back a second at a time to the last second of the
      // previous day and forward one second, so date holds the first second of periodStart.
      if (startDay.isBefore(periodStart)) {
        while (!startDay.equals(periodStart)) {
          date.setTime(date.getTime() + 3600000);
          startDay = LocalDate.fromDateFields(date);
        }
        while (date.getDate() == nDay) {
          date.setTime(date.getTime() - 1000);
        }
        date.setTime(date.getTime() + 1000);
      } else if (startDay.equals(periodStart)) {
        Date earlierDate = new Date(date.getTime() - TimeZone.getDefault().getDSTSavings());

        if (earlierDate.getDate() == nDay) {
          date = earlierDate;
        }
      }

      // historyId is compared with this key, so rows at or after the cut-off pass.
      int nDateKey = DateUtils.toDateKey(date);
      for (int i = 0; i < accountBalances.size(); i++) {
        AccountBalance data = accountBalances.get(i);
        if (data.historyId >= nDateKey) {
          dataRows.add(data);
        }
      }
    }

    ArrayList<BarEntry> chartEntries = new ArrayList<BarEntry>();
    ArrayList<String> labels = new ArrayList<>();
    float fMax = 0;
    int index = 0;
    // Each kept row becomes one bar at x index 0, 1, 2 and so on in list order, with its date
    // string as the matching label.
    for (AccountBalance dataItem : dataRows) {
      float fBalance = (float) dataItem.balance;
      if (fBalance > fMax) {
        fMax = fBalance;
      }

      BarEntry entry = new BarEntry(fBalance, index++);
      chartEntries.add(entry);

      labels.add(dataItem.date);
    }

    // A single data set in the default chart color; its value labels use the inherited textColor.
    ArrayList dataSets = new ArrayList<>();

    int color = ChartColors.defaultColor;

    DataSet<BarEntry> dataSet = new BarDataSet(chartEntries, chartLabel);
    dataSet.setColor(color);

    dataSet.setValueTextColor(textColor);
    dataSets.add(dataSet);

    ChartData<IBarDataSet> data = new BarData(labels, dataSets);

    float textSize = DimensionUtils.getChartValueTextSizeDp(getContext());
    data.setValueTextSize(textSize);
    // Bar value labels are formatted as whole US dollars.
    data.setValueFormatter(new CurrencyValueFormatter());
    ((BarChart) chart).setHighlightPerTapEnabled(true);

    AccountBalanceMarkerView xyMarkerView = new AccountBalanceMarkerView(getContext());
    // The marker gets the same filtered rows the bars were built from.
    xyMarkerView.setChartData(dataRows);
    ((BarChart) chart).setMarkerView(xyMarkerView);

    // The legend is hidden; setData followed by invalidate redraws the chart with the new data.
    chart.getLegend().setEnabled(false);
    chart.setData(data);
    chart.invalidate();
  }

  /**
   * Formats a value as US currency with no decimal places; 1234.56 becomes "$1,235" under the
   * format's default half-even rounding.
   */
  public final class CurrencyValueFormatter implements ValueFormatter {
    public NumberFormat currencyFormat;

    public CurrencyValueFormatter() {
      currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
      currencyFormat.setMaximumFractionDigits(0);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
      return currencyFormat.format(value);
    }
  }
}
