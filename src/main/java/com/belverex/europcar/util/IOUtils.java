/*
 * Copies bytes from a stream into an array, from a file into an array, and from an array into a
 * file. The file methods close what they open even on failure.
 */
package com.belverex.europcar.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte copies between streams, files and arrays.
 */
public final class IOUtils {

    private IOUtils() {}

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] convertInputStreamToBytes(InputStream is) throws IOException {
        // Reads 4096 bytes at a time until read returns -1. An empty stream gives an empty array.
        // The whole content is held in memory.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static byte[] convertFileToBytes(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            return convertInputStreamToBytes(is);
        } finally {
            is.close();
        }
    }

    public static void writeBytesToFile(File file, byte[] data) throws IOException {
        // FileOutputStream creates the file or truncates an existing one, so the old content is
        // replaced by data.
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(data);
        } finally {
            os.close();
        }
    }
}
