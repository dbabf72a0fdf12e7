/*
 * Shows one editable share count per fund, fills the fields from the repository's portfolio on
 * resume and writes edits back on pause. onResume builds the fifteen input rows once, copies each
 * holding with more than zero shares into sharesByFund as text, and lets populateField format
 * every field; the first filled fund becomes pendingFocusFund when none is pending. onPause reads
 * every field through parseAmount and compares the result with the loaded portfolio. Only when
 * they differ does it save the file, drop the repository's cached portfolio, merge a new
 * transaction into the register and clear the estimate. The fund keys such as "GFUND" and "L2065"
 * must match in both methods and in the focus lookup.
 */
package app.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.fund2.DimensionUtils;
import app.fund2.WidgetFactory;
import app.portfolio.FundRepository;

import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.AccountTransaction;
import net.aldemex.tsptracker.model.Portfolio;
import net.aldemex.tsptracker.model.PriceHistory;
import net.aldemex.tsptracker.model.StockHolding;

public class AccountHoldingFragment extends Fragment {

	public TextView updateDateView;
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
	/**
	 * Comma grouping and up to six fraction digits with US symbols whatever the device locale, so
	 * 1234.5 shows as "1,234.5"; parseAmount strips those commas again.
	 */
	public DecimalFormat decimalFormat = new DecimalFormat("#,###.######", DecimalFormatSymbols.getInstance(Locale.US));
	public FundRepository repository;
	public Portfolio portfolio;
	/**
	 * Fund key to share text, rebuilt on each resume; a key with no entry means that field is
	 * shown empty.
	 */
	public HashMap<String, String> sharesByFund = new HashMap<String, String>();
	/**
	 * Key of the field to focus and select at the end of onResume; it is cleared only once a
	 * matching field is found.
	 */
	public String pendingFocusFund = null;

