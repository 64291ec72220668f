/*
 * Turns a bitmap into Base64 text of a JPEG, or null when the bitmap is null or writing fails.
 */
package com.norvinor.sdk;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;


public class ImageEncoder {


    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        String result = null;
        if (bitmap != null) {
            try {
                out = new ByteArrayOutputStream();
                // Scales to 256 by 256 with filtering, ignoring the source aspect ratio, then
                // compresses at full JPEG quality.
                bitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, true);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // Closing a ByteArrayOutputStream has no effect, so its bytes are still readable
                // here.
                byte[] imgBytes = out.toByteArray();
                // The DEFAULT flag inserts line breaks into the Base64 text.
                result = android.util.Base64.encodeToString(imgBytes, android.util.Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
