/*
 * Draws a Material badge, a rounded shape that may show a number, at a corner of an anchor view.
 * SavedState holds the alpha, number, gravity, text color and content description values and can
 * travel in a Parcel. attachToAnchor records weak references to the anchor and an optional parent.
 * updateBadgeBounds then works out the centre, half sizes and corner radius from the number,
 * gravity and layout direction, and sizes the shape drawable. draw paints that shape and centres
 * the badge text on the computed point. Text size and width come from a TextDrawableHelper, which
 * calls back when the text size changes.
 */
package app.badge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;

import net.aldemex.tsptracker.R;

import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearance;

import com.google.android.material.shape.MaterialShapeDrawable;

public final class BadgeDrawable extends Drawable implements TextDrawableHelper.TextDrawableDelegate {

    /**
     * Badge settings kept apart from the drawable so they can be written to and restored from a
     * Parcel. The Parcel constructor and writeToParcel use the same field order, so any new field
     * must go at the same spot in both.
     */
    public final static class SavedState implements Parcelable {
        /**
         * Lets the platform rebuild a SavedState from a Parcel or allocate an array of them.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        public int backgroundColor;
        public int badgeTextColor;

        /**
         * Full opacity on the 0 to 255 scale until setAlpha changes it.
         */
        public int alpha = 255;
        /**
         * -1 marks a badge with no number; hasNumber tests for exactly this value, and getNumber
         * then reports 0.
         */
        public int number = -1;
        public int contentDescriptionResId;
        public String contentDescription;
        public int maxCharacterCount;
        public int gravity;

        /**
         * Builds the starting state from the badge text appearance and the app's string resources.
         * Background color, maxCharacterCount and gravity keep their Java default of 0.
         */
        public SavedState(Context context) {
            // Reads the badge text appearance; only its default text color is kept.
            TypedArray attributes = context.obtainStyledAttributes(R.style.TextAppearance_MaterialComponents_Badge, R.styleable.TextAppearance);
            attributes.getDimension(0, 0.0F);
            ColorStateList textColorStateList = MaterialResources.getColorStateList(context, attributes, 3);
            MaterialResources.getColorStateList(context, attributes, 4);
            MaterialResources.getColorStateList(context, attributes, 5);
            attributes.getInt(2, 0);
            attributes.getInt(1, 1);
            // Uses attribute index 12 when the appearance defines it and falls back to index 10
            // otherwise.
            int attributeIndex = 12;
            if (!attributes.hasValue(12)) {
                attributeIndex = 10;
            }
            attributes.getResourceId(attributeIndex, 0);
            attributes.getString(attributeIndex);
            attributes.getBoolean(14, false);
            MaterialResources.getColorStateList(context, attributes, 6);
            attributes.getFloat(7, 0.0F);
            attributes.getFloat(8, 0.0F);
            attributes.getFloat(9, 0.0F);
            // Returns the TypedArray to the framework; no attribute may be read from it after
            // this.
            attributes.recycle();

            badgeTextColor = textColorStateList.getDefaultColor();
            contentDescription = context.getString(R.string.mtrl_badge_numberless_content_description);
            contentDescriptionResId = R.plurals.mtrl_badge_content_description;
        }

