/*
 * Supplies row background drawables as solid ColorDrawables whose color is the int returned by the
 * wrapped CountProvider's getCount(); position and item are ignored.
 */
package grid.adapter;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.count.CountProvider;

import app.icon.DrawableProvider;

@Deprecated
public final class ColorBackgroundProvider<T> implements DrawableProvider<T> {

    public final CountProvider<T> colorSource;

    public ColorBackgroundProvider(final CountProvider<T> colorSource) {
        this.colorSource = colorSource;
    }

    @Override
    public final Drawable provide(final int position, final T item) {
        // A new ColorDrawable is built on each call, so every row gets its own instance with the
        // color read at that moment.
        return new ColorDrawable(colorSource.getCount());
    }
}
