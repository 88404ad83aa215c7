/*
 * Confirmation dialog for deleting a named location. The base class fills the title and message
 * from the two bound strings. Cancel only dismisses the dialog, while proceed dismisses it and
 * then posts a DeleteNamedLocationEvent on the app event bus, which the edit screen handles while
 * it is started.
 */
package com.cyronia.mileiq.alveto;

import com.cyronia.mileiq.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;
import butterknife.OnClick;

import events.DeleteNamedLocationEvent;

import app.analytics2.UserManager;

public class NamedLocationDeleteDialogFragment extends NamedLocationDialogBaseFragment {

    @BindString(R.string.delete_location_message)
    String deleteWarningMessage;
    @BindString(R.string.delete_location_title)
    String deleteTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_named_location_delete, container, false);
        setupDialog(view);
        return view;
    }

    /**
     * The event is posted even when dismissal is skipped because the activity is no longer alive.
     */
    @OnClick(R.id.continue_delete)
    public void onProceedAction() {
        dismissIfAttached();
        UserManager.getEventBus().post(new DeleteNamedLocationEvent());
    }

    @OnClick(R.id.cancel_delete)
    public void onCancelClick() {
        dismissIfAttached();
    }

    @Override
    protected String getMessage() {
        return deleteWarningMessage;
    }

    @Override
    protected String getTitle() {
        return deleteTitle;
    }
}
