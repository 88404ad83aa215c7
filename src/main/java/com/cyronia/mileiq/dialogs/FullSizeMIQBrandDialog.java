/*
 * Shows a caller-supplied fragment inside a dialog pinned to the bottom of the screen, with a
 * transparent background and a window height taken from the arguments. newInstance keeps the
 * fragment and callback in static fields, so every instance shares them and the latest call
 * replaces them. onCreateView then puts that fragment into the child container. The callback gets
 * onDialogShown on each resume and gets onDialogDismissed once, when the dialog goes away.
 */
package com.cyronia.mileiq.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyronia.mileiq.R;

public class FullSizeMIQBrandDialog extends DialogFragment {

    private static BrandDialogCallback listener;
    private static Fragment contentFragment;
    private static final String ARGS_WINDOWS_HEIGHT = "ARGS_WINDOWS_HEIGHT";

    private Handler handler;
    private int windowHeight = -1;

    public static FullSizeMIQBrandDialog newInstance(Fragment fragment, BrandDialogCallback l, int height) {
        contentFragment = fragment;
        listener = l;
        FullSizeMIQBrandDialog f = new FullSizeMIQBrandDialog();
        Bundle args = new Bundle();
        args.putInt(ARGS_WINDOWS_HEIGHT, height);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brand_dialog_fragment_container, container, false);
        if (contentFragment == null) {
            // With no content fragment there is nothing to show, so the dialog closes itself at
            // once. dismiss uses the handler made in onCreateDialog, which DialogFragment runs
            // before onCreateView.
            dismiss();
            return view;
        }

        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in_common_routes, R.anim.fade_out_common_routes)
                .replace(R.id.child_fragment_container, contentFragment)
                .addToBackStack(null)
                .commit();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.setContentView(R.layout.brand_dialog_fragment_container);
        // The default of -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so without a height
        // argument the window fills the screen height.
        windowHeight = getArguments().getInt(ARGS_WINDOWS_HEIGHT, windowHeight);
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
        d.getWindow().setGravity(Gravity.BOTTOM);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.getWindow().setWindowAnimations(R.style.MIQBrandDialogAnimation);
        handler = new Handler();
        return d;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(listener != null) {
            listener.onDialogShown();
        }
    }

    private void clearListener() {
        if(listener != null) {
            listener.onDialogDismissed();
            // Nulling the static callback after notifying means onDialogDismissed fires only once,
            // even if onDismiss runs again.
            listener = null;
        }
    }

    @Override
    public void dismiss() {
        if(contentFragment != null) {
            getChildFragmentManager().beginTransaction().remove(contentFragment).commit();
        }
        // The dialog really closes 20 ms later on the handler, after the transaction removing the
        // child fragment has been committed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FullSizeMIQBrandDialog.super.dismiss();
            }
        }, 20L);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        clearListener();
        super.onDismiss(dialog);
    }
}
