/*
 * Callback that runs one action, with no argument or result.
 */
package app.callback;

public interface Action <T> {
    void perform();
}
