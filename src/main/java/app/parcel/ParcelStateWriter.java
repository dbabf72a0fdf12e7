/*
 * Reads and writes keyed fields in a Parcel as length-prefixed records, each made of a length int,
 * a key int and then the value. writeField closes the previous record by patching its length and
 * opens a new one; seekField walks records between currentPosition and endPosition to find a key;
 * createChild opens a nested view over the same Parcel that shares the method and class caches.
 * The plain read and write methods pass straight through to the Parcel at its current position.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import app.collection.SimpleArrayMap;

@SuppressWarnings("TypeParameterUnusedInFormals")
public final class ParcelStateWriter extends ParcelState {
    public final String indent;
    public final Parcel parcel;
    public int currentPosition;
    /**
     * Key of the record whose length still needs patching; -1 means no record has been opened.
     */
    public int lastPosition = -1;
    public final int startPosition;
    public final int endPosition;
    /**
     * Maps each record key to the offset of its length placeholder; a repeated key overwrites the
     * earlier offset.
     */
    public final SparseIntArray positions = new SparseIntArray();
    /**
     * Key of the record seekField read last; -1 before any read.
     */
    public int lastKey = -1;

    public ParcelStateWriter(Parcel parcel) {
        // Covers the Parcel from its current position up to its data size, with fresh caches.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new SimpleArrayMap<>(), new SimpleArrayMap<>(), new SimpleArrayMap<>());
    }

    public ParcelStateWriter(
            Parcel parcel, int startPosition, int endPosition, String indent, SimpleArrayMap<String, Method> writeMethods, SimpleArrayMap<String, Method> readMethods, SimpleArrayMap<String, Class> classes) {
        super(writeMethods, readMethods, classes);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        currentPosition = startPosition;
        this.indent = indent;
    }

    @Override
    public void patchLength() {
        if (lastPosition >= 0) {
            // The stored length counts from the placeholder, so it includes the length and key
            // ints: a record holding one int value gets 12. The Parcel is then returned to the end
            // so writing continues there.
            int startPosition = positions.get(lastPosition);
            int end = parcel.dataPosition();
            parcel.setDataPosition(startPosition);
            parcel.writeInt(end - startPosition);
            parcel.setDataPosition(end);
        }
    }

    @Override
    public ParcelState createChild() {
        int dataPosition = this.parcel.dataPosition();
        // Before any seek the child may run to this writer's end; after one it stops at
        // currentPosition, the end of the record read last.
        ParcelStateWriter child = new ParcelStateWriter(this.parcel, dataPosition, currentPosition == startPosition ? endPosition : currentPosition, indent + "  ", writeMethods, readMethods, classes);
        return child;
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int size = parcel.readInt();
        // A size of -1, which writeByteArray writes for null, returns null.
        if (size < 0) {
            return null;
        } else {
            byte[] bytes;
            bytes = new byte[size];
            parcel.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public boolean seekField(int key) {
        while (currentPosition < endPosition) {
            if (lastKey == key) {
                return true;
            }
            // fields are written in the order of their keys' string forms
            if (String.valueOf(lastKey).compareTo(String.valueOf(key)) > 0) {
                // Keys compare as strings: after reading key 3, a search for key 2 stops here
                // because "3" sorts after "2".
                return false;
            } else {
                // Reads the next record's header, leaving the Parcel just after the key and ready
                // for the value, while currentPosition moves to the next record's start.
                parcel.setDataPosition(currentPosition);
                int length = parcel.readInt();
                lastKey = parcel.readInt();
                currentPosition += length;
            }
        }
        return lastKey == key;
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(ParcelStateWriter.class.getClassLoader());
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
    @Override
    public void writeByteArray(byte[] value) {
        if (null != value) {
            parcel.writeInt(value.length);
            parcel.writeByteArray(value);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, parcel, 0);
    }

    @Override
    public void writeField(int key) {
        // The record opened here keeps a length of 0 until another writeField or patchLength call.
        patchLength();
        lastPosition = key;
        positions.put(lastPosition, parcel.dataPosition());
        writeInt(0); // place holder for length
        writeInt(key); // field key
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable value) {
        parcel.writeParcelable(value, 0);
    }

    @Override
    public void writeString(String value) {
        parcel.writeString(value);
    }
}
