/*
 * Gives one id per installation. The first call writes a random UUID to a file in the app's files
 * directory, and later calls read that file back. The value is then cached; synchronized keeps
 * threads of one process from racing on the file.
 */
package com.core.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A random id made on first use and kept in a private file for the life of the installation.
 */
public class SDKInstallations {
    private static final String FILE = "INSTALLATION";
    /**
     * Stays null until a read succeeds.
     */
    private static String sID;

    public static synchronized String id(Context context) {
        if (sID == null) {
            File file = new File(context.getFilesDir(), FILE);
            try {
                if (!file.exists()) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    byte[] bytes = new byte[(int) in.length()];
                    in.readFully(bytes);
                    sID = new String(bytes, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                // An I/O failure surfaces unchecked and leaves sID null, so the next call tries
                // again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
