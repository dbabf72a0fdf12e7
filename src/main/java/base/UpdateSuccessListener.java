/*
 * Handles the AppUpdateInfo returned by MainActivity's update check. When an update is available
 * and the flexible type is allowed, it starts the flexible update flow on the activity. Otherwise,
 * if a download has already finished, it asks the activity to show its install snackbar.
 */
package base;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import net.aldemex.tsptracker.MainActivity;

/**
 * Handles the update info of MainActivity's update check: starts a flexible update when one is
 * available, or offers to install one that is already downloaded.
 */
public final class UpdateSuccessListener implements OnSuccessListener<AppUpdateInfo> {

    /**
     * The flow's result is delivered back to the activity under this request code.
     */
    public static final int UPDATE_REQUEST_CODE = 1;

    public final MainActivity activity;

    public UpdateSuccessListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        // If an update is available but the flexible type is not allowed, control falls through to
        // the downloaded check below.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                        AppUpdateType.FLEXIBLE, activity, UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                // A failure to launch the flow is only printed, and the user sees nothing.
                e.printStackTrace();
            }
        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            activity.showUpdateSnackbar();
        }
    }
}
