package com.launchdarkly.sdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the feature-flag SDK's evaluation context (the real SDK would reach its servers): kind, key, attributes. */
public final class LDContext {
    private final ContextKind kind;
    private final String key;
    private final Map<String, String> attributes;
    private final List<LDContext> parts;

    private LDContext(ContextKind kind, String key, Map<String, String> attributes, List<LDContext> parts) {
        this.kind = kind;
        this.key = key;
        this.attributes = attributes;
        this.parts = parts;
    }

    public static Builder builder(ContextKind kind, String key) {
        return new Builder(kind, key);
    }

    public static LDContext createMulti(LDContext... contexts) {
        // Always builds a multi context, even from a single context, which the SDK's createMulti
        // returns as it is.
        return new LDContext(ContextKind.of("multi"), null, Collections.emptyMap(), Arrays.asList(contexts));
    }

    public ContextKind getKind() {
        return kind;
    }

    public String getKey() {
        return key;
    }

    public String getValue(String attribute) {
        // Returns a String, unlike the SDK's getValue, which returns an LDValue.
        return attributes.get(attribute);
    }

    public int getIndividualContextCount() {
        return parts == null ? 1 : parts.size();
    }

    /** Builds a context. */
    public static final class Builder {
        private final ContextKind kind;
        private final String key;
        private final Map<String, String> attributes = new LinkedHashMap<>();

        Builder(ContextKind kind, String key) {
            this.kind = kind;
            this.key = key;
        }

        public Builder set(String attribute, String value) {
            attributes.put(attribute, value);
            return this;
        }

        public LDContext build() {
            return new LDContext(kind, key, attributes, null);
        }
    }
}
