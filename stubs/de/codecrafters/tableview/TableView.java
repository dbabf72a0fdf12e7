// Stand-in for SortableTableView's TableView: a header row over a list of data rows, sized by the column model.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.placeholder.PlaceholderDrawableProvider;
import de.codecrafters.tableview.model.TableColumnModel;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import grid.adapter.GridListView;
import grid.adapter.GridRowAdapter;
import grid.adapter.SingleRowGridAdapter;

/**
 * The app holds this library's header and data adapters as grid.adapter.SingleRowGridAdapter and
 * GridRowAdapter; both get the table's column model when they are set.
 */
public class TableView<T> extends LinearLayout {

    private final GridListView headerView;
    private final ListView dataView;
    private TableColumnModel columnModel = new TableColumnWeightModel(0);
    private SingleRowGridAdapter headerAdapter;
    private GridRowAdapter<T> dataAdapter;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);
        headerView = new GridListView(context);
        // one row: without a scroll bar its layouts don't keep asking for a redraw
        headerView.setVerticalScrollBarEnabled(false);
        dataView = new ListView(context);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(dataView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setColumnModel(TableColumnModel columnModel) {
        this.columnModel = columnModel;
        if (headerAdapter != null) {
            headerAdapter.columnModel = columnModel;
        }
        if (dataAdapter != null) {
            dataAdapter.columnModel = columnModel;
        }
    }

    public void setHeaderAdapter(SingleRowGridAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        headerAdapter.columnModel = columnModel;
        headerView.adapter = headerAdapter;
        headerView.setAdapter(headerAdapter);
    }

    /** Rows without a background provider get a transparent background. */
    public void setDataAdapter(GridRowAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.columnModel = columnModel;
        if (dataAdapter.backgroundProvider == null) {
            dataAdapter.backgroundProvider = new PlaceholderDrawableProvider();
        }
        dataView.setAdapter(dataAdapter);
    }

    public GridRowAdapter<T> getDataAdapter() {
        return dataAdapter;
    }

    public void setHeaderBackgroundColor(int color) {
        headerView.setBackgroundColor(color);
    }

    /** Redraws the header and rebuilds the data rows from their adapters. */
    @Override
    public void invalidate() {
        super.invalidate();
        if (headerView != null) {
            headerView.invalidate();
        }
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }
}
