/*
 * Encrypts UTF-8 text with AES using a fixed key held in this class and returns the ciphertext as
 * one-line Base64; each call builds its own Cipher, so calls share no state.
 */
package com.core.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request body: AES/ECB/PKCS5Padding with the SDK's 16-byte key, as Base64 text.
 */
public class AesUtil {
    private static final String KEY = "yzfKhlQttZhrTye4";

    public static String encode(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64Utils.encode(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected key is wrapped unchecked, so callers handle no
            // checked exception.
            throw new IllegalStateException(e);
        }
    }
}
