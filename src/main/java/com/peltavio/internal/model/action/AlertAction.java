/*
 * Alert action with no settings of its own; the base class stores its raw JSON and its nested
 * success and failure actions.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class AlertAction extends Action {

    public AlertAction(JSONObject params) {
        super(params);
    }

    @Override
    public ActionType getType() {
        return ActionType.Alert;
    }

    @Override
    public void loadParams(JSONObject params) {
    }
}
