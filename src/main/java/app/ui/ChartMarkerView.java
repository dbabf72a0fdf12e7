package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import app.chart.BaseMarkerView;
import app.chartdata.CandleChartEntry;
import app.chartdata.ChartEntry;
import app.fund.AccountInfo;
import app.fund.CandleEntry;
import app.fund2.DimensionUtils;
import app.fund2.NumberFormatter;

import net.aldemex.tsptracker.R;

public final class ChartMarkerView extends BaseMarkerView {
	public TextView markerTextView;
	public Object chartData;
	public int entryIndex;

	public ChartMarkerView(Context context) {
		super(context, R.layout.content_marker_view);

		markerTextView = findViewById(R.id.markerView);
	}

	@Override
	public final void refreshContent(ChartEntry e) {
		String str = null;
		int textSize = 11;

		if (e instanceof CandleChartEntry) {
			CandleEntry c1 = (CandleEntry) e;
			str = c1.dateLabel + "\n\nHigh:  " + c1.high + "\nLow:   " + c1.low + "\nOpen:  " + c1.open + "\nClose: " + c1.close;

			markerTextView.setTypeface(Typeface.MONOSPACE);
			try {
				textSize = DimensionUtils.getDimenDp(getContext(), R.dimen.marker_text_size);
			} catch (Exception ex) {
			}
			markerTextView.setTextSize(textSize);
			markerTextView.setText(str);
			entryIndex = c1.index;
		} else if (chartData != null) {
			AccountInfo data = (AccountInfo) chartData;
			double amount = (double) e.getValue() * data.balance / 100.0;
			str = NumberFormatter.formatAccountingCurrency(amount);
			markerTextView.setText(str);
			markerTextView.setTypeface(Typeface.MONOSPACE);
			try {
				textSize = DimensionUtils.getDimenDp(getContext(), R.dimen.marker_text_size);
			} catch (Exception ex) {
			}
			markerTextView.setTextSize(textSize);
		}
	}

	@Override
	public final int getXOffset() {
		return (entryIndex == 0? 0 : -(entryIndex > 9? getWidth() : getWidth() / 2));
	}

	@Override
	public final int getYOffset() {
		return -getHeight();
	}

	public void setChartData(Object data) {
		chartData = data;
	}
}
