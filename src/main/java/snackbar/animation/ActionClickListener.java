package snackbar.animation;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * This listener forwards a click on the snackbar's action to the wrapped
 * listener and then passes the action dismiss event to the snackbar.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Snackbar snackbar;
    public final View.OnClickListener listener;

    public ActionClickListener(Snackbar snackbar, View.OnClickListener listener) {
        this.snackbar = snackbar;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // The wrapped listener runs before c(...), so an exception thrown there skips the dismiss
        // event.
        this.listener.onClick(view);
        this.snackbar.c(Snackbar.Callback.DISMISS_EVENT_ACTION);
    }
}
