/*
 * Callback pair for a view being hidden or shown.
 */
package app.animation;

import android.view.View;

public interface ViewStateListener<T extends View> {
    void onHide();

    void onShow();
}
