/*
 * Edits one vehicle in a form: it shows label/value rows, a list of per-year odometer rows and two
 * switches, and lets the user add, edit or delete the vehicle. onViewCreated reads the
 * VehicleParcelable from the arguments, sets up the shared toolbar and runs initFragmentState,
 * which fills the form. Save and delete copy the form back into the parcelable with
 * collectFormIntoVehicle and hand it to VehicleUpdatePresenter. The presenter reports back through
 * onVehicleUpdated or onUpdateError. Touches, text changes and switch toggles set hasChanges, and
 * a back press asks for confirmation before discarding changes.
 */
package com.cyronia.mileiq.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.vehicle2.VehicleUpdatePresenter;
import app.vehicle2.VehicleUpdateView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.ExtendedDialogView;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.managers.VehicleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import app.analytics2.AccessibilityHelper;
import app.analytics2.ApiClient2;
import app.analytics2.UserManager;

import app.common.VehicleInfoRepository;

import navigation.BackPressHandler;

import bolts.Continuation; // was o3.g_2
import bolts.Task; // was o3.i_2

public class VehiclesDetailsFragment extends Fragment implements VehicleUpdateView, BackPressHandler, TextWatcher {

    /**
     * Values of actionMode. It starts as NONE_MODE, becomes ADD_MODE for a vehicle that is missing
     * or has no object id, and becomes DELETE_MODE once a delete is confirmed.
     */
    private static final int EDIT_MODE = 1;

    private static final int ADD_MODE = 2;

    private static final int DELETE_MODE = 4;

    private static final int NONE_MODE = 3;

    private EditText yearEditText;

    private EditText kindEditText;

    private EditText nickNameEditText;

    private Toolbar toolbar;

    /**
     * The vehicle being edited. collectFormIntoVehicle overwrites its fields from the form before
     * each presenter call.
     */
    private VehicleManager.VehicleParcelable vehicle;

    private VehicleInfoRepository catalog;

    private AutoCompleteTextView makeAutoComplete;

    private AutoCompleteTextView modelAutoComplete;

    private ArrayAdapter<String> modelAdapter = null;

    private Unbinder unbinder;

    private String screenName;

    /**
     * Year strings ordered newest first. Each one is a key in the odometer map and also the view
     * id of its row, which is how getOdometerValues finds the row again.
     */
    private ArrayList<String> odometerRowIds;

    /**
     * Refreshes the model suggestions whenever the model field gains focus. It is attached to that
     * field only inside the catalog-load continuation.
     */
    private View.OnFocusChangeListener modelFocusListener;

    private Bundle savedState;

    private int actionMode = NONE_MODE;

    /**
     * Set true by any touch, text change or switch toggle. onResume resets it, and onBackPressed
     * reads it.
     */
    private Boolean hasChanges = false;

    /**
     * False when there are no arguments or the vehicle has no Bluetooth address. It controls
     * whether the auto-assign row is shown and whether its switch can start checked.
     */
    private boolean autoAssignEnabled = true;

    private ExtendedDialogView callbacks;

    private VehicleUpdatePresenter vehicleController;

    //BINDVIEWS

    @BindView(R.id.vehicle_fragment_parent)
    LinearLayout vehicleFragmentParent;

    @BindView(R.id.vehicle_detail_type)
    LinearLayout vehicleDetailKind;

    @BindView(R.id.vehicle_detail_make)
    LinearLayout vehicleDetailMake;

    @BindView(R.id.vehicle_detail_model)
    LinearLayout vehicleDetailModel;

    @BindView(R.id.vehicle_detail_year)
    LinearLayout vehicleDetailYear;

    @BindView(R.id.vehicle_detail_nickname)
    LinearLayout vehicleDetailNickName;

    @BindView(R.id.vehicle_detail_odometer)
    LinearLayout vehicleDetailOdometer;

    @BindView(R.id.vehicle_remove_linear_layout)
    LinearLayout vehicleRemoveLinearLayout;

    @BindView(R.id.vehicle_detail_context_menu)
    ImageView editTextDropDown;

    @BindView(R.id.vehicle_detail_autoassign)
    RelativeLayout vehicleAutoAssignRelativeLayout;

