/*
 * Preference that stores one int color, paints it as the background of a box in its widget layout,
 * and edits it through an AmbilWarnaDialog opened on click. The color is persisted when the dialog
 * confirms and when an XML default is applied. For non-persistent preferences, SavedState carries
 * the color across instance-state save and restore. Whether the dialog offers alpha is read once,
 * in the constructor.
 */
package yuku.ambilwarna.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import yuku.ambilwarna.AmbilWarnaDialog;

import net.aldemex.tsptracker.R;

public class AmbilWarnaXPreference extends Preference {
    /**
     * Whether alpha is enabled for the color picker.
     */
    public final boolean alpha;

    /**
     * Current color of this preference.
     */
    public int color;

    public AmbilWarnaXPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the AmbilWarnaPreference styleable (supportsAlpha) sets alpha, which defaults
        // to false when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, yuku.ambilwarna.R.styleable.AmbilWarnaPreference);
        try {
            alpha = array.getBoolean(0, false);
        } finally {
            array.recycle();
        }

        // The layout should contain the view with id ambilwarna_pref_widget_box; onBindViewHolder
        // paints it and skips painting when it is absent.
        setWidgetLayoutResource(R.layout.ambilwarna_pref_widget);
    }

    /** {@inheritDoc} */
    @Override public final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        // Non-persistent instances carry the color in SavedState, which onRestoreInstanceState
        // unpacks.
        final SavedState myState = new SavedState(superState);
        myState.color = color;
        return myState;
    }

    /** {@inheritDoc} */
    @Override public final void onClick() {
        // The dialog opens on the current color; cancelling leaves both the field and storage
        // unchanged.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(getContext(), color, alpha,
            new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override public void onOk(AmbilWarnaDialog dialog, int newColor) {
                    // The chosen color is kept, stored and shown in the widget box.
                    color = newColor;
                    persistInt(color);
                    // notifyChanged makes the list rebind this preference, so onBindViewHolder
                    // repaints the box with the new value.
                    notifyChanged();
                }

                @Override public void onCancel(AmbilWarnaDialog dialog) {
                }
            });
        dialog.show();
    }

    /** {@inheritDoc} */
    @Override public final void onRestoreInstanceState(Parcelable state) {
        // Only a state of exactly the SavedState class is unpacked; any other state goes to the
        // superclass as is.
        if (state.getClass().equals(SavedState.class) == false) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        color = myState.color;
        notifyChanged();
    }

    /** {@inheritDoc} */
    @Override public final void onSetInitialValue(boolean restore, Object defaultValue) {
        // On restore, the persisted int is read with the current color as fallback, which is 0 if
        // it was never set. Otherwise the default from onGetDefaultValue becomes the color and is
        // stored.
        if (restore) {
            color = getPersistedInt(color);
        } else {
            color = (Integer) defaultValue;
            persistInt(color);
        }
    }

    @Override public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final View widgetBox = holder.itemView.findViewById(R.id.ambilwarna_pref_widget_box);
        if (widgetBox != null) {
            widgetBox.setBackgroundColor(color);
        }
    }

    @Override public final Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as an integer, falling back to 0 when the attribute has no
        // value.
        return a.getInteger(index, 0);
    }

    /**
     * The superclass state is written first and color after it, and they are read back in the same
     * order; changing only one side breaks restored state.
     */
    public static final class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator() {
            @Override public final Object createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override public final Object[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public int color;

        public SavedState(Parcel source) {
            super(source);
            color = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(color);
        }
    }
}
