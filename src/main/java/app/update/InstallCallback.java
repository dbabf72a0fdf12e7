/*
 * Base service callback bound to a DatePickerFragment owner, a logger and a TaskSource. Its
 * default replies only remove the pending task from the owner's connection and log, leaving the
 * TaskSource unsettled. Subclasses such as CompleteUpdateCallback override a reply to settle it.
 */
package app.update;

import android.os.Bundle;

import ipc.UpdateServiceCallback;

public class InstallCallback extends UpdateServiceCallback
{
    public final ipc.ServiceLogger logger;

    public final DatePickerFragment owner;

    public final tasks.TaskSource callback;

    @Override
    public void onRequestInfo(final Bundle bundle)
    {
        owner.connection.removeTask(callback);
        logger.info("onRequestInfo");
    }

    @Override
    public void onCompleteUpdate(final Bundle bundle)
    {
        owner.connection.removeTask(callback);
        logger.info("onCompleteUpdate");
    }

    public InstallCallback(DatePickerFragment datePickerFragment, ipc.ServiceLogger logger, tasks.TaskSource callback) {
        super();
        this.owner = datePickerFragment;
        this.logger = logger;
        this.callback = callback;
    }
}
