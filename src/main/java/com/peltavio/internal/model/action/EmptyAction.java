/*
 * No-op action, used as the default for absent or unrecognised actions. It is built from an empty
 * JSON object, so it has no params and no nested actions.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class EmptyAction extends Action {

    public EmptyAction() {
        super(new JSONObject());
    }

    @Override
    public ActionType getType() {
        return ActionType.Empty;
    }

    @Override
    public void loadParams(JSONObject params) {
        //do nothing
    }
}
