package app.icon;

import android.graphics.drawable.Drawable;

/**
 * Provides a Drawable for a row position and an item of type T.
 */
public interface DrawableProvider<T> {
    /**
     * Gets both the row position and the item. Any null handling is left to the implementation.
     */
    Drawable provide(int position, T item);
}
