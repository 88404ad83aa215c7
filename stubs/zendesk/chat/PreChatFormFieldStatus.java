/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.chat;

public enum PreChatFormFieldStatus {
    REQUIRED, OPTIONAL, HIDDEN
}
