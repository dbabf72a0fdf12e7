package snackbar.animation;

/**
 * This Runnable calls e() on the owner's bar when it is executed.
 */
public final class ShowSnackbarRunnable implements Runnable {
    public final com.google.android.material.snackbar.e_2 owner;

    public ShowSnackbarRunnable(com.google.android.material.snackbar.e_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // owner.a is read when run() executes, not when this runnable is created.
        this.owner.a.e();
    }
}
