/*
 * Wraps a payload of any type with a status code and an optional message, so one immutable object
 * can carry a loading, success or error state. The constructor is private, so instances come only
 * from the three static factories, each of which fixes the status.
 */
package com.cyronia.mileiq.service.api.types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Resource<T> {

    public final int status;

    public final String message;
    public final T data;

    /**
     * Annotation for Resource's status values
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status{}
    /**
     * Status values
     */
    public static final int SUCCESS = 0;
    /**
     * The values are not in declaration order: LOADING is 1 and ERROR is 2, so compare against the
     * constants rather than relying on their order.
     */
    public static final int ERROR = 2;
    public static final int LOADING = 1;
    private Resource(int status, T data, String message){
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /**
     * The payload is kept alongside the error message, so a caller can still read data on failure.
     */
    public static <T> Resource<T> withError(String msg, T data){
        return new Resource<>(ERROR, data, msg);
    }
    /**
     * The message is null for loading and success.
     */
    public static <T> Resource<T> withLoading(T data){
        return new Resource<>(LOADING, data, null);
    }
    public static <T> Resource<T> withSuccess(T data){
        return new Resource<>(SUCCESS, data, null);
    }
}