        public SavedState(Parcel in) {
            backgroundColor = in.readInt();
            badgeTextColor = in.readInt();
            alpha = in.readInt();
            number = in.readInt();
            maxCharacterCount = in.readInt();
            contentDescription = in.readString();
            contentDescriptionResId = in.readInt();
            gravity = in.readInt();

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(backgroundColor);
            dest.writeInt(badgeTextColor);
            dest.writeInt(alpha);
            dest.writeInt(number);
            dest.writeInt(maxCharacterCount);
            dest.writeString(contentDescription.toString());
            dest.writeInt(contentDescriptionResId);
            dest.writeInt(gravity);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Held weakly so a badge kept by a view overlay does not keep its Context alive; each use
     * checks get() for null first.
     */
    public final WeakReference<Context> contextRef;

    public final Rect badgeBounds;
    public final SavedState state;
    public final TextDrawableHelper textDrawableHelper;
    public final MaterialShapeDrawable shapeDrawable;
    /**
     * Pixel sizes read once from dimension resources: the radius of a numberless badge, the extra
     * horizontal padding around longer text, and the radius of a badge that shows a number.
     */
    public final float defaultBadgeRadius;
    public final float badgeLongTextHorizontalPadding;
    public final float badgeWithTextRadius;
    /**
     * Set by attachToAnchor; updateBadgeBounds does nothing while the anchor reference is null or
     * its view is gone.
     */
    public WeakReference<View> anchorViewRef;
    public WeakReference<ViewGroup> customBadgeParentRef;
    public int maxBadgeNumber;
    /**
     * Results of the last updateBadgeBounds; draw uses centerX and centerY as the text anchor, so
     * they only hold useful values after a bounds update with a live anchor.
     */
    public float currentBadgeRadius;
    public float halfBadgeHeight;
    public float halfBadgeWidth;
    public float centerY;
    public float centerX;

    public BadgeDrawable(Context context) {
        contextRef = new WeakReference<>(context);
        // Checks that the context uses a Theme.MaterialComponents theme.
        ThemeEnforcement.checkMaterialTheme(context);
        final Resources res = context.getResources();
        this.badgeBounds = new Rect();
        this.shapeDrawable = new MaterialShapeDrawable();
        defaultBadgeRadius = res.getDimensionPixelSize(R.dimen.mtrl_badge_radius);
        badgeLongTextHorizontalPadding = res.getDimensionPixelSize(R.dimen.mtrl_badge_long_text_horizontal_padding);
        badgeWithTextRadius = res.getDimensionPixelSize(R.dimen.mtrl_badge_with_text_radius);
        textDrawableHelper = new TextDrawableHelper(this);
        // Centred alignment makes drawText at centerX put the middle of the text on the badge
        // centre.
        textDrawableHelper.getTextPaint().setTextAlign(Paint.Align.CENTER);
        state = new SavedState(context);
        Context themedContext = contextRef.get();
        if (themedContext != null) {
            // A fresh TextAppearance object, so the reference check below passes whenever the
            // context is still reachable.
            TextAppearance textAppearance = new TextAppearance(themedContext, R.style.TextAppearance_MaterialComponents_Badge);
            if (textDrawableHelper.getTextAppearance() != textAppearance) {
                Context helperContext = contextRef.get();
                if (helperContext != null) {
                    textDrawableHelper.setTextAppearance(textAppearance, helperContext);
                    // No anchor is attached at this point, so this call returns early; real bounds
                    // come later through attachToAnchor.
                    updateBadgeBounds();
                }
            }
        }
    }


    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Nothing is painted for an empty bounds rect, zero alpha or a hidden drawable.
        if (bounds.isEmpty() || getAlpha() == 0 || !isVisible()) {
            return;
        }
        // The shape was sized to badgeBounds in updateBadgeBounds, not to getBounds().
        shapeDrawable.draw(canvas);
        if (hasNumber()) {
            Rect textBounds = new Rect();
            String badgeText = getBadgeText();

            textDrawableHelper.getTextPaint().getTextBounds(badgeText, 0, badgeText.length(), textBounds);
            // The baseline is shifted down by half the measured text height so the glyphs sit
            // vertically centred on centerY. With text 10 px tall the baseline is 5 px below the
            // centre; integer division drops the half pixel for odd heights.
            canvas.drawText(badgeText, centerX, centerY + textBounds.height() / 2, textDrawableHelper.getTextPaint());
        }
    }

    @Override
    public void setAlpha(int alpha) {
        state.alpha = alpha;
        // Alpha goes both to the state, which draw checks, and to the text paint; the shape
        // drawable's alpha is not changed here.
        textDrawableHelper.getTextPaint().setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }


