/*
 * Close action with no settings of its own; the base class handles its raw JSON and its nested
 * success and failure actions.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class CloseAction extends Action {

    public CloseAction(JSONObject params) {
        super(params);
    }

    @Override
    public ActionType getType() {
        return ActionType.Close;
    }

    @Override
    public void loadParams(JSONObject params) {
    }
}
