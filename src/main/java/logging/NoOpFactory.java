package logging;

/** {@link LogFactory} implementation that doesn't log anything. */
final class NoOpFactory implements LogFactory {
  /**
   * Shared by every caller; holds no state.
   */
  static NoOpFactory instance = new NoOpFactory();

  /** No public ctor, use the singleton. */
  private NoOpFactory() {}

  @Override
  public Log2 forTag(String tag) {
    // The tag is ignored; all tags share one instance.
    return NoOpLog.instance;
  }

  /** Implements {@link Log2} as a no-operation logger instance. */
  private static final class NoOpLog implements Log2 {
    static NoOpLog instance = new NoOpLog();

    @Override
    public boolean isLoggable(Level2 level) {
      // Always false, so isLoggable guards skip argument building.
      return false;
    }

    @Override
    public void logWithArgs(Level2 level, String message, Object... args) {}

    @Override
    public void logWithTwoArgs(Level2 level, String message, Object arg1, Object arg2) {}

    @Override
    public void logWithArg(Level2 level, String message, Object arg) {}

    @Override
    public void logObject(Level2 level, Object obj) {}
  }
}
