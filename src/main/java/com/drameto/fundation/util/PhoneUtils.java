package com.drameto.fundation.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Text checks for phone numbers and form input.
 */
public class PhoneUtils {
    /** A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isSameText(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
