/*
 * Action that carries Facebook login settings, parsed into a FacebookLoginInfo from the
 * facebookLoginInfo object in params.
 */
package com.peltavio.internal.model.action;

import com.peltavio.internal.model.FacebookLoginInfo;

import org.json.JSONObject;

public class LoginWithFacebookAction extends Action {
    FacebookLoginInfo loginInfo;

    public LoginWithFacebookAction(JSONObject params) {
        super(params);
    }

    @Override
    public ActionType getType() {
        return ActionType.LoginWithFacebook;
    }

    @Override
    public void loadParams(JSONObject params) {
        JSONObject fbInfo = params.optJSONObject("facebookLoginInfo");
        // Without that object loginInfo stays null; the defaults inside fromJson apply only when
        // the object exists.
        if (fbInfo != null) {
            loginInfo = FacebookLoginInfo.fromJson(fbInfo);
        }
    }

    public FacebookLoginInfo getLoginInfo() {
        return loginInfo;
    }
}
