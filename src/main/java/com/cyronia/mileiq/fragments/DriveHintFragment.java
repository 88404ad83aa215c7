/*
 * Builds one bottom-sheet hint page from an arguments Bundle. createArguments packs the id, texts,
 * icon, height and selectable flag under fixed keys, and onCreateView reads them back with
 * requireArguments, so the fragment must be given that Bundle before it is shown. Taps and view
 * teardown talk only to the parent fragment, which is checked with instanceof when each event
 * happens, so a parent that implements neither interface simply gets no calls.
 */
package com.cyronia.mileiq.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.R;

/**
 * A hint shown in the drive list's bottom sheet: an optional icon, a title and a message. A
 * selectable hint tells the parent's HintListener its id when tapped; the parent's
 * HintStateListener hears when the hint goes away while the parent is still resumed.
 */
public class DriveHintFragment extends Fragment {
    /**
     * These Bundle keys are shared by createArguments and onCreateView; renaming one means
     * changing both sides together.
     */
    private static final String EXTRA_HINT_ID = "EXTRA_HINT_ID";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_ICON_RES_ID = "EXTRA_ICON_RES_ID";
    private static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";
    private static final String EXTRA_SELECTABLE = "EXTRA_SELECTABLE";

    public interface HintListener {
        void onHintSelected(int hintId);
    }

    /**
     * @param iconResId drawable shown before the text; -1 for none
     * @param height    the sheet height the parent gives the hint, in pixels; 0 or less wraps
     * @param selectable whether a tap on the hint reports its id to the parent
     */
    public static Bundle createArguments(int hintId, String title, String message, int iconResId, int height,
                                         boolean selectable) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_HINT_ID, hintId);
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        args.putInt(EXTRA_ICON_RES_ID, iconResId);
        args.putInt(EXTRA_HEIGHT, height);
        args.putBoolean(EXTRA_SELECTABLE, selectable);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dfui_drive_hint, container, false);
        // requireArguments throws if the fragment was added without the Bundle from
        // createArguments.
        Bundle args = requireArguments();
        final int hintId = args.getInt(EXTRA_HINT_ID);

        ImageView icon = view.findViewById(R.id.dfui_hint_icon);
        // Any value not above 0, such as the explicit default -1 or a stored 0, hides the icon
        // with GONE so it takes no space.
        int iconResId = args.getInt(EXTRA_ICON_RES_ID, -1);
        if (iconResId > 0) {
            icon.setImageResource(iconResId);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.dfui_hint_title)).setText(args.getString(EXTRA_TITLE));
        ((TextView) view.findViewById(R.id.dfui_hint_message)).setText(args.getString(EXTRA_MESSAGE));

        // Only a positive height takes effect, and only as a minimum: with 300 the view is at
        // least 300 px tall and still grows if its text needs more.
        int height = args.getInt(EXTRA_HEIGHT);
        if (height > 0) {
            view.setMinimumHeight(height);
        }

        if (args.getBoolean(EXTRA_SELECTABLE)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent is looked up on each tap rather than when the view is built;
                    // hintId is the value captured when the view was created.
                    if (getParentFragment() instanceof HintListener) {
                        ((HintListener) getParentFragment()).onHintSelected(hintId);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only while the parent is still resumed: when the whole list goes away, its own teardown
        // clears what the hint held.
        Fragment parent = getParentFragment();
        if (parent instanceof HintStateListener && parent.isResumed()) {
            ((HintStateListener) parent).onHintDismissed();
        }
    }
}
