/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.support;

import java.util.List;

/** A support request to file. */
public class CreateRequest {
    private String description;
    private List<String> tags;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
