/*
 * Runs one of two remote calls chosen by kind. Kind 0 requests update info for the owner's
 * package, with extras built from the string argument. Any other kind syncs asset packs using
 * extras built from a Map argument. A callback object settles the TaskSource later. A
 * RemoteException is logged, and the TaskSource fails with it wrapped in a RuntimeException.
 */
package app.update;

import android.os.RemoteException;

import ipc.AppUpdateService;
import ipc.AssetModuleService;

import java.util.Map;

public final class UpdateInfoTask extends ipc.RemoteTask
{
    public final int kind;
    public final Object owner;

    public final Object argument;
    public final tasks.TaskSource callback;

    @Override
    public final void run()
    {
        // Here kind comes from the caller, and any value other than 0 takes the default branch,
        // which casts owner to a_2 and argument to Map, so the two must match kind.
        switch (kind) {
            case 0:
            try {
                ((AppUpdateService) ((DatePickerFragment) owner).connection.service).requestUpdateInfo(
                        ((DatePickerFragment) owner).packageName,
                        DatePickerFragment.updateInfoExtras((DatePickerFragment)owner, (String)argument),
                        new RequestUpdateInfoCallback((DatePickerFragment)owner, callback, (String)argument)
                );
            } catch (RemoteException remoteException) {
                DatePickerFragment.logger.error(remoteException, "requestUpdateInfo(%s)", (String)argument);
                callback.setException(new RuntimeException(remoteException));
                return;
            }
            return;
            default:
            try {
                ((AssetModuleService) ((com.google.android.play.core.assetpacks.a_2) owner).d.service).syncPacks(
                        ((com.google.android.play.core.assetpacks.a_2) owner).a,
                        com.google.android.play.core.assetpacks.a_2.l((Map) argument),
                        new packs.SyncPacksCallback((com.google.android.play.core.assetpacks.a_2) owner, callback)
                );
            } catch (RemoteException remoteException) {
                com.google.android.play.core.assetpacks.a_2.g.error(remoteException, "syncPacks");
                callback.setException(new RuntimeException(remoteException));
                return;
            }
            return;
        }
    }

    /**
     * One constructor serves both kinds, so callers must pass an owner and argument of the types
     * that kind's branch casts to.
     */
    public UpdateInfoTask(Object owner, tasks.TaskSource task, Object argument, tasks.TaskSource callback, int kind) {
        super(task);
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.callback = callback;
    }
}
