package app.chart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Formats y-axis labels with the given format. With no format, labels show grouped thousands and
 * at most digits decimals, trailing zeros dropped: with 5, 82.5 prints as "82.5".
 */
public class DecimalAxisFormatter implements YAxisValueFormatter {

    public DecimalFormat format;

    public DecimalAxisFormatter(DecimalFormat format, int digits) {
        // A format passed in is used exactly as given, and digits is then ignored. digits applies
        // only to the default pattern.
        if (format == null) {
            format = new DecimalFormat("#,##0");
            format.setMaximumFractionDigits(digits);
        }
        this.format = format;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return format.format(value);
    }
}