	/**
	 * Saves on every pause, so there is no separate save action. The fields and portfolio must
	 * already be set by onResume; an empty or unreadable field is stored as 0 shares.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		
		// Save changes
		Portfolio newPortfolio = new Portfolio();
		newPortfolio.addStockHolding("GFUND", parseAmount(gFundInput));
		newPortfolio.addStockHolding("FFUND", parseAmount(fFundInput));
		newPortfolio.addStockHolding("CFUND", parseAmount(cFundInput));
		newPortfolio.addStockHolding("SFUND", parseAmount(sFundInput));
		newPortfolio.addStockHolding("IFUND", parseAmount(iFundInput));
		newPortfolio.addStockHolding("LINCOME", parseAmount(lIncomeInput));
		newPortfolio.addStockHolding("L2025", parseAmount(l2025Input));
		newPortfolio.addStockHolding("L2030", parseAmount(l2030Input));
		newPortfolio.addStockHolding("L2035", parseAmount(l2035Input));
		newPortfolio.addStockHolding("L2040", parseAmount(l2040Input));
		newPortfolio.addStockHolding("L2045", parseAmount(l2045Input));
		newPortfolio.addStockHolding("L2050", parseAmount(l2050Input));
		newPortfolio.addStockHolding("L2055", parseAmount(l2055Input));
		newPortfolio.addStockHolding("L2060", parseAmount(l2060Input));
		newPortfolio.addStockHolding("L2065", parseAmount(l2065Input));
		newPortfolio.setUpdatedDate(new Date());

		// If portfolios are the same do nothing
		Portfolio originalPortfolio = new Portfolio();
		// Rebuilds the loaded holdings as name and share pairs, the same way newPortfolio was
		// built, before the two are compared.
		for (StockHolding sh : portfolio.getHoldings()) {
			originalPortfolio.addStockHolding(sh.getName(), sh.getShares());
		}

		// Unchanged holdings skip the file save, the register update and the estimate reset.
		if (originalPortfolio.equals(newPortfolio)) {
			return;
		}

		// Everything below runs only if the repository reports a successful save.
		if (repository.savePortfolioFile(newPortfolio)) {
			// Drop the cached portfolio
			repository.portfolio = null;

			// Also update the transactions file
			PriceHistory priceHistory = repository.getLatestPriceHistory();
			// Without a price history no transaction is built, but the estimate is still cleared
			// below.
			if (priceHistory != null) {
				List<AccountTransaction> accountTransactions = FundRepository.loadRegisterTransactions();
				List estimateTransactions = null;
				
				// Estimates are loaded only when the register already has entries; for an empty
				// register null goes to mergeTransactions.
				if (accountTransactions.size() > 0) {
					estimateTransactions = FundRepository.loadEstimateTransactions();
				}
				
				// The new holdings become one transaction stamped with the latest prices.
				AccountTransaction accountTransaction = new AccountTransaction(newPortfolio);
				accountTransaction.setPriceHistory(priceHistory);
				
				// Combines the new transaction with the existing register and, when loaded, the
				// estimates; the result is written under "register.data".
				List registerTransactions = FundRepository.mergeTransactions(accountTransaction, accountTransactions, estimateTransactions);
				repository.writeList("register.data", registerTransactions);
			}

			// Runs after every successful save, with or without a price history.
			repository.clearEstimate();
		}
	}

	/**
	 * Refreshes the display each time the fragment returns to the foreground; the view from
	 * onCreateView must already exist.
	 */
	@Override
	public final void onResume() {
		super.onResume();

		updateDateView = (TextView) getView().findViewById(R.id.holding_update_date);
		
		// Rows are added only on the first resume; later resumes reuse the same fields instead of
		// appending another fifteen rows to the table.
		if (gFundInput == null) {
			TableLayout tableLayout = (TableLayout) getView().findViewById(R.id.table_porfolio);

			// The numbers 1 to 15 become the view ids of the created fields.
			gFundInput = createInputRow(tableLayout, "G Fund", 1);
			fFundInput = createInputRow(tableLayout, "F Fund", 2);
			cFundInput = createInputRow(tableLayout, "C Fund", 3);
			sFundInput = createInputRow(tableLayout, "S Fund", 4);
			iFundInput = createInputRow(tableLayout, "I Fund", 5);

			lIncomeInput = createInputRow(tableLayout, "L Income", 6);
			
			l2025Input = createInputRow(tableLayout, "L 2025", 7);
			l2030Input = createInputRow(tableLayout, "L 2030", 8);
			l2035Input = createInputRow(tableLayout, "L 2035", 9);
			l2040Input = createInputRow(tableLayout, "L 2040", 10);
			l2045Input = createInputRow(tableLayout, "L 2045", 11);
			l2050Input = createInputRow(tableLayout, "L 2050", 12);
			l2055Input = createInputRow(tableLayout, "L 2055", 13);
			l2060Input = createInputRow(tableLayout, "L 2060", 14);
			l2065Input = createInputRow(tableLayout, "L 2065", 15);
		}
		
		// The portfolio is read again on each resume rather than kept from the first one.
		repository = FundRepository.getInstance();
		portfolio = repository.getPortfolio();
		
		// Only the funds held now get a value; the others show empty.
		sharesByFund.clear();
		for (StockHolding sh : portfolio.getHoldings()) {
			double shares = sh.getShares();
			
			if (shares > 0) {
				// Plain decimal text such as "12.5" for 12.5 shares, which populateField parses
				// and reformats.
				String sharesString = Double.toString(shares);
				sharesByFund.put(sh.getName(), sharesString);
			}
		}

		populateField(gFundInput, "GFUND");
		populateField(fFundInput, "FFUND");
		populateField(cFundInput, "CFUND");
		populateField(sFundInput, "SFUND");
		populateField(iFundInput, "IFUND");
		populateField(lIncomeInput, "LINCOME");
		populateField(l2025Input, "L2025");
		populateField(l2030Input, "L2030");
		populateField(l2035Input, "L2035");
		populateField(l2040Input, "L2040");
		populateField(l2045Input, "L2045");
		populateField(l2050Input, "L2050");
		populateField(l2055Input, "L2055");
		populateField(l2060Input, "L2060");
		populateField(l2065Input, "L2065");
		
		// Set the updated date in the title
		String updateDateString = "";
		// The date line stays empty for a portfolio with no holdings or no updated date.
		if (portfolio.hasHoldings()) {
			Date updatedDate = portfolio.getUpdatedDate();
			// 12-hour time with an AM/PM marker, formatted in the device's default locale.
			updateDateString = updatedDate != null? new SimpleDateFormat("MM/dd/yy hh:mm a").format(updatedDate) : "";
		}
		updateDateView.setText(updateDateString);

		// Maps the pending key back to its field; an unknown key finds no field and stays pending
		// for the next resume.
		if (pendingFocusFund != null) {
			EditText fundInput = null;

			if (pendingFocusFund.equals("GFUND")) {
				fundInput = gFundInput;
			} else if (pendingFocusFund.equals("FFUND")) {
				fundInput = fFundInput;
			} else if (pendingFocusFund.equals("CFUND")) {
				fundInput = cFundInput;
			} else if (pendingFocusFund.equals("SFUND")) {
				fundInput = sFundInput;
			} else if (pendingFocusFund.equals("IFUND")) {
				fundInput = iFundInput;
			} else if (pendingFocusFund.equals("LINCOME")) {
				fundInput = lIncomeInput;
			} else if (pendingFocusFund.equals("L2025")) {
				fundInput = l2025Input;
			} else if (pendingFocusFund.equals("L2030")) {
				fundInput = l2030Input;
			} else if (pendingFocusFund.equals("L2035")) {
				fundInput = l2035Input;
			} else if (pendingFocusFund.equals("L2040")) {
				fundInput = l2040Input;
			} else if (pendingFocusFund.equals("L2045")) {
				fundInput = l2045Input;
			} else if (pendingFocusFund.equals("L2050")) {
				fundInput = l2050Input;
			} else if (pendingFocusFund.equals("L2055")) {
				fundInput = l2055Input;
			} else if (pendingFocusFund.equals("L2060")) {
				fundInput = l2060Input;
			} else if (pendingFocusFund.equals("L2065")) {
				fundInput = l2065Input;
			}

			if (fundInput != null) {
				fundInput.requestFocus();
				// Selecting the whole value lets the user type over it at once.
				fundInput.selectAll();
				pendingFocusFund = null;
			}
		}
	}

