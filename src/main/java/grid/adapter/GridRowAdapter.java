/*
 * Builds each list row as a fresh horizontal LinearLayout. The row's background comes from
 * backgroundProvider for that position and item. Each child comes from the subclass's getCellView,
 * one per column, and its width is the TableColumnWeightModel share of the parent's current width.
 * Both backgroundProvider and a weight-model columnModel must be set before the first getView
 * call.
 */
package grid.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.icon.DrawableProvider;

import java.util.List;

import de.codecrafters.tableview.model.TableColumnModel;
import de.codecrafters.tableview.model.TableColumnWeightModel;

/**
 * Each getView call builds a new horizontal row of one cell per column, sized by the column weights;
 * convertView is not reused.
 */
public abstract class GridRowAdapter<T> extends ArrayAdapter<T> {

    /**
     * Read on every getView, so replacing it changes column count and widths for rows built
     * afterwards.
     */
    public TableColumnModel columnModel;
    /**
     * Not set by the constructor; getView calls it unconditionally, so a null value throws
     * NullPointerException.
     */
    public DrawableProvider<? super T> backgroundProvider;

    public GridRowAdapter(final Context context,
                          final TableColumnModel columnModel,
                          final List<T> items) {
        // The -1 layout resource is not used by getView here, which builds rows in code.
        super(context, -1, items);
        this.columnModel = columnModel;
    }

    /**
     * Resources instance of current Context.
     *
     * @return the Resources
     */
    public final Resources getResources() {
        return getContext().getResources();
    }

    @Override
    @NonNull
    public final View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {

        LinearLayout rowLayout = new LinearLayout(getContext());
        AbsListView.LayoutParams rowLayoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayout.setLayoutParams(rowLayoutParams);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        T item;
        try {
            // A position past the end of the list yields a null item, which is still passed to the
            // background provider.
            item = getItem(position);
        } catch (final IndexOutOfBoundsException e) {
            e.getMessage();
            item = null;
        }
        Drawable bgDrawable = backgroundProvider.provide(position, item);
        rowLayout.setBackground(bgDrawable);

        // parent.getWidth() is 0 before the parent has been laid out, which gives every cell width
        // 0.
        final int tableWidth = parent.getWidth();

        // columnModel must be a TableColumnWeightModel, or the cast throws ClassCastException.
        for (int i = 0; i < ((TableColumnWeightModel) columnModel).getColumnCount(); i++) {
            View cell = getCellView(position, i);
            if (null == cell) {
                // An empty TextView keeps the column's slot when the subclass returns null.
                cell = new TextView(getContext());
            }
            // The weight model divides tableWidth by weight; for example, 900 px with three
            // columns of equal weight gives 300 px each.
            int cellWidth = ((TableColumnWeightModel) columnModel).getColumnWidth(i, tableWidth);

            LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            cell.setLayoutParams(cellLayoutParams);

            rowLayout.addView(cell);
        }
        return rowLayout;
    }

    /**
     * Called once per column in index order for each row built; may return null.
     */
    public abstract View getCellView(int rowIndex, int colIndex);

    @Override
    @NonNull
    public final Context getContext() {
        return super.getContext();
    }
}
