/*
 * Measures wall-clock time from construction or the last reset, and formats it as seconds with two
 * decimals, prefixed by the label when one is set.
 */
package app.prefs;

import java.util.Locale;

public class Stopwatch {
    private String label;

    private long startTime;

    private long stopTime;

    public Stopwatch() {
        reset();
    }

    private long elapsedMillis() {
        long stop = 0;
        // A stop time of 0 means the stopwatch is still running, so the current time is used.
        if (stopTime == 0) {
            stop = System.currentTimeMillis();
        } else {
            stop = stopTime;
        }
        return stop - startTime;
    }

    @Override
    public String toString() {
        // For example, 1234 ms gives 1.234 s, shown as "1.23"; Locale.US keeps a dot as the
        // decimal separator.
        final float elapsedSeconds = elapsedMillis() / (float) 1000;
        String text = String.format(Locale.US, "%.2f", elapsedSeconds);
        if (label != null) {
            text = label + " " + text;
        }
        return text;
    }

    public void reset() {
        startTime = System.currentTimeMillis();
    }
}
