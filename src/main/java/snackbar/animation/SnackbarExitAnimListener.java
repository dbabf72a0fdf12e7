/*
 * Runs as the listener of a snackbar's exit animation, the reverse of SnackbarEnterAnimListener.
 * At start it fades the same two content views from opaque to transparent, and at end it hands
 * control back to the bar.
 */
package snackbar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * Fades out the views inside the snackbar when the animation starts and
 * calls BaseTransientBottomBar#e() when it ends.
 */
public final class SnackbarExitAnimListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;
    public final int duration;

    public SnackbarExitAnimListener(@NonNull BaseTransientBottomBar bar, int duration) {
        super();
        this.bar = bar;
        this.duration = duration;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // This is the same cast as on enter: the bar's d field must hold a SnackbarContentLayout.
        SnackbarContentLayout contentLayout = (SnackbarContentLayout) bar.d;

        // Alpha is forced to 1 so the fade always starts fully opaque.
        contentLayout.c.setAlpha(1f);
        // The fade runs 180 ms with no delay, so the content is gone within the first 180 ms of
        // the exit.
        contentLayout.c.animate()
                .alpha(0f)
                .setDuration(180)
                .setStartDelay(0)
                .start();

        // A hidden d view is left alone.
        if (contentLayout.d.getVisibility() == View.VISIBLE) {
            contentLayout.d.setAlpha(1f);
            contentLayout.d.animate()
                    .alpha(0f)
                    .setDuration(180)
                    .setStartDelay(0)
                    .start();
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.bar.e();
    }
}
