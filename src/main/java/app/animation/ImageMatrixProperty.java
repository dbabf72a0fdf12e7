/*
 * Property that exposes an ImageView's image matrix so it can be animated.
 */
package app.animation;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public final class ImageMatrixProperty extends Property {
    public final Matrix matrix = new Matrix();

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
    }

    @Override
    public final Object get(Object object) {
        // Copies into one reused Matrix, so every get returns the same object, and the next call
        // overwrites it.
        this.matrix.set(((ImageView) object).getImageMatrix());
        return this.matrix;
    }

    @Override
    public final void set(Object object, Object value) {
        ((ImageView) object).setImageMatrix((Matrix) value);
    }
}
