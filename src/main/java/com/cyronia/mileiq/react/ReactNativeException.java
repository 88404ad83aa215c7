package com.cyronia.mileiq.react;

/**
 * Unchecked, so it can be thrown from bridge callbacks without a throws clause.
 */
public class ReactNativeException extends RuntimeException {
    /** Constructs a new {@code ReactNativeException} with the current stack trace and a null detail
     * message. */
    public ReactNativeException() {
    }

    /** Constructs a new {@code ReactNativeException} with the current stack trace and the specified
     * detail message.
     * @param detailMessage the detail message for this exception.
     */
    public ReactNativeException(String detailMessage) {
        super(detailMessage);
    }

    /** Constructs a new {@code ReactNativeException} with the current stack trace, the specified
      * detail message and the specified cause.
      * @param detailMessage the detail message for this exception.
      * @param throwable the cause of this exception.
    */
    public ReactNativeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
