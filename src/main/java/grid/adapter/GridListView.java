/*
 * Hosts a SingleRowGridAdapter in a ListView whose getAdapter returns the public adapter field,
 * and ties each invalidate to a data-set refresh of that adapter.
 */
package grid.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;


/**
 * ListView backed by a SingleRowGridAdapter; invalidating the view also
 * notifies the adapter that its data changed.
 */
public final class GridListView extends ListView {

    public SingleRowGridAdapter adapter;

    @Override
    public final ListAdapter getAdapter() {
        // Returns the field rather than whatever setAdapter received, so callers see null until
        // the field is assigned.
        return adapter;
    }

    public GridListView(final Context context) {
        super(context);
        // The params type is the one an enclosing AbsListView expects of its item views: full
        // width, height set by content.
        setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public final void invalidate() {
        // With no adapter assigned, only the plain view invalidation runs.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        super.invalidate();
    }
}
