/*
 * Wraps another LogFactory so that each logger it hands out drops messages below a minimum level.
 * forTag takes the delegate's logger and decorates it with FilteredLog, which checks isLoggable
 * before forwarding any of the four log calls unchanged.
 */
package logging;

/** {@link LogFactory} where each loggers are level-filtered according to a specific level. */
class LevelFilteredFactory implements LogFactory {
  final LogFactory delegate;
  private final Level2 minLevel;

  public LevelFilteredFactory(LogFactory delegate, Level2 minLevel) {
    this.delegate = delegate;
    // A null level falls back to DEBUG, the lowest level, so no message is dropped for its level.
    this.minLevel = (minLevel == null) ? Level2.DEBUG : minLevel;
  }

  @Override
  public Log2 forTag(String tag) {
    // Builds a new wrapper on each call; all wrappers share the enclosing factory's minLevel.
    return new FilteredLog(delegate.forTag(tag));
  }

  /**
   * Decorated {@link Log2} implementation which only log at specified minimum severity levels.
   */
  private class FilteredLog implements Log2 {
    private final Log2 delegate;

    public FilteredLog(Log2 delegate) {
      this.delegate = delegate;
    }

    @Override
    public void logWithArgs(Level2 level, String message, Object... args) {
      if (isLoggable(level)) {
        delegate.logWithArgs(level, message, args);
      }
    }

    @Override
    public void logWithTwoArgs(Level2 level, String message, Object arg1, Object arg2) {
      if (isLoggable(level)) {
        delegate.logWithTwoArgs(level, message, arg1, arg2);
      }
    }

    @Override
    public void logWithArg(Level2 level, String message, Object arg) {
      if (isLoggable(level)) {
        delegate.logWithArg(level, message, arg);
      }
    }

    @Override
    public void logObject(Level2 level, Object obj) {
      if (isLoggable(level)) {
        delegate.logObject(level, obj);
      }
    }

    @Override
    public boolean isLoggable(Level2 level) {
      // Compares enum order: with minLevel WARN, INFO gives WARN.compareTo(INFO) = 1 and is
      // dropped, while ERROR gives -1 and passes. The delegate must accept the level too.
      return minLevel.compareTo(level) <= 0 && delegate.isLoggable(level);
    }
  }
}
