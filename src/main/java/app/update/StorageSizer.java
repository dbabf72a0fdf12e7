/*
 * Sums file sizes recursively. A non-directory gives its own length, and a directory adds up its
 * children. A directory whose listing returns null counts as zero.
 */
package app.update;

import android.content.Context;

import java.io.File;

public final class StorageSizer
{
    public final Context context;

    public static long getCacheDirSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getCacheDirSize(child);
            }
        }
        return size;
    }

    public StorageSizer(Context context) {
        this.context = context;
    }
}
