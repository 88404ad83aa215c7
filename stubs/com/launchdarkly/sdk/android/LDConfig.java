package com.launchdarkly.sdk.android;

/** Stand-in for the feature-flag SDK's configuration (the real SDK would reach its servers). */
public final class LDConfig {
    final String mobileKey;

    private LDConfig(String mobileKey) {
        this.mobileKey = mobileKey;
    }

    /** Builds a configuration. */
    public static final class Builder {
        /** Whether the SDK adds device attributes to contexts. */
        public enum AutoEnvAttributes { Enabled, Disabled }

        private String mobileKey;

        /**
         * The argument is ignored, so no attributes are ever added.
         */
        public Builder(AutoEnvAttributes autoEnvAttributes) {
        }

        public Builder mobileKey(String key) {
            this.mobileKey = key;
            return this;
        }

        public LDConfig build() {
            return new LDConfig(mobileKey);
        }
    }
}
