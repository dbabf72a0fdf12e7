// Stand-in for evrencoskun TableView's AbstractTableAdapter: keeps the column headers, row headers and cell rows and makes their views.
package com.evrencoskun.tableview.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.List;

/**
 * CH is the column header model, RH the row header model and C the cell model.
 */
public abstract class AbstractTableAdapter<CH, RH, C> {
    protected List<CH> mColumnHeaderItems;
    protected List<RH> mRowHeaderItems;
    protected List<List<C>> mCellItems;
    private TableView mTableView;

    public void setTableView(TableView tableView) {
        mTableView = tableView;
    }

    public void setAllItems(List<CH> columnHeaderItems, List<RH> rowHeaderItems,
            List<List<C>> cellItems) {
        mColumnHeaderItems = columnHeaderItems;
        mRowHeaderItems = rowHeaderItems;
        mCellItems = cellItems;
        notifyDataSetChanged();
    }

    public void changeColumnHeader(int columnPosition, CH columnHeaderModel) {
        mColumnHeaderItems.set(columnPosition, columnHeaderModel);
        notifyDataSetChanged();
    }

    /**
     * Null when the position is outside the column headers.
     */
    public CH getColumnHeaderItem(int position) {
        if (mColumnHeaderItems == null || position < 0 || position >= mColumnHeaderItems.size()) {
            return null;
        }
        return mColumnHeaderItems.get(position);
    }

    /**
     * Null when the position is outside the row headers.
     */
    public RH getRowHeaderItem(int position) {
        if (mRowHeaderItems == null || position < 0 || position >= mRowHeaderItems.size()) {
            return null;
        }
        return mRowHeaderItems.get(position);
    }

    public C getCellItem(int columnPosition, int rowPosition) {
        List<C> row = getCellRowItems(rowPosition);
        if (row == null || columnPosition < 0 || columnPosition >= row.size()) {
            return null;
        }
        return row.get(columnPosition);
    }

    public List<C> getCellRowItems(int rowPosition) {
        if (mCellItems == null || rowPosition < 0 || rowPosition >= mCellItems.size()) {
            return null;
        }
        return mCellItems.get(rowPosition);
    }

    /**
     * Lays the table out again from the current items.
     */
    public final void notifyDataSetChanged() {
        if (mTableView != null) {
            // Rebuilds the whole table; the library instead notifies its RecyclerView adapters of
            // the change.
            mTableView.showItems();
        }
    }

    public abstract AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(AbstractViewHolder holder, C cellItemModel,
            int columnPosition, int rowPosition);

    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder,
            CH columnHeaderItemModel, int columnPosition);

    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, RH rowHeaderItemModel,
            int rowPosition);

    public abstract View onCreateCornerView(ViewGroup parent);
}
