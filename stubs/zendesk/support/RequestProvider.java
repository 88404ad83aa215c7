/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.support;

import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;

/** Files support requests: keeps each one it is given and answers with the filed request. */
public class RequestProvider {
    private final List<Request> requests = new ArrayList<>();

    /**
     * Ids count up from "1" and onError never fires, while the real provider files the request
     * with the service.
     */
    public void createRequest(CreateRequest createRequest, ZendeskCallback<Request> callback) {
        Request request;
        synchronized (requests) {
            request = new Request(String.valueOf(requests.size() + 1), createRequest.getDescription(),
                    createRequest.getTags());
            requests.add(request);
        }
        if (callback != null) {
            callback.onSuccess(request);
        }
    }
}
