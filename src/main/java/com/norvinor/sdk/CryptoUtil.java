/*
 * Encrypts and decrypts short strings with DES in ECB mode with PKCS5 padding, carrying ciphertext
 * as single-line Base64. encrypt, encryptSecret and decrypt each build a fresh cipher through
 * getCipher and turn every exception into an empty string.
 */
package com.norvinor.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地保存的字符串（密码、设备号、自动登录数据）的加解密
 * DES/ECB/PKCS5Padding，密钥为8个字符，密文为Base64文本
 * 任何失败都返回""，不抛出异常
 */
public class CryptoUtil {

    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private CryptoUtil() {
    }

    /**
     * 加密
     *
     * @param data 明文
     * @param key  8个字符的密钥
     * @return Base64密文，失败时返回""
     */
    public static String encrypt(String data, String key) {
        // Null input gives "" without touching the cipher; an empty string still encrypts to one
        // 8-byte padding block, which is 12 Base64 characters.
        if (data == null) {
            return "";
        }
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
            byte[] result = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 加密，与encrypt相同
     */
    public static String encryptSecret(String data, String key) {
        return encrypt(data, key);
    }

    /**
     * 解密
     *
     * @param data Base64密文
     * @param key  8个字符的密钥
     * @return 明文，失败时返回""
     */
    public static String decrypt(String data, String key) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
            // trim drops surrounding whitespace before decoding; a wrong key or damaged text ends
            // in an exception and so in "", which means "" cannot tell a failure from an empty
            // plaintext.
            byte[] result = cipher.doFinal(Base64.decode(data.trim(), Base64.NO_WRAP));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
        // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws if there are fewer, so
        // non-ASCII keys count in bytes, not characters, and a too-short key makes both directions
        // return "".
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, secretKey);
        return cipher;
    }
}
