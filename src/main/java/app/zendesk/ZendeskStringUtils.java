/*
 * Text helpers for logging. They cut a tag to at most 23 characters, split text into lines bounded
 * by both a length limit and line separators, and map Android log levels to one letter.
 */
package app.zendesk;

import java.util.ArrayList;
import java.util.List;

import com.zendesk.util.StringUtils; // was app.text.StringUtils

class ZendeskStringUtils {

    /**
     * A null or empty tag becomes "Zendesk", and a longer tag keeps only its first 23 characters.
     */
    static String truncateTag(String tag) {
        return StringUtils.isEmpty(tag) ? "Zendesk" : (tag.length() > 23) ?
                tag.substring(0, 23) : tag;
    }

    static List<String> wrapText(String text, int maxLimit) {
        List<String> lines = new ArrayList<>();
        // A limit below 1 disables splitting: the whole text comes back as one line, or "" if it
        // is empty.
        if (maxLimit < 1) {
            if (!StringUtils.hasLength(text)) {
                lines.add("");
            } else {
                lines.add(text);
            }
            return lines;
        }
        if (!StringUtils.hasLength(text)) {
            lines.add("");
        } else if (text.length() < maxLimit) {
            lines.add(text);
        } else {
            // For "abcdefg" with limit 3 and no separator, eol is 7 and the pieces are "abc",
            // "def", "g". The for loop's begin++ then steps past the character at eol, which is
            // the separator when one is found. Text exactly as long as the limit also comes here
            // and yields one piece.
            for (int begin = 0, end = text.length(); begin < end; begin++) {
                int eol = text.indexOf(StringUtils.LINE_SEPARATOR, begin);
                if (eol == -1) {
                    eol = end;
                }
                int splitEnd;
                do {
                    // split lines of length > limit
                    splitEnd = Math.min(eol, begin + maxLimit);
                    lines.add(text.substring(begin, splitEnd));
                    begin = splitEnd;
                    // if there's still more line left, keep splitting
                } while (splitEnd < eol);
            }
        }
        return lines;
    }

    /**
     * Translates an Android log level to a single-character level.
     *
     * @param level the integer level to convert
     * @return the appropriate character level
     * @see android.util.Log
     */
    static char levelToChar(int level) {
        // Levels matching none of the cases keep this 'I' default.
        char loggingLevel = 'I';
        switch (level) {
            case android.util.Log.VERBOSE:
                loggingLevel = 'V';
                break;
            case android.util.Log.DEBUG:
                loggingLevel = 'D';
                break;
            case android.util.Log.INFO:
                loggingLevel = 'I';   // already defaulted
                break;
            case android.util.Log.WARN:
                loggingLevel = 'W';
                break;
            case android.util.Log.ERROR:
                loggingLevel = 'E';
                break;
            case android.util.Log.ASSERT:
                loggingLevel = 'A';
                break;
        }
        return loggingLevel;
    }
}
