/*
 * Offers a callback acceptor that ignores whatever callback it is given.
 */
package app.callback;

import com.braze.events.IValueCallback;

public final class CallbackHelper<T>
{
    public static void acceptCallback(IValueCallback callback) {
        // Intentionally does nothing.
    }
}
