/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.messaging;

/** One conversation engine offered in the messaging screen. */
public interface Engine {
    String getId();
}
