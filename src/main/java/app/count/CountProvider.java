/*
 * Declares a single count getter; the interface is marked deprecated.
 */
package app.count;

@Deprecated
public interface CountProvider<T> {
    public int getCount();
}
