package logging;

/** An interface for creating logger instances. */
public interface LogFactory {

  /** Creates a new instance of a {@link Log2} implementation for a given tag. */
  Log2 forTag(String tag);

  /** Marker interface signifying basic level-awareness. */
  interface LevelAwareFactory {
  }

  /** An interface for the logger instance. */
  interface Log2 {

    /**
     * Return whether or not a logged message at the given level should be published by the
     * implementation.
     *
     * @param level An instance of the {@link Level2} enum expressing the desire to log a message
     *     at the given severity level.
     * @return True if messages at the given level should be logged, and false otherwise.
     */
    boolean isLoggable(Level2 level);

    /**
     * Log a message at the given level.
     *
     * @param level The severity level of this call.
     * @param message A message string, typically a {@link MessageFormatter} template.
     * @param args Arguments for the message.
     */
    void logWithArgs(Level2 level, String message, Object... args);

    /**
     * Fixed-arity variant that lets callers skip allocating a varargs array.
     */
    void logWithTwoArgs(Level2 level, String message, Object arg1, Object arg2);

    void logWithArg(Level2 level, String message, Object arg);

    /**
     * Log an object at the given level.
     *
     * @param level The severity level of this call.
     * @param obj Object to log as a message.
     */
    void logObject(Level2 level, Object obj);
  }
}
