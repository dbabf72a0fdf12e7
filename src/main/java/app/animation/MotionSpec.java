/*
 * Turns animator resources into per-property motion data. For each ObjectAnimator it keeps the
 * value holders and a Timing with delay, duration, interpolator and repeat settings, both keyed by
 * property name. inflate loads the resource and passes the animators to fromAnimators, and callers
 * then look entries up by name. Equality and hash use the timings only.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.collection.CompactMap;

public final class MotionSpec {
    public final CompactMap<String, Timing> timings = new CompactMap<>();
    public final CompactMap<String, PropertyValuesHolder[]> propertyValues = new CompactMap<>();

    /**
     * Reads the list in order and fails on the first element that is not an ObjectAnimator, so a
     * nested AnimatorSet is rejected rather than flattened.
     */
    public static MotionSpec fromAnimators(List<Animator> list) {
        MotionSpec motionSpec = new MotionSpec();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Animator animator = list.get(i);
            if (animator instanceof ObjectAnimator) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animator;
                String propertyName = objectAnimator.getPropertyName();
                PropertyValuesHolder[] values = objectAnimator.getValues();
                motionSpec.propertyValues.put(propertyName, values);
                String propertyName2 = objectAnimator.getPropertyName();
                long startDelay = objectAnimator.getStartDelay();
                long duration = objectAnimator.getDuration();
                TimeInterpolator interpolator = objectAnimator.getInterpolator();
                // Platform curves are swapped for the shared ones in Interpolators:
                // accelerate-decelerate or none becomes fast-out-slow-in, accelerate becomes
                // fast-out-linear-in, and decelerate becomes linear-out-slow-in; any other kind is
                // kept as it is.
                if ((interpolator instanceof AccelerateDecelerateInterpolator) || interpolator == null) {
                    interpolator = Interpolators.fastOutSlowInInterpolator;
                } else if (interpolator instanceof AccelerateInterpolator) {
                    interpolator = Interpolators.accelerateInterpolator;
                } else if (interpolator instanceof DecelerateInterpolator) {
                    interpolator = Interpolators.linearOutSlowInInterpolator;
                }
                Timing timing = new Timing(startDelay, duration, interpolator);
                // Repeat settings are copied after construction because the Timing constructor
                // takes only delay, duration and interpolator.
                timing.repeatCount = objectAnimator.getRepeatCount();
                timing.repeatMode = objectAnimator.getRepeatMode();
                motionSpec.timings.put(propertyName2, timing);
            } else {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
        }
        return motionSpec;
    }

    /**
     * Throws IllegalArgumentException, rather than returning null, when no timing was stored for
     * the name.
     */
    public final Timing getTiming(String str) {
        if (timings.getOrDefault(str, null) != null) {
            return timings.getOrDefault(str, null);
        }
        throw new IllegalArgumentException();
    }

    /**
     * A set contributes its direct child animations, and a single animator is wrapped in a
     * one-element list. Null comes back for an empty load or for any failure, including a resource
     * that cannot be loaded or a child that is not an ObjectAnimator.
     */
    public static MotionSpec inflate(Context context, int i) {
        Animator loadAnimator;
        try {
            loadAnimator = AnimatorInflater.loadAnimator(context, i);
            if (loadAnimator instanceof AnimatorSet) {
                return fromAnimators(((AnimatorSet) loadAnimator).getChildAnimations());
            } else if (loadAnimator != null) {
                ArrayList<Animator> arrayList = new ArrayList<>();
                arrayList.add(loadAnimator);
                return fromAnimators(arrayList);
            } else {
                return null;
            }
        } catch (Exception e) {
            Integer.toHexString(i);
            return null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MotionSpec)) {
            return false;
        }
        // Value holders are not compared, so two specs with equal timings but different values
        // count as equal; hashCode follows the same rule.
        return this.timings.equals(((MotionSpec) obj).timings);
    }

    @Override
    public final int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public final String toString() {
        return "\n" + MotionSpec.class.getName() + "{" + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }
}
