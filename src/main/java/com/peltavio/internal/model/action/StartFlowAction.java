/*
 * Action naming a flow to start; parsing rejects params that lack a flow name.
 */
package com.peltavio.internal.model.action;

import android.text.TextUtils;

import com.peltavio.internal.exception.ActionException;

import org.json.JSONObject;

public class StartFlowAction extends Action {

    private String flowName;

    protected StartFlowAction(JSONObject json) {
        super(json);
    }

    @Override
    public ActionType getType() {
        return ActionType.StartFlow;
    }

    @Override
    public void loadParams(JSONObject params) {
        this.flowName = params.optString("flowName");
        // Rejects a missing or empty name by throwing ActionException out of the constructor.
        // ActionFactory.create then fails as well, including when this action is nested inside
        // another one.
        if (TextUtils.isEmpty(flowName)) {
            throw new ActionException("Action type is " + getType().value + " but no flow is defined in the parameters");
        }
    }

    public String getFlowName() {
        return flowName;
    }

    @Override
    public String toString() {
        // The text labels the flow name as flowKey.
        return super.toString() + " flowKey = " + this.flowName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StartFlowAction)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        StartFlowAction that = (StartFlowAction) o;

        // flowName may be null when params were absent.
        return flowName != null ? flowName.equals(that.flowName) : that.flowName == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (flowName != null ? flowName.hashCode() : 0);
        return result;
    }
}
