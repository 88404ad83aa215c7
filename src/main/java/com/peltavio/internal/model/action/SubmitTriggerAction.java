/*
 * Action holding a trigger name and a loading-overlay flag, both read from params.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

/**
 * Indicates to submit a trigger
 * Any additional params can be found in <code>json</code>
 * or <code>params</code>
 */
public class SubmitTriggerAction extends Action {
    boolean presentLoadingOverlay;
    String trigger;

    public SubmitTriggerAction(JSONObject params) {
        super(params);
    }

    @Override
    public ActionType getType() {
        return ActionType.SubmitTrigger;
    }

    @Override
    public void loadParams(JSONObject params) {
        // Defaults to true when params exist but lack the key; without params it stays false.
        this.presentLoadingOverlay = params.optBoolean("presentLoadingOverlay", true);
        // The null fallback keeps a missing trigger null rather than empty.
        this.trigger = params.optString("trigger", null);
    }

    public String getTrigger() {
        return trigger;
    }

    public boolean isPresentLoadingOverlay() {
        return presentLoadingOverlay;
    }
}
