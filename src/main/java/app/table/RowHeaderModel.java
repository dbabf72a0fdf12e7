package app.table;

/**
 * Row header of a TableAdapter table: the fund name or the date of the row.
 */
public final class RowHeaderModel {
    /**
     * Set directly by callers; TableAdapter binds it unchanged as the row header text.
     */
    public String text;

    public RowHeaderModel(String text) {
        this.text = text;
    }
}
