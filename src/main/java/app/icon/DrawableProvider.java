package app.icon;

import android.graphics.drawable.Drawable;

/**
 * Provides a Drawable for an id and an item of type T.
 */
public interface DrawableProvider<T> {
    /**
     * Gets both the drawable id and the item. Any null handling is left to the implementation.
     */
    Drawable provide(int drawableId, T icon);
}
