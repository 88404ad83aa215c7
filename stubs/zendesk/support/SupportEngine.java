/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.support;

import zendesk.messaging.Engine;

/** The support engine of the messaging screen. */
public class SupportEngine implements Engine {
    private static final SupportEngine ENGINE = new SupportEngine();

    public static Engine engine() {
        return ENGINE;
    }

    @Override
    public String getId() {
        return "support";
    }
}
