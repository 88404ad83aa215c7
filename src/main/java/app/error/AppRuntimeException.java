/*
 * Unchecked exception base that adds no fields, constructors or behavior of its own.
 */
package app.error;

public class AppRuntimeException extends RuntimeException {
}
