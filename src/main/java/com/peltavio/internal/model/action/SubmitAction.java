package com.peltavio.internal.model.action;

import org.json.JSONObject;

/**
 * Indicates that a submit task needs to be performed
 * Any additional params can be found in <code>json</code>
 * or <code>params</code>
 */
public class SubmitAction extends Action {

    /**
     * Has no parameters of its own, only the shared nested actions.
     */
    public SubmitAction(JSONObject params) {
        super(params);
    }

    @Override
    public ActionType getType() {
        return ActionType.Submit;
    }

    @Override
    public void loadParams(JSONObject params) {
    }
}
