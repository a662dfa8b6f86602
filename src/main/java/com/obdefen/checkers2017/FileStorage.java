/*
 * Keeps small text values as UTF-8 files in the app's files folder, one file per name. setup must
 * run first, since save and load resolve every name against the folder it stores. save replaces
 * the whole file, and load gives back its text, or null.
 */
package com.obdefen.checkers2017;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small text files kept in the app's files folder.
 */
public class FileStorage {
    private static File folder;

    public static void setup(Context context) {
        folder = context.getFilesDir();
    }

    public static void save(String name, String value) {
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or null when there is none. */
    public static String load(String name) {
        File file = new File(folder, name);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            in.close();
            // read returns -1 at end of stream; the max turns that into an empty string instead of
            // an exception.
            return new String(bytes, 0, Math.max(read, 0), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
