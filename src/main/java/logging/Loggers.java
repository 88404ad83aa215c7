package logging;

/** Small helper methods for setting up common/easy log factories. */
public abstract class Loggers {

  /**
   * Decorates a given factory to only support particular severity levels, unless it is already
   * level-aware. If the provided level is null then DEBUG is used.
   */
  public static LogFactory withLevel(LogFactory factory, Level2 level) {
    // A level-aware factory is returned untouched and the given level is ignored.
    return (factory instanceof LogFactory.LevelAwareFactory) ? factory : new LevelFilteredFactory(factory, level);
  }

  /** Creates a logger factory that doesn't actually produce any output. */
  public static LogFactory noOp() {
    return NoOpFactory.instance;
  }
}
