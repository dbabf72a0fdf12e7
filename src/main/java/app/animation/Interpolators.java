package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.interpolation.AccelerateCurve;
import app.interpolation.FastOutSlowInCurve;
import app.interpolation.LinearOutSlowInCurve;

/**
 * Shared single instances; MotionSpec maps platform interpolators onto these curves, so every spec
 * reuses the same objects.
 */
public final class Interpolators {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final FastOutSlowInCurve fastOutSlowInInterpolator = new FastOutSlowInCurve();
    public static final AccelerateCurve accelerateInterpolator = new AccelerateCurve();
    public static final LinearOutSlowInCurve linearOutSlowInInterpolator = new LinearOutSlowInCurve();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
