/*
 * Shows FundLedger objects in an expandable list, one group per ledger. The group row shows the
 * title and ending amount; the one child is a table of that ledger's lines. Each child view
 * creates a fresh TableAdapter and fills date row headers and four columns. It sizes the table
 * height from the line count and splits the spare screen width among the columns by weight. The
 * last group gets blank Shares and Price headers and narrower columns for them.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrencoskun.tableview.TableView;

import de.codecrafters.tableview.model.TableColumnWeightModel;

import java.util.ArrayList;
import java.util.List;

import net.aldemex.tsptracker.R;

import org.joda.time.LocalDate;

import app.fund.FundLedger;
import app.fund.LayoutConstants;
import app.fund.Label;
import app.fund.LedgerLine;
import app.fund2.DateUtils;
import app.fund2.NumberFormatter;
import app.fund2.WidgetFactory;
import app.portfolio.AppSettings;
import app.table.CellModel;
import app.table.CellValue;
import app.table.RowHeaderModel;
import app.table.TableAdapter;

public final class TransactionExpandableAdapter extends BaseExpandableListAdapter
{
    public Activity activity;
    public List<FundLedger> groups;
    /**
     * Column headers shared by every table, in the order getChildView fills cells: description,
     * shares, price, amount.
     */
    public static final ArrayList columns = new ArrayList();
    /**
     * Colours are looked up once in the constructor and reused for every cell.
     */
    public int positiveColor;
    public int negativeColor;
    public int textColor;
    static {

        columns.add(new Label("Description", 1));
        columns.add(new Label("Shares", 2));
        columns.add(new Label("Price", 2));
        columns.add(new Label("Amount", 2));
    }

    public TransactionExpandableAdapter(Activity activity, List<FundLedger> groups) {
        this.activity = activity;
        this.groups = groups;

        this.positiveColor = ContextCompat.getColor(activity, R.color.tablePositiveAmount);
        this.negativeColor = ContextCompat.getColor(activity, R.color.tableNegativeAmount);
        this.textColor = ContextCompat.getColor(activity, R.color.textColor);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each ledger has exactly one child, the table of all its lines.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's own FundLedger; childPosition is not used.
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View monthView, ViewGroup parent) {
        TextView descView;
        TextView amountView;
        // Padding, weight and bold text are set only when a row is first inflated; a recycled row
        // keeps them, so only the text is reset below.
        if (monthView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            monthView = inflater.inflate(R.layout.transaction_summary, null);
            descView = (TextView) monthView.findViewById(R.id.invest_txn_desc);
            // The description is indented three default paddings from the left.
            final int pad = 3 * LayoutConstants.defaultPadding;
            descView.setPadding(pad, 0, 0, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descView.getLayoutParams();
            // Weight 1 with width 0 lets the description take all space the amount does not.
            params.weight = 1.0f;
            params.width = 0;
            descView.setLayoutParams(params);
            descView.setTypeface(null, Typeface.BOLD);

            amountView = (TextView) monthView.findViewById(R.id.invest_txn_amount);
            amountView.setTypeface(null, Typeface.BOLD);
        } else {
            descView = (TextView) monthView.findViewById(R.id.invest_txn_desc);
            amountView = (TextView) monthView.findViewById(R.id.invest_txn_amount);
        }

        FundLedger group = (FundLedger) getGroup(groupPosition);

        descView.setText((group.title));
        amountView.setText((NumberFormatter.formatAccountingCurrency(group.endAmount)));

        return monthView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(
            int groupPosition,
            int childPosition,
            boolean isLastChild,
            View detailView,
            ViewGroup parent)
    {
        if (detailView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            detailView = inflater.inflate(R.layout.transaction_detail, null);
        }

        FundLedger transaction = (FundLedger) getChild(groupPosition, childPosition);

        TableView dailyView = (TableView) detailView.findViewById(R.id.tableContainer);

        // Create Column Headers
        ArrayList<CellModel> headers = new ArrayList<>();
        for (int i=0; i<columns.size(); ++i) {
            headers.add(new CellModel(((Label)columns.get(i)).code));
        }

        // Portrait phones use the short date and number formats; tablets always use the long ones.
        boolean shortFormat = AppSettings.getInstance().isPortrait();
        if (AppSettings.isTablet) {
            shortFormat = false;
        }

        // Create Row Headers
        ArrayList<RowHeaderModel> rowHeaders = new ArrayList<>();
        ArrayList rows = new ArrayList();
        // Each ledger line becomes one row, headed by its date, with cells for columns 0 to 3.
        for (int i = 0; i < transaction.transactions.size(); i++) {

            LedgerLine day = (LedgerLine) transaction.transactions.get(i);
            LocalDate date = DateUtils.parseLocalDate(day.date);

            String dateStr = shortFormat ? DateUtils.formatLocalDateShort(date) : DateUtils.formatLocalDate(date);

            rowHeaders.add(new RowHeaderModel(dateStr));

            ArrayList row = new ArrayList();
            for (int j = 0; j < columns.size(); ++j) {
                String cellText = null;
                int color = textColor;
                switch (j) {
                    case 0:
                        cellText = day.description;
                        break;
                    case 1:
                        // A zero share count or price is shown as an empty cell rather than 0.
                        if (day.shares != 0) {
                            cellText = NumberFormatter.formatDecimal(day.shares, shortFormat);
                        } else {
                            cellText = "";
                        }
                        break;
                    case 2:
                        if (day.price != 0) {
                            cellText = "$" + NumberFormatter.formatFixed(day.price, shortFormat);
                        } else {
                            cellText = "";
                        }
                        break;
                    case 3:
                        cellText = NumberFormatter.formatAccountingCurrency(day.amount);
                        // Only lines of this type get their amount coloured by sign
                        if (day.code == 500) {
                            color = day.amount < 0 ? negativeColor : positiveColor;
                        }
                        break;
                }
                CellValue cell = new CellValue(cellText, color);
                row.add(cell);
            }
            rows.add(row);
        }

        // A new adapter is made on every call, so a recycled child view never shows the previous
        // ledger's rows.
        TableAdapter dailyViewAdapter = new TableAdapter(activity, "Date");
        dailyViewAdapter.columnLabels = columns;
        dailyView.setAdapter(dailyViewAdapter);

        dailyView.setIgnoreSelectionColors(false);
        dailyViewAdapter.setAllItems(headers, rowHeaders, rows);

        // Calculate the height of the view.
        int cellHeight = (int) this.activity.getResources().getDimension(R.dimen.cell_height);
        // The height allows for the header row plus half a spare row: with 4 lines and a 40px
        // cell, days is 4.5 and the height is 40 × 5.5 = 220px.
        double days = transaction.transactions.size() + .5; // Estimated total rows
        double rowHeight = cellHeight;
        dailyView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(rowHeight*(1.0+days))));

        int reserveColumns = 0;
        CellModel sharesHeader = new CellModel(((Label)columns.get(1)).code);
        CellModel priceHeader = new CellModel(((Label)columns.get(2)).code);
        // Only the last group gets blank Shares and Price headers and 5 weight units moved from
        // those columns to Description and Amount.
        if (groupPosition == groups.size() - 1) {
            reserveColumns = 5;
            sharesHeader = new CellModel("");
            priceHeader = new CellModel("");
        }

        dailyViewAdapter.changeColumnHeader(1, sharesHeader);
        dailyViewAdapter.changeColumnHeader(2, priceHeader);

        // Work out column widths
        TableColumnWeightModel weightModel = new TableColumnWeightModel(columns.size());

        // Weights are 12, 12, 8 and 12, or 17, 7, 3 and 17 for the last group. The reserve is
        // added twice and taken twice, so the total stays 44.
        for (int i=0; i<columns.size(); i++) {
            if (i == 1) {
                weightModel.setColumnWeight(i, 12 - reserveColumns);
            } else if (i == 2) {
                weightModel.setColumnWeight(i, 8 - reserveColumns);
            } else if (i == 3) {
                weightModel.setColumnWeight(i, 12 + reserveColumns);
            } else if (i == 0) {
                weightModel.setColumnWeight(i, 12 + reserveColumns);
            }
        }

        int weights = 0;
        for (int i=0; i<weightModel.getColumnCount(); i++) {
            weights += weightModel.getColumnWeight(i);
        }

        int rowHeaderWidth = (int) this.activity.getResources().getDimension(R.dimen.default_row_header_width);
        int horizontalMargin = (int) this.activity.getResources().getDimension(R.dimen.activity_horizontal_margin);
        // The row header and both horizontal margins are taken from the screen width before it is
        // shared out.
        int remainingWidth = WidgetFactory.getScreenWidth() - rowHeaderWidth - 2 * horizontalMargin;
        for(int i = 0; i < weightModel.getColumnCount(); ++i) {
            // Integer division comes first. With 1000px left, 1000/44 is 22, giving widths of 264,
            // 264, 176 and 264. The 32px remainder stays unused.
            int weighting = remainingWidth/weights;
            weighting *= weightModel.getColumnWeight(i) ;
            dailyView.setColumnWidth(i, weighting);
        }

        return detailView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
