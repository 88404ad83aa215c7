/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.chat;

import zendesk.messaging.Engine;

/** The chat engine of the messaging screen. */
public class ChatEngine implements Engine {
    private static final ChatEngine ENGINE = new ChatEngine();

    public static Engine engine() {
        return ENGINE;
    }

    @Override
    public String getId() {
        return "chat";
    }
}
