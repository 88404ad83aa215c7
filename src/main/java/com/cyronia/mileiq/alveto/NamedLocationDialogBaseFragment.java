package com.cyronia.mileiq.alveto;

import com.cyronia.mileiq.R;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyronia.mileiq.facility.Utilities;

/**
 * The type Named location dialog base fragment.
 */
public abstract class NamedLocationDialogBaseFragment extends DialogFragment {
    /**
     * Set in setupDialog; it stays null if that was never called, which is why onDestroyView
     * checks it.
     */
    private Unbinder unbinder;
    @BindView(R.id.named_loc_dialog_title)
    TextView dialogTitleView;
    @BindView(R.id.named_loc_dialog_msg)
    TextView dialogMsgView;

    /**
     * Gets Message.
     *
     * @return the message
     */
    protected abstract String getMessage();

    /**
     * Gets Title.
     *
     * @return the title
     */
    protected abstract String getTitle();

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Dismiss if attached.
     */
    public void dismissIfAttached() {
        // dismiss() is skipped when the activity is gone, so a late click does nothing instead of
        // failing.
        if (Utilities.isActivityAlive(getActivity())) {
            dismiss();
        }
    }

    /**
     * Sets up the dialog views.
     *
     * @param view the view
     */
    protected void setupDialog(View view) {
        // The title feature must be requested before the dialog's content is shown, so setupDialog
        // has to run from onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        unbinder = ButterKnife.bind(this, view);
        // getTitle() and getMessage() run after binding, so subclass strings are already set at
        // this point.
        dialogTitleView.setText(getTitle());
        dialogMsgView.setText(getMessage());
    }
}
