package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import net.aldemex.tsptracker.R;

/**
 * Animates one alpha value shared by every direct child of a ViewGroup. The value is kept in a
 * view tag.
 */
public final class ChildrenAlphaProperty extends Property {
    public static final ChildrenAlphaProperty INSTANCE = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override // android.util.Property
    public final Object get(Object obj) {
        Float f;
        ViewGroup viewGroup = (ViewGroup) obj;
        Object tag = viewGroup.getTag(R.id.mtrl_internal_children_alpha_tag);
        if (tag != null) {
            f = (Float) tag;
        } else {
            // If the value was never set, it reads as fully opaque.
            f = Float.valueOf(1.0f);
        }
        return f;
    }

    @Override // android.util.Property
    public final void set(Object obj, Object obj2) {
        ViewGroup viewGroup = (ViewGroup) obj;
        float floatValue = ((Float) obj2).floatValue();
        // The value is stored before it is applied, so get returns it even when there are no
        // children. Children added later keep their own alpha.
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(floatValue));
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setAlpha(floatValue);
        }
    }
}
