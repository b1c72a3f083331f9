/*
 * Encrypts a string with AES and returns it as single-line Base64. encrypt checks the inputs, has
 * encryptBytes produce the cipher bytes, then encodes them.
 */
package app.net;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * AES块加密
     *
     * @param orignal 源
     * @param secret  密钥
     */
    public static String encrypt(String orignal, String secret) {
        byte[] encryptBytes;
        String encrypted;

        if (TextUtils.isEmpty(orignal)) {
            return orignal;
        }
        // A null or empty secret returns the original text unencrypted, so callers cannot tell
        // this case from a real ciphertext by return type alone.
        if (secret == null || secret.isEmpty()) {

            return orignal;
        }
        try {
            //加密为字节数组
            encryptBytes = encryptBytes(secret, orignal);
            //转为baseBase64
            encrypted = Base64.encodeToString(encryptBytes, Base64.DEFAULT);
            //去除换行
            if (encrypted.contains("\n")) {
                // Base64.DEFAULT breaks its output into lines, so every newline is removed to give
                // one continuous string.
                encrypted = encrypted.replace("\n", "");
            }
        } catch (Exception e) {
            // Any failure, such as a key of the wrong length, yields an empty string instead of an
            // exception.
            e.printStackTrace();
            encrypted = "";
        }
        return encrypted;
    }


    /**
     * 使用PKCS7Padding填充方式加密
     *
     * @param key   密钥
     * @param plain 原文
     */
    private static byte[] encryptBytes(String key, String plain) throws Exception {
        // The key bytes come from the platform default charset and must total 16, 24 or 32 bytes
        // for AES, or cipher.init throws.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(plain.getBytes("UTF-8"));
    }

}
