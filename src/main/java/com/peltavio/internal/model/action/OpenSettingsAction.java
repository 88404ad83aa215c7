/*
 * Action that opens settings and has no settings of its own; the base class handles its raw JSON
 * and its nested success and failure actions.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class OpenSettingsAction extends Action {

    protected OpenSettingsAction(JSONObject json) {
        super(json);
    }

    @Override
    public ActionType getType() {
        return ActionType.OpenSettings;
    }

    @Override
    public void loadParams(JSONObject params) {
    }
}
