// Stand-in for evrencoskun TableView's TableView: lays out its adapter's corner, column headers, row headers and cells as plain rows.
package com.evrencoskun.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

public class TableView extends FrameLayout {
    private static final float ROW_HEADER_WIDTH_DP = 55f;

    private AbstractTableAdapter mTableAdapter;
    private boolean mIgnoreSelectionColors;
    /**
     * Widths in pixels set per column; columns without one wrap their content.
     */
    private final SparseIntArray mColumnWidths = new SparseIntArray();

    public TableView(Context context) {
        super(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(AbstractTableAdapter tableAdapter) {
        mTableAdapter = tableAdapter;
        tableAdapter.setTableView(this);
        showItems();
    }

    public AbstractTableAdapter getAdapter() {
        return mTableAdapter;
    }

    /**
     * The flag is only stored and changes nothing here, unlike the library, where it stops
     * selection from recoloring cells.
     */
    public void setIgnoreSelectionColors(boolean ignoreSelectionColors) {
        mIgnoreSelectionColors = ignoreSelectionColors;
    }

    public void setColumnWidth(int columnPosition, int width) {
        mColumnWidths.put(columnPosition, width);
        showItems();
    }

    /**
     * Called by the adapter when its items change: one header row (corner and column headers),
     * then one row per row header with its cells.
     */
    @SuppressWarnings("unchecked")
    public void showItems() {
        removeAllViews();
        if (mTableAdapter == null) {
            return;
        }
        // The app may size the row headers with its own default_row_header_width.
        int dimenId = getResources().getIdentifier("default_row_header_width", "dimen", getContext().getPackageName());
        int rowHeaderWidth = dimenId != 0 ? getResources().getDimensionPixelSize(dimenId)
                : (int) (ROW_HEADER_WIDTH_DP * getResources().getDisplayMetrics().density);
        LinearLayout table = new LinearLayout(getContext());
        table.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(getContext());
        header.addView(mTableAdapter.onCreateCornerView(header), cellParams(rowHeaderWidth));
        int columnCount = 0;
        while (mTableAdapter.getColumnHeaderItem(columnCount) != null) {
            // View type is always 0 here; the library asks the adapter for each item's view type.
            AbstractViewHolder holder = mTableAdapter.onCreateColumnHeaderViewHolder(header, 0);
            mTableAdapter.onBindColumnHeaderViewHolder(holder,
                    mTableAdapter.getColumnHeaderItem(columnCount), columnCount);
            header.addView(holder.itemView);
            columnCount++;
        }
        table.addView(header);

        for (int row = 0; mTableAdapter.getRowHeaderItem(row) != null; row++) {
            LinearLayout line = new LinearLayout(getContext());
            AbstractViewHolder rowHolder = mTableAdapter.onCreateRowHeaderViewHolder(line, 0);
            mTableAdapter.onBindRowHeaderViewHolder(rowHolder, mTableAdapter.getRowHeaderItem(row), row);
            line.addView(rowHolder.itemView, cellParams(rowHeaderWidth));
            for (int column = 0; column < columnCount; column++) {
                AbstractViewHolder holder = mTableAdapter.onCreateCellViewHolder(line, 0);
                mTableAdapter.onBindCellViewHolder(holder, mTableAdapter.getCellItem(column, row), column, row);
                line.addView(holder.itemView);
            }
            table.addView(line);
        }
        // a column without a set width is as wide as its widest cell, header included
        for (int column = 0; column < columnCount; column++) {
            int width = mColumnWidths.get(column, 0);
            boolean widest = width == 0;
            for (int line = 0; widest && line < table.getChildCount(); line++) {
                View cell = ((ViewGroup) table.getChildAt(line)).getChildAt(column + 1);
                cell.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                width = Math.max(width, cell.getMeasuredWidth());
            }
            for (int line = 0; line < table.getChildCount(); line++) {
                ((ViewGroup) table.getChildAt(line)).getChildAt(column + 1).setLayoutParams(cellParams(width));
            }
        }

        // Here the whole table, headers included, scrolls sideways as one with no vertical
        // scrolling, so headers do not stay fixed as the library's do.
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.addView(table);
        addView(scroll);
    }

    private static LinearLayout.LayoutParams cellParams(int width) {
        return new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
