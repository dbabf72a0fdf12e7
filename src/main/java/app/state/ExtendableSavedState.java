/*
 * Saves a view's parent state together with any number of named Bundles. writeToParcel writes the
 * parent state, the count, the key array and the Bundle array, and the Parcel constructor reads
 * them back in that order and pairs keys and Bundles by index into the map. The creator passes the
 * class loader through when the platform supplies one and null otherwise.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * ExtendableSavedState like a SavedState, but also holds bundles keyed by name.
 */
public final class ExtendableSavedState extends AbsSavedState {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel in) {
                    return new ExtendableSavedState(in, null);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
    public final SimpleArrayMap<String, Bundle> states;

    @Override
    public String toString() {
        return new StringBuilder("ExtendableSavedState{")
                .append(Integer.toHexString(System.identityHashCode(this)))
                .append(" states=").append(states)
                .append("}")
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getSuperState(), flags);
        int size = states.size();
        dest.writeInt(size);
        // Keys and values go into parallel arrays so index i of one matches index i of the other
        // when read back.
        String[] keys = new String[size];
        Bundle[] values = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(values, 0);
    }

    public ExtendableSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // The count comes first so the arrays can be sized before readStringArray and
        // readTypedArray fill them.
        int size = source.readInt();

        final String[] keys = new String[size];
        source.readStringArray(keys);

        final Bundle[] values = new Bundle[size];
        source.readTypedArray(values, Bundle.CREATOR);

        states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            states.put(keys[i], values[i]);
        }
    }
}
