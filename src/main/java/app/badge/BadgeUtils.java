package app.badge;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Badge util methods used with {@link BadgeDrawable}.
 */
public final class BadgeUtils {

    /**
     * JELLY_BEAN_MR2 is API 18. View overlays exist only from that level on, so earlier versions
     * draw the badge as the parent's foreground.
     */
    public static final boolean isPreApi18 = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;

    /**
     * Attach a BadgeDrawable to an anchor view, and draw the BadgeDrawable in the view overlay,
     * or as the foreground of the custom parent before API 18.
     *
     * @param badgeDrawable The BadgeDrawable to be attached.
     * @param anchorView The anchor view.
     * @param customBadgeParent If provided, will use the customBadgeParent view as the
     *     BadgeDrawable's reference view.
     * @see BadgeDrawable#setBounds(Rect)
     * @see #detachBadgeDrawable(BadgeDrawable, View, FrameLayout)
     */
    public static void attachBadgeDrawable(BadgeDrawable badgeDrawable,
                                           View anchorView,
                                           FrameLayout customBadgeParent) {
        // On these versions customBadgeParent must be non-null. It replaces that parent's
        // foreground.
        if (isPreApi18) {
            updateBadgeBounds(badgeDrawable, anchorView, customBadgeParent);
            customBadgeParent.setForeground(badgeDrawable);
            return;
        }
        updateBadgeBounds(badgeDrawable, anchorView, customBadgeParent);
        anchorView.getOverlay().add(badgeDrawable);
    }

    /**
     * Detach a BadgeDrawable from an anchor view.
     *
     * @param badgeDrawable The BadgeDrawable to be detached.
     * @param anchorView The anchor view.
     * @param customBadgeParent If provided, will use the customBadgeParent view as the
     *     BadgeDrawable's reference view.
     * @see #attachBadgeDrawable(BadgeDrawable, View, FrameLayout)
     */
    public static void detachBadgeDrawable(
            BadgeDrawable badgeDrawable, View anchorView, FrameLayout customBadgeParent) {
        // Before API 18 the parent's foreground is cleared, whatever drawable it holds.
        if (badgeDrawable == null) {
            return;
        }
        if (isPreApi18) {
            customBadgeParent.setForeground(null);
            return;
        }
        anchorView.getOverlay().remove(badgeDrawable);
    }

    /**
     * Update the BadgeDrawable's bounds when the anchor view's position is changed.
     */
    public static void updateBadgeBounds(
            BadgeDrawable badgeDrawable, View anchor, FrameLayout customBadgeParent) {
        // Outer bounds are set first; attachToAnchor then computes the badge's own rectangle
        // inside them.
        Rect rect = new Rect();
        (isPreApi18 ? customBadgeParent : anchor).getDrawingRect(rect);
        badgeDrawable.setBounds(rect);
        badgeDrawable.attachToAnchor(anchor, customBadgeParent);
    }
}
