/*
 * Action carrying a pause length, read from params in seconds and held in milliseconds.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class DelayAction extends Action {

    private long delayMillis;

    public DelayAction(JSONObject json) {
        super(json);
    }

    @Override
    public ActionType getType() {
        return ActionType.DelayAction;
    }

    @Override
    public void loadParams(JSONObject params) {
        // Seconds may be fractional; for example, 1.5 becomes 1500 and 0.0015 truncates to 1. A
        // missing delay gives 0.
        double delay = params.optDouble("delay", 0);
        delayMillis = Double.valueOf(delay * 1000).longValue();
    }

    public long getDelayMillis() {
        return delayMillis;
    }
}
