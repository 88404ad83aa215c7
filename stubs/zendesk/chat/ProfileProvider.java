/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.chat;

import com.zendesk.service.ZendeskCallback;

/** Holds the visitor's details and note for the agent. */
public class ProfileProvider {
    private VisitorInfo visitorInfo;
    private String visitorNote;

    /**
     * Calls onSuccess at once and never onError, while the real one waits for the service to
     * answer.
     */
    public void setVisitorInfo(VisitorInfo visitorInfo, ZendeskCallback<Void> callback) {
        this.visitorInfo = visitorInfo;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void setVisitorNote(String note) {
        this.visitorNote = note;
    }

    public VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public String getVisitorNote() {
        return visitorNote;
    }
}
