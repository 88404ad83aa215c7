package com.launchdarkly.sdk;

/** Stand-in for the feature-flag SDK's context kind (the real SDK would reach its servers): a named kind. */
public final class ContextKind {
    public static final ContextKind DEFAULT = new ContextKind("user");

    private final String name;

    private ContextKind(String name) {
        this.name = name;
    }

    /**
     * Lacks the SDK's equals by name.
     */
    public static ContextKind of(String name) {
        return "user".equals(name) ? DEFAULT : new ContextKind(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
