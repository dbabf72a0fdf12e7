/*
 * Adapter for a ListView that shows exactly one row, built the same way as GridRowAdapter rows but
 * without items or a background. getCount is fixed at 1, and getView asks the subclass for one
 * cell per column of the weight model and sizes each from the parent's width. The context passed
 * in is kept and used for every view, and columnModel must be a TableColumnWeightModel when
 * getView runs.
 */
package grid.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.codecrafters.tableview.model.TableColumnModel;
import de.codecrafters.tableview.model.TableColumnWeightModel;

/**
 * Adapter that always shows exactly one row, made of one cell view per column.
 */
public abstract class SingleRowGridAdapter extends ArrayAdapter {
    public final Context context;
    public TableColumnModel columnModel;

    public SingleRowGridAdapter(final Context context, final TableColumnModel columnModel) {
        // No resource id and no item list are given; getCount supplies the row count instead.
        super(context, 0);
        this.context = context;
        this.columnModel = columnModel;
    }

    /**
     * Called with the column index only, since there is a single row; may return null.
     */
    public abstract View getCellView(int i);

    @Override
    @NonNull
    public final View getView(final int position, @Nullable final View convertView,
                              @NonNull final ViewGroup parent) {

        // position and convertView are ignored, so the same row is rebuilt from scratch on each
        // call.
        LinearLayout rowLayout = new LinearLayout(context);
        AbsListView.LayoutParams rowLayoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayout.setLayoutParams(rowLayoutParams);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);

        final int tableWidth = parent.getWidth();

        // columnModel must be a TableColumnWeightModel, or the cast throws ClassCastException.
        for (int i = 0; i < ((TableColumnWeightModel) columnModel).getColumnCount(); i++) {
            View cell = getCellView(i);
            if (null == cell) {
                cell = new TextView(context);
            }
            // As in GridRowAdapter, the width is the column's weighted share of the parent width,
            // or 0 if the parent is not yet laid out.
            int cellWidth = ((TableColumnWeightModel) columnModel).getColumnWidth(i, tableWidth);
            LinearLayout.LayoutParams cellLayoutParams =
                    new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            cell.setLayoutParams(cellLayoutParams);

            rowLayout.addView(cell);
        }
        return rowLayout;
    }

    @Override
    @NonNull
    public final Context getContext() {
        return context;
    }

    @Override
    public final int getCount() {
        // Fixed at 1 regardless of any items added through ArrayAdapter methods.
        return 1;
    }
}
