package app.ui;

import android.content.DialogInterface;

/**
 * Dialog click listener that does nothing.
 */
public final class NoOpDialogListener implements
        DialogInterface.OnClickListener {

    public NoOpDialogListener() {
    }

    /**
     * Used where a dialog button must only dismiss the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }

}
