/*
 * Supplies an Android Context to whoever holds the implementing view.
 */
package app.vehicle2;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
