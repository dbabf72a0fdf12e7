/*
 * Animation listener that reacts only to an animation's end, keeping the empty
 * AnimatorListenerAdapter defaults for the other events.
 */
package snackbar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Calls BaseTransientBottomBar#e() on the bar once the animation has ended.
 */
public final class SnackbarShowListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;
    public final int duration;

    public SnackbarShowListener(@NonNull BaseTransientBottomBar bar, int duration) {
        super();
        this.bar = bar;
        this.duration = duration;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Runs also after a cancel, since Animator reports an end after cancellation.
        this.bar.e();
    }
}
