/*
 * Only passes the context to the parent constructor, so all behaviour is inherited unchanged.
 */
package com.cyronia.mileiq.service.managers;

import android.content.Context;

/** app.analytics2.AccessibilityHelper under the name the legacy screens use. */
public class AccessibilityHelper extends app.analytics2.AccessibilityHelper {

    public AccessibilityHelper(Context context) {
        super(context);
    }
}
