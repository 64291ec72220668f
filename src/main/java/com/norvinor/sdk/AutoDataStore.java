package com.norvinor.sdk;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class AutoDataStore {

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

    public static void writeData(Activity activity, String data) {
        if (PermissionUtil.hasWritePermission(activity)) {
            try {
                String dirstr = Environment.getExternalStorageDirectory().getAbsolutePath();
                File dirfi = new File(dirstr);
                File file = new File(dirfi, ".aiwu_auto_data.txt");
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

    public static String readData(String appKey) {

        try {
            String dirstr = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dirfi = new File(dirstr);
            File file = new File(dirfi, ".aiwu_auto_data.txt");
            if (!dirfi.exists() || !file.exists()) {
                return "";
            }
            FileReader fr = new FileReader(file);
            StringBuilder info = new StringBuilder();
            char[] car = new char[100];
            int len;
            while ((len = fr.read(car)) > 0) {
                info.append(car, 0, len);
            }
            fr.close();
            return CryptoUtil.decrypt(info.toString(), appKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean dataExists() {
        String dirstr = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dirfi = new File(dirstr);
        File file = new File(dirfi, ".aiwu_auto_data.txt");
        return dirfi.exists() && file.exists();
    }

    public static boolean deleteData() {
        String dirstr = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dirfi = new File(dirstr);
        File file = new File(dirfi, ".aiwu_auto_data.txt");
        if (!dirfi.exists() || !file.exists()) {
            return true;
        }
        return file.delete();
    }

}
