/*
 * Holds the settings for a Facebook login request: permission names, a graph API version and a
 * comma-separated field list. They are built either from a JSON object, with defaults filling any
 * missing or unreadable part, or entirely from defaults. Instances travel between Android
 * components as a Parcelable, and the parcel constructor reads the three values in the same order
 * that writeToParcel writes them.
 */
package com.peltavio.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginInfo implements Parcelable {
    /**
     * Starts as a LinkedList but is replaced by the ArrayList that createStringArrayList returns
     * when the object is rebuilt from a parcel.
     */
    List<String> permissions = new LinkedList<>();
    String graphVersion;
    String graphFields;

    /**
     * Fallback field list, used when the JSON has no graphFields array or one of its elements
     * can't be read.
     */
    static String defaultGraphFields =
            "age_range," +
            "birthday," +
            "email," +
            "first_name," +
            "gender," +
            "last_name";

    /**
     * Private, so instances come only from fromJson, createDefault or the parcel creator.
     */
    private FacebookLoginInfo() {
        super();
    }

    /**
     * Must read in exactly the order writeToParcel writes: graphFields, then graphVersion, then
     * permissions.
     */
    protected FacebookLoginInfo(Parcel in) {
        graphFields = in.readString();
        graphVersion = in.readString();
        permissions = in.createStringArrayList();
    }

    public static FacebookLoginInfo fromJson(JSONObject json) {
        FacebookLoginInfo info = new FacebookLoginInfo();
        JSONArray graphFields = json.optJSONArray("graphFields");
        if (graphFields != null) {
            try {
                StringBuffer sb = new StringBuffer();
                // Joins the elements with commas and no trailing comma; for example,
                // ["email","gender"] becomes "email,gender".
                for (int i = 0, l = graphFields.length(); i < l; i++) {
                    sb.append(graphFields.getString(i));
                    if (i < l - 1) {
                        sb.append(",");
                    }
                }
                info.graphFields = sb.toString();
            } catch (JSONException e) {
                info.graphFields = defaultGraphFields;
            }
        } else {
            info.graphFields = defaultGraphFields;
        }
        // A missing version falls back to v2.5, the same value createDefault uses.
        info.graphVersion = json.optString("graphVersion", "v2.5");

        JSONArray permissions = json.optJSONArray("permissions");
        if (permissions != null) {
            try {
                for (int i = 0, l = permissions.length(); i < l; i++) {
                    info.permissions.add(permissions.getString(i));
                }
            } catch (JSONException e) {
                info.permissions.add("public_profile");
                info.permissions.add("email");
            }
        } else {
            info.permissions.add("public_profile");
            info.permissions.add("email");
        }


        return info;
    }

    public static FacebookLoginInfo createDefault() {
        FacebookLoginInfo info = new FacebookLoginInfo();
        info.graphFields = defaultGraphFields;
        info.graphVersion = "v2.5";
        info.permissions.add("public_profile");
        info.permissions.add("email");
        return info;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getGraphVersion() {
        return graphVersion;
    }

    public String getGraphFields() {
        return graphFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the parcel constructor.
        dest.writeString(graphFields);
        dest.writeString(graphVersion);
        dest.writeStringList(permissions);


    }

    public static final Creator<FacebookLoginInfo> CREATOR = new Creator<FacebookLoginInfo>() {
        @Override
        public FacebookLoginInfo createFromParcel(Parcel in) {
            return new FacebookLoginInfo(in);
        }

        @Override
        public FacebookLoginInfo[] newArray(int size) {
            return new FacebookLoginInfo[size];
        }
    };
}
