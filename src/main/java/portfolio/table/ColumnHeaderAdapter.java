/*
 * Produces the header row for a table as one TextView per Label, with the column count fixed from
 * the list size at construction. Each cell is styled from the public padding and textSize fields
 * and the header text color, then aligned and filled from its Label.
 */
package portfolio.table;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.codecrafters.tableview.model.TableColumnWeightModel;

import app.fund.Label;

import app.fund2.DimensionUtils;

import grid.adapter.SingleRowGridAdapter;

import java.util.List;

import net.aldemex.tsptracker.R;

/**
 * Adapter that produces a single row of column header views.
 */
public final class ColumnHeaderAdapter extends SingleRowGridAdapter {

    /**
     * Padding values are pixels, as passed to setPadding; textSize is set from DimensionUtils in
     * the constructor and applied with setTextSize, that is, in scaled pixels.
     */
    public int paddingLeft = 20,
            paddingTop = 15,
            paddingBottom = 15,
            textSize;

    public List<Label> columns;

    public ColumnHeaderAdapter(final Context context, final List<Label> columns) {
        // The weight model gets one column per label, so replacing columns later does not change
        // how many cells are built.
        super(context, new TableColumnWeightModel(columns.size()));
        textSize = DimensionUtils.getAccountSummaryCellDp(context);
        this.columns = columns;
    }

    @Override
    public final View getCellView(final int colIndex) {

        final TextView tv = new TextView(context);
        tv.setPadding(paddingLeft, paddingTop, 0, paddingBottom);
        tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
        tv.setTextSize(textSize);
        tv.setTextColor(ContextCompat.getColor(context, R.color.tableHeaderText));
        // Long text is cut at its start, keeping the end visible.
        tv.setEllipsize(TextUtils.TruncateAt.START);

        // An index outside the list gives a styled but empty cell.
        if (colIndex < 0 || colIndex >= columns.size()) {
            return tv;
        }

        final Label label = columns.get(colIndex);
        // Labels with priority 1 align to the start; any other priority, such as 0 or 2, aligns to
        // the end.
        final int gravity = label.priority == 1
                ? Gravity.START
                : Gravity.END;
        tv.setGravity(gravity);

        tv.setText(label.code);
        return tv;
    }
}
