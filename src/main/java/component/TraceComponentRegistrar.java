/*
 * Rewraps every component from a Firebase registrar so that creating a named component runs inside
 * a trace section labeled with its name. processRegistrar returns a new list in the registrar's
 * order, and components with a null name pass through unchanged. runWithTrace pushes the label,
 * calls the original factory and pops the label in a finally block, so the section is closed even
 * when the factory throws.
 */
package component;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TraceComponentRegistrar implements ComponentRegistrarProcessor {
    private static Object runWithTrace(String str, Component component, ComponentContainer container) {
        try {
            Tracing.push(str);
            return component.getFactory().create(container);
        } finally {
            Tracing.pop();
        }
    }

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        ArrayList arrayList = new ArrayList();
        for (Component component : registrar.getComponents()) {
            String name = component.getName();
            Component wrapped = component;
            if (name != null) {
                // Named components get their factory wrapped in a trace section
                wrapped = component.withFactory(container -> runWithTrace(name, component, container));
            }
            arrayList.add(wrapped);
        }
        return arrayList;
    }
}
