/*
 * Adds nothing to logging.Logger2; the private constructor keeps it from being created or
 * extended.
 */
package app.logging;

/**
 * The same static logger as {@link logging.Logger2}, under the name this package's callers use.
 */
public final class Logger2 extends logging.Logger2 {

    private Logger2() {
    }
}
