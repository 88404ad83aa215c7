/*
 * Single-method callback interface that hands one result of type T to the receiver.
 */
package app.callback2;

public interface Callback2<T> {

    void onResult(T object);
}
