/*
 * Keeps changed fields as keys of a JSONObject, and any key counts as a modification. Because the
 * field is transient, Gson leaves it out, and resetModified swaps in a new empty object.
 */
package com.cyronia.iqupdate;

import org.json.JSONObject;

/**
 * Tracks modified fields as a JSON object.
 */
public abstract class ModifiableItem <T>
{
    transient protected JSONObject modified = new JSONObject();

    public boolean isModified() {
        return modified.length() > 0;
    }

    public void resetModified() {
        modified = new JSONObject();
    }

    public abstract void updateModified();

    public abstract int applyChanged(ModifiableItem<T> compareTo);
}
