// Stand-in for SortableTableView's TableColumnWeightModel: columns share the table width by weight (default 1).
package de.codecrafters.tableview.model;

import android.util.SparseIntArray;

public class TableColumnWeightModel implements TableColumnModel {

    private final SparseIntArray columnWeights = new SparseIntArray();
    private int columnCount;

    public TableColumnWeightModel(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setColumnWeight(int columnIndex, int columnWeight) {
        columnWeights.put(columnIndex, columnWeight);
    }

    public int getColumnWeight(int columnIndex) {
        return columnWeights.get(columnIndex, 1);
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    /** E.g. weights 16, 9, 9 in a 340 px table give 160, 90, 90. */
    @Override
    public int getColumnWidth(int columnIndex, int tableWidthInPx) {
        int weightSum = 0;
        for (int i = 0; i < columnCount; i++) {
            weightSum += getColumnWeight(i);
        }
        return weightSum == 0 ? 0 : tableWidthInPx * getColumnWeight(columnIndex) / weightSum;
    }
}
