/*
 * Shows fund price history as a line chart over a chosen date range. The user picks a preset span
 * or a custom start and end date, and applyDateRange turns that choice into startDate and endDate,
 * updates the date buttons and calls startPriceDownload. startPriceDownload hands the range and a
 * result receiver to a background service. When the service reports success, onReceiveResult reads
 * the stored histories for that range from FundRepository and draws one line per selected fund.
 * The range and dates survive rotation through the saved-instance Bundle, and survive a trip to
 * the fund selection screen through static fields on FundRepository, which onResume reads back.
 */
package net.aldemex.tsptracker;

import base.BaseActivity;
import base.TargetClickListener;
import app.fund.LayoutConstants;
import app.fund.StockInfo;
import app.portfolio.FundRepository;
import app.portfolio.ServiceResultReceiver;
import app.ui.MultiClickListener;
import app.fund2.ChartColors;
import app.fund2.DateUtils;
import app.fund2.DimensionUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.LineDataSet;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import net.aldemex.tsptracker.model.PriceHistory;
import net.aldemex.tsptracker.service.TransactionJobService;
import net.aldemex.tsptracker.service.TransactionService;
import net.aldemex.tsptracker.view.HistoryPriceChartFragment;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class PriceHistoryActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, ServiceResultReceiver.ResultListener, DatePickerDialog.OnDateSetListener {
  public FundRepository repository = FundRepository.getInstance();
  public ProgressBar progressBar;
  /**
   * Range code: 1, 2, 3 and 4 are the one, three, five and ten year presets. Any other value, such
   * as the 5 that onItemSelected sets, means a custom range taken from startDate and endDate.
   */
  public int dateRange = 1;
  /**
   * Bounds of the range that is downloaded and charted. A preset range overwrites both; a custom
   * range keeps whatever the date picker or restored state left here.
   */
  public LocalDate startDate;
  public LocalDate endDate;
  public LinearLayout chartContainer;
  public Button fromDateButton;
  public Button toDateButton;
  public Spinner rangeSpinner;
  public TextView infoText;
  public ServiceResultReceiver receiver;
  /**
   * Which date the open picker edits: 1 writes startDate in onDateSet, and any other value writes
   * endDate.
   */
  public int pickerTarget;
  public int textColor;
  public boolean compactLayout;
  public boolean isLandscape;
  /**
   * Text size applied to the spinner's selected item view. It is set at the end of onCreate and is
   * 14 if the dimension lookup throws.
   */
  public int spinnerTextSize;
  /**
   * Raw list filled in onReceiveResult with the repository's histories for the current range, then
   * read back as PriceHistory records.
   */
  public ArrayList priceHistories;

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    int range = 0;

    // The selected view can be null, so the size and padding tweak is guarded.
    TextView textView = (TextView)view;
    if (textView != null) {
      textView.setTextSize(spinnerTextSize);
      textView.setPadding(0, 0, 0, 0);
    }

    // Spinner positions map to range codes by adding one; for example, position 2 gives 3, the
    // five year preset. Position 4 and beyond all give 5, the custom range.
    switch (position) {
      case 0:
        range = 1;
        break;

      case 1:
        range = 2;
        break;

      case 2:
        range = 3;
        break;

      case 3:
        range = 4;
        break;

      default:
        range = 5;
        break;
    }

    dateRange = range;

    // Passing false means a preset downloads at once. Choosing the custom entry only re-enables
    // the date buttons and waits for a picked date.
    applyDateRange(range, false);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {

  }

  /**
   * Turns a range code into dates and button state. Codes 1 to 4 count back 1, 3, 5 or 10 years
   * from today; for example, code 2 sets startDate three years before today and endDate to today.
   * Any other code leaves fromDate null and keeps the stored custom dates.
   */
  public final void applyDateRange(int range, boolean downloadData) {
    boolean disable;
    LocalDate fromDate = null;
    LocalDate toDate = new LocalDate();

    switch (range) {
      case 1:
        fromDate = toDate.plusYears(-1);
        break;

      case 2:
        fromDate = toDate.plusYears(-3);
        break;

      case 3:
        fromDate = toDate.plusYears(-5);
        break;

      case 4:
        fromDate = toDate.plusYears(-10);
        break;
    }

    // Preset: the buttons only display the computed dates, and they are greyed and disabled so
    // they can't be edited.
    if (fromDate != null) {
      startDate = fromDate;
      endDate = toDate;

      fromDateButton.setText(DateUtils.formatLocalDateShort(fromDate));
      toDateButton.setText(DateUtils.formatLocalDateShort(endDate));

      int color = ContextCompat.getColor(this, R.color.textColorDisabled);
      fromDateButton.setTextColor(color);
      fromDateButton.setEnabled(false);

      toDateButton.setTextColor(color);
      toDateButton.setEnabled(false);

      disable = true;
    } else {
      fromDateButton.setText(DateUtils.formatLocalDateShort(startDate));
      toDateButton.setText(DateUtils.formatLocalDateShort(endDate));

      fromDateButton.setTextColor(textColor);
      fromDateButton.setEnabled(true);

      toDateButton.setTextColor(textColor);
      toDateButton.setEnabled(true);

      disable = false;
    }

    // A preset always downloads. A custom range downloads only when the caller passes true, as
    // onResume and onDateSet do.
    if (downloadData) {
      startPriceDownload();
    } else {
      if (disable) {
        startPriceDownload();
      }
    }
  }

  /**
   * Starts the background download of prices between startDate and endDate. The progress bar shown
   * here is hidden again in onReceiveResult for result code 3, and for code 2 when a result Bundle
   * is present.
   */
  public final void startPriceDownload() {
    progressBar.setVisibility(View.VISIBLE);
    // From Android 8.0 (API 26) the request goes through TransactionJobService.startJob, and older
    // releases start TransactionService directly. Both branches send the same action, dates and
    // receiver, so any change to the extras must be made in both.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Intent intent = new Intent(this, TransactionJobService.class);
      intent.setAction("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION");
      intent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", DateUtils.formatLocalDate(startDate));
      intent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", DateUtils.formatLocalDate(endDate));
      // Results come back through this receiver, whose listener is set to this activity in
      // onCreate.
      intent.putExtra("TransactionServiceReceiver", receiver);

      TransactionJobService.startJob(this, intent);
    } else {
      Intent intent = new Intent(this, TransactionService.class);
      intent.setAction("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION");
      intent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", DateUtils.formatLocalDate(startDate));
      intent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", DateUtils.formatLocalDate(endDate));
      intent.putExtra("TransactionServiceReceiver", receiver);

      startService(intent);
    }
  }

  @Override
  public final void onReceiveResult(int resultCode, Bundle resultData) {
    int serviceStatusType;
    int serviceStatusCode;

    // Result code 2 with status type 100 and status code 0 rebuilds the chart. Code 2 with any
    // other status only hides the progress bar, and code 3 does the same.
    switch (resultCode) {
      case 2:
        if (resultData != null) {
          progressBar.setVisibility(View.INVISIBLE);
          serviceStatusType = resultData.getInt("ServiceStatusType");
          serviceStatusCode = resultData.getInt("ServiceStatusCode");

          if (serviceStatusType == 100 && serviceStatusCode == 0) {
            // The repository is queried with the same formatted dates that startPriceDownload sent
            // to the service.
            String startDateText = DateUtils.formatLocalDate(startDate);
            String endDateText = DateUtils.formatLocalDate(endDate);

            priceHistories = (ArrayList)repository.getPriceHistoriesInRange(startDateText, endDateText);

            FragmentManager fm = getSupportFragmentManager();
            HistoryPriceChartFragment chartFragment = (HistoryPriceChartFragment)fm.findFragmentById(R.id.price_chart_fragment);    // Find fragment by its id in xml
            if (chartFragment != null) {
              ArrayList<PriceHistory> histories = priceHistories;
              // A null or empty result clears the chart instead of drawing empty lines.
              if (histories != null && histories.size() != 0) {
                List<StockInfo> fundsSelected = FundRepository.getSelectedFunds(false);
                ArrayList<ILineDataSet> allFunds = new ArrayList<>();
                // One data set is built per selected fund, and each entry's x index is the
                // record's position in histories. For example, 3 histories and 2 selected funds
                // give 2 sets of 3 entries each, with x indexes 0, 1 and 2.
                for (StockInfo fund : fundsSelected) {
                  ArrayList<Entry> fundEntries = new ArrayList<>();
                  int index = 0;
                  for (PriceHistory priceHistory : histories) {
                    // Each record supplies the price for this fund's ticker symbol, narrowed to
                    // float for the chart.
                    float value = (float) priceHistory.getStockPrice(fund.tickerSymbol);
                    Entry recordValue = new Entry(value, index);
                    fundEntries.add(recordValue);
                    index++;
                  }

                  LineDataSet fundDataSet = new LineDataSet(fundEntries, fund.name);
                  int fundColor = ChartColors.getFundColor(fund.tickerSymbol);
                  fundDataSet.setFillColor(fundColor);
                  // Fill colour and alpha only show when filling is on. Here filling is off, so
                  // each fund is drawn as a plain line in its chart colour.
                  fundDataSet.setFillAlpha(65);
                  fundDataSet.setDrawFilled(false);
                  fundDataSet.setColor(fundColor);

                  float lineWidth;

                  // The width falls back to 1 if the dimension lookup throws.
                  try {
                    lineWidth = DimensionUtils.getDimenDp(chartFragment.getContext(), R.dimen.chart_line_width);
                  } catch (Exception ex) {
                    lineWidth = 1;
                  }
                  fundDataSet.setLineWidth(lineWidth);

                  fundDataSet.setDrawCircles(false);
                  fundDataSet.setDrawValues(true);

                  allFunds.add(fundDataSet);
                }

                // X-axis labels run parallel to histories: label i is the short form of record i's
                // date, matching entry index i in every data set.
                ArrayList<String> xVals = new ArrayList<>();
                for (PriceHistory priceHistory : histories) {
                  LocalDate recordDate = DateUtils.parseLocalDate(priceHistory.getHistoryDate());
                  String recordDateLabel = DateUtils.formatLocalDateShort(recordDate);
                  xVals.add(recordDateLabel);
                }

                LineData data = new LineData(xVals, allFunds);
                data.setValueTextSize(10f);
                data.setValueTextColor(chartFragment.textColor);

                Legend legend = chartFragment.chart.getLegend();
                legend.setEnabled(true);
                legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                legend.setWordWrapEnabled(true);

                legend.setYOffset(0f);
                legend.setYEntrySpace(0f);

                int legendFontSize;
                // The legend text size falls back to 12 if its dimension lookup throws.
                try {
                  legendFontSize = DimensionUtils.getDimenDp(chartFragment.getContext(), R.dimen.legend_text_size);
                } catch (Exception ex) {
                  legendFontSize = 12;
                }
                legend.setTextSize(legendFontSize);

                legend.setTextColor(chartFragment.textColor);

                // setData followed by invalidate makes the chart redraw with the new data.
                chartFragment.chart.setData(data);
                chartFragment.chart.invalidate();
              } else {
                // Clear chart data and refresh the chart
                chartFragment.chart.clear();
              }
            }
          }
        }
        break;

      case 3:
        progressBar.setVisibility(View.INVISIBLE);
        break;

      default:
        break;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // State is restored before the layout is built, so a recreated activity keeps its range and
    // dates. onResume may still replace them from FundRepository.
    restoreState(savedInstanceState);
    setContentView(R.layout.content_price_history);

    textColor = ContextCompat.getColor(this, R.color.textColor);

    LinearLayout root = findViewById(R.id.root_price_history_criteria);

    TableLayout table = new TableLayout(this);
    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    table.setLayoutParams(layoutParams);

    // A rotation of 90 or 270 degrees counts as landscape. isLandscape is only ever set to true,
    // so the portrait case relies on the field's default of false.
    Display display = getWindowManager().getDefaultDisplay();
    int rotation = display.getRotation();
    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
      isLandscape = true;
    }

    // Example: with spacing 4, endMargin is 8, startMargin is 8 in portrait and 0 in landscape,
    // and rowPadding is always 0.
    int endMargin = LayoutConstants.defaultPadding * 2;
    int startMargin = isLandscape ? LayoutConstants.defaultPadding * 0 : endMargin;
    // 1 in portrait, 0 in landscape
    int portrait = isLandscape ? 0 : 1;
    int rowPadding = endMargin * 0;

    ViewGroup row;
    TextView titleText;

    // The first row holds only the range spinner.
    row = createRow(rowPadding, rowPadding, rowPadding);

    rangeSpinner = new Spinner(this);
    rangeSpinner.setPadding(startMargin, endMargin, endMargin * 2, endMargin);
    String[] rangeNames = getResources().getStringArray(R.array.date_range_names);
    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, rangeNames);
    adapter.setDropDownViewResource(R.layout.spinner_textview);
    rangeSpinner.setAdapter(adapter);
    rangeSpinner.setGravity(Gravity.RIGHT);
    rangeSpinner.setOnItemSelectedListener(this);
    row.addView(rangeSpinner);

    table.addView(row);

    // In portrait, the from label, from button, to label and to button share one row. In landscape
    // each goes into its own row, giving five rows in all with the spinner row.
    row = createRow(rowPadding, rowPadding, rowPadding);
    titleText = createTextView(this.getResources().getString(R.string.from_date), textColor, portrait, startMargin, endMargin, endMargin, endMargin, R.style.FundInfoTextOther, Gravity.START);
    row.addView(titleText);
    if (isLandscape) {
      table.addView(row);
      row = createRow(rowPadding, rowPadding, rowPadding);
    }

    fromDateButton = createButton(200, textColor, portrait, endMargin, endMargin);
    fromDateButton.setOnClickListener(new MultiClickListener(this, 2));
    row.addView(fromDateButton);
    if (isLandscape) {
      table.addView(row);
      row = createRow(rowPadding, rowPadding, rowPadding);
    }

    int gravity = isLandscape ? Gravity.START : Gravity.CENTER;
    titleText = createTextView(this.getResources().getString(R.string.to_date), textColor, portrait, startMargin, endMargin, endMargin, endMargin, R.style.FundInfoTextOther, gravity);
    titleText.setMaxLines(2);
    titleText.setLines(2);
    row.addView(titleText);
    if (isLandscape) {
      table.addView(row);
      row = createRow(rowPadding, rowPadding, rowPadding);
    }

    toDateButton = createButton(210, textColor, portrait, endMargin, endMargin);
    toDateButton.setOnClickListener(new TargetClickListener(this, 1));
    row.addView(toDateButton);

    table.addView(row);

    root.addView(table);

    // An empty vertical container is added under the criteria table.
    chartContainer = new LinearLayout(this);
    LinearLayout.LayoutParams matchLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    chartContainer.setLayoutParams(matchLayout);
    chartContainer.setOrientation(LinearLayout.VERTICAL);

    root.addView(chartContainer);

    progressBar = findViewById(R.id.fund_progress_bar);
    // The receiver is created here with a main-looper Handler, before onResume triggers the first
    // download that passes it to the service.
    receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
    receiver.listener = this;

    // The spinner item text size defaults to 14 when the dimension lookup throws, and the empty
    // catch keeps that default.
    int itemTextSize = 14;
    try {
      itemTextSize = DimensionUtils.getDimenDp(this, R.dimen.spinner_item);
    } catch (Exception ex) {

    }
    spinnerTextSize = itemTextSize;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // Range and dates are copied into FundRepository's static fields for every menu item, before
    // the id is checked. onResume restores them after the fund selection screen closes.
    FundRepository.refreshCount = dateRange;
    FundRepository.startDate = startDate;
    FundRepository.endDate = endDate;

    int id = item.getItemId();
    switch (id) {
      case R.id.action_fund_select:
        Intent intent = new Intent(this, SelectFundPriceActivity.class);
        // Tells the selection screen where it was opened from. SelectFundPriceActivity inherits
        // code that passes this value to its preference fragment.
        intent.putExtra("ActivityReferer", "PRICE_HISTORY");
        startActivity(intent);
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    // A stored start date in FundRepository takes priority over the saved instance state. It is
    // not cleared here, so it is applied again on each resume.
    if (FundRepository.startDate != null) {
      this.startDate = FundRepository.startDate;
      this.endDate = FundRepository.endDate;
      this.dateRange = FundRepository.refreshCount;
    }

    // This is the inverse of onItemSelected's mapping: code n selects position n - 1, and any code
    // outside 1 to 4 selects position 4, the custom entry.
    switch (dateRange) {
      case 1:
        rangeSpinner.setSelection(0);
        break;

      case 2:
        rangeSpinner.setSelection(1);
        break;

      case 3:
        rangeSpinner.setSelection(2);
        break;

      case 4:
        rangeSpinner.setSelection(3);
        break;

      default:
        rangeSpinner.setSelection(4);
        break;
    }

    // Passing true means a download runs on every resume, for custom ranges as well as presets, so
    // the chart reflects any change in selected funds.
    applyDateRange(dateRange, true);
  }

  @Override
  public final void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    restoreState(savedInstanceState);
  }

  @Override
  public final void onSaveInstanceState(Bundle savedInstanceState) {
    // Save by date range
    savedInstanceState.putInt("DateRange", dateRange);

    // Dates are written with formatLocalDate and read back with parseLocalDate in restoreState.
    savedInstanceState.putString("FromDate", DateUtils.formatLocalDate(startDate));
    savedInstanceState.putString("ToDate", DateUtils.formatLocalDate(endDate));

    // Always call the superclass so it can save the view hierarchy state
    super.onSaveInstanceState(savedInstanceState);
  }

  /**
   * Reads what onSaveInstanceState wrote. A null Bundle, as on a first launch, leaves the field
   * defaults: range 1 and no dates.
   */
  public final void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      dateRange = savedInstanceState.getInt("DateRange");

      String fromDate = savedInstanceState.getString("FromDate");
      String toDate = savedInstanceState.getString("ToDate");

      startDate = DateUtils.parseLocalDate(fromDate);
      endDate = DateUtils.parseLocalDate(toDate);
    }
  }

  /**
   * Opens the spinner-style date picker, seeded with the given date and limited to the last 15
   * years up to today. The chosen date comes back through onDateSet.
   */
  public final void showDatePicker(int target, LocalDate date) {
    pickerTarget = target;

    int year = date.getYear();
    // Joda months run 1 to 12 and Calendar months 0 to 11, so a March date (3) becomes 2 here;
    // onDateSet adds the one back.
    int month = date.getMonthOfYear()-1;
    int day = date.getDayOfMonth();

    DateTime earliestDate = new DateTime().plusYears(-15);
    DateTime now = new DateTime();

    String title = (pickerTarget == 1) ? "From Date:" : "To Date:";

    Calendar defaultDate = new GregorianCalendar(year, month, day);
    Calendar maxDate = new GregorianCalendar(now.getYear(), now.getMonthOfYear()-1, now.getDayOfMonth());
    Calendar minDate = new GregorianCalendar(earliestDate.getYear(), earliestDate.getMonthOfYear()-1, earliestDate.getDayOfMonth());

    long maxMillis = maxDate.getTime().getTime();
    long minMillis = minDate.getTime().getTime();

    // Rejects a window whose maximum is not after its minimum before the dialog is built.
    if (maxMillis <= minMillis) {
      throw new IllegalArgumentException("Max date is not after Min date");
    }

    DatePickerDialog dialog = new DatePickerDialog(this,
            R.style.NumberPickerStyle, this, defaultDate, minDate, maxDate, true, true, title);
    dialog.show();
  }

  /**
   * Stores the picked date as the start (target 1) or end of the custom range and downloads that
   * range; the picker's month is 0-based.
   */
  @Override
  public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    LocalDate date = new LocalDate(year, monthOfYear + 1, dayOfMonth);
    if (pickerTarget == 1) {
      startDate = date;
    } else {
      endDate = date;
    }
    // Passing true forces a download, which a custom range code would not trigger on its own.
    applyDateRange(dateRange, true);
  }
}
