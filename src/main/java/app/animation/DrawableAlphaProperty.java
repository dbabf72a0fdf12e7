/*
 * Integer alpha property for drawables that can still report the value on releases below API 19,
 * where Drawable has no getAlpha.
 */
package app.animation;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;

import java.util.WeakHashMap;

public final class DrawableAlphaProperty extends Property {
    public static final DrawableAlphaProperty INSTANCE = new DrawableAlphaProperty();
    /**
     * Weak keys let a drawable be collected without this shared map holding on to it; entries are
     * only written below API 19.
     */
    public final WeakHashMap<Drawable, Integer> alphaCache = new WeakHashMap<>();

    public DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
    }

    @Override
    public final Object get(Object object) {
        Drawable drawable = (Drawable) object;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Integer.valueOf(drawable.getAlpha());
        } else if (this.alphaCache.containsKey(drawable)) {
            return this.alphaCache.get(drawable);
        } else {
            // Nothing is recorded for this drawable, so it reports fully opaque, 255.
            return 255;
        }
    }

    @Override
    public final void set(Object object, Object value) {
        Drawable drawable = (Drawable) object;
        int alpha = (Integer) value;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.alphaCache.put(drawable, Integer.valueOf(alpha));
        }
        drawable.setAlpha(alpha);
    }
}
