/*
 * Action holding a URL to open and a flag for whether the current screen should close afterwards,
 * both read from params.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class OpenURLAction extends Action {

    private String url;
    /**
     * Set only by loadParams, so if the source JSON has no params the flag stays false despite the
     * true default in loadParams.
     */
    boolean shouldCloseSelf;

    protected OpenURLAction(JSONObject json) {
        super(json);
    }

    @Override
    public ActionType getType() {
        return ActionType.OpenURL;
    }

    @Override
    public void loadParams(JSONObject params) {
        // optString without a fallback gives an empty string, not null, when url is missing.
        this.url = params.optString("url");
        this.shouldCloseSelf = params.optBoolean("closeSelf", true);
    }

    public boolean isShouldCloseSelf() {
        return shouldCloseSelf;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Adds the URL and the close flag to the base description, which lists only the type and
        // the keys of the nested actions.
        return super.toString() + " :: url = " + this.url + " shouldCloseSelf = " + this.shouldCloseSelf;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OpenURLAction)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        OpenURLAction that = (OpenURLAction) o;

        if (shouldCloseSelf != that.shouldCloseSelf) {
            return false;
        }
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (shouldCloseSelf ? 1 : 0);
        return result;
    }
}
