/*
 * Logging front end that binds one tag to the log its LogFactory returns for that tag, then maps
 * each level method onto that log. debug, error and warn each have object, one-argument,
 * two-argument and varargs forms, and info has the first three. Every call passes its Level2
 * straight through, so filtering is left to the backing log, which isLoggable exposes.
 */
package logging;

/** Facade for a logging implementation. */
public final class LogFacade {

  /**
   * Kept package-visible so helpers in this package can reach the backing factory.
   */
  final LogFactory factory;
  private final String tag;
  private final LogFactory.Log2 log;

  /**
   * Package-private, so outside this package facades come only from create() or getDefault().
   */
  LogFacade(String tag, LogFactory factory, LogFactory.Log2 log) {
    this.tag = tag;
    this.factory = factory;
    this.log = log;
  }

  /**
   * Returns a logger instance with no log output. Useful for cases where you're trying to guarantee
   * no calls to loggers end up actually logging anything.
   */
  public static LogFacade getDefault() {
    // Empty tag; the no-op factory ignores tags anyway.
    return create(Loggers.noOp(), "");
  }

  /**
   * Creates a new instance of the logger facade backed by the given LogFactory.
   *
   * @param factory The factory instance to use for this logger facade's backing implementation.
   * @param tag The tag value to apply for this logger facade.
   */
  public static LogFacade create(LogFactory factory, String tag) {
    // The backing log is resolved once per facade, here, not per call.
    return new LogFacade(tag, factory, factory.forTag(tag));
  }

  /**
   * Logs the object itself at debug level and leaves formatting it to the backing log.
   */
  public void debug(Object object) {
    log.logObject(Level2.DEBUG, object);
  }

  /**
   * The fixed one- and two-argument forms let a call with one or two values skip building a
   * varargs array.
   */
  public void debug(String message, Object argument) {
    log.logWithArg(Level2.DEBUG, message, argument);
  }

  public void debug(String message, Object argument1, Object argument2) {
    log.logWithTwoArgs(Level2.DEBUG, message, argument1, argument2);
  }

  /**
   * Varargs overload; Java picks it only when the one- and two-argument forms do not match.
   */
  public void debug(String message, Object... arguments) {
    // Three or more arguments arrive here as an array, e.g. debug("m", a, b, c) passes a
    // three-element array to logWithArgs.
    log.logWithArgs(Level2.DEBUG, message, arguments);
  }

  public void error(Object object) {
    log.logObject(Level2.ERROR, object);
  }

  public void error(String message, Object argument) {
    log.logWithArg(Level2.ERROR, message, argument);
  }

  public void error(String message, Object argument1, Object argument2) {
    log.logWithTwoArgs(Level2.ERROR, message, argument1, argument2);
  }

  /**
   * Dispatches like debug: error("m", a, b, c) reaches logWithArgs with a three-element array.
   */
  public void error(String message, Object... arguments) {
    log.logWithArgs(Level2.ERROR, message, arguments);
  }

  /**
   * No varargs info overload exists, so three or more info arguments go through the Object... path
   * of another level only.
   */
  public void info(Object object) {
    log.logObject(Level2.INFO, object);
  }

  public void info(String message, Object argument) {
    log.logWithArg(Level2.INFO, message, argument);
  }

  public void info(String message, Object argument1, Object argument2) {
    log.logWithTwoArgs(Level2.INFO, message, argument1, argument2);
  }

  /**
   * Lets callers skip building expensive arguments when the level would be dropped.
   */
  public boolean isLoggable(Level2 level) {
    // Asks the backing log only, because the facade keeps no level of its own.
    return log.isLoggable(level);
  }

  public void warn(Object object) {
    log.logObject(Level2.WARN, object);
  }

  public void warn(String message, Object argument) {
    log.logWithArg(Level2.WARN, message, argument);
  }

  public void warn(String message, Object argument1, Object argument2) {
    log.logWithTwoArgs(Level2.WARN, message, argument1, argument2);
  }

  public void warn(String message, Object... arguments) {
    log.logWithArgs(Level2.WARN, message, arguments);
  }
}
