/*
 * Shows the screen for a signup whose email is not yet verified. onCreateView binds the layout,
 * puts the signup email held by the base class into the label and logs a block-view event. Each of
 * the two clickable views logs an analytics action first and then hands off to the base class's
 * signup listener: one resends the email, the other signs out. The bound view fields are valid
 * only between onCreateView and onDestroyView, which clears them.
 */
package com.cyronia.mileiq.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.managers.AnalyticsManager;

public class EmailVerificationPendingFragment extends BaseSignupFragment {

    private Unbinder unbinder;

    @BindView(R.id.email_verification_email_address)
    TextView emailVerificationEmailAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_waiting_email_verification, container, false);
        // Binding fills the annotated label and attaches both click handlers. The returned
        // Unbinder is kept so that onDestroyView can undo exactly this binding.
        this.unbinder = ButterKnife.bind(this, view);

        emailVerificationEmailAddress.setText(this.email);

        AnalyticsManager.getInstance().track("EmailVerification_block", AnalyticsManager.singleProperty("Surface", "app"));

        return view;
    }

    @OnClick(R.id.resend_email_clickable)
    public void onResendEmailClicked() {
        AnalyticsManager.getInstance().track("EmailVerification_blockaction",
                        AnalyticsManager.buildProperties(new Object[]{"Surface", "app", "Action", "Resend"}));

        signupListener.onResendEmail();
    }

    @OnClick(R.id.go_back_to_sign_up_clickable)
    public void onViewClicked() {
        AnalyticsManager.getInstance().track("EmailVerification_blockaction",
                AnalyticsManager.buildProperties(new Object[]{"Surface", "app", "Action", "Signout"}));

        signupListener.onSignOut();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super.onDestroyView nulls the label field and detaches both listeners.
        // Calling it a second time on the same Unbinder throws.
        this.unbinder.unbind();
    }
}
