/*
 * Encrypts text with AES, deriving key and iv from strings, and formats MD5 digests as hex. Both
 * methods log any exception, including a null text or key, and return null instead.
 */
package com.garmeria.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * AES/CBC of text: the key is the first 16 bytes of SHA-256(passphrase + key), the iv MD5(key); Base64 without wrap.
     */
    public static String encrypt(String text, String passphrase, String key) {
        try {
            // SHA-256 gives 32 bytes; keeping the first 16 selects AES-128.
            byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest((passphrase + key).getBytes(StandardCharsets.UTF_8)), 16);
            // The 16-byte MD5 digest matches the AES block size that the iv needs.
            byte[] iv = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // %02x pads each byte to two lowercase hex digits and prints a negative byte by its
            // unsigned value (-1 gives "ff"), so the result has 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format(Locale.US, "%02x", b));
            return sb.toString();
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }
}
