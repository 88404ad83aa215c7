/*
 * Wraps log payloads so that costly text, such as a stack trace, is built only when toString is
 * called on the returned object.
 */
package logging;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Helpers for log message objects that are only rendered when converted to a string. */
public abstract class Messages {
  public static Object lazyMessage(MessageSupplier s) {
    return new LazyMessage(s);
  }

  /**
   * Returns the throwable itself, which renders through its own toString.
   */
  public static Object asMessage(final Throwable t) {
    return t;
  }

  /**
   * A null throwable yields null rather than a wrapper.
   */
  public static Object stackTraceOf(final Throwable t) {
    return (t == null)
        ? null
        : lazyMessage(
            new MessageSupplier() {
              @Override
              public String get() {
                StringWriter writer = new StringWriter();
                t.printStackTrace(new PrintWriter(writer));
                return writer.toString();
              }
            });
  }

  private static final class LazyMessage {
    private final MessageSupplier supplier;

    LazyMessage(MessageSupplier s) {
      supplier = s;
    }

    @Override
    public String toString() {
      return supplier.get();
    }
  }

  public interface MessageSupplier {
    String get();
  }
}
