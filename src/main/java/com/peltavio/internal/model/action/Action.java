/*
 * Base model for a flow action, parsed from a JSON object whose "func" names the kind of action
 * and whose optional "params" object holds its settings. The constructor keeps the raw JSON text,
 * builds the nested success and failure actions recursively through ActionFactory, and then calls
 * the subclass's loadParams hook. ActionFactory maps each func name to the matching subclass.
 * Nested actions live in the shared actions map, which subclasses add to and which feeds equals
 * and hashCode. Parcelling stores only the raw JSON, so unparcelling re-runs the whole parse.
 */
package com.peltavio.internal.model.action;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.peltavio.internal.util.log.Logger;

public abstract class Action implements Parcelable {
    private static final String SUCCESS_ACTION = "successAction";
    private static final String FAILURE_ACTION = "failureAction";
    /**
     * Full source JSON text; the only thing written to a parcel.
     */
    String json;
    /**
     * Text of the params object, or null when the source had none.
     */
    String params;
    /**
     * Keyed by the role of each action; subclasses put extra nested actions here during
     * loadParams.
     */
    protected Map<String, Action> actions = new ArrayMap<>();

    public abstract ActionType getType();

    /**
     * Runs from inside the base constructor, before subclass field initializers. Any field it sets
     * must therefore have no initializer, or the initializer would overwrite the value afterwards.
     */
    public abstract void loadParams(JSONObject params);

    protected Action(JSONObject send) {
        super();
        this.json = send.toString();
        JSONObject params = send.optJSONObject("params");
        // Without params nothing is loaded: no success action is stored and loadParams never runs,
        // so subclass fields keep their zero values.
        if (params == null) {
            return;
        }
        this.params = params.toString();
        JSONObject successAction = params.optJSONObject(SUCCESS_ACTION);
        if (successAction != null) {
            actions.put(SUCCESS_ACTION, ActionFactory.create(successAction));
        } else {
            // A missing success action becomes an EmptyAction, so getSuccessAction is non-null
            // whenever params exist. A missing failure action is not stored, and getFailureAction
            // then returns null.
            actions.put(SUCCESS_ACTION, new EmptyAction());
        }
        JSONObject failureAction = params.optJSONObject(FAILURE_ACTION);
        if (failureAction != null) {
            actions.put(FAILURE_ACTION, ActionFactory.create(failureAction));
        }
        // Called last, so the success and failure actions are already in the map when the subclass
        // adds its own.
        loadParams(params);
    }

    public Action getSuccessAction() {
        return actions.get(SUCCESS_ACTION);
    }

    public Action getFailureAction() {
        return actions.get(FAILURE_ACTION);
    }

    public String getParams() {
        return params;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{ type = ").append(getType().value).append(" } ");
        Iterator<Map.Entry<String, Action>> it2 = actions.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry<String, Action> e = it2.next();
            sb.append(" action " + e.getKey() + " = \n");
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Action)) {
            return false;
        }

        Action action = (Action) o;

        // Equality rests on the params text and the nested action map; subclasses extend it with
        // their parsed fields.
        if (params != null ? !params.equals(action.params) : action.params != null) {
            return false;
        }
        return actions.equals(action.actions);

    }

    @Override
    public int hashCode() {
        int result = params != null ? params.hashCode() : 0;
        result = 31 * result + actions.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclass state is not written; loadParams rebuilds it when the JSON is parsed again.
        dest.writeString(this.json);
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            JSONObject json = null;
            try {
                json = new JSONObject(in.readString());
            } catch (JSONException e) {
                Logger.error("Action", "Exception creating Action from parcel");
            }
            // Goes back through the factory so that the result has the concrete subclass named by
            // func.
            return ActionFactory.create(json);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    public static class ActionFactory {
        /**
         * Recursion happens through the subclass constructors: each nested action object passes
         * back through this method.
         */
        public static Action create(JSONObject strNibbledObject) {
            String funcName = strNibbledObject.optString("func");
            ActionType type = ActionType.fromName(funcName);
            switch (type) {
                case StartFlow:
                    return new StartFlowAction(strNibbledObject);
                case Empty:
                    return new EmptyAction();
                case Next:
                    return new NextAction(strNibbledObject);
                case Previous:
                    return new PreviousAction(strNibbledObject);
                case JumpToScreen:
                    return new JumpToScreenAction(strNibbledObject);
                case PopToScreen:
                    return new PopToScreenAction(strNibbledObject);
                case DelayAction:
                    return new DelayAction(strNibbledObject);
                case SwapToScreen:
                    return new SwapToScreenAction(strNibbledObject);
                case OpenSettings:
                    return new OpenSettingsAction(strNibbledObject);
                case OpenURL:
                    return new OpenURLAction(strNibbledObject);
                case Alert:
                    return new AlertAction(strNibbledObject);
                case Close:
                    return new CloseAction(strNibbledObject);
                case Submit:
                    return new SubmitAction(strNibbledObject);
                case Purchase:
                    return new PurchaseAction(strNibbledObject);
                case LoginWithFacebook:
                    return new LoginWithFacebookAction(strNibbledObject);
                case Permission:
                    return new PermissionAction(strNibbledObject);
                case SubmitFields:
                    return new SubmitFieldsAction(strNibbledObject);
                case SubmitTrigger:
                    return new SubmitTriggerAction(strNibbledObject);
            }
            // Any type without a case above yields an EmptyAction rather than an error.
            return new EmptyAction();
        }
    }
}
