/*
 * Wraps a native library and decrypts Base64 AES text with a key that the library derives from the
 * app context and a sign string.
 */
package com.norvinor.sdk;

import android.util.Base64;

import com.norvinor.sdk.admin.AiwuSDK;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AiwuJNI {

    /**
     * Lazy holder: the first getInstance call creates the instance and so loads the native
     * library.
     */
    private static class Holder {
        private static final AiwuJNI instance = new AiwuJNI();
    }

    public static AiwuJNI getInstance() {
        return AiwuJNI.Holder.instance;
    }
    private AiwuJNI() {
        System.loadLibrary("SubAiwuSo");
    }

    public native String wlbHt(String params, long time);

    public native String getKey(Object context, String sign);

    public  String  decrypt(String sign,String ciphertext){
        try {
            String key =  getKey(AiwuSDK.getApplicationContext(), sign);
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher;
            cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] plainText = cipher.doFinal(Base64.decode(ciphertext, Base64.DEFAULT));
            return new String(plainText, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a key that is not 16, 24 or 32 bytes long or bad Base64, returns
        // the input unchanged.
        return  ciphertext;
    }

}
