package com.launchdarkly.sdk;

/** Stand-in for the feature-flag SDK's attribute reference (the real SDK would reach its servers). */
public final class AttributeRef {
    private final String path;

    private AttributeRef(String path) {
        this.path = path;
    }

    public static AttributeRef fromPath(String path) {
        // Unparsed and unchecked here; the SDK parses and validates the path.
        return new AttributeRef(path);
    }

    @Override
    public String toString() {
        return path;
    }
}
