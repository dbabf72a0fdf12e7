/*
 * Blends two packed ARGB colour integers for property animation and returns the result as a boxed
 * Integer, using the shared INSTANCE. Alpha is blended directly, while red, green and blue are
 * decoded, blended and re-encoded around the lerp.
 */
package app.animation;

import android.animation.TypeEvaluator;

import com.google.android.material.math.MathUtils;

public final class ArgbEvaluator implements TypeEvaluator {
    public static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

    // Interpolates the colour channels in linear (gamma 2.2) space.
    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        int startColor = (Integer) startValue;
        float startA = ((startColor >> 24) & 255) / 255.0f;
        int endColor = (Integer) endValue;
        // Each channel byte is scaled to 0..1 and then raised to 2.2, so a byte of 128 becomes
        // about 0.22.
        float startR = (float) Math.pow(((startColor >> 16) & 255) / 255.0f, 2.2d);
        float startG = (float) Math.pow(((startColor >> 8) & 255) / 255.0f, 2.2d);
        float startB = (float) Math.pow((startColor & 255) / 255.0f, 2.2d);
        float endR = (float) Math.pow(((endColor >> 16) & 255) / 255.0f, 2.2d);
        float endG = (float) Math.pow(((endColor >> 8) & 255) / 255.0f, 2.2d);
        float endB = (float) Math.pow((endColor & 255) / 255.0f, 2.2d);
        float alpha = MathUtils.lerp(startA, ((endColor >> 24) & 255) / 255.0f, fraction);
        float red = MathUtils.lerp(startR, endR, fraction);
        float green = MathUtils.lerp(startG, endG, fraction);
        float blue = MathUtils.lerp(startB, endB, fraction);
        // Raising to 1/2.2 undoes the decode: halfway from black to white gives 0.5^0.4545 ≈
        // 0.730, which times 255 rounds to 186, not 128.
        float r = (float) Math.pow(red, 0.45454545454545453d) * 255.0f;
        float g = (float) Math.pow(green, 0.45454545454545453d) * 255.0f;
        float b = (float) Math.pow(blue, 0.45454545454545453d) * 255.0f;
        int alphaBits = Math.round(alpha * 255.0f) << 24;
        // Alpha fills the top byte, and red, green and blue fill the lower three in that order.
        int argb = Math.round(r) << 16 | alphaBits | Math.round(g) << 8;
        return Math.round(b) | argb;
    }
}
