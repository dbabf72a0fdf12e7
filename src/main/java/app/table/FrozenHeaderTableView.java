/*
 * Builds a table whose corner cell stays fixed, whose header row scrolls only sideways, whose
 * row-key column scrolls only vertically, and whose body scrolls both ways, placed by
 * RelativeLayout rules on view ids. invalidate() rebuilds everything from the TableData adapter in
 * a fixed order: it works out column widths, then builds header cells, row keys and body values,
 * and finally evens out the heights of paired rows. The scroll views are paired through their
 * string tags, and each mirrors its scroll position onto its partner. setTableDataAdapter must run
 * before invalidate, which reads the adapter without a null check.
 */
package app.table;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import net.aldemex.tsptracker.R;

import app.fund.Record;

import app.fund2.DimensionUtils;
import app.fund2.WidgetFactory;

import androidx.core.content.ContextCompat;

public final class FrozenHeaderTableView extends RelativeLayout 
{
	/**
	 * Source of column labels and record rows; it is read again on every invalidate, so swapping
	 * it only shows after the next rebuild.
	 */
	public TableData adapter;

	public TableLayout cornerLayout;
	public TableLayout headerRowLayout;
	public TableLayout rowHeaderLayout;
	public TableLayout bodyLayout;

	public HorizontalSyncScrollView headerScroll;
	public HorizontalSyncScrollView bodyScroll;

	public VerticalSyncScrollView rowHeaderScroll;
	public VerticalSyncScrollView bodyVerticalScroll;

	public Context context;

	/**
	 * Measured natural width of the corner cell; every row-key cell is given this width so that
	 * column lines up under the corner.
	 */
	public int firstCellWidth;
	/**
	 * One width per column, reused by every body cell in that column so body cells line up with
	 * their header cells.
	 */
	public int[] columnWidths;
	public int screenColumnWidth;
	public boolean resizeColumnToScreenWidth;

	public int textSize;
	public int headerTextColor;
	public int headerBackgroundColor;
	public int rowBackgroundColor;
	public int oddRowBackgroundColor;

	public FrozenHeaderTableView(Context context) 
	{
		super(context);
		this.context = context;
		// Text size used by every cell, header and body alike.
		textSize = DimensionUtils.getAccountSummaryCellDp(context);

		headerTextColor = ContextCompat.getColor(this.context, R.color.tableHeaderText);
		headerBackgroundColor = ContextCompat.getColor(this.context, R.color.tableHeaderLightBG);
		rowBackgroundColor = ContextCompat.getColor(this.context, R.color.tableRowBG);
		oddRowBackgroundColor = ContextCompat.getColor(this.context, R.color.tableOddRowBG);
		
		cornerLayout = new TableLayout(this.context);
		// Ids 1 to 4 exist only so the RelativeLayout rules below can refer to these views;
		// bodyScroll and the inner table layouts are nested, so they need no id.
		cornerLayout.setId(1);
		headerRowLayout = new TableLayout(this.context);
		rowHeaderLayout = new TableLayout(this.context);
		bodyLayout = new TableLayout(this.context);
		
		headerScroll =  new HorizontalSyncScrollView(this.context);
		headerScroll.setId(2);
		// Every sync scroll view needs a String tag, because onScrollChanged casts getTag() to
		// String to pick its partner view.
		headerScroll.setTag("HROW");
		headerScroll.setHorizontalScrollBarEnabled(true);
		headerScroll.addView(headerRowLayout);
		
		bodyScroll = new HorizontalSyncScrollView(this.context);
		bodyScroll.setTag("HBODY");
		bodyScroll.setHorizontalScrollBarEnabled(false);
		bodyScroll.setScrollbarFadingEnabled(false);
		bodyScroll.addView(bodyLayout);
		
		rowHeaderScroll =  new VerticalSyncScrollView(this.context);
		rowHeaderScroll.setId(3);
		rowHeaderScroll.setTag("VROW");
		rowHeaderScroll.setVerticalScrollBarEnabled(false);
		rowHeaderScroll.addView(rowHeaderLayout);
		
		bodyVerticalScroll =  new VerticalSyncScrollView(this.context);
		bodyVerticalScroll.setId(4);
		bodyVerticalScroll.setTag("VBODY");
		bodyVerticalScroll.setScrollbarFadingEnabled(false);
		// The horizontal body scroller is nested inside the vertical one, which is what lets the
		// body move on both axes while each header follows only one axis.
		bodyVerticalScroll.addView(bodyScroll);
		
		// Header goes right of the corner, row keys below the corner, and the body right of the
		// row keys and below the header, so all four quadrants meet at the corner.
		LayoutParams headerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headerParams.addRule(RelativeLayout.RIGHT_OF, cornerLayout.getId());
		LayoutParams rowHeaderParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rowHeaderParams.addRule(RelativeLayout.BELOW, cornerLayout.getId());
		LayoutParams bodyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bodyParams.addRule(RelativeLayout.RIGHT_OF, rowHeaderScroll.getId());
		bodyParams.addRule(RelativeLayout.BELOW, headerScroll.getId());
		
		addView(cornerLayout);
		addView(headerScroll, headerParams);
		addView(rowHeaderScroll, rowHeaderParams);
		addView(bodyVerticalScroll, bodyParams);
	}