	/**
	 * Builds one table row of a label and a right-aligned decimal field, appends it to tableLayout
	 * and returns the field for the caller to keep. Each field gets the given id and a focus
	 * listener bound to this fragment.
	 */
	public final EditText createInputRow(TableLayout tableLayout, String rowName, int id) {
		// Create row name
		TextView rowLabel = new TextView(getContext());
		rowLabel.setText(rowName);
		TextViewCompat.setTextAppearance(rowLabel, android.R.style.TextAppearance_Medium);
		rowLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.textColor));
		rowLabel.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		rowLabel.setPadding(DimensionUtils.dpToPx(5), 0, 0, 0);
		
		// Create text box
		EditText editText = new EditText(getContext());
		editText.setId(id);
		editText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		// Number keyboard with a decimal point; without the signed flag no minus sign is offered.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editText.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
		editText.setHint("00000000.0000");
		editText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.invisibleHintColor));
		// The 13-character limit equals the length of the hint "00000000.0000".
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
		editText.setGravity(Gravity.END);
		// The 40dp right padding keeps the right-aligned digits away from the row's right edge.
		editText.setPadding(0, 0, DimensionUtils.dpToPx(40), 0);

		// Set focus change listener
		editText.setOnFocusChangeListener(new AmountFocusChangeListener(this));
		
		ViewGroup tableRow = WidgetFactory.createTableRow(getContext(), DimensionUtils.dpToPx(15), 6, DimensionUtils.dpToPx(15), 6);
		
		tableRow.addView(rowLabel);
		tableRow.addView(editText);
		tableLayout.addView(tableRow);
		
		return editText;
	}
	
	/**
	 * Inflated with no parent; the fund rows are added later by onResume, not here.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_account_setup_holding, null);

		return rootView;
	}

	/**
	 * Parses the stored share text and writes it back through decimalFormat, so "1234.5" shows as
	 * "1,234.5". A fund without an entry gets an empty field, and a null field is skipped. The
	 * first fund that gets a value becomes pendingFocusFund if none is pending.
	 */
	public final void populateField(EditText field, String key) {
		if (field != null) {
			String amountString = sharesByFund.get(key);

			if (amountString != null) {
				Number number;

				try {
					number = decimalFormat.parse(amountString);
					field.setText(decimalFormat.format(number));

					if (pendingFocusFund == null) {
						pendingFocusFund = key;
					}
				} catch (ParseException e) {
					// Leave the field unchanged
				}				
			} else {
				field.setText("");
			}
		}
	}
	
	/**
	 * Turns a field's text into shares after removing commas, so "1,234.5" gives 1234.5; a null
	 * field, empty text or unreadable text gives 0.
	 */
	public final double parseAmount(EditText editText) {
		double amount = 0;

		if (editText != null) {
			String amountString = editText.getText().toString();

			if (!amountString.isEmpty()) {
				try {
					amount = Double.parseDouble(amountString.replaceAll(",",""));
				} catch (NumberFormatException e) {
					// Ignore errors
				}
			}
		}
		return amount;
	}
}
