/*
 * Pairs display text with a code and a priority; the first constructor defaults priority to 2, the
 * second leaves text empty.
 */
package app.fund;

public final class Label {
    public String text;
    public String code;
    public int priority;

    public Label(String text, String code) {
        this.text = text;
        this.code = code;
        priority = 2;
    }

    public Label(String code, int priority) {
        this.text = "";
        this.code = code;
        this.priority = priority;
    }
}
