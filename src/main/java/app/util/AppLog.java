/*
 * Central logging and error-reporting helpers built on Timber, java.util.logging and Firebase
 * Crashlytics. initLogging opens a rotating file logger once and plants two Timber trees. The
 * first writes records at or above minLevel into the files through logRecord, which folds
 * consecutive duplicate messages. The second echoes every line to logcat and forwards
 * ErrorReporter throwables to reportServiceError, which sends error details to Crashlytics and to
 * AnalyticsCoreManager, throttled when asked. collectLogFiles and copyExternalLogFiles gather the
 * rotated files plus a fresh logcat dump, and deleteFilesAndParentFolder removes such copies; the
 * debugBuild flag set by detectDebugBuild decides file sizes and whether Crashlytics calls happen,
 * so it should be set before initLogging.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.cyronia.iqupload.HttpStatusException;
import com.cyronia.iqauthentication.AuthenticationStatusException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.UserManager;

import device.EventFormatter;

import errors.ErrorReporter;

import timber.log.Timber; // was ll.a_2

import org.json.JSONException;
import org.json.JSONObject;

public class AppLog extends logging.Logger2 {
	/**
	 *
	 * @param context
	 * @param type service type
	 * @param object an object involved or extra type
	 * @param e exception to report
	 * @param throttlePeriod throttle period of the analytics event; 0 or less sends it unthrottled
	 */
	public static void reportServiceError(final Context context, String type, String object, Exception e, long throttlePeriod) {
		// Logs through Timber and, when Crashlytics is enabled, adds the text as a breadcrumb;
		// this happens before any of the analytics work below.
		recordError("Service error "+ type + " " + object, e, true);
		if (isCrashlyticsEnabled()) {
			// Only runtime exceptions are recorded to Crashlytics and sent as a Firebase event;
			// checked exceptions such as the status exceptions reach only the breadcrumb and the
			// analytics payload.
			if (e instanceof RuntimeException) {
				FirebaseCrashlytics.getInstance().recordException(e);
				Map<String, String> params = new HashMap<>();
				params.put("Exception", e.toString());
				params.put("Thread", Thread.currentThread().getName());
				params.put("ObjectId", UserManager.getUser().getObjectId());

				AnalyticsCoreManager.getInstance().trackFirebaseEvent("Service error ", params);
			}
		}


        // If a JSONException interrupts filling, the fields put so far are kept, the error is only
        // logged, and the event below is still sent.
        JSONObject params = new JSONObject();
		try {
			params.put("Type", type);
			params.put("Object", object);
			params.put("Platform", "Mobile");

			// Network and battery-saver fields need a context, so a null context simply omits
			// them.
			if(context != null) {
				//metered network and battery saver modes
				params.put("Network Metered", Utilities2.isActiveNetworkMetered2(context));
				params.put("Restrict Background Status Boolean", Utilities2.isDataSaverEnabled(context));
				params.put("Restrict Background Status Detail", Utilities2.getDataSaverStatusText(context));
				params.put("Smart Manager", EventFormatter.hasSamsungBatteryManager(context));
			}

			if (e != null) {
				// Falls back to toString when the message is null or empty, so a non-null
				// exception never leaves the Error field blank.
				params.put("Error", TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
				params.put("Exception", e.getClass().getSimpleName());
				// Both status exception types expose statusCode, which is sent as Code together
				// with a fixed Service value.
				if (e instanceof AuthenticationStatusException) {
					AuthenticationStatusException ase = (AuthenticationStatusException)e;
					params.put("Code", ase.statusCode);
					params.put("Service", "MIQ");
				} else if (e instanceof HttpStatusException) {
					HttpStatusException hse = (HttpStatusException)e;
					params.put("Code", hse.statusCode);
					params.put("Service", "MIQ");
				}
			}


        } catch (JSONException e1) {
            Timber.e(e);
        }

		// The throttle key joins type and object with a colon, null parts becoming empty: type
		// "sync" and object "trip" give "sync:trip", object null gives "sync". The key and
		// throttlePeriod go to trackMixpanelThrottled; zero or negative periods send unthrottled.
		if (throttlePeriod > 0) {
			type = type == null ? "" : type;
			object = object == null ? "" : ":"+object;
			String key = ""+type+object;
			AnalyticsCoreManager.getInstance().trackMixpanelThrottled(context, "Error", key, params, throttlePeriod);
		} else {
			AnalyticsCoreManager.getInstance().trackMixpanel("Error", params);
		}
	}

	/**
	 * Warns locally and sends one Firebase event with the stored object id, the modified id and
	 * the registration method; nothing goes to Crashlytics.
	 */
	public static void reportUserIdModified(String objectId, String modifiedUserID, String newRegistrationMethod) {
		Timber.w("UserID is Modified");
		Map<String, String> params = new HashMap<>();
		params.put("modifiedUserID", modifiedUserID);
		params.put("UserID", objectId);
		params.put("method", newRegistrationMethod);
		AnalyticsCoreManager.getInstance().trackFirebaseEvent("UserID Modified ", params);
	}

	/**
	 * Copies each collected log file, including a fresh logcat dump, into the temp log dir,
	 * appending .gz and compressing when asked. The first IOException stops the loop, and the list
	 * then holds only the files copied before it, because each destination is added after its copy
	 * returns. The result can be handed to deleteFilesAndParentFolder.
	 */
	public static List<File> copyExternalLogFiles(Context context, boolean useGZipCompression) {
		List<File> srcFiles = AppLog.collectLogFiles(context);
		File externalDir = AppLog.getTempLogDir(context);
		ArrayList<File> files = new ArrayList<File>();
		try {
			for (File srcFile : srcFiles) {
				if (useGZipCompression) {
					File destFile = new File(externalDir, srcFile.getName() + ".gz");
					Utilities2.copyFileGzip(srcFile, destFile);
					files.add(destFile);
				} else {
					File destFile = new File(externalDir, srcFile.getName());
					Utilities2.copyFile(srcFile, destFile);
					files.add(destFile);
				}
			}
		} catch (IOException e) {
			Timber.e(e, "copyExternalLogFiles: Error copying logs");
		}
		return files;
	}

	/**
	 * Deletes each file, then the parent of the first one, so all files are expected to share that
	 * directory as copyExternalLogFiles produces. File.delete on a directory succeeds only once it
	 * is empty, and failed deletes return false rather than throwing.
	 */
	public static void deleteFilesAndParentFolder(List<File> tempLogFiles) {
		if (tempLogFiles == null || tempLogFiles.isEmpty()) {
			return;
		}

		try {
			File externalDir = tempLogFiles.get(0).getParentFile();
			for (File tempLogFile : tempLogFiles) {
				tempLogFile.delete();
			}
			externalDir.delete();
		} catch (Exception e) {
			Timber.e(e, "deleteFilesAndParentFolder: Error deleting files");
		}
	}

	/**
	 * Set once by initLogging; while it is null, logRecord drops every record.
	 */
	private static Logger logger; 
	/**
	 * lastMessage and repeatCount track the current run of identical consecutive messages for
	 * logRecord's folding.
	 */
	private static String lastMessage; 
	private static long repeatCount; 

	/**
	 * Declared before logLevel, so it is already false when logLevel is initialised.
	 */
	private static boolean debugBuild = false;

    /**
     * Evaluated once at class initialisation, while debugBuild is still false, so isReleaseBuild
     * is true here and the value is Log.DEBUG whatever detectDebugBuild sets later.
     */
    public static final int logLevel = isReleaseBuild() ? Log.DEBUG : Log.INFO;

	public static void initLogging(final Context ctx, final int minLevel) {
		// The guard makes file and event logger setup happen once; the level and tree planting
		// below run on every call, so each call adds two more trees.
		if (logger == null) {
			// Get the path to write the log and initialize the logger
			String filePath = getLogPattern(ctx);
			logger = createLogger(filePath, createFormatter());

            // The event logger writes into the same logs dir with names ending in .log.txt, so
            // collectLogFiles picks those files up too.
            DeviceEventLog.ensureInitialized(ctx);

            com.cyronia.mileiq.torrorio.util.EventLog.setListener(com.cyronia.mileiq.torrorio.util.EventLogListener.INSTANCE);
        }

		// Maps the Android priority to a logger level, e.g. Log.WARN becomes WARNING.
		Level level = toLevel(minLevel);
		logger.setLevel(level);
		// The application context is captured so the planted tree holds nothing shorter-lived than
		// the application.
		final Context applicationContext = ctx.getApplicationContext();
		Timber.plant(new Timber.Tree() {

			@Override
			protected void log(int logLevel, String tag, String message, Throwable t) {
				// Filters on Android priorities before mapping, so with minLevel Log.INFO, debug
				// and verbose lines never reach the file.
				if (logLevel >= minLevel) {
					Level level = toLevel(logLevel);
					logRecord(level, message, t);
				}
			}
		});

		Timber.plant(new Timber.Tree() {
            @SuppressLint("LogNotTimber")
			@Override
			protected void log(int logLevel, String tag, String message, Throwable t) {
				// Untagged lines get a fixed default tag; ASSERT goes through Log.wtf and every
				// other priority through Log.println.
				if (tag == null) {
					tag = "MileIQ";
				}
				if (logLevel == Log.ASSERT) {
					Log.wtf(tag, message);
				} else {
					Log.println(logLevel, tag, message);
				}
                // An ErrorReporter throwable carries its own type, object, exception and throttle
                // period, all forwarded to reportServiceError; in debug builds the message is also
                // added as a breadcrumb.
                if (t instanceof ErrorReporter) {
                    // Log errors to service
                    ErrorReporter er = (ErrorReporter)t;
                    reportServiceError(applicationContext, er.getType(), er.getObject(), er.getException(), er.getThrottlePeriod());
                    if (isCrashlyticsEnabled() && !isReleaseBuild()) {
                        FirebaseCrashlytics.getInstance().log(message);
                    }
                }
			}
		});

		if (!isDebugBuild()) {
			Timber.d("Debug build configured");
		}
	}

	/**
	 * Runs logcat with -d, which dumps the current buffer and exits, and -v time for timestamps,
	 * copying its output in 10000-char chunks until end of stream. On IOException it closes
	 * whatever was opened and returns false.
	 */
	private static boolean dumpLogcat(String outputFilename) {
		File outputFile = new File(outputFilename);
		InputStreamReader reader = null;
		FileWriter writer = null;

		try {
			String cmd = "logcat -d -v time";
			Process process = Runtime.getRuntime().exec(cmd);
			reader = new InputStreamReader(process.getInputStream());

			writer = new FileWriter(outputFile);

			final int bufferLength = 10000;
			char[] buffer = new char[bufferLength];

			while (true) {
				int read = reader.read(buffer, 0, bufferLength);
				if (read == -1)
					break;
				writer.write(buffer, 0, read);
			}

			reader.close();
			writer.close();
			return true;
		} catch (IOException e) {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
                }
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
					// ignored
				}
			}
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Creates the directory under filesDir on demand and returns the fixed logcat-dump path inside
	 * it; the file itself is written by dumpLogcat.
	 */
	public static File getLogFile(Context context) {
        File dir = new File(context.getFilesDir() + "/mileiq");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, "mileiq.txt");
    }

	/**
	 * The rotated files are listed first, then logcat is dumped into getLogFile, which sits one
	 * level above the logs dir and so never matches the filter. The dump file is added whether or
	 * not dumpLogcat succeeded.
	 */
	public static List<File> collectLogFiles(Context context) {
		ArrayList<File> list = new ArrayList<>();
		
		// Add all the logs files created by the logger. 
		FileFilter filter = AppLog::isLogFile;

		File[] logFiles = getLogDir(context).listFiles(filter);
		// listFiles returns null when the directory cannot be read, leaving the list empty at this
		// point.
		if (logFiles != null) {
			Collections.addAll(list, logFiles);
		}

		// Add logcat dump and return.
		File logFile = getLogFile(context);
		dumpLogcat(logFile.getAbsolutePath());
		list.add(logFile);
		return list;
	}

	/**
	 * FileHandler replaces %g with the generation number, so rotation produces generations 0
	 * through 8.
	 */
	private static String getLogPattern(Context context) {
		String dir = getLogDir(context).getAbsolutePath();
		return dir + File.separator + "mileiq.%g.log.txt";
	}

	public static File getLogDir(Context context) {
		File dir = new File(context.getFilesDir() + "/mileiq/logs");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Logger.getLogger returns the same named instance every time, so each call here adds another
	 * file handler; initLogging's null check limits it to one. Parent handlers are off so records
	 * go only to the files.
	 */
	private static Logger createLogger(String pattern, Formatter formatter) {
		Logger logger = Logger.getLogger("com.cyronia.mileiq");
		logger.setUseParentHandlers(false);
		try {
			// Up to 9 rotating files, appending to existing ones.
			int sizeThreshold = isReleaseBuild() ? 1024000 : 204800;
			FileHandler fileHandler = new FileHandler(pattern, sizeThreshold, 9, true);
			
			if (formatter != null) {
				fileHandler.setFormatter(formatter);
			}
			logger.addHandler(fileHandler);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return logger;
	}
	
	private static File getTempLogDir(Context context) {
		File dir = new File(context.getFilesDir() + "/mileiq/logs.temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * debugBuild becomes true when the first signing certificate's bytes, read as a string, do not
	 * contain "Debug"; it stays unchanged when there are no signatures or the lookup fails. Call
	 * it before initLogging so file sizes and Crashlytics calls follow it.
	 */
	public static void detectDebugBuild(Context context) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length > 0) {
                    String signature = new String(signatures[0].toByteArray());
                    debugBuild = !signature.contains("Debug");
                }
            }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches rotated files from both loggers; lock files end in .lck and are rejected.
	 */
	private static boolean isLogFile(File pathName) {
		return 
				pathName.isFile() && 
				pathName.getName().endsWith(".log.txt") &&
				!pathName.getName().endsWith(".lck");
	}

	/**
	 * Adds a Crashlytics breadcrumb only while Crashlytics is enabled, then logs at INFO through
	 * Timber.
	 */
	public static void logInfo(String message) {
		if (isCrashlyticsEnabled()) {
			if (!isReleaseBuild()) {
				FirebaseCrashlytics.getInstance().log(message);
			}
		}

		Timber.i(message);
	}
	
	private static void logRecord(Level level, String message, Throwable t) {
		if (logger == null) {
			return;
		}
		// Identical consecutive messages are counted, not written. The next different message
		// carries the tally of the previous one: A, A, A, B writes A, then "[prev message x3] B".
		// The level and throwable of a repeat are discarded.
		if (lastMessage != null && lastMessage.equals(message)) {
			repeatCount += 1; 
			return;
		}
		lastMessage = message; 
		if (repeatCount > 0) {
			message = "[prev message x" + (repeatCount + 1) + "] " + message;
			repeatCount = 0;
		}
		
		LogRecord rec = new LogRecord(level, message);
		if (t != null) {
			rec.setThrown(t);
		}
		logger.log(rec);
	}
	
	/**
	 * INFO, ASSERT and any unlisted value fall back to Level.INFO.
	 */
	private static Level toLevel(int logLevel) {
		Level level = Level.INFO;
		switch(logLevel) {
		case Log.VERBOSE:
			level = Level.ALL; break;
		case Log.DEBUG:
			level = Level.FINE; break;
		case Log.WARN:
			level = Level.WARNING; break;
		case Log.ERROR:
			level = Level.SEVERE; break;
		}
		return level;
	}

    /**
     * With nonfatal the text is only added as a breadcrumb; otherwise the throwable itself is
     * recorded. Crashlytics is touched only while isCrashlyticsEnabled is true.
     */
    public static void recordError(String error, Throwable t, boolean nonfatal) {
    	Timber.e(t, error);
		if (isCrashlyticsEnabled()) {
		    if (nonfatal) {
				FirebaseCrashlytics.getInstance().log(error);
			} else {
				FirebaseCrashlytics.getInstance().recordException(t);
			}
		}
    }

    public static void recordErrorMessage(String errorMessage, boolean fatal) {
       // The flag arrives as recordError's nonfatal parameter: true logs a breadcrumb, false
       // passes a null throwable to recordException.
       recordError(errorMessage, null, fatal);
    }

	public static boolean isCrashlyticsEnabled() {
		// True exactly when debugBuild is true.
		boolean enable = !isReleaseBuild();
		return enable;
	}

	static String getTimestamp() {
		String timestamp = currentTimestamp();
		return timestamp;
	}
	
	/**
	 * Short date with medium time in the default locale.
	 */
	private static final DateFormat timestampFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.MEDIUM);

	
	private static String currentTimestamp() {
		Date date = new Date();
		return timestampFormat.format(date);
	}
	
	private static Formatter createFormatter() {
		return new Formatter() {
			@Override
			public String format(LogRecord record) {
				// Uses the time of formatting rather than the record's own time; a thrown error
				// adds a second line holding its toString.
				String s = getTimestamp() + " " + record.getLevel() + " : " + record.getMessage() + "\n";
				if (record.getThrown() != null) {
					s += " error=" + record.getThrown().toString() + "\n";
				}
				return s;
			}
		};
	}

	public static boolean isReleaseBuild() {
		return !isDebugBuild();
	}

	public static boolean isDebugBuild() {
		return debugBuild;
	}

	public static void logNonFatalMessage(String message) {
		recordError(message, null, true);
	}

	public static void logNonFatalException(String message, Throwable throwable) {
		// Records the throwable itself to Crashlytics, whereas logNonFatalMessage only leaves a
		// breadcrumb.
		recordError(message,throwable, false);
	}

	/** reportServiceError under the name some callers use. */
	public static void reportError(Context context, String type, String object, Exception e, long throttlePeriod) {
		reportServiceError(context, type, object, e, throttlePeriod);
	}
}
