/*
 * Runs as the listener of a snackbar's enter animation. At start it fades two views of the bar's
 * SnackbarContentLayout from transparent to opaque, and at end it hands control back to the bar.
 */
package snackbar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * Fades in the views inside the snackbar when the animation starts and
 * calls BaseTransientBottomBar#f() when it ends.
 */
public final class SnackbarEnterAnimListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;

    public SnackbarEnterAnimListener(@NonNull BaseTransientBottomBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // bar.d must be a SnackbarContentLayout, otherwise the cast throws ClassCastException.
        SnackbarContentLayout contentLayout = (SnackbarContentLayout) bar.d;

        // Alpha is set to 0 first so the fade begins fully transparent even if the view was
        // already visible.
        contentLayout.c.setAlpha(0f);
        // The fade runs 180 ms after a 70 ms delay, counted from when the enclosing animation
        // starts.
        contentLayout.c.animate()
                .alpha(1f)
                .setDuration(180)
                .setStartDelay(70)
                .start();

        // The d view is faded only when visible, so a hidden one stays hidden.
        if (contentLayout.d.getVisibility() == View.VISIBLE) {
            contentLayout.d.setAlpha(0f);
            contentLayout.d.animate()
                    .alpha(1f)
                    .setDuration(180)
                    .setStartDelay(70)
                    .start();
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.bar.f();
    }
}
