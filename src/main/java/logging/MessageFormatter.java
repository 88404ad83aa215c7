package logging;

/**
 * Facade to StringBuilder style for standardizing log entry formatting.
 *
 * <p>To minimize overhead, token formatter does not support number or date conversion.
 */
public abstract class MessageFormatter {

  public static String format(String template, Object object) {
    int lastTokenEnd = 0;
    StringBuilder builder = new StringBuilder();
    lastTokenEnd = appendNext(template, lastTokenEnd, object, builder);
    // Text after the last consumed placeholder is copied as-is, so extra "{}" stay literal.
    builder.append(template.substring(lastTokenEnd));
    return builder.toString();
  }

  public static String format(String template, Object object1, Object object2) {
    int lastTokenEnd = 0;
    StringBuilder builder = new StringBuilder();
    lastTokenEnd = appendNext(template, lastTokenEnd, object1, builder);
    lastTokenEnd = appendNext(template, lastTokenEnd, object2, builder);
    builder.append(template.substring(lastTokenEnd));
    return builder.toString();
  }

  public static String format(String template, Object... objects) {
    int lastTokenEnd = 0;
    StringBuilder builder = new StringBuilder();
    // Missing objects leave placeholders literal; surplus objects are dropped once the template is
    // used up.
    for (Object object : objects) {
      lastTokenEnd = appendNext(template, lastTokenEnd, object, builder);
    }
    builder.append(template.substring(lastTokenEnd));
    return builder.toString();
  }

  private static int appendNext(
      String template, int lastTokenEnd, Object object, StringBuilder builder) {
    while (lastTokenEnd < template.length()) {
      // Each call consumes at most one unescaped "{}".
      int indexOfNext = template.indexOf("{}", lastTokenEnd);
      if (indexOfNext < 0) {
        // No more tokens left to process; add remainder and break.
        builder.append(template.substring(lastTokenEnd));
        lastTokenEnd = template.length();
        break;
      }
      // Check for escaping if preceded by a backslash.
      if ((indexOfNext > 0) && (template.charAt(indexOfNext - 1) == '\\')) {
        builder.append(template.substring(lastTokenEnd, indexOfNext - 1));
        // Skip the "{}" but add it "literally" (minus the backslash).
        lastTokenEnd = indexOfNext + 2;
        builder.append(template.substring(indexOfNext, lastTokenEnd));
      } else {
        // Not escaped.
        builder.append(template.substring(lastTokenEnd, indexOfNext));
        // Null renders as an empty string, not "null".
        builder.append(object == null ? "" : object.toString());
        lastTokenEnd = indexOfNext + 2;
        break;
      }
    }
    // Equals template.length() when no placeholder remained, making the caller's final append
    // empty.
    return lastTokenEnd;
  }
}
