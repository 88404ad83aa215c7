/*
 * Shows a referral screen whose header, description, share messages and link all come from the
 * AccountSync held by ManagerRegistry. If that manager is missing or uninitialized, or
 * ConfigManager has referrals disabled, setup stops and the host closes with RESULT_CANCELED.
 * Tapping the link copies it and crossfades to a confirmation text for five seconds. The text and
 * email buttons start compose activities for result, and onActivityResult then records the
 * matching "sent" analytics. Each action is reported to several analytics sinks, with trackAction
 * attaching the referral variation.
 */
package com.cyronia.mileiq.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.WebViewActivity;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.AccountSync;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.AnalyticsTracker;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.ManagerRegistry;

import com.braze.models.outgoing.BrazeProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralFragment extends CommonFragment {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell an
     * email result from an SMS result, and ignores any other code.
     */
    private static final int REQUEST_SEND_EMAIL = 1;
    private static final int REQUEST_DRAFT_SMS = 2;

    /**
     * Assigned in onViewCreated and read by every click handler for texts, the variation and the
     * clipboard copy.
     */
    private AccountSync referralManager;

    /**
     * Used only to schedule hiding the copy confirmation.
     */
    private Handler handler;
    private TextView headerText;
    private TextView descriptionText;
    private TextView linkText;
    private TextView linkConfirmText;
    private BrandButton textInviteButton;
    private BrandButton emailInviteButton;
    /**
     * Crossfade length in milliseconds, taken from the platform's short animation time.
     */
    private int animationDuration;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_referral, container, false);

        Toolbar toolbar = (Toolbar)view.findViewById(R.id.fragment_common_toolbar);
        // The cast requires the hosting activity to be an AppCompatActivity, otherwise a
        // ClassCastException is thrown here.
        toolbar.setTitle(R.string.title_activity_referral);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        referralManager = ManagerRegistry.getInstance().getAccountSync();
        // Any one of the three conditions aborts setup, and the return leaves views unbound and
        // listeners unset, so the host is closed rather than showing an empty screen.
        if (this.referralManager == null
                || !this.referralManager.isInitialized()
                || !ConfigManager.getInstance().isReferralEnabled()) {

            AppLogger.error("ReferralManager not initialized!");
            this.host.closeWithResult(Activity.RESULT_CANCELED);
            return;
        }

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the delayed runnable runs where views may be animated.
        this.handler = new Handler();

        this.headerText = (TextView) view.findViewById(R.id.referral_screen_header);
        this.descriptionText = (TextView) view.findViewById(R.id.referral_screen_description);
        this.linkText = (TextView) view.findViewById(R.id.referral_link_text);
        this.linkConfirmText = (TextView) view.findViewById(R.id.referral_link_text_confirm);
        this.textInviteButton = (BrandButton) view.findViewById(R.id.referral_text_invite);
        this.emailInviteButton = (BrandButton) view.findViewById(R.id.referral_email_invite);

        this.headerText.setText(this.referralManager.getHeaderText());

        this.descriptionText.setText(this.referralManager.getDescriptionText());

        this.linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyReferralLink();
            }
        });

        this.textInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });

        this.emailInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        view.findViewById(R.id.referral_terms_of_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTerms();
            }
        });

        // Viewed events fire once per view creation, after all listeners are in place.
        AnalyticsTracker.recordEvent(getActivity(), "Referrals Seen");
        trackViewed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the crossfade to its start state, with the link shown and the confirmation
        // hidden, when returning from an SMS or email app.
        this.linkText.setAlpha(1.0f);
        this.linkConfirmText.setAlpha(0.0f);
        this.descriptionText.setAlpha(1.0f);

        host.onFragmentResumed();
        setInputModeAlwaysHidden();
    }

    private void copyReferralLink() {
        this.referralManager.copyLinkToClipboard(getActivity());
        AnalyticsTracker.recordEvent(getActivity(), "Referral Link Copied");
        trackAction("Copied");
        AnalyticsManager.getInstance().incrementProperty(getActivity(), "Num Referral Links Copied", 1.0);

        // true means the confirmation is shown: the link fades to alpha 0 and the confirmation
        // fades to 1.
        setLinkTextVisible(true);

        // After 5 * 1000 = 5000 ms the fade reverses; each tap posts its own runnable, so taps at
        // 0 s and 3 s hide the confirmation at 5 s, only 2 s after the second tap.
        this.handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setLinkTextVisible(false);
            }
        }, 5 * 1000);
    }

    private void setLinkTextVisible(boolean visible) {
        // isVisible() is false once the fragment is hidden or detached, so a delayed call arriving
        // after leaving the screen does nothing.
        if (isVisible()) {
            this.linkText.animate().alpha(visible ? 0 : 1).setDuration(animationDuration).start();
            this.linkConfirmText.animate().alpha(visible ? 1 : 0).setDuration(animationDuration).start();
        }
    }

    private void sendSms() {
        String sms = this.referralManager.getSmsText();
        // An "sms:" URI with no number opens the messaging app without a recipient; the message
        // goes in the sms_body extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        intent.putExtra("sms_body", sms);
        // The "started" events below are logged right after launch, before the user sends
        // anything; the "sent" events wait for onActivityResult.
        startActivityForResult(intent, REQUEST_DRAFT_SMS);
        AnalyticsTracker.recordEvent(getActivity(), "Referral SMS Seen");
        trackAction("SMS Opened");
        AnalyticsManager.getInstance().incrementProperty(getActivity(), "Num Referral SMS Sent", 1.0);
        AnalyticsManager.getInstance().logCustomEvent(this.getContext(), "Referral - Started",
                new BrazeProperties(AnalyticsManager.createProperties("Type", "Draft SMS")));
    }

    private void sendEmail() {
        AnalyticsManager.getInstance().logEvent("app_referAFriend");

        // ACTION_SENDTO with a "mailto:" URI offers only apps that handle mailto links; subject
        // and body travel as extras.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        final String subject = this.referralManager.getEmailSubject();
        final String body = this.referralManager.getEmailBody();

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body is passed through Utilities.fromHtml before being stored as the text extra.
        intent.putExtra(Intent.EXTRA_TEXT, Utilities.fromHtml(body));

        // The chooser is what is started for result, so REQUEST_SEND_EMAIL comes back when the
        // chooser flow returns.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.referral_send_email)), REQUEST_SEND_EMAIL);
        AnalyticsTracker.recordEvent(getActivity(), "Referral Email Seen");
        trackAction("Email Opened");
        AnalyticsManager.getInstance().incrementProperty(getActivity(), "Num Referral Emails Sent", 1.0);
        AnalyticsManager.getInstance().logCustomEvent(this.getContext(), "Referral - Started",
                new BrazeProperties(AnalyticsManager.createProperties("Type", "Access Contact/Draft Email")));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.info("ReferralFragment.onActivityResult" +
                " requestCode=" + requestCode +
                " resultCode=" + resultCode);

        // resultCode is only logged, so emailSent or smsSent runs for any result the launched
        // activity returns, including RESULT_CANCELED.
        switch (requestCode) {
            case REQUEST_SEND_EMAIL:
                emailSent();
                break;
            case REQUEST_DRAFT_SMS:
                smsSent();
                break;
        }
    }

    private void setInputModeAlwaysHidden() {
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN hides the keyboard whenever the window takes focus;
        // getActivity() is non-null while the fragment is resumed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void smsSent() {
        AnalyticsTracker.recordEvent(getActivity(), "Referral SMS Sent");
        AnalyticsManager.getInstance().logCustomEvent(this.getContext(), "Referral - Sent",
                new BrazeProperties(AnalyticsManager.createProperties("Type", "SMS Sent")));
        trackAction("SMS Sent");
    }

    private void emailSent() {
        AnalyticsManager.getInstance().trackEvent(getActivity(), "Send Referral");
        AnalyticsManager.getInstance().logCustomEvent(this.getContext(), "Referral - Sent",
                new BrazeProperties(AnalyticsManager.createProperties("Type", "Email Sent")));
        AnalyticsTracker.recordEvent(getActivity(), "Referral Email Sent");
        trackAction("Email Sent");
    }

    /**
     * If a put throws JSONException, the stack trace is printed and the event is still sent with
     * the properties added so far.
     */
    private void trackAction(String actionType) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Type", actionType);
            properties.put("Variation", this.referralManager.getVariation());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsManager.getInstance().track("Referral Action", properties);
    }

    /**
     * Sends the Referral Viewed event with the variation, then a custom event with no properties;
     * the null is cast so the BrazeProperties overload of logCustomEvent is chosen.
     */
    private void trackViewed() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Variation", this.referralManager.getVariation());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsManager.getInstance().track("Referral Viewed", properties);
        AnalyticsManager.getInstance().logCustomEvent(this.getContext(), "Referral - Viewed", (BrazeProperties) null);
    }

    public void openTerms() {
        // Opens the terms page inside the app's WebViewActivity, passing the address, a title
        // resource id and a flag to show progress.
        final Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
        webIntent.putExtra("url", "https://www.example-app.example/terms.html");
        webIntent.putExtra("EXTRA_TITLE_RES_ID", R.string.title_terms);
        webIntent.putExtra("EXTRA_SHOW_PROGRESS", true);
        startActivity(webIntent);
    }
}
