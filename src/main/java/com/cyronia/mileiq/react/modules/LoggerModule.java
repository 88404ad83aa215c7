/*
 * Lets JavaScript write to the native log at info, error and debug level, with each message
 * prefixed by the module tag, and report fatal errors. logFatal logs the whole map and takes the
 * error name from "type". It then swaps the Java stack of a new ReactNativeException for frames
 * that getStackTraceElements builds from the map's "exceptions" list, and throws it.
 */
package com.cyronia.mileiq.react.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.cyronia.mileiq.react.ReactNativeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger2;

@ReactModule(name = LoggerModule.MODULE_NAME)
public class LoggerModule extends ReactContextBaseJavaModule {


    public static final String MODULE_NAME = "LoggerModule";
    private static final String MODULE_TAG = "ReactNativeLoggerModule";

    public LoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void logInfo(String s) {
        Logger2.info(MODULE_TAG + " " + s);
    }

    @ReactMethod
    public void logError(String s) {
        Logger2.error(MODULE_TAG + " " + s);
    }

    @ReactMethod
    public void logDebug(String s) {
        Logger2.debug(MODULE_TAG + " " + s);
    }


    /**
     * Each entry of "exceptions" becomes one frame, in list order; missing keys give empty strings
     * and a column of 0, and with no "exceptions" list the array is empty.
     */
    private StackTraceElement[] getStackTraceElements(ReadableMap readableMap) {
        List<Map<String, Object>> exceptions = (List<Map<String, Object>>) readableMap.toHashMap().get("exceptions");
        ArrayList<StackTraceElement> stackTraceElements = new ArrayList<>();
        if (exceptions != null) {
            for (Map<String, Object> exception : exceptions) {
                String fileName = "";
                String functionName = "";
                String lineNumber = "";

                Double columnNumber = Double.valueOf(0);
                if (exception.get("fileName") != null) {
                    fileName = exception.get("fileName").toString();
                }
                if (exception.get("functionName") != null) {
                    functionName = exception.get("functionName").toString();
                }
                if (exception.get("lineNumber") != null) {
                    lineNumber = exception.get("lineNumber").toString();
                }
                // Bridge numbers arrive as Double; any other type keeps column 0, and intValue
                // truncates, so 7.9 becomes 7.
                if (exception.get("columnNumber") instanceof Double) {
                    columnNumber = (Double) exception.get("columnNumber");
                }
                // The four values fill the declaring-class, method, file-name and line-number
                // slots in that order, so {fileName:"app.js", functionName:"f", lineNumber:12,
                // columnNumber:7} prints as app.js.f(12.0:7).
                StackTraceElement stackTraceElement = new StackTraceElement(fileName, functionName, lineNumber, columnNumber.intValue());
                stackTraceElements.add(stackTraceElement);

            }
        }

        StackTraceElement[] stackTraceElementsArray = new StackTraceElement[stackTraceElements.size()];
         stackTraceElementsArray = stackTraceElements.toArray(stackTraceElementsArray);
         return stackTraceElementsArray;

    }


    // Rethrows the JS error as a native crash carrying the JS stack frames.
    @ReactMethod
    public void logFatal(ReadableMap readableMap) {
        Logger2.error(MODULE_TAG + " logFatal" + readableMap.toString());
        // Stays null when the map has no "type" key.
        String type = null;
        if (readableMap.toHashMap().containsKey("type")) {
            type = readableMap.toHashMap().get("type").toString();
        }

        RuntimeException runtimeException = new ReactNativeException(type);
        // Replacing the trace drops the Java frames of this call, so the crash shows only the JS
        // frames.
        runtimeException.setStackTrace(getStackTraceElements(readableMap));
        throw runtimeException;
    }

}
