/*
 * Holds a second java.util.logging logger for device events, set up once by ensureInitialized,
 * which AppLog.initLogging calls. It writes to up to 3 rotating files in AppLog's logs directory,
 * each capped at 1024000 bytes in release and 51200 otherwise. Its formatter emits only the
 * message text and a newline, and the level is ALL, so every record passed to it is written.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

class DeviceEventLog {
    private static Logger logger;

    static void ensureInitialized(Context context) {
        if (logger == null) {
            String filePath = getEventLogPattern(context);
            logger = createLogger(filePath, createFormatter());
            logger.setLevel(Level.ALL);
        }
    }

    private static String getEventLogPattern(Context context) {
        String dir = AppLog.getLogDir(context).getAbsolutePath();
        return dir + File.separator + "miqevents.%g.log.txt";
    }

    private static Logger createLogger(String pattern, Formatter formatter) {
        Logger logger = Logger.getLogger("com.cyronia.mileiq.deviceevents");
        // Parent handlers are off, so event lines stay out of any other handler's output.
        logger.setUseParentHandlers(false);
        try {
            // Up to 3 rotating files, appending to existing ones.
            int sizeThreshold = AppLog.isReleaseBuild() ? 1024000 : 51200;
            int fileCount = 3;
            FileHandler fileHandler = new FileHandler(pattern, sizeThreshold, fileCount, true);

            if (formatter != null) {
                fileHandler.setFormatter(formatter);
            }
            logger.addHandler(fileHandler);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logger;
    }

    private static Formatter createFormatter() {
        return new Formatter() {
            @Override
            public String format(LogRecord record) {
                String s = record.getMessage() + "\n";
                return s;
            }
        };
    }

}
