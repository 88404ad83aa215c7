/*
 * Next action with no settings of its own; the base class keeps its raw JSON and builds its nested
 * success and failure actions.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class NextAction extends Action {

    public NextAction(JSONObject params) {
        super(params);
    }

    @Override
    public ActionType getType() {
        return ActionType.Next;
    }

    @Override
    public void loadParams(JSONObject params) {
    }
}
