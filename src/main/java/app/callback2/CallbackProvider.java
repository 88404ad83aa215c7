/*
 * Lets an object expose a Callback2 that accepts results of any type.
 */
package app.callback2;

public interface CallbackProvider {
    Callback2<Object> getCallback();
}