	@Override
	public void invalidate() 
	{
		screenColumnWidth = 0;
		if(resizeColumnToScreenWidth) {
			int count = adapter.columnCount;
			int colUnit =  (int) getResources().getDimension(R.dimen.min_column_header_width);
			// With fewer than 9 columns, the width left after the row header and three margins is
			// shared evenly, but never below the minimum width. Example: 1080 wide, margin 48,
			// header 300, 4 columns gives (1080 - 144 - 300) / 4 = 159. Zero columns have no share.
			if(count > 0 && count < 9) {
				int firstCellWidth = (int) getResources().getDimension(R.dimen.default_row_header_width);
				int totalMargins = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
				int minCol = (WidgetFactory.getScreenWidth() - (totalMargins * 3) - firstCellWidth) / count;
				int colTemp = 0;
				if (colUnit > minCol) {
					colTemp = colUnit;
				} else {
					colTemp = minCol;
				}
				colUnit = colTemp;
			}

			// With 9 or more columns the shared-width rule is skipped and every column keeps the
			// minimum header width.
			screenColumnWidth = colUnit;
		}

		// The corner cell is created once and kept across rebuilds, so the later getChildAt(0)
		// casts always find a row.
		if(cornerLayout.getChildCount() == 0) {
			TableRow tl = new TableRow(context);
			tl.addView(createCell("   Period   "));
			cornerLayout.addView(tl);
		}

		// The header row, unlike the corner, is cleared and rebuilt on each call, so a changed
		// column list is picked up.
		if (headerRowLayout.getChildCount() > 0) {
			headerRowLayout.removeAllViews();
		}

		// When not resizing, header cells use MATCH_PARENT and keep their natural measured width
		// later on.
		int itemWidth = resizeColumnToScreenWidth ? screenColumnWidth : LayoutParams.MATCH_PARENT;
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
		tableRowParams.setMargins(2, 0, 0, 0);
		TableRow row = new TableRow(context);
		for (int colIndex = 0; colIndex < adapter.columnCount; colIndex++) {
			String name = "";
			if (colIndex >= 0 && colIndex < adapter.columnCount) {
				name = adapter.columns.get(colIndex).code;
			}
			// Padding the code with spaces widens the natural header width that sets each body
			// column's width.
			String cell = " " + name + "  ";
			View cellView = createCell(cell);
			cellView.setLayoutParams(tableRowParams);
			row.addView(cellView);
		}
		headerRowLayout.addView(row);
		//////////////////////////////////////////////////////////////////////////////////////////////////
		TableRow firstCell = (TableRow) cornerLayout.getChildAt(0);
		TableRow firstHeaderRow = (TableRow) headerRowLayout.getChildAt(0);

		// The corner and header rows may differ in height, so the shorter one is stretched; for
		// example, a corner of 60 and a header of 80 set the corner cell to 80.
		int f_height = measureHeight(firstCell);
		int fr_height = measureHeight(firstHeaderRow);

		if (f_height != fr_height) {
			TableRow smallRow = f_height >= fr_height ? firstHeaderRow : firstCell;
			int max = f_height <= fr_height ? fr_height : f_height;
			setRowHeight(smallRow, max);
		}
		//////////////////////////////////////////////////////////////////////////////////////////////////
		int count = adapter.columnCount;
		int colUnit =  (int) getResources().getDimension(R.dimen.min_column_header_width);
		// This repeats the earlier width rule whatever resizeColumnToScreenWidth is, so under 9
		// columns, and more than none, screenColumnWidth is always set.
		if(count > 0 && count < 9) {
			int firstCellWidth = (int) getResources().getDimension(R.dimen.default_row_header_width);
			int totalMargins = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
			int minCol = (WidgetFactory.getScreenWidth() - (totalMargins * 3) - firstCellWidth) / count;
			int colTemp = 0;
			if (colUnit > minCol) {
				colTemp = colUnit;
			} else {
				colTemp = minCol;
			}
			colUnit = colTemp;

			screenColumnWidth = colUnit;
		}
		//////////////////////////////////////////////////////////////////////////////////////////////////
		TableRow firstCellRow = (TableRow) cornerLayout.getChildAt(0);
		TableRow firstHeaderRow1 = (TableRow) headerRowLayout.getChildAt(0);
		// The array is sized from the adapter's column count, which matches the header cells just
		// built.
		columnWidths = new int[count];
		View cornerCell = firstCellRow.getChildAt(0);
		// Measuring with 0 for both specs means UNSPECIFIED, so the result is the cell's natural
		// width and not its laid-out width.
		cornerCell.measure(0, 0);
		firstCellWidth = cornerCell.getMeasuredWidth();
		for(int i = 0; i < count; i++) {
			// With resizing on, every column takes screenColumnWidth; otherwise it takes its
			// header cell's natural width.
			if (resizeColumnToScreenWidth) {
				columnWidths[i] = screenColumnWidth;
			} else {
				View headerCell = firstHeaderRow1.getChildAt(i);
				headerCell.measure(0, 0);
				columnWidths[i] = headerCell.getMeasuredWidth();
			}
		}
		//////////////////////////////////////////////////////////////////////////////////////////////////

		if(rowHeaderLayout.getChildCount() > 0) {
			rowHeaderLayout.removeAllViews();
		}
		for(int rowIndex = 0; rowIndex < adapter.rowCount; rowIndex++) {
			// Row-key cells take the corner's width, so the frozen column matches the frozen
			// corner.
			TableRow.LayoutParams tableRowRowHeaderParams = new TableRow.LayoutParams(firstCellWidth, LayoutParams.MATCH_PARENT);
			tableRowRowHeaderParams.setMargins(0, 2, 0, 0);
			TableRow rowHeaderRow = new TableRow(context);

			String cell = "";
			if (rowIndex >= 0 && rowIndex < adapter.rowCount) {
				cell = adapter.rows.get(rowIndex).key;
			}

			TextView txtCell = new TextView(context);
			// Even rows use rowBackgroundColor and odd rows use oddRowBackgroundColor, the same as
			// the body cells, so each stripe runs across both halves.
			txtCell.setBackgroundColor(rowIndex % 2 == 0 ? rowBackgroundColor : oddRowBackgroundColor);
			txtCell.setText(cell);
			txtCell.setTextSize(textSize);
			txtCell.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			txtCell.setGravity(Gravity.START);
			txtCell.setPadding(25, 20, 20, 20);

			txtCell.setLayoutParams(tableRowRowHeaderParams);
			rowHeaderRow.addView(txtCell);
			rowHeaderLayout.addView(rowHeaderRow);
		}
		//////////////////////////////////////////////////////////////////////////////////////////////////

		if(bodyLayout.getChildCount() > 0) {
			bodyLayout.removeAllViews();
		}
		for(int rowIndex = 0; rowIndex < adapter.rowCount; rowIndex++) {
			TableRow bodyRow = new TableRow(context);
			for(int colIndex = 0; colIndex < adapter.columnCount; colIndex++) {
				// Each body cell takes its column's width from columnWidths, which is what keeps
				// it under its header cell.
				TableRow.LayoutParams cellParams = new TableRow.LayoutParams(columnWidths[colIndex],
					LayoutParams.MATCH_PARENT);
				cellParams.setMargins(2, 2, 0, 0);

				String cell;
				if (rowIndex >= 0 && rowIndex < adapter.rowCount && colIndex >= 0 && colIndex < adapter.columnCount) {
					// The value is looked up by the column's text, while the header shows the
					// column's code; a record lacking that key yields a null cell text.
					String key = adapter.columns.get(colIndex).text;
					Record record = adapter.rows.get(rowIndex);
					cell = record.attributes.containsKey(key) ? record.attributes.get(key) : null;
				} else {
					cell = "Error";
				}

				TextView txtCell = new TextView(context);
				txtCell.setText(cell);
				txtCell.setTextSize(textSize);
				txtCell.setGravity(Gravity.CENTER);
				txtCell.setPadding(5, 20, 5, 20);
				txtCell.setBackgroundColor(rowIndex % 2 == 0 ? rowBackgroundColor : oddRowBackgroundColor);

				txtCell.setLayoutParams(cellParams);

				bodyRow.addView(txtCell);
			}
			bodyLayout.addView(bodyRow);
		}
		//////////////////////////////////////////////////////////////////////////////////////////////////
		// synchronize all rows's height
		for (int rowIndex = 0; rowIndex < rowHeaderLayout.getChildCount(); rowIndex++) {
			// Row-key and body rows were both built from adapter.rowCount, so the same index pairs
			// a row key with its body row.
			TableRow rowHeaderRow = (TableRow) rowHeaderLayout.getChildAt(rowIndex);
			TableRow bodyRow = (TableRow) bodyLayout.getChildAt(rowIndex);

			int rowHeaderHeight = measureHeight(rowHeaderRow);
			int bodyHeight = measureHeight(bodyRow);

			// The taller of the pair sets the height; for example, a key row of 90 and a body row
			// of 70 make the body cells 90 minus their margins.
			TableRow smallRow = rowHeaderHeight >= bodyHeight ? bodyRow : rowHeaderRow;
			int max = rowHeaderHeight <= bodyHeight ? bodyHeight : rowHeaderHeight;

			setRowHeight(smallRow, max);
		}
	}

