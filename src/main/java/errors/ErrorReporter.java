/*
 * An exception that carries error-report fields for later reading: the type, the object, the
 * wrapped exception and the throttle period. It is built only through create and exposes each
 * final field through a getter.
 */
package errors;

/**
 * An error to be reported to the service-error analytics as well as logged: logging it (see
 * Logger2.reportError) makes AppLog's logcat tree call AppLog.reportServiceError with these fields.
 */
public class ErrorReporter extends Exception {

    private final String type;
    private final String object;
    private final Exception exception;
    private final long throttlePeriod;

    private ErrorReporter(String type, String object, Exception exception, long throttlePeriod) {
        // The message joins type and object with a space, so type A and object B give "A B". The
        // exception also becomes the cause.
        super(type + " " + object, exception);
        this.type = type;
        this.object = object;
        this.exception = exception;
        this.throttlePeriod = throttlePeriod;
    }

    public static ErrorReporter create(String type, String object, Exception exception, long throttlePeriod) {
        return new ErrorReporter(type, object, exception, throttlePeriod);
    }

    public String getType() {
        return type;
    }

    public String getObject() {
        return object;
    }

    public Exception getException() {
        return exception;
    }

    public long getThrottlePeriod() {
        return throttlePeriod;
    }
}
