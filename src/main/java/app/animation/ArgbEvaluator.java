package app.animation;

import android.animation.TypeEvaluator;

import com.google.android.material.math.MathUtils;

public final class ArgbEvaluator implements TypeEvaluator {
    public static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

    // Interpolates the colour channels in linear (gamma 2.2) space.
    @Override // android.animation.TypeEvaluator
    public final Object evaluate(float f, Object obj, Object obj2) {
        // Both endpoints must be boxed Integer colours; any other type throws ClassCastException.
        int intValue = (Integer) obj;
        float startA = ((intValue >> 24) & 255) / 255.0f;
        int intValue2 = (Integer) obj2;
        // Colour channels are raised to 2.2 before blending, while alpha stays linear.
        float startR = (float) Math.pow(((intValue >> 16) & 255) / 255.0f, 2.2d);
        float startG = (float) Math.pow(((intValue >> 8) & 255) / 255.0f, 2.2d);
        float startB = (float) Math.pow((intValue & 255) / 255.0f, 2.2d);
        float endR = (float) Math.pow(((intValue2 >> 16) & 255) / 255.0f, 2.2d);
        float endG = (float) Math.pow(((intValue2 >> 8) & 255) / 255.0f, 2.2d);
        float endB = (float) Math.pow((intValue2 & 255) / 255.0f, 2.2d);
        float alpha = MathUtils.lerp(startA, ((intValue2 >> 24) & 255) / 255.0f, f);
        float red = MathUtils.lerp(startR, endR, f);
        float green = MathUtils.lerp(startG, endG, f);
        float blue = MathUtils.lerp(startB, endB, f);
        // 0.4545… is 1/2.2, undoing the earlier power; for example, 0.5 becomes about 0.73, which
        // is 186 after scaling.
        float r = (float) Math.pow(red, 0.45454545454545453d) * 255.0f;
        float g = (float) Math.pow(green, 0.45454545454545453d) * 255.0f;
        float b = (float) Math.pow(blue, 0.45454545454545453d) * 255.0f;
        int alphaBits = Math.round(alpha * 255.0f) << 24;
        // The channels are packed as ARGB; an alpha of 128 or more sets the sign bit, so the
        // packed int is negative.
        int argb = Math.round(r) << 16 | alphaBits | Math.round(g) << 8;
        return Math.round(b) | argb;
    }
}
