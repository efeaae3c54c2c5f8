/*
 * Holds one flag check, isEnabled, which always returns false.
 */
package com.drameto.fundation.util;

public final class FlagUtils {

    public static boolean isEnabled() {
        return false;
    }


}