	/**
	 * Both measure specs are 0, which is UNSPECIFIED, so this returns the view's natural height.
	 */
	public final int measureHeight(View view)
	{
		view.measure(0, 0);
		return view.getMeasuredHeight();
	}

	public void setTableDataAdapter(TableData adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * Header-styled cell, used for the corner cell and for every column header.
	 */
	public final TextView createCell(String cellText)
	{
		TextView cell = new TextView(context);
		cell.setBackgroundColor(headerBackgroundColor);
		cell.setTextColor(headerTextColor);
		cell.setText(cellText);
		cell.setTextSize(textSize);
		cell.setTypeface(Typeface.MONOSPACE);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(5, 20, 5, 20);
		return cell;
	}

	/**
	 * Changes only each child's layout params. The margins are subtracted so the cell plus its
	 * margins fills the target; a body cell with a 2 top margin and a target of 80 gets 78.
	 */
	public final void setRowHeight(TableRow row, int height)
	{
		for (int colIndex = 0; colIndex < row.getChildCount(); colIndex++) {
			TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) row.getChildAt(colIndex).getLayoutParams();
			layoutParams.height = height - (layoutParams.bottomMargin + layoutParams.topMargin);
		}
	}

	public void setResizeColumnToScreenWidth(boolean resizeColumnToScreenWidth) 
	{
		this.resizeColumnToScreenWidth = resizeColumnToScreenWidth;
	}