    @Override
    public int getAlpha() {
        return state.alpha;
    }


    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size is the computed badge rect, which stays 0 by 0 until updateBadgeBounds
        // has run with an anchor.
        return badgeBounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return badgeBounds.width();
    }


    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return false;
    }

    @Override
    public boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    @Override
    public void onTextSizeChange() {
        // Called by TextDrawableHelper when the text size changes; only a redraw is requested, and
        // the bounds are not recomputed.
        invalidateSelf();
    }

    /**
     * Numbers up to maxBadgeNumber are shown as plain digits; larger ones use the overflow string
     * resource formatted with maxBadgeNumber and "+". For example, with maxBadgeNumber 99 and
     * number 150 the resource receives 99 and "+". With no number, getNumber gives 0, so the text
     * is "0" unless maxBadgeNumber is negative; a collected Context yields an empty string.
     */
    public String getBadgeText() {
        if (getNumber() <= maxBadgeNumber) {
            return Integer.toString(getNumber());
        } else {
            Context context = contextRef.get();
            if (context == null) return "";
            return context.getString(R.string.mtrl_exceed_max_badge_number_suffix, maxBadgeNumber, "+");
        }
    }

    public int getNumber() {
        return !hasNumber() ? 0 : state.number;
    }


    public boolean hasNumber() {
        return state.number != -1;
    }

    /**
     * Recomputes the badge centre, half sizes and corner radius from the anchor's drawing rect,
     * the state's gravity and number, and the anchor's layout direction, then resizes the shape. A
     * change to any of these needs a new call.
     */
    public void updateBadgeBounds() {
        Context context = contextRef.get();
        View anchorView = anchorViewRef != null ? anchorViewRef.get() : null;
        if (context == null || anchorView == null) {
            return;
        }
        Rect previousBadgeBounds = new Rect();
        // Copied so the shape bounds are reset only when the result differs.
        previousBadgeBounds.set(badgeBounds);

        Rect anchorRect = new Rect();
        anchorView.getDrawingRect(anchorRect);

        ViewGroup customBadgeParent = customBadgeParentRef != null ? customBadgeParentRef.get() : null;
        // The drawing rect is in the anchor's own coordinates. With a custom parent, or before API
        // 18 with the direct parent, it is converted to that parent's coordinates so the badge
        // lines up there.
        if (customBadgeParent != null || BadgeUtils.isPreApi18) {
            customBadgeParent = customBadgeParent != null ? customBadgeParent : (ViewGroup) anchorView.getParent();
            customBadgeParent.offsetDescendantRectToMyCoords(anchorView, anchorRect);
        }

        int gravity = state.gravity;

        // Bottom gravities centre the badge vertically on the anchor's bottom edge; every other
        // gravity value, including 0, uses the top edge.
        centerY =
                gravity == (Gravity.BOTTOM | Gravity.START) || gravity == (Gravity.BOTTOM | Gravity.END)
                        ? (anchorRect.bottom)
                        : (anchorRect.top);


        // A missing number counts as 0 here, so single digits and numberless badges are circles.
        // For example, number 7 gives badgeWithTextRadius for both half sizes, while no number
        // gives defaultBadgeRadius.
        if (getNumber() <= 9) {
            currentBadgeRadius = hasNumber() ? badgeWithTextRadius : defaultBadgeRadius;
            halfBadgeHeight = currentBadgeRadius;
            halfBadgeWidth = currentBadgeRadius;
        } else {
            // Two or more digits keep the text radius for the height and stretch the width to half
            // the text width plus padding. Text 20 px wide with 4 px padding gives halfBadgeWidth
            // 14.
            currentBadgeRadius = halfBadgeHeight = badgeWithTextRadius;
            String badgeText = getBadgeText();
            halfBadgeWidth = textDrawableHelper.getTextWidth(badgeText) / 2.0F + badgeLongTextHorizontalPadding;
        }

        Resources resources = context.getResources();
        // Numbered and numberless badges use different overlap offsets into the anchor.
        int defaultHorizontalEdgeOffset = hasNumber() ? R.dimen.mtrl_badge_text_horizontal_edge_offset : R.dimen.mtrl_badge_horizontal_edge_offset;
        int spaceEdgeOffset = resources.getDimensionPixelSize(defaultHorizontalEdgeOffset);

        // Start gravities sit on the left edge in LTR, the other gravities in RTL.
        boolean isStartGravity =
                gravity == (Gravity.TOP | Gravity.START) || gravity == (Gravity.BOTTOM | Gravity.START);
        boolean isStackedAtLeft = isStartGravity
                ? ViewCompat.getLayoutDirection(anchorView) == ViewCompat.LAYOUT_DIRECTION_LTR
                : ViewCompat.getLayoutDirection(anchorView) != ViewCompat.LAYOUT_DIRECTION_LTR;

        // The badge centre lies outside the anchor edge by half the badge width, pulled back in by
        // the offset. With anchor left 100, halfBadgeWidth 8 and offset 4, centerX is 96; on the
        // right side, with anchor right 200, it is 204.
        if (isStackedAtLeft) {
            centerX = anchorRect.left - halfBadgeWidth + spaceEdgeOffset;
        } else {
            centerX = anchorRect.right + halfBadgeWidth - spaceEdgeOffset;
        }

        // Float edges are truncated to whole pixels: centre 96 with half width 8.5 gives left 87
        // and right 104.
        badgeBounds.set(
                (int) (centerX - halfBadgeWidth),
                (int) (centerY - halfBadgeHeight),
                (int) (centerX + halfBadgeWidth),
                (int) (centerY + halfBadgeHeight));

        // Corners equal to the radius make a circle, or a pill shape when the badge is wider than
        // tall.
        shapeDrawable.setShapeAppearanceModel(
                shapeDrawable.getShapeAppearanceModel().withCornerSize(currentBadgeRadius));

        if (!previousBadgeBounds.equals(badgeBounds)) {
            shapeDrawable.setBounds(badgeBounds);
        }

    }

    public void attachToAnchor(View anchorView, ViewGroup customBadgeParent) {
        this.anchorViewRef = new WeakReference<>(anchorView);
        this.customBadgeParentRef = new WeakReference<>(customBadgeParent);
        // Bounds are recomputed for the new anchor before a redraw is requested.
        updateBadgeBounds();
        invalidateSelf();
    }

}
