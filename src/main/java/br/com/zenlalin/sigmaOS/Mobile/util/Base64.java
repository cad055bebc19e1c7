/*
 * Passes straight through to android.util.Base64.encodeToString, with the same input and flags.
 */
package br.com.zenlalin.sigmaOS.Mobile.util;

/**
 * Base64 with android.util.Base64's flags.
 */
public class Base64 {

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
