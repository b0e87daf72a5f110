package com.belverex.maps;

import android.content.Context;
import android.util.Log;

import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.util.IOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CacheDir {

    public static final String TAG = "CacheDir";

    private final long maxSize;
    private final File cacheDirectory;

    public CacheDir(final Context ctx, final long maxSize) {
        this.maxSize = maxSize;
        this.cacheDirectory = ctx.getCacheDir();
    }

    /**
     * Cleans cache dir.
     */
    public static void cleanCache(final Context ctx) {
        try {
            deleteDir(ctx.getCacheDir());
        } catch (Exception e) {
            LogHelper.logException("ProfileSettingAdapter", "[cleanCache]", e);
        }
    }

    private static boolean deleteDir(final File dir) {
        if (dir != null && dir.isDirectory()) {
            final String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                final boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Looks up a named entry from this cache.
     *
     * @param filename name of the file to look up
     * @param maxAge the max age allowed in the cache.
     * @return the data that was stored in that entry, or an empty byte array if not found (never returns null)
     */
    public synchronized byte[] lookup(final String filename, final long maxAge) {
        final File file = new File(cacheDirectory, filename);
        if (!file.isFile() || !file.canRead()) {
            return new byte[0];
        }

        long age = System.currentTimeMillis() - file.lastModified();
        if(age>maxAge) {
            file.delete();
            return new byte[0];
        }

        try {
            return IOUtils.convertFileToBytes(file);
        } catch(final Exception e) {
            LogHelper.log(Log.ERROR, TAG, "New exception : " + e);
            // unreadable entry, drop it
            file.delete();
            return new byte[0];
        }
    }

    /**
     * Stores a name/data pair in the cache.
     *
     * @param filename name of the file to be cached
     * @param data data to cache, mapped to the given name. Must not exceed the size of the entire cache.
     */
    public synchronized void cache(final String filename, final byte[] data) {
        // safety checks
        if (data == null || data.length <= 0 || data.length > maxSize) {
            return;
        }
        if (cacheDirectory == null || !cacheDirectory.exists() || !cacheDirectory.isDirectory()) {
            LogHelper.log(Log.ERROR, TAG, "New exception : Could not cache " + filename + " : cache directory isn't valid.");
            return;
        }

        final long freeSpace = maxSize - getUsedSpace();
        if (freeSpace < data.length){
            free(data.length - freeSpace);
        }

        final File file = new File(cacheDirectory, filename);
        try {
            IOUtils.writeBytesToFile(file, data);
        } catch (Exception e) {
            LogHelper.log(Log.ERROR, TAG, "New exception : Could not cache " + filename + ". " + e);
        }
    }

    /**
     * Computes the used space in the cache from the sizes of its files.
     *
     * @return an approximate of the used space in the cache, in bytes
     */
    private synchronized long getUsedSpace() {
        long usedBytes = 0;
        for (final File f : this.cacheDirectory.listFiles()) {
            if(f.isFile()) {
                usedBytes += f.length();
            }
        }
        return usedBytes;
    }

    /**
     * Removes the oldest elements in this cache for an approximation of the given number
     * of bytes, starting from the oldest.
     *
     * @param bytesToFree the number of bytes to try to free from the cache dir
     */
    private void free(final long bytesToFree) {
        final List<File> fileList = new ArrayList<File>();
        for (final File f : this.cacheDirectory.listFiles()) {
            if (f.isFile()) {
                fileList.add(f);
            }
        }
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(final File a, final File b) {
                final long la = a.lastModified();
                final long lb = b.lastModified();
                return la < lb ? -1 : (la == lb ? 0 : 1);
            }
        });

        // loop over files from the oldest, keep deleting
        // until enough bytes have been freed
        long bytesFreed = 0;
        for (final File f : fileList) {
            if (bytesFreed > bytesToFree){
                break;
            }
            bytesFreed += f.length();
            f.delete();
        }
    }
}
