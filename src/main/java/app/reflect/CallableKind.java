/*
 * Callable kinds: function, property, property getter, and property setter.
 */
package app.reflect;

public enum CallableKind {
    FUNCTION,

    PROPERTY,

    PROPERTY_GETTER,

    PROPERTY_SETTER,
}
