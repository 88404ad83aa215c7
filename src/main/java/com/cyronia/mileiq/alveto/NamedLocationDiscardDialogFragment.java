/*
 * Dialog asking whether to discard unsaved location changes. The positive button dismisses it and
 * pops the top entry of the fragment back stack. The negative button only dismisses, so the
 * current screen stays.
 */
package com.cyronia.mileiq.alveto;

import com.cyronia.mileiq.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import butterknife.BindString;
import butterknife.OnClick;

/**
 * The type Named location discard dialog fragment.
 */
public class NamedLocationDiscardDialogFragment extends NamedLocationDialogBaseFragment {

    @BindString(R.string.discard_location_changes_title)
    String dialogTitle;
    @BindString(R.string.discard_location_changes_message)
    String dialogMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_named_location_discard, container, false);
        setupDialog(view);
        return view;
    }

    @OnClick(R.id.button_positive)
    public void onDiscardClick() {
        dismissIfAttached();
        // getFragmentManager can return null once the dialog is detached, and then the pop is
        // skipped.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.popBackStack();
        }
    }

    /**
     * Only dismisses; nothing is popped from the back stack.
     */
    @OnClick(R.id.button_negative)
    public void onRenameClick() {
        dismissIfAttached();
    }

    @Override
    protected String getMessage() {
        return dialogMsg;
    }

    @Override
    protected String getTitle() {
        return dialogTitle;
    }
}
