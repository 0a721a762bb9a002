/*
 * String helpers for concatenation and literal replacement.
 */
package com.zalralor.helpers;

public class Strings {
    /**
     * Parts are appended in order with no separator; a null part is appended as "null".
     */
    public static String build(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Replaces every literal occurrence of key; no character of key is special.
     */
    public static String replaceValues(String text, String key, String value) {
        return text.replace(key, value);
    }
}
