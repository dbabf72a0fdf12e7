/*
 * Forwards results delivered to this ResultReceiver to whichever listener is attached at that
 * moment.
 */
package app.portfolio;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public final class ServiceResultReceiver extends ResultReceiver {

    public ResultListener listener;

    public ServiceResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        // Read once into a local so the null check and the call use the same listener; with none
        // attached, the result is dropped.
        ResultListener listener = this.listener;
        if (listener != null) {
            listener.onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * Callback interface
     */
    public interface ResultListener {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
