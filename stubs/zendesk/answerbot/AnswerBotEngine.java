/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.answerbot;

import zendesk.messaging.Engine;

/** The answer_bot engine of the messaging screen. */
public class AnswerBotEngine implements Engine {
    private static final AnswerBotEngine ENGINE = new AnswerBotEngine();

    public static Engine engine() {
        return ENGINE;
    }

    @Override
    public String getId() {
        return "answer_bot";
    }
}
