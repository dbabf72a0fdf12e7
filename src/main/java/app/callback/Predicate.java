/*
 * Callback that answers a yes-or-no check, with no argument.
 */
package app.callback;

public interface Predicate<T> {
    boolean test();
}
