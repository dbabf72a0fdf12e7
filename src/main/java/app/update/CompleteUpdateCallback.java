/*
 * Handles the update service's completion reply: it drops the pending task from the owner's
 * connection, then either fails the TaskSource with an InstallException or completes it with null.
 */
package app.update;

import android.os.Bundle;

import com.google.android.play.core.install.InstallException;

public final class CompleteUpdateCallback extends InstallCallback
{

    @Override
    public final void onCompleteUpdate(final Bundle bundle)
    {
        owner.connection.removeTask(this.callback);
        logger.info("onCompleteUpdate");
        // A missing "error.code" reads as -2 and counts as a failure; only 0 succeeds.
        if (bundle.getInt("error.code", -2) != 0) {
            this.callback.setException(new InstallException(bundle.getInt("error.code", -2)));
            return;
        }
        this.callback.setResult(null);
    }

    public CompleteUpdateCallback(DatePickerFragment datePickerFragment, tasks.TaskSource callback) {
        super(datePickerFragment, new ipc.ServiceLogger("OnCompleteUpdateCallback", 0), callback);
    }
}
