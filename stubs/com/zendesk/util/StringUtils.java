/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package com.zendesk.util;

/** Text helpers of the support SDK. */
public class StringUtils {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static boolean hasLength(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isEmpty(String text) {
        return !hasLength(text);
    }
}
