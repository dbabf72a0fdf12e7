// Stand-in for SortableTableView's TableColumnModel: the number of columns and the width of each.
package de.codecrafters.tableview.model;

public interface TableColumnModel {

    int getColumnCount();

    /** Width in pixels of a column when the whole table is tableWidthInPx wide. */
    int getColumnWidth(int columnIndex, int tableWidthInPx);
}
