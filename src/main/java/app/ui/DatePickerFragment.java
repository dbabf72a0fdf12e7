/*
 * Date-picker dialog whose start date and allowed range come from string arguments and whose
 * chosen date goes back to the target fragment as an activity result. onCreateDialog reads "DATE",
 * "MIN_DATE" and "MAX_DATE", fills in defaults for any that end up null, and limits the picker to
 * that range. onDateSet stores the choice, formats it and calls the target's onActivityResult with
 * RESULT_OK.
 */
package app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import app.fund2.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class DatePickerFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {

	public int selectedYear;
	public int selectedMonth;
	public int selectedDay;

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;

		// The calendar keeps the current time of day, which this MM/dd/yyyy format drops.
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		String selectedDate = dateFormat.format(calendar.getTime());

		// Without a target fragment the choice is kept only in the fields above.
		Fragment fragment = getTargetFragment();
		if (fragment != null) {
			Intent data = new Intent().putExtra("contributionDate", selectedDate);
			// The "contributionDate" key and the target request code must match what the receiving
			// fragment checks.
			fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		// Use the current date as the default date in the picker
		Bundle fragmentArguments = this.getArguments();

		DateTime selectedDate = null;
		DateTime minTransactionDate = null;
		DateTime maxTransactionDate = null;

		if (fragmentArguments != null) {
			String dateString = fragmentArguments.getString("DATE");
			// Any of these three left null here is given a default below.
			selectedDate = DateUtils.parseDateTime(dateString);

			dateString = fragmentArguments.getString("MIN_DATE");
			minTransactionDate = DateUtils.parseDateTime(dateString);

			dateString = fragmentArguments.getString("MAX_DATE");
			maxTransactionDate = DateUtils.parseDateTime(dateString);
		}
		
		if (selectedDate == null) {
			selectedDate = new DateTime();
		}

		// Without a minimum, the range starts one year before the given maximum, or one year
		// before now; with no arguments at all, the range runs from one year back to one month
		// ahead.
		if (minTransactionDate == null) {
			minTransactionDate = (maxTransactionDate == null? 
					new DateTime().plusYears(-1) : maxTransactionDate.plusYears(-1));
		}

		if (maxTransactionDate == null) {
			// One month from now
			DateTime now = new DateTime();
			// Adds one calendar month to the current instant through the chronology's month field.
			maxTransactionDate = now.withMillis(now.getChronology().months().add(now.getMillis(), 1));
		}

		selectedYear = selectedDate.getYear();
		// Joda-Time months run 1 to 12 but DatePickerDialog expects 0 to 11, so March (3) is
		// passed as 2.
		selectedMonth = selectedDate.getMonthOfYear() - 1;
		selectedDay = selectedDate.getDayOfMonth();

		DatePickerDialog picker = new DatePickerDialog(getActivity(), this, selectedYear, selectedMonth, selectedDay);
		DatePicker datePicker = picker.getDatePicker();
		datePicker.setMinDate(new Date(minTransactionDate.getMillis()).getTime());
		datePicker.setMaxDate(new Date(maxTransactionDate.getMillis()).getTime());

		return picker;
	}
}
