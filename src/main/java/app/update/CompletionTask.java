/*
 * Runs one of two remote calls, chosen by the constructor used. Kind 0 asks the app update service
 * to complete the update for the owner's package. Kind 1 asks the asset module service to cancel
 * downloads for a list of module names. Each call passes a callback object that settles the
 * TaskSource later. A RemoteException is logged, and the TaskSource fails with it wrapped in a
 * RuntimeException.
 */
package app.update;

import android.os.Bundle;
import android.os.RemoteException;

import ipc.AppUpdateService;
import ipc.AssetModuleService;

import java.util.ArrayList;
import java.util.List;

public final class CompletionTask extends ipc.RemoteTask
{
    /**
     * Set only by the constructors: 0 means owner is a DatePickerFragment and argument a String; 1
     * means owner is an a_2 and argument a List of module names. run casts on that basis.
     */
    public final int kind;
    public final Object owner;

    public final Object argument;
    public final tasks.TaskSource callback;

    @Override
    public final void run() {

        // Only the two constructors set kind, so no other value reaches this switch.
        switch(kind) {
            case 0:
                try {
                    ((AppUpdateService) ((DatePickerFragment) owner).connection.service).completeUpdate(
                            ((DatePickerFragment) owner).packageName,
                            DatePickerFragment.completeUpdateExtras(),
                            new CompleteUpdateCallback((DatePickerFragment) owner, callback)
                    );
                } catch (RemoteException remoteException) {
                    DatePickerFragment.logger.error(remoteException, "completeUpdate(%s)", (String)argument);
                    callback.setException(new RuntimeException(remoteException));
                    return;
                }
                return;
            case 1:
                // Each module name is wrapped in its own Bundle under "module_name"; for example,
                // two names give a list of two bundles, and an empty list sends an empty one.
                List<String> modules = (List<String>)argument;
                ipc.ServiceLogger logger = com.google.android.play.core.assetpacks.a_2.g;
                ArrayList bundleNames = new ArrayList(modules.size());
                for (String str : modules) {
                    Bundle bundle = new Bundle();
                    bundle.putString("module_name", str);
                    bundleNames.add(bundle);
                }
                try {
                    ((AssetModuleService) ((com.google.android.play.core.assetpacks.a_2) owner).d.service).cancelDownloads(
                            ((com.google.android.play.core.assetpacks.a_2) owner).a,
                            bundleNames,
                            com.google.android.play.core.assetpacks.a_2.h(),
                            new packs.CancelDownloadsCallback((com.google.android.play.core.assetpacks.a_2) owner, callback)
                    );
                } catch (RemoteException remoteException) {
                    // As in the other branch, a RemoteException is logged and fails the callback.
                    com.google.android.play.core.assetpacks.a_2.g.error(remoteException, "cancelDownloads(%s)", (List<String>)argument);
                    callback.setException(new RuntimeException(remoteException));
                    return;
                }
        }
    }

    /**
     * Builds a kind 1 task; task goes to the RemoteTask base and callback is the source that the
     * cancel reply settles.
     */
    public CompletionTask(com.google.android.play.core.assetpacks.a_2 owner, tasks.TaskSource task, List argument, tasks.TaskSource callback) {
        super(task);
        this.kind = 1;
        this.owner = owner;
        this.argument = argument;
        this.callback = callback;
    }

    /**
     * Builds a kind 0 task; in the shown code the string argument is used only in the error log
     * message.
     */
    public CompletionTask(DatePickerFragment datePickerFragment, tasks.TaskSource requestUpdateInfoCallback, tasks.TaskSource callback, String s) {
        super(requestUpdateInfoCallback);
        this.kind = 0;
        this.owner = datePickerFragment;
        this.callback = callback;
        this.argument = s;
    }

}
