/*
 * Converts between dp and pixels and reads dimension resources as whole dp for chart and summary
 * text sizes. dpToPx scales by the system display density. getDimenDp reads a resource back as dp.
 * The three getters wrap getDimenDp and return a fixed fallback when the lookup throws.
 */
package app.fund2;

import android.content.Context;
import android.content.res.Resources;

import net.aldemex.tsptracker.R;

public final class DimensionUtils {
    public static int dpToPx(float dp) {
        // densityDpi / 160 is the scale factor, so at 480 dpi, 10 dp gives 3.0 × 10 = 30 px,
        // rounded to the nearest int.
        return Math.round(Resources.getSystem().getDisplayMetrics().densityDpi / 160f * dp);
    }

    public static int getDimenDp(Context context, int dimensionId) {
        Resources resources = context.getResources();
        float pixels = resources.getDimension(dimensionId);
        float dp = pixels / resources.getDisplayMetrics().density;
        // The cast truncates: 40 px at density 3.0 is 13.33 dp and returns 13.
        return (int)dp;
    }

    public static int getAxisLabelTextSizeDp(Context context) {
        try {
            return getDimenDp(context, R.dimen.axis_label_text_size);
        } catch (Exception ex) {
            return 13;
        }
    }

    public static int getChartValueTextSizeDp(Context context) {
        try {
            return getDimenDp(context, R.dimen.chart_value_text_size);
        } catch (Exception ex) {
            return 11;
        }
    }

    public static int getAccountSummaryCellDp(Context context) {
        try {
            return getDimenDp(context, R.dimen.account_summary_cell);
        } catch (Exception ex) {
            return 12;
        }
    }
}
