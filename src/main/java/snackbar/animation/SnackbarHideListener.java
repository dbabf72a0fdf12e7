/*
 * Animation listener that reacts only to an animation's end, keeping the empty
 * AnimatorListenerAdapter defaults for start, cancel and repeat.
 */
package snackbar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Calls BaseTransientBottomBar#f() on the bar once the animation has ended.
 */
public final class SnackbarHideListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;

    public SnackbarHideListener(@NonNull BaseTransientBottomBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Runs also after a cancel, since Animator reports an end after cancellation.
        this.bar.f();
    }
}
