/*
 * Holds an Android Context and a ServiceProvider together as one Component, both fixed at
 * construction.
 */
package app.inject;

import android.content.Context;

import app.core.Component;

public final class AppComponents implements Component {
    public final Context   context;
    public final ServiceProvider provider;

    public AppComponents(Context context, ServiceProvider provider) {
        this.context = context;
        this.provider = provider;
    }
}
