/*
 * Shows one category of trip purposes, "business" or "personal" taken from the fragment arguments,
 * in a drag-reorderable RecyclerView beneath an input row for adding new ones. The attaching
 * activity must implement PurposeView; it supplies the purpose list the adapter is built from in
 * onViewCreated and shows or hides a loading indicator. Tapping the add icon, tapping the clear
 * icon or focusing the field calls enterEditMode; the keyboard's Done action sends non-blank text
 * to submitPurpose, which returns the row to idle and then adds the purpose or reports a
 * duplicate. The count and selection getters delegate to the adapter, so they work only between
 * onViewCreated and onDestroy.
 */
package com.cyronia.mileiq.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fullstory.FS;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.api.types.Purposes;

import app.analytics2.AccessibilityHelper;
import app.analytics2.AnalyticsCoreManager;

import app.recyclerview.dragdrop.ItemMoveCallback;
import app.recyclerview.dragdrop.ItemTouchStarter;

import alldrives.PurposeView;

import app.report.EventParams;
import app.ui.list.PurposesAdapter;

/**
 * A fragment containing business or personal purposes list
 */
public class PurposeFragment extends Fragment implements ItemTouchStarter
{
    /**
     * Key under which newInstance stores the category and onCreateView reads it back.
     */
    private static final String ARGS_PURPOSE_FRAGMENT_CATEGORY = "ARGS_PURPOSE_FRAGMENT_CATEGORY";

    @BindView( R.id.add_purpose_icon )
    ImageView addPurposeIcon;
    @BindView( R.id.delete_purpose_icon )
    ImageView deletePurposeIcon;
    @BindView( R.id.add_purpose_edit_text )
    EditText addPurposeEditText;
    @BindView( R.id.separator_linear_layout )
    LinearLayout separatorLinearLayout;
    @BindView( R.id.purpose_recycler_view )
    RecyclerView purposeRecyclerView;
    @BindView(R.id.purpose_text_view)
    TextView purposeTextView;
    @BindView( R.id.add_purpose_relative_layout )
    RelativeLayout addPurposeRelativeLayout;

    /**
     * Expected to be "business" or "personal"; any other value leaves the adapter null in
     * onViewCreated and picks the personal hints.
     */
    private String category;

    /**
     * Built in onViewCreated and nulled in onDestroy; the count getters dereference it without a
     * check.
     */
    private PurposesAdapter purposeAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * The attaching context cast in onAttach; a context that does not implement PurposeView throws
     * ClassCastException there.
     */
    private PurposeView host;
    private Unbinder unbinder;
    private AccessibilityHelper inputHelper;

    private String deleteDescription;

    /**
     * Hides the clear icon, then shows it with its description whenever the field holds any text:
     * typing "a" shows it, deleting back to "" hides it.
     */
    private void addDeleteIconWatcher() {
        deletePurposeIcon.setVisibility(View.GONE);
        this.addPurposeEditText.addTextChangedListener(new TextWatcher() {

                   @Override
                   public void beforeTextChanged(CharSequence s, int start, int count,
                                                 int after) {

                   }

                   @Override
                   public void onTextChanged(CharSequence s, int start,
                                             int before, int count) {
                       if (s.length() > 0) {
                           deletePurposeIcon.setVisibility(View.VISIBLE);
                           deletePurposeIcon.setContentDescription(deleteDescription);
                       } else {
                           deletePurposeIcon.setVisibility(View.GONE);
                       }
                   }
                   @Override
                   public void afterTextChanged(Editable s) {
                   }
               });
    }

    private void submitPurpose(String text)
    {
        // Runs before the checks, so the field is emptied whether the purpose is accepted or
        // rejected; the text was already captured by the caller.
        resetInput();
        if (TextUtils.equals("business", category) && !Purposes.isPurposeDuplicateInList(purposeAdapter.getPurposes2(), text)) {
            // The second argument is the analytics label, the third the purpose type handed to the
            // adapter.
            addPurpose(text, "Business", "business");
        } else if (TextUtils.equals("personal", category) && !Purposes.isPurposeDuplicateInList(purposeAdapter.getPurposes2(), text)) {
            addPurpose(text, "Personal", "personal");
        } else {
                // Reached both for a duplicate and for a category that is neither "business" nor
                // "personal".
                logConflictingPurpose();
                showErrorDialog(R.string.duplicate_purpose_add_title, R.string.duplicate_purpose_add_desc, R.string.ok);
            }
        }

