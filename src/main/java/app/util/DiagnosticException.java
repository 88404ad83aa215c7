/*
 * Checked exception holding only a message, serialVersionUID fixed at 1.
 */
package app.util;

public class DiagnosticException extends Exception {
    private static final long serialVersionUID = 1L;

    public DiagnosticException(final String message) {
        super(message);
    }
}
