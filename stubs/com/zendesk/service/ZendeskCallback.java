/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package com.zendesk.service;

/** Result of an SDK call. */
public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
