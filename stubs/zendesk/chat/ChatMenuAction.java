/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.chat;

public enum ChatMenuAction {
    END_CHAT, CHAT_TRANSCRIPT
}
