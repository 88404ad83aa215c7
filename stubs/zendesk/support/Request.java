/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.support;

import java.util.List;

/** A filed support request. */
public class Request {
    private final String id;
    private final String description;
    private final List<String> tags;

    public Request(String id, String description, List<String> tags) {
        this.id = id;
        this.description = description;
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getTags() {
        return tags;
    }
}
