/*
 * Supplies one shared transparent ColorDrawable for every position and identifier, so each caller
 * gets the same instance and nothing visible is drawn.
 */
package app.placeholder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.icon.DrawableProvider;

public final class PlaceholderDrawableProvider implements DrawableProvider<Object> {
    public final ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);

    @Override
    public Drawable provide(int position, Object identifier) {
        return placeholder;
    }
}
