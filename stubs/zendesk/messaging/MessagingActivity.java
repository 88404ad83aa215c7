/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The conversation screen. The stand-in shows nothing; it keeps what it was opened with. */
public class MessagingActivity extends Activity {
    public static List<Engine> lastEngines = new ArrayList<>();
    public static List<Configuration> lastConfigurations = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<Engine> engines = new ArrayList<>();

        public Builder withEngines(List<Engine> engines) {
            this.engines.addAll(engines);
            return this;
        }

        /**
         * Keeps what it is given in static fields and opens the screen with a bare Intent, while
         * the real builder hands them to the screen.
         */
        public void show(Context context, Configuration... configurations) {
            lastEngines = new ArrayList<>(engines);
            lastConfigurations = new ArrayList<>(Arrays.asList(configurations));
            context.startActivity(new Intent(context, MessagingActivity.class));
        }
    }
}
