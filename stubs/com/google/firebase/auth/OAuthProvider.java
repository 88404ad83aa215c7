// Stand-in for the sign-in service's identity-provider description (Firebase Auth is not served
// here): the provider id and the custom parameters sent to its sign-in page.
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;

public class OAuthProvider {
    private final String providerId;
    private final Map<String, String> customParameters;

    private OAuthProvider(String providerId, Map<String, String> customParameters) {
        this.providerId = providerId;
        this.customParameters = customParameters;
    }

    /**
     * Package-private here; Firebase's getProviderId is public.
     */
    String getProviderId() {
        return providerId;
    }

    String getCustomParameter(String key) {
        return customParameters.get(key);
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String providerId;
        private final Map<String, String> customParameters = new HashMap<>();

        Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder addCustomParameter(String key, String value) {
            customParameters.put(key, value);
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId, new HashMap<>(customParameters));
        }
    }
}
