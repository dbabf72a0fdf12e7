package app.table;

/**
 * Column header of a TableAdapter table.
 */
public final class CellModel {
    /**
     * Header text is kept exactly as given, and the field can be reassigned later.
     */
    public String text;

    public CellModel(String text) {
        this.text = text;
    }
}
