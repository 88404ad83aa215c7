package com.launchdarkly.sdk;

/** Stand-in for the feature-flag SDK's flag value (the real SDK would reach its servers). */
public final class LDValue {
    private final Object value;

    private LDValue(Object value) {
        this.value = value;
    }

    public static LDValue of(boolean value) {
        return new LDValue(value);
    }

    public static LDValue of(String value) {
        // Wraps null as it is; the SDK gives its null value for a null string.
        return new LDValue(value);
    }

    public boolean booleanValue() {
        return Boolean.TRUE.equals(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LDValue && java.util.Objects.equals(((LDValue) o).value, value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(value);
    }
}
