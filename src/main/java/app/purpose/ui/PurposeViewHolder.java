package app.purpose.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fullstory.FS;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.PurposeResponse;
import com.cyronia.mileiq.service.api.types.Purposes;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.List;

import app.analytics2.AnalyticsCoreManager;
import app.purpose.PurposeIcons;
import app.recyclerview.dragdrop.ItemTouchStarter;
import app.recyclerview.dragdrop.ItemTouchViewHolder;
import app.report.EventParams;
import app.ui.list.PurposeActions;

public class PurposeViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

    private final RelativeLayout slideLayout;
    private final EditText nameInput;
    private final ImageView dragHandle;
    private final RelativeLayout actionLayout;
    private final ImageView actionIcon;
    private final LinearLayout leftActions;
    private final LinearLayout rightActions;
    private final Button hideButton;
    private final TextView labelView;
    private List<PurposeResponse> purposes;
    private PurposeActions purposeListener;
    private String category;
    private Context context;
    private String typeLabel;
    private String clearDescription;
    private String currentLabel;

    public PurposeViewHolder(View parent, List<PurposeResponse> purposes, PurposeActions listener, String category) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purpose, (ViewGroup) parent, false));
        slideLayout = itemView.findViewById(R.id.ly_item_purpose_pr_front);
        nameInput = itemView.findViewById(R.id.edt_item_purpose_name);
        dragHandle = itemView.findViewById(R.id.img_item_purpose_rearrange);
        actionLayout = itemView.findViewById(R.id.ly_item_purpose_pr_back);
        actionIcon = itemView.findViewById(R.id.img_item_purpose_swipe_action);
        leftActions = itemView.findViewById(R.id.ly_item_purpose_back_left);
        rightActions = itemView.findViewById(R.id.ly_item_purpose_back_right);
        hideButton = itemView.findViewById(R.id.btn_item_purpose_hide);
        labelView = itemView.findViewById(R.id.txt_item_purpose_name);
        this.purposes = purposes;
        this.purposeListener = listener;
        this.category = category;

        // Any category other than exactly "business", null included, gets the personal type label.
        this.typeLabel = parent.getContext().getString(TextUtils.equals(category, "business") ? R.string.purpose_type_business_label : R.string.purpose_type_personal_label);
        this.clearDescription = parent.getContext().getString(R.string.purpose_clear_content_description);

    }

    /**
     * Enables edit mode in edit text and adds textChange listener
     */
    private void addTextWatcher() {
        // The first call moves focus into the field; the second one's result decides whether the
        // keyboard is shown, so it only opens when the field really holds focus.
        nameInput.requestFocus();
        actionIcon.setVisibility(View.GONE);

        if (nameInput.requestFocus()) {
            showKeyboard(nameInput);
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only while there is text. Once the field is emptied the
                // icon is hidden and the placeholder hint takes its place.
                if (s.length() > 0) {
                    actionIcon.setVisibility(View.VISIBLE);
                    FS.Resources_setImageResource(actionIcon, R.drawable.event_detail_clear_icon);
                    actionIcon.setContentDescription(clearDescription);
                    bindClearClick();
                } else {
                    actionIcon.setVisibility(View.GONE);
                    nameInput.setHint(context.getString(R.string.purpose_list_add_placeholder));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The accessibility description of the label view follows every change of the
                // typed text, using the type label chosen in the constructor.
                labelView.setContentDescription(context.getString(R.string.purpose_edit_content_description, typeLabel, s.toString()));
            }
        });
    }

    /**
     * Makes the edit field editable as plain text and hides the action icon
     */
    private void enableEditing() {
        nameInput.setCursorVisible(true);
        nameInput.setFocusableInTouchMode(true);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        actionIcon.setVisibility(View.GONE);
    }

    /**
     * Hide the purpose.
     */
    private void hidePurpose() {
        purposeListener.hidePurpose(getAdapterPosition());
        hideActions();
        trackEvent("app_purpose_hide");
    }

    /**
     * reset the row to default state
     */
    private void resetRow() {
        leftActions.setVisibility(View.GONE);
        rightActions.setVisibility(View.GONE);
        // withLayer draws the slide in a hardware layer for the length of the animation only.
        slideLayout.animate().translationX(0f).withLayer();
        actionLayout.setVisibility(View.GONE);
        actionIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the label. If the label is not duplicated, it will save the label and set the text. If its duplicated it won't save it at all, display dialog and set text back to original
     *
     * @param label The new label
     * @param model The model whose label is being edited
     */
    private void saveLabel(String label, PurposeResponse model) {
        // The duplicate check skips the model's own index, so saving an unchanged label is not
        // reported as a duplicate of itself.
        if (!Purposes.isPurposeDuplicateInList(purposes, label, purposes.indexOf(model))) {
            // The label is written through the adapter position, not the index of the model, so
            // the list passed to the constructor must stay in the same order as the adapter.
            purposes.get(getAdapterPosition()).label = label;
            // The listener persists the whole list; currentLabel is only updated after that call,
            // so a rejected label never becomes the text restored on focus loss.
            purposeListener.savePurposes();
            currentLabel = label;
            nameInput.setVisibility(View.INVISIBLE);
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(currentLabel);
        } else {
            purposeListener.showDialog(R.string.purpose_list_duplicate, R.string.purpose_list_duplicate_message, R.string.purpose_list_duplicate_button);
            // The field goes back to the model's last saved label, and the dialog shown above
            // tells the user why the entry was dropped.
            nameInput.setText(model.label);
            actionIcon.setVisibility(View.GONE);
            nameInput.setCursorVisible(false);
            nameInput.requestFocus();
            showKeyboard(nameInput);
            nameInput.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reveals the actions with the slide animation
     */
    private void revealActions() {
        hideButton.setText(R.string.hide);
        hideButton.setBackgroundColor(ContextCompat.getColor(context, R.color.purple));
        leftActions.setVisibility(View.VISIBLE);
        rightActions.setVisibility(View.VISIBLE);
        // The front layout slides 110 pixels to the left to uncover the actions behind it;
        // resetRow, hideActions and collapseActions slide it back to 0.
        slideLayout.animate().translationX(-110f).withLayer();
        actionIcon.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        nameInput.clearFocus();
        // Focus moves from the edit field to the action layout, which also runs the edit field's
        // focus-loss handling.
        actionLayout.requestFocus();
    }

    /**
     * Hide keyboard after editing
     *
     * @param view    The current view
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly on screen.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Starts the edit field with the existing value by going through the edit field pipeline
     *
     * @param model The current model associated with the holder
     * @param view  The current view
     */
    private void startEditing(PurposeResponse model, View view) {
        // The edit field starts from what the label view shows, and the cursor goes to the end of
        // it.
        String label = labelView.getText().toString();
        labelView.setVisibility(View.INVISIBLE);
        nameInput.setVisibility(View.VISIBLE);
        nameInput.setText(label);
        nameInput.setCursorVisible(true);
        nameInput.setSelection(label.length());
        nameInput.setTypeface(TypefaceUtils.load(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
        trackEvent("app_purpose_edit");
        // enableEditing runs before the watcher is added, so it hides the action icon first; the
        // watcher then shows the clear icon once text changes.
        enableEditing();
        addTextWatcher();
        // currentLabel is set here from the model, so a cancel or focus loss during this edit
        // falls back to the model's label.
        bindEditListeners(model);
    }

    // region - BindEditListener

    /**
     * Method to stop editing
     *
     * @param v     edit field where touch is happening
     * @param event touch event
     *
     * @return always true, the touch is consumed
     */
    private boolean cancelEdit(View v, MotionEvent event) {
        // Any touch on the edit field ends the edit and shows the last saved label; returning true
        // consumes the touch, so the field never gets it for cursor placement.
        labelView.setVisibility(View.VISIBLE);
        nameInput.setVisibility(View.INVISIBLE);
        labelView.setText(currentLabel);
        actionIcon.setVisibility(View.GONE);
        return true;
    }

    /**
     * Method to capture focus change of edit field
     *
     * @param view     The current view
     * @param hasFocus Boolean to check if it has focus
     */
    private void onEditFocusChange(View view, boolean hasFocus) {
        // Losing focus discards unsaved typing: the label view shows currentLabel, not the field's
        // text.
        if (!hasFocus) {
            labelView.setVisibility(View.VISIBLE);
            nameInput.setVisibility(View.INVISIBLE);
            labelView.setText(currentLabel);
            actionIcon.setVisibility(View.GONE);
            hideKeyboard(view);
        }
    }

    /**
     * OnEditorAction of the nameInput
     *
     * @param model   The current model associated with the holder
     * @param v       The current view
     * @param actionId The actionId from the edittext view
     * @param event    The key event that happened
     *
     * @return always false, the action is not consumed
     */
    private boolean onEditorAction(PurposeResponse model, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String labelToSave = nameInput.getText().toString();
            actionIcon.setVisibility(View.GONE);
            // Whitespace-only input counts as empty: nothing is saved and the field falls back to
            // the model's label. When that label is null too, the field is left as it is.
            if (labelToSave != null && labelToSave.trim().length() > 0) {
                // The trimmed text is what gets checked for duplicates and saved, so "Client " and
                // "Client" are treated as the same label.
                saveLabel(labelToSave.trim(), model);
            } else if (model.label != null) {
                nameInput.setText(model.label);
                actionIcon.setVisibility(View.GONE);
                currentLabel = model.label;
                nameInput.setSelection(currentLabel.length());
                nameInput.setCursorVisible(false);
                nameInput.setVisibility(View.INVISIBLE);
            }
        }
        // Returning false lets the framework still run its default handling of the action, such as
        // closing the keyboard on done.
        return false;
    }

    // ------------------- OnDragHandlerTouchListener ----------------------------------

    /**
     * Triggered when the drag handler is touched
     *
     * @param touchStarter    The touch starter
     * @param viewHolder      The viewholder that is going to be dragged
     * @param view            The current view
     * @param motionEvent     The touch event
     *
     * @return always false, the touch is not consumed
     */
    private boolean onDragTouch(ItemTouchStarter touchStarter, PurposeViewHolder viewHolder, View view, MotionEvent motionEvent) {
        // Only the first finger down starts a drag. Returning false leaves the rest of the gesture
        // to the drag helper and the handle.
        int action = MotionEventCompat.getActionMasked(motionEvent);
        if (action == MotionEvent.ACTION_DOWN) {
            touchStarter.startDrag(viewHolder);
            trackEvent("app_purpose_reorder");
        }
        return false;
    }

    /**
     * Restores the purpose, closing the previous bound holder if one exists
     *
     * @param previousHolder The previous bound used to close it if one exists
     * @param viewHolder     The viewholder that is currently bound which is going to change
     * @param view           The current view that was clicked
     */
    private void restorePurpose(PurposeViewHolder previousHolder, PurposeViewHolder viewHolder, View view) {
        // The previous holder is only tested for null; the rows collapsed here are this holder's
        // own.
        if (previousHolder != null) {
            collapseActions();
        }
        purposeListener.recordEdit(category);
        // The adapter position is read when the click happens, so a row that has moved since
        // binding restores the right purpose.
        purposeListener.restorePurpose(purposes, viewHolder.getAdapterPosition());
        FS.Resources_setImageResource(actionIcon, R.drawable.icon_edit_purpose_hidden);
        trackEvent("app_purpose_restore");
    }

    /**
     * Click listener on hide action
     *
     * @param view Hide purpose button.
     */
    private void onHideClick(View view) {
        // Hiding is allowed only while the listener reports the list is over its limit; otherwise
        // an info dialog is shown and a simple event is logged in place of the hide event.
        if (purposeListener.isOverLimit()) {
            hidePurpose();
        } else {
            logEvent("app_purpose_min_limit_reached");
            purposeListener.showInfoDialog();
        }
    }

    // region - BindActionButtons

    /**
     * Opens the swipe menu
     *
     * @param view The current view
     */
    private void openSwipeMenu(View view) {
        // The listener releases whichever row was open before this one opens and is then recorded
        // as the bound holder, so only one row shows its swipe actions at a time.
        purposeListener.releaseHolder();
        revealActions();
        hideButton.setOnClickListener(this::onHideClick);
        bindRowClick();
        purposeListener.setBoundHolder(this);
    }

    /**
     * Tracking method that accepts event name
     *
     * @param event The event name
     */
    private void trackEvent(String event) {
        AnalyticsCoreManager.getInstance().trackMixpanel(event, EventParams.create("Category", category));
    }

    // region - Styling

    /**
     * Apply the styles for a custom purpose on the view
     */
    private void applyCustomStyle() {
        labelView.setTypeface(TypefaceUtils.load(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
        FS.Resources_setImageResource(dragHandle, R.drawable.icon_edit_purpose_normal);
        labelView.setTextColor(ContextCompat.getColor(context, R.color.darkish_purple));
        actionIcon.setVisibility(View.GONE);
        labelView.setOnClickListener(null);
    }

    /**
     * Apply the styles for a system purpose on the view
     *
     * @param model The current model associated with the holder
     */
    private void applySystemStyle(PurposeResponse model) {
        labelView.setTypeface(TypefaceUtils.load(context.getAssets(), "fonts/OpenSans-Light.ttf"));
        FS.Resources_setImageResource(dragHandle, PurposeIcons.getIconResId(model));
        labelView.setTextColor(ContextCompat.getColor(context, R.color.dark_purple));
        labelView.setOnClickListener(null);
    }

    /**
     * Map icon for hidden state depending on the value of the model hidden property
     *
     * @param model The model that's being bound
     */
    private void updateHiddenIcon(PurposeResponse model) {
        // A null hidden flag is shown the same as false, with the hide icon.
        if (model.hidden != null) {
            if (model.hidden) {
                FS.Resources_setImageResource(actionIcon, R.drawable.icon_edit_purpose_shown);
                // Only hidden purposes get a restore description here; the other description comes
                // from bindSystemState.
                actionIcon.setContentDescription(context.getString(R.string.purpose_restore_content_description, model.label));
            } else {
                FS.Resources_setImageResource(actionIcon, R.drawable.icon_edit_purpose_hidden);
            }
        } else {
            FS.Resources_setImageResource(actionIcon, R.drawable.icon_edit_purpose_hidden);
        }
    }

    /**
     * Hide the actions bar and move the item back into place
     */
    private void hideActions() {
        // The icon changes to the shown state because the purpose has just been hidden.
        FS.Resources_setImageResource(actionIcon, R.drawable.icon_edit_purpose_shown);
        leftActions.setVisibility(View.GONE);
        rightActions.setVisibility(View.GONE);
        slideLayout.animate().translationX(0f).withLayer();
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Binds the itemView with the data associated with the holder
     *
     * @param viewHolder   The current viewholder that is the target of the bind
     * @param model        The data that is going to be bound
     * @param editMode     A boolean indicating if we are in edit mode or not
     * @param touchStarter The Item movement touch callback to support drag and drop
     * @param previous     The previous viewholder that was bound
     * @param context      The context used for resources and services
     * @param iconResId    The icon id.
     */
    public void bind(PurposeViewHolder viewHolder, PurposeResponse model, boolean editMode, ItemTouchStarter touchStarter, PurposeViewHolder previous, Context context, int iconResId) {
        // Every helper that loads fonts, colors, strings or system services reads this field, so
        // bind must run before any listener it installs can fire; it is never set in the
        // constructor.
        this.context = context;

        if (editMode) {
            nameInput.setVisibility(View.INVISIBLE);
            dragHandle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(model.label);
            labelView.setContentDescription(context.getString(R.string.purpose_content_description, typeLabel, model.label));
            dragHandle.setVisibility(View.VISIBLE);
            // System styling sets the drag handle to the model's icon, and the line below then
            // replaces it with the reorder icon while in edit mode.
            bindSystemState(model);
            FS.Resources_setImageResource(dragHandle, R.drawable.icon_reorder);
            updateHiddenIcon(model);
            actionIcon.setVisibility(View.VISIBLE);
            leftActions.setVisibility(View.GONE);
            rightActions.setVisibility(View.GONE);
            slideLayout.animate().translationX(0f).withLayer();
            actionLayout.setVisibility(View.GONE);
            dragHandle.setVisibility(View.VISIBLE);
            // Hidden purposes lose the drag handle and their touch listener and can only be
            // restored; visible ones and those with no flag can be dragged and can open the swipe
            // menu.
            if (model.hidden != null) {
                if (model.hidden) {
                    dragHandle.setOnTouchListener(null);
                    dragHandle.setVisibility(View.GONE);
                    bindRestoreClick(previous, viewHolder);
                } else {
                    dragHandle.setVisibility(View.VISIBLE);
                    slideLayout.animate().translationX(0f).withLayer();
                    bindDragListeners(touchStarter, viewHolder);
                }
            } else {
                bindDragListeners(touchStarter, viewHolder);
            }
        } else {
            // Outside edit mode the handle shows the purpose icon, so it is kept out of
            // accessibility focus.
            dragHandle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            labelView.setVisibility(View.VISIBLE);
            nameInput.setVisibility(View.INVISIBLE);
            bindItem(viewHolder, model, iconResId);
        }
        // Long clicks are turned off in both modes so they cannot interfere with the tap that
        // starts editing.
        labelView.setLongClickable(false);
    }

    /**
     * Restores the default state of the row and does not reset any listeners if needed somewhere else
     */
    public void collapseActions() {
        leftActions.setVisibility(View.GONE);
        rightActions.setVisibility(View.GONE);
        slideLayout.animate().translationX(0f).withLayer();
        actionLayout.setVisibility(View.GONE);
        actionIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the action icon to clear the text of the edit text
     */
    private void bindClearClick() {
        actionIcon.setOnClickListener(this::clearText);
    }

    /**
     * Clear text from edit text
     *
     * @param v The current view
     */
    private void clearText(View v) {
        nameInput.setText("");
    }

    /**
     * OnClickListener method for the action button when a row is clicked, reset the row.
     *
     * @param view The current view
     */
    private void onRowClick(View view) {
        resetRow();
    }

    /**
     * Tracking for simple event
     *
     * @param event The event name
     */
    private void logEvent(String event) {
        AnalyticsCoreManager.getInstance().trackSimpleEvent(event);
    }

    /**
     * OnClickListener for the actionLayout click, reset the row at click
     */
    private void bindRowClick() {
        actionLayout.setOnClickListener(this::onRowClick);
    }

    /**
     * Binds click listeners for the restore action
     *
     * @param previousHolder The previous bound that needs to be closed
     * @param viewHolder     The current viewholder that is hooking to the onclick event
     */
    private void bindRestoreClick(PurposeViewHolder previousHolder, PurposeViewHolder viewHolder) {
        actionIcon.setOnClickListener(v -> restorePurpose(previousHolder, viewHolder, v));
    }

    /**
     * Opens the swipe menu when the action icon is clicked on the row
     */
    private void bindMenuClick() {
        actionIcon.setOnClickListener(this::openSwipeMenu);
    }

    /**
     * The white background is restored when a drag or swipe ends; onItemSelected greys the row
     * while it is being moved.
     */
    @Override
    public void onItemClear() {
        itemView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onItemSelected() {
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Bind the item and toggle necessary indicators like hidden, sys, custom
     *
     * @param viewHolder The current viewholder that is the target of the bind
     * @param model The data that is going to be bound
     * @param iconResId The icon id.
     */
    private void bindItem(PurposeViewHolder viewHolder, PurposeResponse model, int iconResId) {
        // Hidden purposes keep whatever text and style the reused view last had; only visible ones
        // are restyled here.
        if (model.hidden == null || !model.hidden) {
            viewHolder.labelView.setText(model.label);
            viewHolder.labelView.setTextColor(ContextCompat.getColor(context, R.color.darkish_purple));
            viewHolder.dragHandle.setVisibility(View.VISIBLE);

            if (model.sys != null && model.sys) {
                viewHolder.labelView.setTypeface(TypefaceUtils.load(context.getAssets(), "fonts/OpenSans-Light.ttf"));
                FS.Resources_setImageResource(viewHolder.dragHandle, iconResId);
                labelView.setContentDescription(context.getString(R.string.purpose_content_description, typeLabel, labelView.getText()));
            } else {
                viewHolder.labelView.setTypeface(TypefaceUtils.load(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
                FS.Resources_setImageResource(viewHolder.dragHandle, iconResId);
                labelView.setContentDescription(context.getString(R.string.purpose_edit_content_description, typeLabel, labelView.getText()));
            }
        }

        // Only non-system purposes can be renamed by tapping the label. System ones have any
        // listener left by a recycled view cleared here.
        if (model.sys == null || !model.sys) {
            labelView.setOnClickListener(v -> startEditing(model, v));
        } else {
            labelView.setOnClickListener(null);
        }

        actionLayout.setVisibility(View.GONE);
        actionIcon.setVisibility(View.GONE);
        // Outside edit mode the row cannot be dragged and its swipe actions stay closed, even when
        // a recycled view had them open.
        dragHandle.setOnTouchListener(null);
        leftActions.setVisibility(View.GONE);
        rightActions.setVisibility(View.GONE);
        slideLayout.animate().translationX(0f).withLayer();
    }

    /**
     * Binds the item for edit
     *
     * @param model The model that's being bound
     */
    private void bindEditListeners(PurposeResponse model) {
        currentLabel = model.label;
        nameInput.setOnTouchListener((v, event) -> cancelEdit(v, event));
        nameInput.setOnFocusChangeListener((v, focused) -> onEditFocusChange(v, focused));
        nameInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(model, v, actionId, event));
    }

    /**
     * Binds the reorder handle for dragging and the action icon for opening the swipe menu
     *
     * @param touchStarter The ItemTouch start that is used to hook the drag operation
     * @param viewHolder   The view holder that is going to get dragged.
     */
    private void bindDragListeners(ItemTouchStarter touchStarter, PurposeViewHolder viewHolder) {
        dragHandle.setOnTouchListener((view, motionEvent) -> onDragTouch(touchStarter, viewHolder, view, motionEvent));
        bindMenuClick();
    }

    /**
     * Bind system state of purposes, check for system and hidden props and applies styling and content description
     *
     * @param model The model that's being bound
     */
    private void bindSystemState(PurposeResponse model) {
        if (model.sys != null && model.sys) {
            applySystemStyle(model);
            // System purposes can only be hidden, while custom ones are described as deletable;
            // the description uses the model's label.
            actionIcon.setContentDescription(context.getString(R.string.purpose_hidden_content_description, model.label));
        } else {
            actionIcon.setContentDescription(context.getString(R.string.purpose_delete_content_description, model.label));
            applyCustomStyle();
        }
    }

    /**
     * Show the keyboard
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 asks for the keyboard with no implicit or forced mode.
        imm.showSoftInput(view, 0);
    }
}
