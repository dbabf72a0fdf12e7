package app.table;

/**
 * One cell of a TableAdapter table, drawn in its own text colour.
 */
public final class CellValue {
    public String text;
    public int color;

    /**
     * Stores the text and colour as given, with no check on either.
     */
    public CellValue(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
