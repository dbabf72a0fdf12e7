/*
 * Supplies TableView with the views for its cells, column headers, row headers and corner. Every
 * view comes from createTextView, so all of them share the same padding, text size, single-line
 * ellipsizing and header text colour. Column headers and the corner are also bold. At bind time,
 * cells and column headers take their alignment from getGravity. Cells also replace the header
 * colour with their own CellValue colour. columnLabels is read on every bind, so it must be set
 * before the table binds for the alignment to apply.
 */
package app.table;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.List;

import app.fund.Label;
import app.fund2.DimensionUtils;
import net.aldemex.tsptracker.R;

/**
 * Adapter for TableView tables whose headers and cells are plain text; the corner shows the title
 * of the row header column.
 */
public final class TableAdapter extends AbstractTableAdapter<CellModel, RowHeaderModel, CellValue> {
    public Context context;
    public String cornerTitle;
    /**
     * Column labels in column order; priority 1 aligns a column to the start, any other to the end.
     */
    public List<Label> columnLabels;
    /**
     * Padding in pixels, as setPadding takes them. The same values apply to every view this
     * adapter creates.
     */
    public int paddingHorizontal = 5,
            paddingVertical = 10,
            textSize;

    public TableAdapter(Context context, String cornerTitle) {
        this.context = context;
        this.cornerTitle = cornerTitle;
        // The size is passed to setTextSize(float), which reads it as scaled pixels.
        textSize = DimensionUtils.getAccountSummaryCellDp(context);
    }

    @Override
    public final AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(createTextView());
    }

    @Override
    public final void onBindCellViewHolder(AbstractViewHolder holder, CellValue cellItemModel,
            int columnPosition, int rowPosition) {
        // The cast holds because every view holder this adapter creates is a TextViewHolder.
        TextView textView = ((TextViewHolder) holder).textView;
        // Holders are recycled across positions, so the alignment is reset on every bind rather
        // than once at creation.
        textView.setGravity(getGravity(columnPosition));
        textView.setText(cellItemModel.text);
        // This overrides the header colour set in createTextView, so each cell is drawn in its own
        // colour.
        textView.setTextColor(cellItemModel.color);
    }

    @Override
    public final AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
        TextView textView = createTextView();
        textView.setTypeface(null, Typeface.BOLD);
        return new TextViewHolder(textView);
    }

    @Override
    public final void onBindColumnHeaderViewHolder(AbstractViewHolder holder,
            CellModel columnHeaderItemModel, int columnPosition) {
        TextView textView = ((TextViewHolder) holder).textView;
        textView.setGravity(getGravity(columnPosition));
        textView.setText(columnHeaderItemModel.text);
    }

    @Override
    public final AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(createTextView());
    }

    /**
     * Row headers set only their text. They keep the default alignment and the header colour from
     * createTextView.
     */
    @Override
    public final void onBindRowHeaderViewHolder(AbstractViewHolder holder,
            RowHeaderModel rowHeaderItemModel, int rowPosition) {
        ((TextViewHolder) holder).textView.setText(rowHeaderItemModel.text);
    }

    @Override
    public final View onCreateCornerView(ViewGroup parent) {
        TextView textView = createTextView();
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(cornerTitle);
        return textView;
    }

    public final TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setTextSize(textSize);
        // One line per cell keeps every row at the same height.
        textView.setSingleLine(true);
        // With a single line, overlong text is cut at the end with an ellipsis instead of
        // wrapping.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(ContextCompat.getColor(context, R.color.tableHeaderText));
        return textView;
    }

    /**
     * Columns without a label align to the end, like numbers.
     */
    public final int getGravity(int columnPosition) {
        // A column gets START only when a label exists at its index and that label has priority 1.
        // For example, with three labels, column 4 falls back to END, and with null labels every
        // column aligns to END.
        if (columnLabels != null && columnPosition < columnLabels.size()
                && columnLabels.get(columnPosition).priority == 1) {
            return Gravity.START;
        }
        return Gravity.END;
    }

    /**
     * The holder keeps its TextView so binds can reach it without searching the view tree.
     */
    public static final class TextViewHolder extends AbstractViewHolder {
        public final TextView textView;

        public TextViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
