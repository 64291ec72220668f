/*
 * Supplies a device UUID, cached in memory and kept encrypted in a hidden file at the external
 * storage root. The first getInstance call builds the instance from the application context, and
 * initId resolves the UUID. It uses the file if that decrypts to a valid UUID, else ANDROID_ID,
 * else a random value, and writes new values back to the file. getId returns the cached value;
 * reset clears it so the next initId resolves it again.
 */
package com.norvinor.sdk;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceId {
    private static volatile DeviceId instance;
    /**
     * Null only before initId runs or after reset; getId throws NullPointerException in that
     * state.
     */
    private UUID uuid;

    private DeviceId(Context context) {
        initId(context);
    }

    public static DeviceId getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceId.class) {
                if (instance == null) {
                    instance = new DeviceId(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any existing file with the given text. All failures are printed and swallowed, so a
     * missing file only means the next resolve derives the id again.
     */
    private static void writeIdFile(String uuid) {
        try {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(dirPath, ".aiwu_dev_id.txt");
            if (file.exists()) {
                file.delete();
            }
            OutputStreamWriter outStream = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            try {
                outStream.write(uuid);
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static String readIdFile() {
        String uuid = null;
        try {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(dirPath);
            File file = new File(dir, ".aiwu_dev_id.txt");
            if (!dir.exists() || !file.exists()) {
                return null;
            }
            FileReader fr = new FileReader(file);
            StringBuilder info = new StringBuilder();
            char[] buffer = new char[100];
            int len;
            while ((len = fr.read(buffer)) > 0) {
                info.append(buffer, 0, len);
            }
            fr.close();
            uuid = CryptoUtil.decrypt(info.toString(), "aiwu_666");
            // UUID.fromString rejects text that did not decrypt to a UUID; the exception is caught
            // and null is returned, as for a missing file.
            return UUID.fromString(uuid).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getId() {
        return uuid.toString();
    }

    public void initId(Context context) {
        if (uuid == null) {
            // Locks the class, the same lock getInstance holds, so only one thread resolves the
            // id; the inner check skips work already done.
            synchronized (DeviceId.class) {
                if (uuid == null) {
                    String idStr = readIdFile();
                    if (idStr != null) {
                        uuid = UUID.fromString(idStr);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // One specific ANDROID_ID value is handled like a missing one and gets a
                        // random UUID.
                        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                            try {
                                // A name-based UUID from the same ANDROID_ID bytes is always the
                                // same, so the id stays stable even without the file.
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                                try {
                                    writeIdFile(CryptoUtil.encrypt(uuid.toString(), "aiwu_666"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (UnsupportedEncodingException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            uuid = UUID.randomUUID();
                            try {
                                writeIdFile(CryptoUtil.encrypt(uuid.toString(), "aiwu_666"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }
    }

    public void reset() {
        uuid = null;
    }
}
