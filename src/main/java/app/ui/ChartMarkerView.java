/*
 * Chart popup that shows details for the highlighted entry. refreshContent builds the text either
 * from a candle entry (label, high, low, open and close) or, for other entries, as a currency
 * amount derived from the AccountInfo given through setChartData. getXOffset and getYOffset then
 * place the popup above the point and shift it left for later entries.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import app.fund.AccountInfo;
import app.fund.CandleEntry;
import app.fund2.DimensionUtils;
import app.fund2.NumberFormatter;

import net.aldemex.tsptracker.R;

public final class ChartMarkerView extends MarkerView {
	public TextView markerTextView;
	public Object chartData;
	public int entryIndex;

	public ChartMarkerView(Context context) {
		super(context, R.layout.content_marker_view);

		markerTextView = findViewById(R.id.markerView);
	}

	@Override
	public final void refreshContent(Entry e, Highlight highlight) {
		String markerText = null;
		int textSize = 11;

		// The check is against the library's CandleEntry, but the cast is to the app's own
		// CandleEntry, which must be the concrete type here.
		if (e instanceof com.github.mikephil.charting.data.CandleEntry) {
			CandleEntry candle = (CandleEntry) e;
			markerText = candle.label + "\n\nHigh:  " + candle.getHigh() + "\nLow:   " + candle.getLow() + "\nOpen:  " + candle.getOpen() + "\nClose: " + candle.getClose();

			markerTextView.setTypeface(Typeface.MONOSPACE);
			try {
				// The size stays 11 when the dimension can't be read.
				textSize = DimensionUtils.getDimenDp(getContext(), R.dimen.marker_text_size);
			} catch (Exception ex) {
			}
			markerTextView.setTextSize(textSize);
			markerTextView.setText(markerText);
			// Remembered for getXOffset; entries of other kinds leave the last value in place.
			entryIndex = candle.getXIndex();
		} else if (chartData != null) {
			AccountInfo data = (AccountInfo) chartData;
			// The entry value is taken as a percentage of the balance: a value of 25 with a
			// balance of 2000 gives 500.
			double amount = (double) e.getVal() * data.balance / 100.0;
			markerText = NumberFormatter.formatAccountingCurrency(amount);
			markerTextView.setText(markerText);
			markerTextView.setTypeface(Typeface.MONOSPACE);
			try {
				textSize = DimensionUtils.getDimenDp(getContext(), R.dimen.marker_text_size);
			} catch (Exception ex) {
			}
			markerTextView.setTextSize(textSize);
		}
	}

	@Override
	public final int getXOffset(float xpos) {
		// Index 0 gets no shift, indexes 1 to 9 shift left by half the width so the popup is
		// centred, and 10 and above shift by the full width so it sits left of the point.
		return (entryIndex == 0? 0 : -(entryIndex > 9? getWidth() : getWidth() / 2));
	}

	@Override
	public final int getYOffset(float ypos) {
		// A negative height lifts the popup so its bottom edge sits at the point.
		return -getHeight();
	}

	public void setChartData(Object data) {
		chartData = data;
	}
}
