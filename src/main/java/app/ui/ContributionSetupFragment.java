/*
 * Screen where the user sets up a recurring contribution or distribution plan: amount, period,
 * allocation, start date and whether to show an estimated balance. onResume builds the input rows
 * once, then fills them from the repository's saved ContributionInfo when the portfolio has
 * holdings. Otherwise it disables them. onPause reads the widgets back into a new ContributionInfo
 * and stores it as JSON only if it differs from what was loaded. Labels, the allocation summary
 * and the estimate checkbox depend on the distribution flag and the loaded allocation, so those
 * fields must be set before the label and checkbox helpers run.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.fund.LayoutConstants;
import app.fund2.DateUtils;
import app.fund2.FundCalculator;
import app.fund2.NumberFormatter;
import app.fund2.WidgetFactory;
import app.portfolio.FundRepository;

import androidx.core.widget.TextViewCompat;

import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.ContributionAllocation;
import net.aldemex.tsptracker.model.ContributionInfo;

import androidx.core.content.ContextCompat;

/**
 * The fragment is itself the spinner's item-selected listener and the estimate checkbox's
 * checked-change listener, so period changes arrive in onItemSelected.
 */
public class ContributionSetupFragment extends Fragment implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Spinner position used when the saved period code is 0.
     */
    public static final int DEFAULT_INDEX = 0;
    public final FundRepository settings = FundRepository.getInstance();

    /**
     * Period code 0, 1 or 2, equal to the spinner position. It starts at 1, and once a spinner
     * selection is reported here it follows that selection; onPause saves it as it stands.
     */
    public int period = 1;
    /**
     * True when the plan is a distribution. It is loaded from the saved info and drives which
     * label set updateLabels shows.
     */
    public boolean distribution;
    public int textColor;
    /**
     * Stays null until onResume loads it in the holdings branch; onPause relies on that null to
     * skip saving.
     */
    public ContributionInfo savedInfo;
    /**
     * Loaded together with savedInfo. updateLabels and isEstimateValid dereference it, so both may
     * run only after it is set.
     */
    public ContributionAllocation allocation;

    public TextView estimateDescription;
    public RadioButton contributionRadio;
    public RadioButton distributionRadio;
    public EditText amountInput;
    public Spinner periodSpinner;
    public Button changeAllocationButton;
    public Button startDateButton;
    public CheckBox estimateCheckBox;
    public TextView amountLabel;
    public TextView periodLabel;
    public TextView allocationLabel;
    public TextView startDateLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_setup_contribution, null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Looked up on every resume and passed to each widget created below, as well as to the
        // estimate checkbox when it is re-enabled.
        this.textColor = ContextCompat.getColor(this.getContext(), R.color.textColor);
        // Re-fetched on every resume because updateLabels writes to it.
        this.estimateDescription = (TextView)this.getView().findViewById(R.id.balance_estimate_description);
        // contributionRadio doubles as an "already built" flag, so later resumes reuse the
        // existing widgets instead of appending duplicate rows to the radio group and table.
        if (this.contributionRadio == null) {
            int radioTextSize = (int)this.getResources().getDimension(R.dimen.app_text_normal);
            RadioGroup radioGroupEstimate = (RadioGroup)this.getView().findViewById(R.id.group_estimate_type);
            this.contributionRadio = WidgetFactory.createRadioButton(this.getContext(), 200, this.getResources().getString(R.string.estimate_contribution), this.textColor, radioTextSize, true);
            int paddingDefault = this.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
            this.contributionRadio.setPadding(0, 0, paddingDefault, 0);
            this.contributionRadio.setOnClickListener(new MultiClickListener(this, 0));
            this.contributionRadio.setFocusable(true);
            radioGroupEstimate.addView(this.contributionRadio);
            this.distributionRadio = WidgetFactory.createRadioButton(this.getContext(), 210, this.getResources().getString(R.string.estimate_distribution), this.textColor, radioTextSize, false);
            this.distributionRadio.setOnClickListener(new RadioOrDateClickListener(this, 0));
            this.distributionRadio.setFocusable(true);
            radioGroupEstimate.addView(this.distributionRadio);
            TableLayout tableLayout = (TableLayout)this.getView().findViewById(R.id.table_balance_estimate);
            // Cell padding for every row, twice the shared default. The spinner's right padding
            // and the checkbox's padding double it again.
            int p10 = LayoutConstants.defaultPadding * 2;
            ViewGroup amountRow = WidgetFactory.createTableRow(this.getContext(), 0, 0, 0, 0);
            this.amountLabel = WidgetFactory.createTextView(this.getContext(), this.getResources().getString(R.string.contribution_amount), this.textColor, 0, p10, p10, p10);
            amountRow.addView(this.amountLabel);
            Context inputContext = this.getContext();
            EditText amountText = new EditText(inputContext);
            amountText.setId(100);
            amountText.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // decimal number input
            amountText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            amountText.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
            // The hint is drawn in an invisible colour, so an empty field still measures about ten
            // characters wide without showing a placeholder.
            amountText.setHint("0000000000");
            amountText.setHintTextColor(ContextCompat.getColor(inputContext, R.color.invisibleHintColor));
            amountText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            amountText.setGravity(Gravity.CENTER);
            amountText.setPadding(0, p10, p10, p10);
            this.amountInput = amountText;
            this.amountInput.setOnFocusChangeListener(new AmountFocusListener(this));
            this.amountInput.setOnEditorActionListener(new EditorDoneListener(this));
            amountRow.addView(this.amountInput);
            tableLayout.addView(amountRow);
            ViewGroup periodRow = WidgetFactory.createTableRow(this.getContext(), 0, 0, 0, 0);
            this.periodLabel = WidgetFactory.createTextView(this.getContext(), this.getResources().getString(R.string.contribution_period), this.textColor, 0, p10, p10, p10);
            periodRow.addView(this.periodLabel);
            this.periodSpinner = new Spinner(this.getContext());
            this.periodSpinner.setPadding(0, p10, 2 * p10, p10);
            String[] periodArray = this.getResources().getStringArray(R.array.contribution_periods);
            ArrayAdapter<CharSequence> periodAdapter = new ArrayAdapter<CharSequence>(this.getContext(), android.R.layout.simple_spinner_item, periodArray);
            periodAdapter.setDropDownViewResource(R.layout.spinner_textview);
            this.periodSpinner.setAdapter(periodAdapter);
            this.periodSpinner.setOnItemSelectedListener(this);
            this.periodSpinner.setGravity(Gravity.RIGHT);
            periodRow.addView(this.periodSpinner);
            tableLayout.addView(periodRow);
            ViewGroup allocationRow = WidgetFactory.createTableRow(this.getContext(), 0, 0, 0, 0);
            this.allocationLabel = WidgetFactory.createTextView(this.getContext(), this.getResources().getString(R.string.label_contribution_alloc), this.textColor, 1, p10, p10, p10);
            allocationRow.addView(this.allocationLabel);
            this.changeAllocationButton = WidgetFactory.createButton(this.getContext(), 220, this.getResources().getString(R.string.change), this.textColor, p10, p10, p10, p10);
            this.changeAllocationButton.setFocusable(true);
            // Focus can reach the button by keyboard, but a touch clicks it directly instead of
            // first taking focus.
            this.changeAllocationButton.setFocusableInTouchMode(false);
            // Clearing the transformation method turns off the button's default all-caps text, so
            // the label and the chosen date show as written.
            this.changeAllocationButton.setTransformationMethod(null);
            this.changeAllocationButton.setOnClickListener(new MultiClickListener(this, 1));
            allocationRow.addView(this.changeAllocationButton);
            tableLayout.addView(allocationRow);
            ViewGroup startDateRow = WidgetFactory.createTableRow(this.getContext(), 0, 0, 0, 0);
            this.startDateLabel = WidgetFactory.createTextView(this.getContext(), this.getResources().getString(R.string.contribution_start_date), this.textColor, 1, p10, p10, p10);
            // Fixed at two lines so the row height doesn't jump when updateLabels swaps in a
            // longer or shorter label.
            this.startDateLabel.setMaxLines(2);
            this.startDateLabel.setLines(2);
            startDateRow.addView(this.startDateLabel);
            this.startDateButton = WidgetFactory.createButton(this.getContext(), 230, this.getResources().getString(R.string.change), this.textColor, p10, p10, p10, p10);
            this.startDateButton.setTransformationMethod(null);
            this.startDateButton.setOnClickListener(new RadioOrDateClickListener(this, 1));
            this.startDateButton.addTextChangedListener(new AmountTextWatcher(this));
            startDateRow.addView(this.startDateButton);
            tableLayout.addView(startDateRow);
            ViewGroup estimateRow = WidgetFactory.createTableRow(this.getContext(), 0, 0, 0, 0);
            String estimateText = this.getResources().getString(R.string.show_estimated_balance);
            CheckBox checkBox = new CheckBox(this.getContext());
            // Zero width with weight 1 lets the checkbox take all the row width left over.
            TableRow.LayoutParams checkBoxParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkBoxParams.weight = 1;
            checkBox.setLayoutParams(checkBoxParams);
            checkBox.setText(estimateText);
            TextViewCompat.setTextAppearance(checkBox, R.style.AppTextNormal);
            checkBox.setTextColor(this.textColor);
            checkBox.setPadding(2 * p10, 2 * p10, p10, 2 * p10);
            checkBox.setOnCheckedChangeListener(this);
            this.estimateCheckBox = checkBox;
            checkBox.setFocusable(true);
            estimateRow.addView(this.estimateCheckBox);
            tableLayout.addView(estimateRow);
        }

        // With no holdings nothing is loaded, so savedInfo and allocation keep whatever they held
        // before, null on a first visit. Every input except the period spinner is disabled.
        if (!settings.getPortfolio().hasHoldings()) {
            this.contributionRadio.setEnabled(false);
            this.distributionRadio.setEnabled(false);
            this.amountInput.setEnabled(false);
            this.changeAllocationButton.setEnabled(false);
            this.startDateButton.setEnabled(false);
            this.estimateCheckBox.setEnabled(false);
        } else {
            this.savedInfo = settings.getContributionInfo();
            this.allocation = settings.getContributionAllocation();
            // The stored number is shown in accounting currency format, which
            // NumberFormatter.parseCurrency must read back in onPause and isEstimateValid.
            this.amountInput.setText(NumberFormatter.formatAccountingCurrency(this.savedInfo.getAmount()));
            this.distribution = this.savedInfo.isDistribution();
            // Needs distribution and allocation, both set just above.
            this.updateLabels();
            int savedPeriod = this.savedInfo.getPeriod();
            // Maps the saved code to a spinner position: 0 to 0, 1 to 1, and any other value to 2,
            // so a saved 5 would show position 2.
            if (savedPeriod == 0) {
                this.periodSpinner.setSelection(DEFAULT_INDEX);
            } else if (savedPeriod == 1) {
                this.periodSpinner.setSelection(1);
            } else {
                this.periodSpinner.setSelection(2);
            }

            String startDate = this.savedInfo.getStartDate();
            // With an empty saved date the button keeps its "change" text, which getStartDate
            // reports as no date.
            if (!startDate.isEmpty()) {
                this.startDateButton.setText(startDate);
            }

            if (this.distribution) {
                this.distributionRadio.setChecked(true);
            } else {
                this.contributionRadio.setChecked(true);
            }

            // Restores the saved flag first; updateEstimateCheckBox may then clear it again if
            // amount, date or allocation no longer allow an estimate.
            this.estimateCheckBox.setChecked(this.savedInfo.isEnableEstimateBalance());
            this.updateEstimateCheckBox();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Enables the estimate option only when isEstimateValid passes. Otherwise it unchecks,
     * disables and greys it, so an invalid plan is never saved with the estimate turned on.
     */
    public final void updateEstimateCheckBox() {
        if (this.isEstimateValid()) {
            this.estimateCheckBox.setEnabled(true);
            this.estimateCheckBox.setTextColor(this.textColor);
        } else {
            this.estimateCheckBox.setChecked(false);
            this.estimateCheckBox.setEnabled(false);
            this.estimateCheckBox.setTextColor(ContextCompat.getColor(this.getContext(), R.color.textColorDisabled));
        }
    }

    /**
     * The button text serves as the date value. Only text that DateUtils.parseLocalDate accepts
     * counts, so the initial "change" label gives "".
     */
    public final String getStartDate() {
        String dateArg = this.startDateButton.getText().toString();
        return DateUtils.parseLocalDate(dateArg) != null ? dateArg : "";
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any position outside 0 to 2 leaves period unchanged.
        if (position == 0) {
            this.period = 0;
        } else if (position == 1) {
            this.period = 1;
        } else if (position == 2) {
            this.period = 2;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Builds a fresh snapshot from the widgets rather than editing savedInfo, so the equals
        // check below compares old and new values.
        ContributionInfo info = new ContributionInfo();
        // The field text goes through NumberFormatter.parseCurrency and then
        // FundCalculator.roundTwoDecimals before it is stored.
        info.setAmount(FundCalculator.roundTwoDecimals(NumberFormatter.parseCurrency(this.amountInput.getText().toString())));
        info.setPeriod(this.period);
        info.setStartDate(this.getStartDate());
        info.setEnableEstimateBalance(this.estimateCheckBox.isChecked());
        // The mode comes from the radio's checked state, not from the distribution field.
        info.setDistribution(this.distributionRadio.isChecked());
        // Without holdings nothing was loaded or edited, so the stored plan stays.
        if (this.savedInfo != null && !info.equals(this.savedInfo)) {
            // Saved as JSON under "contributionInfo", and the stored estimate is cleared whenever
            // the plan differs from the one loaded.
            this.settings.setPrefString("contributionInfo", this.settings.json.toJson(info));
            this.settings.clearEstimate();
        }
        
    }

    /**
     * All three must hold: a parsed amount above zero, a start date that parses, and a valid
     * allocation. A zero amount or the placeholder date each make the estimate invalid.
     */
    public final boolean isEstimateValid() {
        String startDate = this.getStartDate();
        return NumberFormatter.parseCurrency(this.amountInput.getText().toString()) > 0.0 && !startDate.isEmpty() && this.allocation.isValid();
    }

    /**
     * Switches the description, amount, period and start-date labels between the contribution and
     * distribution strings, then rebuilds the allocation summary.
     */
    public final void updateLabels() {
        if (this.distribution) {
            this.estimateDescription.setText(this.getResources().getString(R.string.estimate_distribution_description));
            this.amountLabel.setText(this.getResources().getString(R.string.distribution_amount));
            this.periodLabel.setText(this.getResources().getString(R.string.distribution_period));
            this.startDateLabel.setText(this.getResources().getString(R.string.distribution_start_date));
        } else {
            this.estimateDescription.setText(this.getResources().getString(R.string.estimate_contribution_description));
            this.amountLabel.setText(this.getResources().getString(R.string.contribution_amount));
            this.periodLabel.setText(this.getResources().getString(R.string.contribution_period));
            this.startDateLabel.setText(this.getResources().getString(R.string.contribution_start_date));
        }

        String allocationTitle;
        if (this.distribution) {
            allocationTitle = this.getResources().getString(R.string.label_distribution_alloc);
        } else {
            allocationTitle = this.getResources().getString(R.string.label_contribution_alloc);
        }

        // The title and allocation text are joined with a newline, and everything after the first
        // colon is styled. For example, with "Alloc:" as the title the colon is at index 5, so the
        // spans cover index 6 to the end. Without a colon, indexOf gives -1 and the spans start at
        // 0, covering the whole text.
        String fullText = allocationTitle + "\n" + this.allocation.getDisplayString();
        int colonIndex = fullText.indexOf(':');
        SpannableString text = new SpannableString(fullText);
        text.setSpan(new StyleSpan(Typeface.ITALIC), colonIndex + 1, text.length(), 0);
        text.setSpan(new RelativeSizeSpan(0.8f), colonIndex + 1, text.length(), 0);
        int color = this.textColor;
        // An invalid allocation shows its text in red; the same check also gates the estimate
        // checkbox.
        if (!this.allocation.isValid()) {
            color = Color.RED;
        }

        text.setSpan(new ForegroundColorSpan(color), colonIndex + 1, text.length(), 0);
        this.allocationLabel.setText(text);
    }
}
