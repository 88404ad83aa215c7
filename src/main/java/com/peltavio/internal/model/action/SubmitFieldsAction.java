/*
 * Action carrying a single flag: whether a loading overlay is shown while the fields are
 * submitted.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

/**
 * Indicates that all the fields on this screen should be submitted
 */
public class SubmitFieldsAction extends Action {
    private boolean presentLoadingOverlay;

    public SubmitFieldsAction(JSONObject params) {
        super(params);
    }

    @Override
    public ActionType getType() {
        return ActionType.SubmitFields;
    }

    @Override
    public void loadParams(JSONObject params) {
        // True unless params set it otherwise; it stays false if the source JSON has no params,
        // since loadParams then never runs.
        this.presentLoadingOverlay = params.optBoolean("presentLoadingOverlay", true);
    }

    public boolean isPresentLoadingOverlay() {
        return presentLoadingOverlay;
    }
}
