/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.messaging;

/** Settings handed to the messaging screen. */
public interface Configuration {
}
