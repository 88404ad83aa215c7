/*
 * Confirmation dialog for renaming a named location. Its title includes the location name taken
 * from the arguments, and its message is a fixed warning string. Proceeding dismisses the dialog
 * and posts SaveNamedLocationEvent, while cancelling only dismisses it.
 */
package com.cyronia.mileiq.alveto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;
import butterknife.OnClick;

import com.cyronia.mileiq.R;

import app.analytics2.UserManager;

import events.SaveNamedLocationEvent;

public class NamedLocationRenameDialogFragment extends NamedLocationDialogBaseFragment {

    String renameTitle;

    @BindString(R.string.rename_drive_warning_to_user)
    String dialogMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_renamelocation_dialog, container, false);

        // Args setup
        Bundle args = getArguments();
        // Without arguments, renameTitle stays null. A missing name key yields an empty string. A
        // name of Home is passed as the format argument of the title resource.
        if (args != null) {
            String name = args.getString("NAMED_LOCATION_KEY", "");
            renameTitle = getResources().getString(R.string.rename_drive_dialog_title, name);
        }

        setupDialog(v);
        return v;
    }

    @OnClick(R.id.named_location_create_proceed_button)
    public void onProceedAction() {
        // The dialog is dismissed before the save event is posted.
        dismissIfAttached();
        UserManager.getEventBus().post(new SaveNamedLocationEvent());
    }

    @OnClick(R.id.named_location_create_cancel_button)
    public void onCancelClick() {
        dismissIfAttached();
    }

    @Override
    protected String getMessage() {
        return dialogMessage;
    }

    @Override
    protected String getTitle() {
        return renameTitle;
    }
}