	/**
	 * Horizontal scroller that mirrors its x position onto the paired header or body scroller.
	 */
	public final class HorizontalSyncScrollView extends HorizontalScrollView 
	{
		public HorizontalSyncScrollView(Context context) 
		{
			super(context);
		}

		@Override
		public final void onScrollChanged(int currentX, int currentY, int oldX, int oldY)
		{
			// mirror the horizontal position onto the paired header/body view
			HorizontalScrollView view = ((String) getTag()).equals("HROW") ? bodyScroll: headerScroll;
			// Only x is copied. When the partner mirrors the position back, it is already there,
			// and View.scrollTo does not report a change when the position is unchanged, so the
			// pair stops echoing.
			view.scrollTo(currentX, 0);

		}
	}

	/**
	 * Vertical scroller that mirrors its y position onto the paired row-key or body scroller.
	 */
	public final class VerticalSyncScrollView extends ScrollView 
	{

		public VerticalSyncScrollView(Context context) 
		{
			super(context);
		}

		@Override
		public final void onScrollChanged(int currentX, int currentY, int oldX, int oldY) 
		{
			// mirror the vertical position onto the paired row header/body view
			ScrollView view = ((String) getTag()).equals("VROW") ? bodyVerticalScroll : rowHeaderScroll;
			// Only y is copied; as with the horizontal pair, mirroring back to an unchanged
			// position stops the echo.
			view.scrollTo(0, currentY);
		}
	}
}
