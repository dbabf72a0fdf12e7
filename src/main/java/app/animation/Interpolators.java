/*
 * Shared interpolator instances, created once and reused so that animations need not allocate
 * their own.
 */
package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public final class Interpolators {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * MotionSpec uses this one in place of an AccelerateDecelerateInterpolator or a missing
     * interpolator.
     */
    public static final FastOutSlowInInterpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    /**
     * Holds a fast-out-linear-in curve, which MotionSpec puts in place of any
     * AccelerateInterpolator it reads.
     */
    public static final FastOutLinearInInterpolator accelerateInterpolator = new FastOutLinearInInterpolator();
    public static final LinearOutSlowInInterpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
