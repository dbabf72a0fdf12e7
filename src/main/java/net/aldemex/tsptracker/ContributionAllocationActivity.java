/*
 * Edits how future contributions are split across fifteen funds as whole percentages. onCreate
 * builds every view in code: one numeric row per fund, plus a summary with the running total and
 * an error line. It also obtains the FundRepository. onStart reads the saved
 * ContributionAllocation under the key passed in the intent, fills the fields and focuses the
 * first one with a value. buildAllocation turns the fields into an allocation of positive entries.
 * updateTotal sums it for display, and onPause saves it as JSON and clears the estimate only when
 * it differs from the loaded one.
 */
package net.aldemex.tsptracker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import net.aldemex.tsptracker.model.ContributionAllocation;

import base.BaseActivity;
import app.base.FocusListener;

import app.fund.LayoutConstants;
import app.fund.SymbolCount;

import app.portfolio.FundRepository;

import app.fund2.DateUtils;
import app.fund2.DimensionUtils;

public class ContributionAllocationActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;
    /**
     * One input per fund, in row order. createFundRow gives each input its row position as its
     * view id, 1 for G up to 15 for L2065.
     */
    public EditText gFundInput;
    public EditText fFundInput;
    public EditText cFundInput;
    public EditText sFundInput;
    public EditText iFundInput;
    public EditText lIncomeInput;

    public EditText l2025Input;
    public EditText l2030Input;
    public EditText l2035Input;
    public EditText l2040Input;
    public EditText l2045Input;
    public EditText l2050Input;
    public EditText l2055Input;
    public EditText l2060Input;
    public EditText l2065Input;

    public TextView totalText;
    public TextView errorText;

    /**
     * Read from resources in onCreate before any row is built, since every text view created there
     * uses it. updateTotal also restores this color when the total reaches 100.
     */
    public int textColor;
    /**
     * These three spacings are assigned in onCreate just before the rows are built, and
     * createFundRow reads them, so they must be set first.
     */
    public int rowMargin;
    public int labelWidth;
    public int percentMargin;
    public FundRepository dataStore;
    /**
     * Replaced in onCreate by the intent extra; if that extra is absent, getStringExtra gives null
     * and this default is lost.
     */
    public String storageKey = "contributionAllocations";
    /**
     * A pattern with no fraction digits and no grouping, which restoreValue uses to show a stored
     * count as plain digits.
     */
    public DecimalFormat numberFormat = new DecimalFormat("###");
    /**
     * Set on every onStart and compared in onPause, which relies on onStart having run first.
     */
    public ContributionAllocation savedAllocation;

    /**
     * Maps symbol to count string, holding only funds whose saved count is above zero; it is
     * rebuilt on each start.
     */
    public HashMap savedValues = new HashMap();
    /**
     * Symbol of the first field restoreValue filled; onStart focuses that field and then clears
     * this value.
     */
    public String pendingFocusKey = null;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_contribution_allocation);

        // Get default text color.
        textColor = ContextCompat.getColor(this, R.color.textColor);

        // Retrieve the storage key passed with the intent.
        Intent intent = getIntent();
        // onStart reads and onPause writes under this same key, so screens launched with different
        // keys keep separate allocations.
        storageKey = intent.getStringExtra("tsptracker.CONTRINBUTION_INFO");

        // Find the root view.
        RelativeLayout rootLayout = findViewById(R.id.root_future_alloc);

        // Dynamically add the allocation summary layout.
        LinearLayout allocationSummaryLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        allocationSummaryLayout.setLayoutParams(params);
        allocationSummaryLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Dynamically add the fund total allocation table.
        TableLayout totalAllocationTable = new TableLayout(this);
        TableLayout.LayoutParams totalAllocationParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        totalAllocationTable.setLayoutParams(totalAllocationParams);
        allocationSummaryLayout.addView(totalAllocationTable);

        // Add fund header name and fund percent allocation total.
        int marginStart = LayoutConstants.defaultPadding * 5;
        int marginEnd = marginStart;
        int nameMarginEnd = LayoutConstants.defaultPadding;

        ViewGroup headerRow = createRow(0, 0, 0);
        String fundName = getResources().getString(R.string.fund_name);
        TextView headerFundName = createTextView(fundName, textColor, 1, marginStart, 0, nameMarginEnd, 0, android.R.style.TextAppearance_Medium, Gravity.START);
        String allocationPercent = getResources().getString(R.string.allocation_percent);
        TextView headerAllocationPercent = createTextView(allocationPercent, textColor, 0, marginStart, 0, marginEnd, 0, android.R.style.TextAppearance_Medium, Gravity.END);
        headerRow.addView(headerFundName);
        headerRow.addView(headerAllocationPercent);
        totalAllocationTable.addView(headerRow);

        ViewGroup totalRow = createRow(0, 0, 0);
        String errRes = getResources().getString(R.string.contribution_allocation_total_error);
        // The error line starts visible; updateTotal hides it once the fields sum to exactly 100.
        errorText = createTextView(errRes, textColor, 1, marginStart, 0, 0, 0, android.R.style.TextAppearance_Small, Gravity.END);
        errorText.setTextColor(Color.RED);
        totalRow.addView(errorText);
        // Shows "0 %" until onStart calls updateTotal with the loaded values.
        totalText = createTextView("0 %", textColor, 0, 0, LayoutConstants.defaultPadding, LayoutConstants.defaultPadding * 6, 0, android.R.style.TextAppearance_Medium, Gravity.END);
        totalRow.addView(totalText);
        totalAllocationTable.addView(totalRow);

        // The input layout's BELOW rule points at id 100, so both must change together. The id
        // does not overlap the field ids 1 to 15.
        allocationSummaryLayout.setId(100);
        rootLayout.addView(allocationSummaryLayout);

        // Dynamically add the fund allocation layout.
        LinearLayout inputLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputLayout.setLayoutParams(inputParams);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = LayoutConstants.defaultPadding * 2;
        inputLayout.setPadding(padding, LayoutConstants.defaultPadding, padding, LayoutConstants.defaultPadding);

        // Add divider.
        View divider = new View(this);
        // A full-width line two pixels high separates the summary from the fund list.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(ContextCompat.getColor(this, R.color.separatorLine));
        inputLayout.addView(divider);

        // The table sits in a ScrollView so all fifteen rows stay reachable on short screens.
        ScrollView scrollView = new ScrollView(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(layoutParams);
        scrollView.setPadding(0, LayoutConstants.defaultPadding, 0, 0);
        inputLayout.addView(scrollView);

        TableLayout fundAllocationTable = new TableLayout(this);
        layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fundAllocationTable.setLayoutParams(layoutParams);
        // Column 0, the fund label, takes any spare width, which pushes the input and percent sign
        // to the right.
        fundAllocationTable.setColumnStretchable(0, true);
        scrollView.addView(fundAllocationTable);

        labelWidth = LayoutConstants.defaultPadding * 3;
        rowMargin = labelWidth;
        percentMargin = LayoutConstants.defaultPadding * 4;

        // The numbers 1 to 15 passed here become the EditText view ids.
        gFundInput = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_g), 1);
        fFundInput = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_f), 2);
        cFundInput = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_c), 3);
        sFundInput = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_s), 4);
        iFundInput = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_i), 5);
        lIncomeInput = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_l_income), 6);
        l2025Input = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_l_2025), 7);
        l2030Input = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_l_2030), 8);
        l2035Input = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_l_2035), 9);
        l2040Input = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_l_2040), 10);
        l2045Input = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_l_2045), 11);
        l2050Input = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_l_2050), 12);
        l2055Input = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_l_2055), 13);
        l2060Input = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_l_2060), 14);
        l2065Input = createFundRow(fundAllocationTable, getResources().getString(R.string.fund_name_l_2065), 15);

        inputParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        // Places the fund list under the summary layout that was given id 100.
        inputParams.addRule(RelativeLayout.BELOW, 100);
        inputLayout.setLayoutParams(inputParams);
        rootLayout.addView(inputLayout);

        // Get the instance of the repository object.
        dataStore = FundRepository.getInstance();
    }

    /**
     * Builds one table row: a label, a numeric EditText with the given view id, and a percent
     * sign. It appends the row to parent and returns the field so the caller can read it later.
     * textColor, labelWidth, rowMargin and percentMargin must already be set.
     */
    public final EditText createFundRow(TableLayout parent, String fundName, int inputId)
    {
        TextView textView = createTextView(fundName, textColor, 0, this.labelWidth, 0, 0, 0, android.R.style.TextAppearance_Medium, Gravity.START);

        EditText editText = new EditText(this);
        editText.setId(inputId);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(layoutParams);
        // A number input without signed or decimal flags accepts only digits, and the length
        // filter below caps entry at 999.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        editText.setHint("000");
        // The hint "000" keeps an empty field sized for three digits.
        editText.setHintTextColor(ContextCompat.getColor(this, R.color.invisibleHintColor));

        InputFilter filterArray[] = new InputFilter[]{
            new InputFilter.LengthFilter(3)
        };
        editText.setFilters(filterArray);
        editText.setGravity(Gravity.END);
        // With pad equal to 5 dp in pixels, the left padding is 20 dp and the right is 15 dp.
        int pad = DimensionUtils.dpToPx(5);
        editText.setPadding(pad * 4, 0, pad * 3, 0); // extra space from sides
        editText.setOnFocusChangeListener(new FocusListener(this));

        ViewGroup row = createRow(6, this.rowMargin, 6);
        row.addView(textView);
        row.addView(editText);

        TextView percent = createTextView("%", textColor, 0, LayoutConstants.defaultPadding, 0, this.percentMargin, 0, android.R.style.TextAppearance_Medium, Gravity.START);
        row.addView(percent);

        parent.addView(row);
        return editText;
    }

    /**
     * Sums the counts from buildAllocation, and only a total of exactly 100 is valid. For example,
     * 50 G, 30 C and 20 S give 100, so the total shows in the normal color and the error hides.
     * Fields of 50 and 30 give 80, shown in red with the error visible. Totals above 100 are
     * possible, since each field accepts up to 999.
     */
    public final void updateTotal()
    {
        int total = 0;
        ContributionAllocation allocation = buildAllocation();
        List<SymbolCount> allocations = allocation.getAllocations();
        for (SymbolCount item : allocations) {
            total += item.count;
        }

        int color = textColor;
        int visibility = View.VISIBLE;
        if (total != 100) {
            color = Color.RED;
        } else {
            visibility = View.INVISIBLE;
        }
        totalText.setText(Integer.toString(total) + " %");
        totalText.setTextColor(color);
        errorText.setVisibility(visibility);
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // Load the existing allocation data.
        ContributionAllocation allocation = (ContributionAllocation) dataStore.readObject(storageKey, ContributionAllocation.class);
        if (allocation == null) {
            allocation = new ContributionAllocation();
        }
        savedAllocation = allocation;

        // Cleared first so values from an earlier start do not linger for funds that are now zero.
        savedValues.clear();
        for (SymbolCount item : allocation.getAllocations()) {
            // Zero or negative counts are left out, so restoreValue blanks those fields instead of
            // showing 0.
            if (item.count <= 0) {
                continue;
            }

            savedValues.put(item.symbol, Integer.toString(item.count));
        }

        // Call order matters, because the first fund here with a value becomes pendingFocusKey.
        // With G empty and C at 40, the C field gets focus.
        restoreValue(gFundInput, "GFUND");
        restoreValue(fFundInput, "FFUND");
        restoreValue(cFundInput, "CFUND");
        restoreValue(sFundInput, "SFUND");
        restoreValue(iFundInput, "IFUND");
        restoreValue(lIncomeInput, "LINCOME");
        restoreValue(l2025Input, "L2025");
        restoreValue(l2030Input, "L2030");
        restoreValue(l2035Input, "L2035");
        restoreValue(l2040Input, "L2040");
        restoreValue(l2045Input, "L2045");
        restoreValue(l2050Input, "L2050");
        restoreValue(l2055Input, "L2055");
        restoreValue(l2060Input, "L2060");
        restoreValue(l2065Input, "L2065");

        updateTotal();

        // Focuses the first filled field and selects its text so typing replaces the value. The
        // key is cleared afterwards, so the next start chooses again.
        if (pendingFocusKey != null) {
            EditText focusTarget = null;
            if (pendingFocusKey.equals("GFUND")) {
                focusTarget = gFundInput;
            } else if (pendingFocusKey.equals("FFUND")) {
                focusTarget = fFundInput;
            } else if (pendingFocusKey.equals("CFUND")) {
                focusTarget = cFundInput;
            } else if (pendingFocusKey.equals("SFUND")) {
                focusTarget = sFundInput;
            } else if (pendingFocusKey.equals("IFUND")) {
                focusTarget = iFundInput;
            } else if (pendingFocusKey.equals("LINCOME")) {
                focusTarget = lIncomeInput;
            } else if (pendingFocusKey.equals("L2025")) {
                focusTarget = l2025Input;
            } else if (pendingFocusKey.equals("L2030")) {
                focusTarget = l2030Input;
            } else if (pendingFocusKey.equals("L2035")) {
                focusTarget = l2035Input;
            } else if (pendingFocusKey.equals("L2040")) {
                focusTarget = l2040Input;
            } else if (pendingFocusKey.equals("L2045")) {
                focusTarget = l2045Input;
            } else if (pendingFocusKey.equals("L2050")) {
                focusTarget = l2050Input;
            } else if (pendingFocusKey.equals("L2055")) {
                focusTarget = l2055Input;
            } else if (pendingFocusKey.equals("L2060")) {
                focusTarget = l2060Input;
            } else if (pendingFocusKey.equals("L2065")) {
                focusTarget = l2065Input;
            }

            if (focusTarget != null) {
                focusTarget.requestFocus();
                focusTarget.selectAll();
                pendingFocusKey = null;
            }
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        // Save the updated allocation.
        ContributionAllocation allocation = buildAllocation();
        // The new allocation gets today's date before the comparison. The repository is written
        // only when equals reports a difference from what onStart loaded.
        allocation.setUpdateDate(DateUtils.todayString());
        if (savedAllocation.equals(allocation) == false) {
            // Stored as a JSON string preference under the same key that onStart reads through
            // readObject; clearEstimate runs only together with this save.
            dataStore.saveStringPref(storageKey, dataStore.json.toJson(allocation));
            dataStore.clearEstimate();
        }
    }

    /**
     * Reads all fifteen fields in a fixed order and keeps only positive percentages. With G at
     * "40" and every other field empty, the result holds just GFUND 40.
     */
    public final ContributionAllocation buildAllocation()
    {
        ContributionAllocation allocation = new ContributionAllocation();

        addAllocation(allocation, "GFUND", parsePercent(gFundInput));
        addAllocation(allocation, "FFUND", parsePercent(fFundInput));
        addAllocation(allocation, "CFUND", parsePercent(cFundInput));
        addAllocation(allocation, "SFUND", parsePercent(sFundInput));
        addAllocation(allocation, "IFUND", parsePercent(iFundInput));
        addAllocation(allocation, "LINCOME", parsePercent(lIncomeInput));
        addAllocation(allocation, "L2025", parsePercent(l2025Input));
        addAllocation(allocation, "L2030", parsePercent(l2030Input));
        addAllocation(allocation, "L2035", parsePercent(l2035Input));
        addAllocation(allocation, "L2040", parsePercent(l2040Input));
        addAllocation(allocation, "L2045", parsePercent(l2045Input));
        addAllocation(allocation, "L2050", parsePercent(l2050Input));
        addAllocation(allocation, "L2055", parsePercent(l2055Input));
        addAllocation(allocation, "L2060", parsePercent(l2060Input));
        addAllocation(allocation, "L2065", parsePercent(l2065Input));

        return allocation;
    }

    public final void addAllocation(ContributionAllocation allocation, String symbol, int count)
    {
        // Empty, unparseable and zero fields all arrive from parsePercent as 0 and are dropped
        // here, as are negatives.
        if (count > 0) {
            SymbolCount item = new SymbolCount(symbol, count);
            allocation.getAllocations().add(item);
        }
    }

    /**
     * Returns 0 for a missing field, empty text or text that is not an integer. Commas are
     * stripped first, so "1,00" parses as 100.
     */
    public final int parsePercent(EditText percentField)
    {
        if (percentField == null) {
            return 0;
        }

        String value = percentField.getText().toString();
        if (value == null || value.isEmpty()) {
            return 0;
        }

        try {
            return Integer.parseInt(value.replaceAll(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final void restoreValue(EditText field, String key)
    {
        if (field == null) {
            return;
        }

        // A fund absent from the map had no positive saved count, so its field is emptied.
        String value = (String)savedValues.get(key);
        if (value == null) {
            field.setText("");
            return;
        }

        // Parsing and reformatting through the "###" pattern shows the count as plain digits: "25"
        // parses to 25 and is shown as "25". If parsing fails, the field keeps its previous text
        // and does not claim focus.
        try {
            Number parsed = this.numberFormat.parse(value);
            String formatted = this.numberFormat.format(parsed);
            field.setText(formatted);
            // Only the first filled field in call order claims the focus key.
            if (pendingFocusKey == null) {
                pendingFocusKey = key;
            }
        } catch (ParseException e) {
            // ignore invalid stored values
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }
}
