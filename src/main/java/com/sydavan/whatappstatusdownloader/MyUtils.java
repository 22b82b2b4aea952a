package com.sydavan.whatappstatusdownloader;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * File and message helpers shared by the screens.
 */
public class MyUtils {

    public static void Toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every file below the folder, subfolders included; an absent folder gives an empty list.
     */
    public static ArrayList<File> getListFiles(File folder) {
        ArrayList<File> alfiles = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    alfiles.addAll(getListFiles(f));
                } else {
                    alfiles.add(f);
                }
            }
        }
        return alfiles;
    }

    /**
     * Paths of the files directly in the folder, not in its subfolders; an absent folder gives
     * an empty list.
     */
    public static ArrayList<String> getFolderfiles(String path) {
        ArrayList<String> alfiles = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    alfiles.add(f.getPath());
                }
            }
        }
        return alfiles;
    }

    /**
     * Text after the last dot of the file's name, "" when the name has none.
     */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String gettimestring(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * Copies the file's bytes into MainActivity.mypath/folder/name, making that folder if absent.
     */
    public static void copyFileUsingStream(File source, String folder, String name) throws IOException {
        File dir = new File(MainActivity.mypath, folder);
        dir.mkdirs();
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(dir, name))) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }
}
