/*
 * Makes views announce themselves to accessibility services as buttons and reports whether a
 * touch-exploring screen reader is running. The constructor caches the system accessibility
 * service, and both delegates call super first and then overwrite the class name in events and
 * node info with Button's.
 */
package app.analytics2;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.fullstory.FS;

public class AccessibilityHelper {

    private AccessibilityManager accessibilityManager;

    public AccessibilityHelper(Context context) {
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public boolean isScreenReaderActive() {
        // False when the service is unavailable; otherwise both accessibility and touch
        // exploration must be on.
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    public void applyButtonAccessibility(View button) {

        // Installed through FS rather than directly on the view; this delegate also marks the node
        // clickable.
        FS.setAccessibilityDelegate(button, new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                event.setClassName(Button.class.getName());
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setClickable(true);
            }
        });
    }

    /**
     * Shared delegate for many views: it leaves clickable as it is and instead turns off
     * long-click on the host each time node info is built.
     */
    public static final View.AccessibilityDelegate BUTTON_DELEGATE = new View.AccessibilityDelegate() {

        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
            event.setClassName(Button.class.getName());
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(Button.class.getName());
            host.setLongClickable(false);
        }
    };
}
