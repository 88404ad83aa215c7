package logging;

/**
 * The log level enum.
 *
 * <p>Levels are ordered in severity and the objects that log methods accept an object representing
 * a level to try and determine the desire to log such a message.
 */
public enum Level2 {
  /**
   * Declaration order is the severity order; filters compare ordinals, so reordering changes what
   * gets logged.
   */
  DEBUG,
  INFO,
  WARN,
  ERROR,
  /**
   * Last and highest, so a minimum of NONE filters out every real level.
   */
  NONE
}
