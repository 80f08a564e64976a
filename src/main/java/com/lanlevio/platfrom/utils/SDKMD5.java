/*
 * Computes an MD5 digest of a byte array and renders it as hexadecimal text.
 */
package com.lanlevio.platfrom.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SDKMD5 {

    /**
     * 32 lower-case hex characters.
     */
    public static String getMD5(byte[] data) throws NoSuchAlgorithmException {
        // Signum 1 reads the digest as a positive number, and %032x pads back any leading zero
        // bytes that BigInteger drops.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
