/*
 * Callbacks for a billing flow: errors, user messages, completed purchases and a context.
 */
package app.subscription;

import android.content.Context;

import app.purpose.TokenHolder;

public interface BillingListener {
    void onError(Exception e);
    void showMessage(String message);
    void onPurchase(TokenHolder tx);
    Context getContext();
}
