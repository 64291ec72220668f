/*
 * Keeps one text blob in a hidden file at the external storage root. writeData stores it when
 * write permission is held, readData decrypts it with a caller key, and dataExists and deleteData
 * check or remove it. All four static methods rebuild the same path, so they share the file only
 * through that name.
 */
package com.norvinor.sdk;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class AutoDataStore {

    /**
     * Created lazily with double-checked locking; the data methods are static and do not use it.
     */
    private static volatile AutoDataStore instance;

    public static AutoDataStore getInstance() {
        if (instance == null) {
            synchronized (AutoDataStore.class) {
                if (instance == null) {
                    instance = new AutoDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing without write permission. An existing file is deleted first, so each call
     * replaces the whole content with data exactly as given.
     */
    public static void writeData(Activity activity, String data) {
        if (PermissionUtil.hasWritePermission(activity)) {
            try {
                String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File dir = new File(dirPath);
                File file = new File(dir, ".aiwu_auto_data.txt");
                if (file.exists()) {
                    file.delete();
                }
                OutputStreamWriter outStream = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
                try {
                    outStream.write(data);
                    outStream.flush();
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the decrypted text, or an empty string when the file is absent or when reading or
     * decryption throws.
     */
    public static String readData(String appKey) {

        try {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(dirPath);
            File file = new File(dir, ".aiwu_auto_data.txt");
            if (!dir.exists() || !file.exists()) {
                return "";
            }
            FileReader fr = new FileReader(file);
            StringBuilder info = new StringBuilder();
            // Reads in 100-char chunks until read returns -1, appending only the chars filled on
            // each pass.
            char[] buffer = new char[100];
            int len;
            while ((len = fr.read(buffer)) > 0) {
                info.append(buffer, 0, len);
            }
            fr.close();
            return CryptoUtil.decrypt(info.toString(), appKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean dataExists() {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(dirPath);
        File file = new File(dir, ".aiwu_auto_data.txt");
        return dir.exists() && file.exists();
    }

    /**
     * Returns true when there is nothing to delete, otherwise the result of File.delete.
     */
    public static boolean deleteData() {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(dirPath);
        File file = new File(dir, ".aiwu_auto_data.txt");
        if (!dir.exists() || !file.exists()) {
            return true;
        }
        return file.delete();
    }

}
