/*
 * Holds the table's column labels and record rows, caching both sizes once at construction, so
 * later list changes leave the counts stale.
 */
package app.table;

import java.util.List;

import app.fund.Label;
import app.fund.Record;

public final class TableData {

    public List<Label> columns;
    public List<Record> rows;

    public int columnCount;
    public int rowCount;

    public TableData(List<Label> columns, List<Record> rows) {
        this.columns = columns;
        this.rows = rows;
        rowCount = rows.size();
        columnCount = columns.size();
    }
}
