package com.cyronia.iqupdate;

/**
 * Callback reporting the success or failure of an operation.
 * @param <T> type of the result, or Void if none.
 */
public interface Callback2<T> {
    /**
     * Exactly one of these two methods is expected to be called for each operation.
     */
    public void onSuccess(T result);
    public void onFailure(Exception e);
}
