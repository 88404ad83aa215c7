/*
 * Action naming a target screen to jump to, read from the screenName in params. It is compared by
 * that name plus the base action state.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class JumpToScreenAction extends Action {

    private String screenName;

    protected JumpToScreenAction(JSONObject json) {
        super(json);
    }

    @Override
    public ActionType getType() {
        return ActionType.JumpToScreen;
    }

    @Override
    public void loadParams(JSONObject params) {
        // The null fallback keeps a missing name null rather than empty; equals and hashCode both
        // handle a null name.
        this.screenName = params.optString("screenName", null);
    }

    public String getScreenName() {
        return screenName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JumpToScreenAction)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        JumpToScreenAction that = (JumpToScreenAction) o;

        return screenName != null ? screenName.equals(that.screenName) : that.screenName == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (screenName != null ? screenName.hashCode() : 0);
        return result;
    }
}
