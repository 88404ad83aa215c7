/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.chat;

import java.util.Arrays;
import java.util.List;

import zendesk.messaging.Configuration;

/** Chat options for the messaging screen. */
public class ChatConfiguration implements Configuration {
    public final PreChatFormFieldStatus emailFieldStatus;
    public final PreChatFormFieldStatus nameFieldStatus;
    public final PreChatFormFieldStatus departmentFieldStatus;
    public final PreChatFormFieldStatus phoneFieldStatus;
    public final boolean preChatFormEnabled;
    public final boolean transcriptEnabled;
    public final boolean offlineFormEnabled;
    public final boolean agentAvailabilityEnabled;
    public final List<ChatMenuAction> chatMenuActions;

    private ChatConfiguration(Builder b) {
        emailFieldStatus = b.emailFieldStatus;
        nameFieldStatus = b.nameFieldStatus;
        departmentFieldStatus = b.departmentFieldStatus;
        phoneFieldStatus = b.phoneFieldStatus;
        preChatFormEnabled = b.preChatFormEnabled;
        transcriptEnabled = b.transcriptEnabled;
        offlineFormEnabled = b.offlineFormEnabled;
        agentAvailabilityEnabled = b.agentAvailabilityEnabled;
        chatMenuActions = b.chatMenuActions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private PreChatFormFieldStatus emailFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus nameFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus departmentFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private PreChatFormFieldStatus phoneFieldStatus = PreChatFormFieldStatus.OPTIONAL;
        private boolean preChatFormEnabled = true;
        private boolean transcriptEnabled = true;
        private boolean offlineFormEnabled = true;
        private boolean agentAvailabilityEnabled = true;
        private List<ChatMenuAction> chatMenuActions = Arrays.asList(ChatMenuAction.values());

        public Builder withEmailFieldStatus(PreChatFormFieldStatus s) { emailFieldStatus = s; return this; }
        public Builder withNameFieldStatus(PreChatFormFieldStatus s) { nameFieldStatus = s; return this; }
        public Builder withDepartmentFieldStatus(PreChatFormFieldStatus s) { departmentFieldStatus = s; return this; }
        public Builder withPhoneFieldStatus(PreChatFormFieldStatus s) { phoneFieldStatus = s; return this; }
        public Builder withPreChatFormEnabled(boolean v) { preChatFormEnabled = v; return this; }
        public Builder withTranscriptEnabled(boolean v) { transcriptEnabled = v; return this; }
        public Builder withOfflineFormEnabled(boolean v) { offlineFormEnabled = v; return this; }
        public Builder withAgentAvailabilityEnabled(boolean v) { agentAvailabilityEnabled = v; return this; }
        public Builder withChatMenuActions(ChatMenuAction... actions) { chatMenuActions = Arrays.asList(actions); return this; }

        public ChatConfiguration build() {
            return new ChatConfiguration(this);
        }
    }
}
