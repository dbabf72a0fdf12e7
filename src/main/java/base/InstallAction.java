package base;

import android.view.View;

import net.aldemex.tsptracker.MainActivity;

/**
 * Click listener on MainActivity whose behaviour depends on type: 0 installs the downloaded update
 * (the update snackbar's "Install" action).
 */
public final class InstallAction implements View.OnClickListener {

    public final MainActivity activity;
    public final int type;

    public InstallAction(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // Every click completes the downloaded update, whatever the type.
        activity.appUpdateManager.completeUpdate();
    }
}