    /**
     * The category goes into the arguments rather than a field so that onCreateView can read it
     * back after the system recreates the fragment.
     */
    public static PurposeFragment newInstance(String category)
    {
        PurposeFragment fragment = new PurposeFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_PURPOSE_FRAGMENT_CATEGORY, category);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns the input row to its idle look: empty text, add icon, hidden clear icon and
     * separator, default hint, no cursor.
     */
    private void resetInput()
    {
        addPurposeEditText.setText("");
        FS.Resources_setImageResource(addPurposeIcon, R.drawable.ic_add_white);
        deletePurposeIcon.setVisibility(View.GONE);
        setDefaultHint();
        addPurposeEditText.setCursorVisible(false);
        addPurposeEditText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.purpose_hint_text));
        separatorLinearLayout.setVisibility(View.GONE);
        // Moves focus off the edit text, so a later tap gives it focus again and the focus
        // listener re-enters edit mode.
        addPurposeRelativeLayout.requestFocus();
    }

    /**
     * Switches the row to editing: check icon, visible clear icon and separator, edit hint,
     * cursor, and keyboard.
     */
    private void enterEditMode()
    {
        addPurposeEditText.setFocusableInTouchMode(true);
        FS.Resources_setImageResource(addPurposeIcon, R.drawable.ic_check_circle);
        deletePurposeIcon.setVisibility(View.VISIBLE);
        deletePurposeIcon.setContentDescription(getActivity().getString(R.string.content_description_clear));
        separatorLinearLayout.setVisibility(View.VISIBLE);
        // If the field lacked focus, this fires the focus listener, which runs enterEditMode
        // again; that nested call finds focus already held, so it does not recurse further.
        addPurposeEditText.requestFocus();
        addPurposeEditText.setCursorVisible(true);
        setEditHint();
        Utilities.setSoftInputVisible(getActivity(), getActivity().getCurrentFocus(), true);
        addDeleteIconWatcher();
    }

    /**
     * Every category other than "business" gets the personal hint, here and in setDefaultHint.
     */
    private void setEditHint()
    {
        if (TextUtils.equals("business", category))
        {
            addPurposeEditText.setHint(getString(R.string.add_business_purpose_hint));
        }
        else
        {
            addPurposeEditText.setHint(getString(R.string.add_personal_purpose_hint));
        }
    }

    private void setDefaultHint()
    {
        if (TextUtils.equals("business", category))
        {
            addPurposeEditText.setHint(getString(R.string.add_new_purpose_hint));
        }
        else
        {
            addPurposeEditText.setHint(getString(R.string.add_new_personal_purpose_hint));
        }
    }

    /**
     * The positive button has no listener, so pressing it only dismisses the dialog.
     */
    private void showErrorDialog(int titleResId, int messageResId, int positiveButtonResId)
    {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(titleResId))
                .setMessage(getString(messageResId))
                .setPositiveButton(getString(positiveButtonResId), null)
                .show();
    }

    /**
     * The text is trimmed before it is stored, while the accessibility announcement uses the text
     * as typed.
     */
    private void addPurpose(String text, String category, String purpose)
    {
        AnalyticsCoreManager.getInstance().trackMixpanel("app_purpose_added",
                EventParams.create("Category", category));
        purposeAdapter.addPurpose(text.trim(), purpose);
        host.showLoading();
        if (getView() != null) {
            getView().announceForAccessibility(getString(R.string.a11y_new_purpose_added, text));
        }
    }

    /**
     * Active reinstalls the icon click and field focus listeners that lead to enterEditMode;
     * inactive greys the icon, hides the field from accessibility, drops the focus listener and
     * makes the icon unclickable.
     */
    public void setInputActive(boolean active)
    {
        if(active)
        {
            FS.Resources_setImageResource(addPurposeIcon, R.drawable.ic_add_white);
            addPurposeEditText.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_YES );
            // Replaces the listener bound in PurposeFragment_ViewBinding, and setting it makes the
            // icon clickable again after an earlier inactive call.
            addPurposeIcon.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    enterEditMode();
                }

            });

            addPurposeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange( View v, boolean hasFocus )
                {
                    if( hasFocus )
                    {
                        enterEditMode();
                    }
                }
            });
        }
        else
        {
            FS.Resources_setImageResource( addPurposeIcon, R.drawable.ic_add_grey );
            addPurposeEditText.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_NO );
            addPurposeEditText.setOnFocusChangeListener( null);
            addPurposeIcon.setClickable(false);
        }
    }

    public void enableInput()
    {
        addPurposeEditText.setEnabled(true);
        addPurposeEditText.setHintTextColor(ContextCompat.getColor(getContext(),R.color.purpose_hint_text));
    }

    /**
     * Like resetInput but also clears any error and hides the keyboard for the given view; it
     * leaves focus where it is and submits nothing.
     */
    public void cancelEdit(View view)
    {
        addPurposeEditText.setError(null);
        Utilities.setSoftInputVisible(getActivity(), view, false);
        addPurposeEditText.setText("");
        FS.Resources_setImageResource(addPurposeIcon, R.drawable.ic_add_white);
        deletePurposeIcon.setVisibility(View.GONE);
        setDefaultHint();
        addPurposeEditText.setHintTextColor(ContextCompat.getColor(getContext(),R.color.purpose_hint_text));
        separatorLinearLayout.setVisibility(View.GONE);
        addPurposeEditText.setCursorVisible(false);
    }

    /**
     * Does nothing when the adapter is absent; leaving the mode, with filterHidden false, also
     * makes the adapter save its purposes.
     */
    public void setAdapterSelectionMode(boolean filterHidden)
    {
        if (purposeAdapter != null)
        {
            purposeAdapter.setFilterHidden(filterHidden);
            purposeAdapter.notifyDataSetChanged();
            if (!filterHidden)
            {
                purposeAdapter.savePurposes();
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        host = (PurposeView) context;
    }

    /**
     * Clears the text and error, then reopens edit mode so the field stays focused.
     */
    @OnClick( R.id.delete_purpose_icon)
    public void onClickDeletePurposeIcon()
    {
        addPurposeEditText.setError(null);
        addPurposeEditText.setText("");
        enterEditMode();
        // enterEditMode just made the clear icon visible; it is hidden again because the field is
        // now empty.
        deletePurposeIcon.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A fragment not created through newInstance has no arguments, and this call then throws
        // NullPointerException.
        category = getArguments().getString(ARGS_PURPOSE_FRAGMENT_CATEGORY);

        View view = inflater.inflate(R.layout.fragment_purpose, container, false);
        // Must come before the listener setup below, which uses the bound views.
        unbinder = ButterKnife.bind(this, view);
        inputHelper = new AccessibilityHelper(view.getContext());
        setupFocusListener();
        setupEditorAction();

        setDefaultHint();
        deleteDescription = getActivity().getString(R.string.content_description_clear);
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        purposeAdapter = null;
        // Nulls the bound view fields and removes the icon click listeners installed at bind time.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // From the first saved state on, the fragment instance is kept across configuration
        // changes instead of being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.category != null) {
            if (TextUtils.equals("business", category)) {
                // Business rows come from host.getPurposes(), personal rows from
                // host.getSelectedPurposes().
                purposeAdapter = new PurposesAdapter(getActivity(), this, host.getPurposes(), category);
                purposeTextView.setHint(getString(R.string.no_business_purposes));
            } else if (TextUtils.equals("personal", category)) {
                purposeAdapter = new PurposesAdapter(getActivity(), this, host.getSelectedPurposes(), category);
                purposeTextView.setHint(getString(R.string.no_personal_purposes));
            }
        }
        purposeRecyclerView.setAdapter(purposeAdapter);
        purposeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The drag callback and the touch helper share the adapter just set, so reordering acts on
        // the same list.
        ItemMoveCallback callback = new ItemMoveCallback(purposeAdapter, inputHelper);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(purposeRecyclerView);
        // Hides the loading indicator once the list is in place.
        host.hideLoading();
    }

    private void logConflictingPurpose() {
        AnalyticsCoreManager.getInstance().trackSimpleEvent("app_purpose_conflicting_purpose");
    }

    /**
     * Same focus behaviour that setInputActive(true) installs and setInputActive(false) removes.
     */
    private void setupFocusListener() {
        addPurposeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange( View v, boolean hasFocus )
            {
                if( hasFocus )
                {
                    enterEditMode();
                }
            }
        });
    }

    /**
     * Returns the adapter's business hidden count; this getter and the four below throw
     * NullPointerException before onViewCreated or after onDestroy.
     */
    public int getSelectedCount()
    {
        return purposeAdapter.getBusinessHiddenCount();
    }

    public int getTotalCount()
    {
        return purposeAdapter.getPersonalHiddenCount();
    }

    public int getCheckedCount()
    {
        return purposeAdapter.getBusinessEditCount();
    }

    public int getDeletableCount()
    {
        return purposeAdapter.getPersonalEditCount();
    }

    public boolean hasSelection()
    {
        return purposeAdapter.isFilterHidden();
    }

    /**
     * On the Done action the keyboard is hidden first; only text that is not blank after trimming
     * is submitted.
     */
    public void setupEditorAction() {
        addPurposeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    setSoftInputVisibleFromEditor(v);
                    String text = addPurposeEditText.getText().toString();
                    // blank input is ignored
                    if (text != null && !text.trim().isEmpty())
                    {
                        submitPurpose( text );
                    }
                }

                // Returning false leaves the action unconsumed, so the editor's default Done
                // handling also runs.
                return false;
            }

        });
    }

    private void setSoftInputVisibleFromEditor(TextView v)
    {
        Utilities.setSoftInputVisible(getActivity(), v, false);
    }

    public void disableInput()
    {
        addPurposeEditText.setEnabled(false);
    }

    /**
     * Called by adapter rows to begin a drag through the helper attached in onViewCreated.
     */
    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder)
    {
        itemTouchHelper.startDrag(viewHolder);
    }

    @OnClick( R.id.add_purpose_icon )
    public void onClickAddPurposeIcon()
    {
        enterEditMode();
    }

}
