/*
 * Animatable float property that fades all current children of a ViewGroup together, keeping the
 * last value in a view tag so it can be read back.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import net.aldemex.tsptracker.R;

public final class ChildrenAlphaProperty extends Property {
    public static final ChildrenAlphaProperty INSTANCE = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override
    public final Object get(Object object) {
        Float alpha;
        ViewGroup viewGroup = (ViewGroup) object;
        Object tag = viewGroup.getTag(R.id.mtrl_internal_children_alpha_tag);
        // A group never set through this property reads as fully opaque, 1.0.
        if (tag != null) {
            alpha = (Float) tag;
        } else {
            alpha = Float.valueOf(1.0f);
        }
        return alpha;
    }

    @Override
    public final void set(Object object, Object value) {
        ViewGroup viewGroup = (ViewGroup) object;
        float alpha = ((Float) value).floatValue();
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(alpha));
        // Only children present now are changed, so a child added later keeps its own alpha.
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setAlpha(alpha);
        }
    }
}
