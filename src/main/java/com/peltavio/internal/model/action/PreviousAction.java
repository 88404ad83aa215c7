package com.peltavio.internal.model.action;

import org.json.JSONObject;

/**
 * Previous action with no settings of its own; the base class keeps its raw JSON and builds its
 * nested success and failure actions.
 */
public class PreviousAction extends Action {

    public PreviousAction(JSONObject params) {
        super(params);
    }

    @Override
    public ActionType getType() {
        return ActionType.Previous;
    }

    @Override
    public void loadParams(JSONObject params) {
    }
}
