/* Stand-in for the React Native host (it runs a JavaScript bundle this project does not have): only the members the app calls. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context native modules run in. JavaScript modules are proxies that record each call
 * (name, arguments) in emittedCalls, since no bundle runs here.
 */
public class ReactContext extends ContextWrapper {
    /**
     * Held strongly, where the real context keeps a weak reference, so the activity stays
     * reachable until it is cleared.
     */
    private Activity currentActivity;
    public final List<Object[]> emittedCalls = new ArrayList<>();
    private final Map<Class<?>, Object> jsModules = new HashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public boolean hasCurrentActivity() {
        return currentActivity != null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getJSModule(Class<T> jsInterface) {
        Object module = jsModules.get(jsInterface);
        if (module == null) {
            module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                        call[0] = method.getName();
                        if (args != null) {
                            System.arraycopy(args, 0, call, 1, args.length);
                        }
                        synchronized (emittedCalls) {
                            emittedCalls.add(call);
                        }
                        return null;
                    });
            jsModules.put(jsInterface, module);
        }
        return (T) module;
    }
}
