/*
 * Hashes a string with MD5 and returns 32 lowercase hex characters. If MD5 is unavailable, it
 * returns the input string itself.
 */
package com.drameto.chat.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5工具类
 *
 */

public class Md5Util {

    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            // getBytes uses the platform default charset, so non-ASCII text is hashed as that
            // charset encodes it.
            byte[] bys = digest.digest(string.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (byte b : bys) {
                String hex = Integer.toHexString(b & 0xFF);
                // A single-digit byte is padded with a leading zero, for example 0x0a becomes
                // "0a", so every byte takes two characters.
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return string;
    }
}
