/*
 * Shows a week of shifts in a RecyclerView and switches its footer between an add-shift state and
 * a done-editing state. The host activity must implement WorkHoursFragment. It is stored on
 * attach, asked for work hours once the view exists, and told when the schedule changes.
 * onCreateView creates an adapter with a default model. setWorkHours later replaces that model and
 * attaches the adapter to the list. Schedule and selection queries go through the adapter and
 * return null, zero or false before it exists.
 */
package com.cyronia.mileiq.workhours;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.MultipleWorkHours;

import app.analytics2.UserManager;
import callbacks.WorkHoursFragment;

public class MultipleWorkHoursFragment extends Fragment {

    public static final String TAG = MultipleWorkHoursFragment.class.getSimpleName();

    @BindView(R.id.workhour_footer_link)
    TextView workhourFooterLink;
    @BindView(R.id.workhour_manage_text)
    TextView workhourManageText;
    @BindView(R.id.workhour_all_container)
    RelativeLayout workhourAllContainer;
    @BindView(R.id.workhour_recyclerview)
    RecyclerView workhourRecyclerView;
    @BindView(R.id.work_hour_footer_text)
    TextView workHourFooterText;

    private WorkHoursFragment listener;

    private WorkHoursAdapter adapter;

    private Unbinder unbinder;

    private boolean viewCreated;

    /**
     * The current schedule goes to the listener before the adapter becomes editable. The link
     * stays hidden until showDefaultFooter shows it again. This needs an attached listener and
     * bound views.
     */
    @OnClick(R.id.workhour_footer_link)
    public void addShiftClicked() {
        workhourManageText.setText(R.string.workhour_done_manually);
        workhourManageText.setContentDescription(getString(R.string.cd_workhour_done));
        MultipleWorkHours newWorkHours = toMultipleWorkHours();
        listener.onWorkHoursChanged(newWorkHours);
        adapter.setEditable(true);
        workhourFooterLink.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement WorkHoursFragment. Every
        // listener call in this class relies on this cast.
        listener = (WorkHoursFragment) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.component_work_hour, container, false);
        // The 7 sizes the adapter's per-day selection array. It matches the seven day names that
        // make up the rows.
        adapter = new WorkHoursAdapter(listener,
                7,
                new WorkHoursModel());
        // Binding runs before the view is returned, so the @BindView fields are set before
        // onViewCreated and any later footer call.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields. A second unbind would throw.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once state is saved, the fragment instance survives configuration changes, and with it
        // the adapter and its model.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stays registered only between onStart and onStop. The unregister in onStop must stay
        // paired with this call.
        UserManager.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        UserManager.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The flag is set before requestWorkHours, so isViewCreated already reports true while
        // that request runs.
        viewCreated = true;
        listener.requestWorkHours();
        super.onViewCreated(view, savedInstanceState);
    }

    public WeekSchedule getSchedule() {
        if (adapter == null || adapter.getModel() == null) {
            return null;
        }
        return adapter.getModel().getSchedule();
    }

    public int getSelectedCount() {
        if (adapter != null) {
            return adapter.countSelectedDays();
        }
        return 0;
    }

    public static MultipleWorkHoursFragment newInstance() {
        return new MultipleWorkHoursFragment();
    }

    public boolean hasSelection() {
        return adapter != null && adapter.countSelectedDays() > 0;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public MultipleWorkHours toMultipleWorkHours() {
        // With no adapter yet, the schedule is null. toWorkHours then adds no shifts to the new
        // object.
        return WorkHoursModel.toWorkHours(getSchedule());
    }

    /**
     * Unlike showDefaultFooter, this leaves the footer link's visibility as it is.
     */
    public void resetFooter() {
        workhourManageText.setText(R.string.workhour_add_shift);
        workhourManageText.setContentDescription(getString(R.string.cd_work_hours_add_shift));
        adapter.setEditable(false);
    }

    public WorkHoursModel getModel() {
       return adapter.getModel();
    }

    public void showDefaultFooter() {
        workhourManageText.setText(R.string.workhour_add_shift);
        workhourManageText.setContentDescription(getString(R.string.cd_work_hours_add_shift));
        workhourFooterLink.setVisibility(View.VISIBLE);
        adapter.setEditable(false);
    }

    public void showEditingFooter() {
        workhourManageText.setText(R.string.workhour_done_manually);
        workhourManageText.setContentDescription(getString(R.string.cd_workhour_done));
        workhourFooterLink.setVisibility(View.INVISIBLE);
        adapter.setEditable(true);
    }

    public void setContentVisible(boolean visible) {
        // INVISIBLE keeps the views' space in the layout, where GONE would remove it.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        workhourManageText.setVisibility(visibility);
        workhourFooterLink.setVisibility(visibility);
        workHourFooterText.setVisibility(visibility);
    }

    /**
     * A null model falls back to a default one. The adapter builds its own model from the given
     * work hours and clears editing and selection. The 24-hour flag is read from the device
     * setting on each call.
     */
    public void setWorkHours(WorkHoursModel model) {
        if (model == null) {
            model = new WorkHoursModel();
        }
        adapter.updateModel(model, DateFormat.is24HourFormat(getActivity()));
        // The adapter and layout manager are set again after the model update, so the list draws
        // from the new model.
        workhourRecyclerView.setAdapter(adapter);
        workhourRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The add shift link is shown again for a new model
        workhourFooterLink.setVisibility(View.VISIBLE);
    }
}
