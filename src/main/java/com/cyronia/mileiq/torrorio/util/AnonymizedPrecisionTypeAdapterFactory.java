/*
 * Makes Gson use the precision-cutting adapter for every boxed or primitive double it handles. For
 * other types it returns null, so Gson falls back to its other factories.
 */
package com.cyronia.mileiq.torrorio.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Gives coordinates ({@link Double} fields) the {@link AnonymizedPrecisionTypeAdapter}.
 */
public class AnonymizedPrecisionTypeAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        if (raw != Double.class && raw != double.class) {
            return null;
        }
        // The unchecked cast holds because T can only be Double or double at this point.
        return (TypeAdapter<T>) new AnonymizedPrecisionTypeAdapter();
    }
}
