/*
 * Every text is read fresh from the shared settings on each call, so nothing is cached and values
 * follow the latest settings. A missing, non-string or empty setting comes back as null, which the
 * availability checks test for. The singleton carries no state.
 */
package com.cyronia.mileiq.service.managers;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.analytics2.SettingsManager;

/**
 * The referral texts the server sends with the account's settings: the refer-a-friend screen's
 * header, description, link, SMS and email drafts, and the drive list's refer-a-friend footer.
 */
public class AccountSync {

    /**
     * Created eagerly when the class loads. It holds no fields, so one instance serves every
     * caller.
     */
    private static final AccountSync INSTANCE = new AccountSync();

    public static AccountSync getInstance() {
        return INSTANCE;
    }

    private static String text(String key) {
        Object value = SettingsManager.getInstance().getSetting(key);
        // A number, a boolean or an empty string all come back as null, so callers only need a
        // null check.
        return value instanceof String && !((String) value).isEmpty() ? (String) value : null;
    }

    /** The server has sent a referral link for this account. */
    public boolean isInitialized() {
        return getReferralLink() != null;
    }

    public boolean hasReferralInfo() {
        // Needs both a link and a title, so a title alone is not enough.
        return isInitialized() && getReferralTitle() != null;
    }

    public String getReferralLink() {
        return text("referralLink");
    }

    public String getReferralTitle() {
        return text("referralTitle");
    }

    public String getReferralText() {
        return text("referralText");
    }

    public String getHeaderText() {
        return text("referralHeaderText");
    }

    public String getDescriptionText() {
        return text("referralDescriptionText");
    }

    public String getSmsText() {
        return text("referralSmsText");
    }

    public String getEmailSubject() {
        return text("referralEmailSubject");
    }

    public String getEmailBody() {
        return text("referralEmailBody");
    }

    public String getVariation() {
        return text("referralVariation");
    }

    /**
     * Depends only on the refer-a-friend title; the referral link is not needed here.
     */
    public boolean isReferFriendAvailable() {
        return getReferFriendTitle() != null;
    }

    public String getReferFriendTitle() {
        return text("referFriendTitle");
    }

    public String getReferFriendDescription() {
        return text("referFriendDescription");
    }

    public String getReferFriendVariant() {
        return text("referFriendVariant");
    }

    public void copyLinkToClipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the link as it is at call time, under the clip label "referral link".
        clipboard.setPrimaryClip(ClipData.newPlainText("referral link", getReferralLink()));
    }
}