    @BindView(R.id.vehicle_add_year_button)
    Button vehicleAddButton;

    @BindView(R.id.vehicle_notes)
    TextView notesView;

    @BindView(R.id.vehicle_autoassign_switch)
    Switch switchVehicleAutoAssign;

    @BindView(R.id.vehicle_default_switch)
    Switch switchVehicleDefault;

    //STRING BINDINGS
    @BindString(R.string.vehicle_details_title)
    String vehicleDetailsFragmentTitle;

    @BindString(R.string.vehicles_add_odometer_button_description)
    String vehicleAddYearButtonContentDescription;


    //LIFECYCLE

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ExtendedDialogView; otherwise this cast throws
        // ClassCastException.
        callbacks = (ExtendedDialogView) context;
    }

    @Override
    public boolean onBackPressed() {
        // The positive button only closes the dialog and keeps the edits; the negative button
        // discards them. Both paths return true, so the host never handles this back press itself.
        if (hasChanges) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.discard_changes_title)
                    .setMessage(R.string.discard_changes_message)
                    .setPositiveButton(R.string.discard_changes_no, null)
                    .setNegativeButton(R.string.discard_changes_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitFragment();
                        }
                    })
                    .show();
        } else {
            exitFragment();
        }

        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each choice writes a localized label into the type field. getVehicleTypeName later maps
        // that label back to a type key.
        if (item.getItemId() == R.id.pick_auto_item) {
            kindEditText.setText(R.string.vehicle_details_type_name_car_label);
        } else if (item.getItemId() == R.id.pick_bike_item) {
            kindEditText.setText(R.string.vehicle_details_type_name_bike_label);

        } else if (item.getItemId() == R.id.pick_bicycle_item) {
            kindEditText.setText(R.string.vehicle_details_type_name_bicycle_label);

        }
        // The catalog is reloaded using the label text, even when the selected item matched none
        // of the three choices.
        loadModelSuggestions(kindEditText.getText().toString().trim());
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = this.getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_vehicle_detail_choices, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The listener returns true, so it consumes the touch and counts any touch on the parent
        // layout as a change, even when nothing is edited.
        vehicleFragmentParent.setOnTouchListener(new View.OnTouchListener() {
                                                     @Override
                                                     public boolean onTouch(View v, MotionEvent event) {
                                                         hasChanges = true;
                                                         return true;
                                                     }
                                                 }

        );

        // Kept so addOdometerRow can pass it to getLayoutInflater when it builds rows later.
        savedState = savedInstanceState;
        screenName = callbacks.getLabel();
        // A new presenter is created for each view; onDestroyView detaches it.
        vehicleController = new VehicleUpdatePresenter();
        vehicleController.attachView(this);
        return view;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        vehicleController.detachView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        callbacks = null;
        super.onDetach();
    }

    @OnClick(R.id.vehicle_add_year_button)
    public void onOdometerClick() {
        hasChanges = true;
        // Adds a row one year older than the oldest row, with a zero reading. For example, rows
        // [2024, 2023] gain 2022. The list is never empty here, because initOdometerRows always
        // leaves at least the current year.
        int currentSize = odometerRowIds.size();
        int nextYear = Integer.valueOf(odometerRowIds.get(currentSize - 1)) - 1;
        vehicle.getOdometer().put(Integer.toString(nextYear), 0);
        odometerRowIds.add(Integer.toString(nextYear));
        addOdometerRow(Integer.toString(nextYear), 0, true);
        // After the new row is added, the button is disabled if the oldest row has reached the
        // ten-year limit.
        updateAddButtonState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getView() != null) {
            this.getView().announceForAccessibility(vehicleDetailsFragmentTitle);
        }
        // Reloads every field from the vehicle. Any edits not yet collected into the vehicle are
        // replaced.
        makeAutoComplete.setText(vehicle.getMake());
        modelAutoComplete.setText(vehicle.getModel());
        yearEditText.setText(vehicle.getYear());
        nickNameEditText.setText(vehicle.getVehicleName());
        notesView.setText(vehicle.getNotes());
        switchVehicleDefault.setChecked(isPrimaryVehicle());

        // A type with no label, for example a new vehicle, is shown as the car label.
        if (Utilities.vehicleTypeLabel(getActivity(), vehicle.getType()) == null) {
            kindEditText.setText(R.string.vehicle_details_type_name_car_label);
        } else {
            kindEditText.setText(Utilities.vehicleTypeLabel(getActivity(), vehicle.getType()));
        }
        // The setText calls above fire the TextWatcher and set hasChanges to true, so it is
        // cleared afterwards.
        hasChanges = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The order matters: initFragmentState needs the vehicle from readVehicleArgument, and the
        // toolbar must exist before any save.
        readVehicleArgument();
        setupToolbar();

        initFragmentState();
        // This is assigned only after initFragmentState has started the catalog load. The
        // continuation attaches whatever this field holds when it runs.
        modelFocusListener = new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateMakeSuggestions();
                }
            }
        };
    }

    @OnClick(R.id.vehicle_remove_linear_layout)
    public void removeVehicle() {

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_vehicle)
                .setMessage(getString(R.string.delete_vehicle_confirm, vehicle.getVehicleName()))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The form is collected before the delete, so the presenter receives the
                        // current values together with DELETE_MODE in actionMode.
                        actionMode = DELETE_MODE;
                        collectFormIntoVehicle();
                        onDeleteVehicleAction();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    @Override
    public void onVehicleUpdated(int actionMode) {
        // On success the progress dialog is dismissed and the save menu is removed from the shared
        // toolbar.
        callbacks.dismissDialog();
        toolbar.getMenu().clear();
    }

    public void onAddVehicleAction() {
        timber.log.Timber.d("VehicleDetailsFragment.onAddVehicleAction");
        callbacks.showMessage(R.string.vehicle_details_action_mode_add, R.string.vehicle_adding);
        hideKeyboard(getActivity().getCurrentFocus());
        vehicleController.addVehicle(vehicle, isDefaultChecked(), isAutoAssignChecked(), autoAssignEnabled, screenName);
    }

    public void onDeleteVehicleAction() {
        timber.log.Timber.d("VehicleDetailsFragment.onDeleteVehicleAction");
        callbacks.showMessage(R.string.vehicle_details_action_mode_delete, R.string.analytics_event_label_api);
        vehicleController.deleteVehicle(vehicle, isDefaultChecked(), isAutoAssignChecked(), autoAssignEnabled, screenName);
    }

    public void onEditVehicleAction() {
        timber.log.Timber.d("VehicleDetailsFragment.onEditVehicleAction");
        callbacks.showMessage(R.string.vehicle_details_action_mode_edit, R.string.vehicle_saving);
        vehicleController.editVehicle(vehicle, isDefaultChecked(), isAutoAssignChecked(), autoAssignEnabled, screenName);
    }

    /**
     * Copies every form field into the vehicle, trimming text fields. A Bluetooth address of null
     * becomes an empty string.
     */
    public void collectFormIntoVehicle() {
        vehicle.setType(getVehicleTypeName());
        vehicle.setMake(makeAutoComplete.getText().toString().trim());
        vehicle.setModel(modelAutoComplete.getText().toString().trim());
        vehicle.setYear(yearEditText.getText().toString().trim());
        vehicle.setVehicleName(nickNameEditText.getText().toString().trim());
        vehicle.setNotes(notesView.getText().toString().trim());
        // Each id in odometerRowIds must have a row view, otherwise getOdometerValues dereferences
        // null.
        vehicle.setOdometer(getOdometerValues());
        vehicle.setBtIsAutoassigned(switchVehicleAutoAssign.isChecked());
        vehicle.setBtMacAddress(getVehicleIdOrEmpty());
    }

    private String getVehicleIdOrEmpty() {
        if (vehicle.getBtMacAddress() == null) {
            return "";
        } else {
            return vehicle.getBtMacAddress();
        }
    }

    private void exitFragment() {
        hideKeyboard(getActivity().getCurrentFocus());
        // Clearing the menu and resetting the title undoes setupToolbar, because the toolbar
        // belongs to the activity and outlives this fragment.
        toolbar.getMenu().clear();
        toolbar.setTitle(R.string.vehicle_landing_page);
        getFragmentManager().popBackStack();
    }

    /**
     * True when the default vehicle's object id equals this vehicle's id, or when no default
     * exists and no active vehicles are counted. An unsaved vehicle with a null id is never equal
     * to an existing default.
     */
    private boolean isPrimaryVehicle() {
        //if primary vehicle and vehicleToEdit have different ids,
        // they are different vehicles
        return (UserManager.getInstance().getVehicleManager().getDefaultVehicle2() != null &&
                UserManager.getInstance().getVehicleManager().getDefaultVehicle2().getObjectId().equals(vehicle.getObjectId())) ||
                        // if there is no primary vehicle, but we are here, then this is our only vehicle
                        (UserManager.getInstance().getVehicleManager().getDefaultVehicle2() == null && UserManager.getInstance().getVehicleManager().countActiveVehicles() == 0);
    }


    //check against toggle
    private boolean isAutoAssignChecked() {
        return (switchVehicleAutoAssign.isChecked());
    }

    private Boolean isDefaultChecked() {
        return (switchVehicleDefault.isChecked());
    }

    /**
     * Compares the trimmed field, ignoring case, with each localized label and returns the
     * matching type key. It returns null when nothing matches, for example when the field is
     * empty.
     */
    private String getVehicleTypeName() {
        if (kindEditText.getText().toString().trim().equalsIgnoreCase(getString(R.string.vehicle_details_type_name_car_label))) {
            return "automobile";
        } else if (kindEditText.getText().toString().trim().equalsIgnoreCase(getString(R.string.vehicle_details_type_name_bike_label))) {
            return "motorcycle";
        } else if (kindEditText.getText().toString().trim().equalsIgnoreCase(getString(R.string.vehicle_details_type_name_bicycle_label))) {
            return "bicycle";
        }
        return null;
    }

    /**
     * With a focused view the keyboard is hidden through InputMethodManager. Without one, the
     * window's soft input mode is set to hidden with pan adjustment instead.
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Inflates one label/value row for the year in key. The row is added only while the fragment
     * has a view.
     */
    private void addOdometerRow(String key, Integer value, boolean updateView) {

        if (this.getView() != null) {
            LayoutInflater inflater = getLayoutInflater(savedState);
            View odometerValue = inflater.inflate(R.layout.details_list_entry, null);
            //set row id from year string
            odometerValue.setId(Integer.valueOf(key));
            //set label
            ((TextView) odometerValue.findViewById(R.id.label_text)).setText(key);
            //set value field
            EditText editText = (EditText) odometerValue.findViewById(R.id.value_text);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // restrict length to 7
            InputFilter[] inputFilter = new InputFilter[1];
            // Seven digits keep the largest reading, 9999999, within int range for Integer.valueOf
            // in getOdometerValues.
            inputFilter[0] = new InputFilter.LengthFilter(7);
            editText.setFilters(inputFilter);

            //set value
            if (value == null || value == 0) {
                // A null or zero reading is left blank so the hint shows instead of "0".
                editText.setText("");
            } else {
                editText.setText(value.toString());
            }
            //set hint
            editText.setHint(R.string.vehicle_details_odometer_hint);
            //add to layout
            vehicleDetailOdometer.addView(odometerValue);

            // Only rows added by the user (updateView true) that are still empty take focus, and
            // only while a screen reader is active.
            if (updateView) {
                if (value == null || value == 0) {
                    if (new AccessibilityHelper(getActivity()).isScreenReaderActive()) {
                        odometerValue.requestFocus();
                    }
                }
            }

        }
    }

    private HashMap<String, Integer> getOdometerValues() {
        // Reads each row's text by its year id. A blank field is stored as 0; for example, ""
        // becomes 0 and "12345" becomes 12345.
        HashMap<String, Integer> odometerValues = new HashMap<>(odometerRowIds.size());
        for (String key : odometerRowIds) {
            //find child view for year
            View odometerRow = vehicleDetailOdometer.findViewById(Integer.valueOf(key));
            //get editText inside the row
            EditText editText = (EditText) odometerRow.findViewById(R.id.value_text);
            String odometerValue = editText.getText().toString();
            if (odometerValue.trim().isEmpty()) {
                odometerValue = "0";
            }
            odometerValues.put(key, Integer.valueOf(odometerValue));
        }
        return odometerValues;
    }

    /**
     * Builds odometerRowIds from the odometer map's keys, newest first, and puts zero readings
     * into that map for any missing rows.
     */
    private void initOdometerRows() {
        HashMap<String, Integer> odometerValues = vehicle.getOdometer();
        odometerRowIds = new ArrayList<>();
        Integer currentYear = getCurrentYear();

        odometerRowIds.addAll(odometerValues.keySet());
        Collections.sort(odometerRowIds, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // The comparison is numeric and reversed, giving a descending year order
                // regardless of string length.
                return Integer.valueOf(rhs).compareTo(Integer.valueOf(lhs));
            }
        });

        //with no readings, start with the current year
        if (odometerValues.size() == 0) {
            // With no readings the only row is the current year.
            odometerValues.put(currentYear.toString(), 0);
            odometerRowIds.add(currentYear.toString());
        } else {
            //add the missing years from the latest reading up to the current year
            Integer lastYear = Integer.valueOf(odometerRowIds.get(0));
            Integer targetYear = currentYear;
            // Fills only the years after the latest reading. For example, keys {2021, 2019} in
            // 2024 become [2024, 2023, 2022, 2021, 2019]; the gap at 2020 stays.
            while (lastYear < targetYear) {
                odometerValues.put(Integer.toString(++lastYear), 0);
                odometerRowIds.add(0, Integer.toString(lastYear));
            }

        }

    }

    private void populateOdometerRows() {
        for (String key : this.odometerRowIds) {
            // updateView is false, so initial rows never take accessibility focus.
            addOdometerRow(key, vehicle.getOdometer().get(key), false);
        }
    }

    private int getCurrentYear() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    private void bindVehicleFields() {
        if (this.getView() != null) {
            ((TextView) vehicleDetailKind.findViewById(R.id.label_text)).setText(R.string.vehicle_details_type_label);
            kindEditText = (EditText) vehicleDetailKind.findViewById(R.id.value_text);
            // With no key listener the type cannot be typed. It is chosen from the context menu,
            // which the field and the dropdown icon both open.
            kindEditText.setKeyListener(null);
            kindEditText.setText(Utilities.vehicleTypeLabel(getActivity(), vehicle.getType()));
            kindEditText.addTextChangedListener(this);
            kindEditText.setHint(R.string.search_triplog_input_hint);
            editTextDropDown.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getActivity().openContextMenu(v);
                }
            });
            kindEditText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getActivity().openContextMenu(v);
                }
            });

            // For non-UK users the type is forced to car and the type row is hidden by
            // initFragmentState. UK users keep the existing label or an empty field.
            if (!UserManager.getInstance().isUkUser()) {
                kindEditText.setText(getString(R.string.vehicle_details_type_name_car_label));
                loadModelSuggestions(kindEditText.getText().toString().trim());

            }
            // Once a vehicle has a type, the type is locked: the dropdown is hidden and the field
            // cannot take focus.
            if (vehicle.getType() != null) {
                editTextDropDown.setVisibility(View.GONE);
                kindEditText.setFocusable(false);
                loadModelSuggestions(kindEditText.getText().toString().trim());
            }

            makeAutoComplete = (AutoCompleteTextView) vehicleDetailMake.findViewById(R.id.value_text);
            ((TextView) vehicleDetailMake.findViewById(R.id.label_text)).setText(R.string.vehicle_details_make_label);
            makeAutoComplete.setText(vehicle.getMake());
            makeAutoComplete.setHint(R.string.vehicles_add_vehicle_make_hint);
            makeAutoComplete.addTextChangedListener(this);

            modelAutoComplete = (AutoCompleteTextView) vehicleDetailModel.findViewById(R.id.value_text);
            modelAutoComplete.setText(vehicle.getModel());
            modelAutoComplete.setHint(R.string.vehicles_add_vehicle_model_hint);
            ((TextView) vehicleDetailModel.findViewById(R.id.label_text)).setText(R.string.vehicle_details_model_label);
            modelAutoComplete.addTextChangedListener(this);

            yearEditText = (EditText) vehicleDetailYear.findViewById(R.id.value_text);
            yearEditText.setText(vehicle.getYear());
            yearEditText.setHint(R.string.vehicles_add_year_hint);
            yearEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] inputFilter = new InputFilter[1];
            inputFilter[0] = new InputFilter.LengthFilter(4);
            yearEditText.setFilters(inputFilter);
            ((TextView) vehicleDetailYear.findViewById(R.id.label_text)).setText(R.string.vehicle_details_year_label);

            nickNameEditText = (EditText) vehicleDetailNickName.findViewById(R.id.value_text);
            nickNameEditText.setText(vehicle.getVehicleName());
            nickNameEditText.setHint(R.string.vehicles_add_nickname_hint);
            ((TextView) vehicleDetailNickName.findViewById(R.id.label_text)).setText(R.string.vehicle_details_nickname_label);
            nickNameEditText.addTextChangedListener(this);

            switchVehicleDefault.setChecked(isPrimaryVehicle());
            switchVehicleDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    hasChanges = true;
                }
            });
            // The switch can start checked only when auto-assign is enabled and the vehicle is
            // already flagged as auto-assigned.
            switchVehicleAutoAssign.setChecked(autoAssignEnabled && vehicle.getBtIsAutoassigned());
            switchVehicleAutoAssign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    hasChanges = true;
                }
            });
            vehicleAddButton.setText(R.string.vehicles_add_year_button);
            vehicleAddButton.setContentDescription(vehicleAddYearButtonContentDescription);
            notesView.setText(vehicle.getNotes());
            notesView.addTextChangedListener(this);
            if (autoAssignEnabled) {
                vehicleAutoAssignRelativeLayout.setVisibility(View.VISIBLE);
            }
            // For a vehicle with no type, the change flag set by the setText calls above is
            // cleared. Other vehicles rely on onResume to clear it.
            if (vehicle.getType() == null) {
                hasChanges = false;
            }
        }
    }

    private void updateAddButtonState() {
        //disable if > 9 years
        int currentYear = getCurrentYear();
        int rowCount = odometerRowIds.size();
        int lastYear = Integer.parseInt(odometerRowIds.get(rowCount - 1));
        if (lastYear <= currentYear - 10) {
            vehicleAddButton.setEnabled(false);
        }
    }

    private void loadModelSuggestions(String vehicleTypeKey) {
        // The catalog loads asynchronously, and the continuation runs on the UI thread because it
        // changes widgets. The make list is set only when the catalog returns makes. The model
        // adapter starts empty.
        catalog.loadCarInfoAsync(getActivity(), vehicleTypeKey).continueWith(
                new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) {
                        // Init car make list autocomplete
                        String[] makes = catalog.getAllMakes();
                        if (makes != null) {
                            ArrayAdapter<String> adapter =
                                    new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, makes);
                            makeAutoComplete.setAdapter(adapter);
                        }
                        // Initialize model list autocomplete with empty values
                        modelAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
                        modelAdapter.setNotifyOnChange(true);
                        modelAutoComplete.setAdapter(modelAdapter);
                        modelAutoComplete.setOnFocusChangeListener(modelFocusListener);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR
        );
    }

    private void updateMakeSuggestions() {
        // Does nothing until the catalog has loaded, while modelAdapter is still null. Afterwards
        // it replaces the model list with the models for the typed make, and notify-on-change
        // refreshes the dropdown.
        if (modelAdapter != null) {
            // Update car model list if catalog is already loaded
            String make = makeAutoComplete.getText().toString();
            // update the adapter
            String[] newModels = catalog.getModels(make);
            modelAdapter.clear();
            if (newModels != null) {
                modelAdapter.addAll(newModels);
            }
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The title is the vehicle's nickname when there is one, otherwise the landing-page title.
        String toolbarTitle = vehicle != null && vehicle.getVehicleName()!= null ?
                vehicle.getVehicleName() :
                getString(R.string.vehicle_landing_page);
        toolbar.setTitle(toolbarTitle);
        toolbar.inflateMenu(R.menu.menu_details_vehicle_fragment);
        // The menu item is looked up right after inflation, so menu_item_save must exist in that
        // menu resource.
        toolbar.getMenu().findItem(R.id.menu_item_save).setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onSaveClicked();
                        return true;
                    }
                }
        );
    }

    private void readVehicleArgument() {
        // A vehicle without a Bluetooth address, or no arguments at all, disables auto-assign.
        if (getArguments() != null) {
            vehicle = getArguments().getParcelable("EXTRA_VEHICLE");
            if(vehicle!=null && (vehicle.getBtMacAddress() == null || vehicle.getBtMacAddress().isEmpty())){
                autoAssignEnabled = false;
            }
        } else {
            autoAssignEnabled = false;
            vehicle = null;
        }
    }

    private void initFragmentState() {
        // A missing vehicle becomes an empty parcelable, so the code below can assume the vehicle
        // is never null.
        if (vehicle == null) {
            vehicle = new VehicleManager.VehicleParcelable();
            actionMode = ADD_MODE;
        } else if (vehicle.getObjectId() == null) {
            actionMode = ADD_MODE;
        }

        // The odometer rows are built before populateOdometerRows and updateAddButtonState, which
        // both need a non-empty list.
        initOdometerRows();

        // The catalog must exist before bindVehicleFields, because bindVehicleFields may call
        // loadModelSuggestions.
        catalog = new VehicleInfoRepository();

        if (!UserManager.getInstance().isUkUser()) {
            vehicleDetailKind.setVisibility(View.GONE);
        }
        bindVehicleFields();
        populateOdometerRows();
        updateAddButtonState();

        ApiClient2.recordUserBehavior(getActivity(), "Vehicles Seen");

        if (this.getView() != null) {
            kindEditText = (EditText) vehicleDetailKind.findViewById(R.id.value_text);
        }

        // The remove row appears only for vehicles that already have an object id.
        if (vehicle.getObjectId() != null) {
            vehicleRemoveLinearLayout.setVisibility(View.VISIBLE);
        }

        registerForContextMenu(editTextDropDown);
        // Both views open the menu defined in onCreateContextMenu.
        registerForContextMenu(kindEditText);
    }

    private void onSaveClicked() {
        // The form is collected first, so the display-name check sees the current input. A vehicle
        // with an object id is edited; a new one is added.
        collectFormIntoVehicle();
        if (vehicle.getDisplayName() != null) {
            if (actionMode == ADD_MODE) {
                onAddVehicleAction();
            } else {
                onEditVehicleAction();
            }
        } else {
            String alertText;
            // When no display name results, the warning names the required fields: car
            // registration for UK users, make and model for others.
            if (UserManager.getInstance().isCountry(Locale.UK)) {
                alertText = getString(R.string.vehicle_details_validation_warning_car_reg);
            } else {
                alertText = getString(R.string.vehicle_details_validation_warning_make_model);
            }

            String name = vehicle.getDisplayName();
            new AlertDialog.Builder(getActivity())
                    .setTitle(name)
                    .setMessage(alertText)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void onUpdateError(int actionMode, Exception e) {
        // Dismiss the notification
        callbacks.dismissDialog();
        // A logged-out error sends the user to unauthorized handling and shows no toast.
        if (AuthenticationStatusException.isLoggedOut(e)) {
            Utilities.handleUnauthorized(getActivity(), true, "VehiclesDetailsFragment");
            return;
        }
        // Picks an error toast from the mode passed in by the presenter. Unknown modes are only
        // logged.
        switch (actionMode) {
            case EDIT_MODE:
                callbacks.showToast(R.string.vehicles_add_toast_title_generic, R.string.vehicle_details_action_edit_toast_error_text);
                break;
            case ADD_MODE:
                callbacks.showToast(R.string.vehicles_add_toast_title_generic, R.string.vehicle_details_action_add_toast_error_text);
                break;
            case NONE_MODE:
                callbacks.showToast(R.string.vehicles_add_toast_title_generic, R.string.vehicle_details_action_delete_toast_error_text);
                break;
            default:
                timber.log.Timber.e("%s onVehicleUpdateFailure: error in vehicleSaveState", VehiclesDetailsFragment.class.getName());
                break;
        }
    }

    /**
     * One watcher serves the type, make, model, nickname and notes fields; all three callbacks
     * just mark the form as changed.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        hasChanges = true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        hasChanges = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        hasChanges = true;
    }

}
