/*
 * Animates a round-trip drive card splitting into its two drives, then tells the parent fragment
 * the ungroup is done. The round-trip card is bound when the view is created. After the first
 * layout pass and a short delay, the two drive cards are bound, an animation container slides
 * down, the first card scales up to full size and the second fades in. Drive ids, list dimensions
 * and drives come either from the fragment arguments plus the parent's DriveInfoCallbacks, or from
 * the saved-state bundle after recreation. The parent must implement DriveUngroupCallbacks and
 * DriveInfoCallbacks, or attaching throws, and it is also cast to LocationNameChangeCallbacks.
 * Completion is reported only when the slide animation ends.
 */
package com.cyronia.mileiq.drivelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.fragments.DriveCardViewHolder;
import extensions.NumberFormatsKt;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.logging.AppLogger;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.managers.Settings;
import com.cyronia.mileiq.service.managers.UserManager;

import java.text.NumberFormat;

public class DriveUngroupFragment extends Fragment {

    //region Interfaces
    public interface DriveUngroupCallbacks {
        /**
         * driveOne is whichever drive ended later, because runAnimations swaps the pair into that
         * order before reporting.
         */
        void onUngroupComplete(String roundTripDriveId, IDriveMutable driveOne, IDriveMutable driveTwo);
    }
    //endregion

    //region Static
    private static DriveUngroupCallbacks noOpCallbacks = new DriveUngroupCallbacks() {
        @Override
        public void onUngroupComplete(String roundTripDriveId, IDriveMutable driveOne, IDriveMutable driveTwo) {
        }
    };

    /**
     * Returns null for every lookup; it is only replaced by the parent in onAttach.
     */
    private static DriveInfoCallbacks noOpInfoCallbacks = new DriveInfoCallbacks() {
        @Override
        public IDriveMutable getDrive(String driveId) {
            return null;
        }

        @Override
        public IDriveMutable getRoundTripDrive(String roundTripDriveId) {
            return null;
        }
    };
    //endregion

    @BindView(R.id.join_drive_1)
    FrameLayout ungroupFirstDriveLayout;
    @BindView(R.id.join_drive_2)
    FrameLayout ungroupSecondDriveLayout;
    @BindView(R.id.join_drive_3)
    FrameLayout ungroupRountTripLayout;
    @BindView(R.id.join_drive_animation_container)
    ViewGroup ungroupDriveAnimationContainer;
    @BindView(R.id.join_progress)
    ViewGroup ungroupProgress;
    @BindView(R.id.join_widget)
    View ungroupWidget;

    private String roundTripDriveId;
    private NumberFormat distanceFormat;
    private NumberFormat currencyFormat;
    private IDriveMutable roundTripDrive;
    private String firstDriveId;
    private IDriveMutable firstDrive;
    private String secondDriveId;
    private IDriveMutable secondDrive;

    private DriveUngroupCallbacks callbacks = noOpCallbacks;
    /**
     * Used to size every card; it is written to saved state so the sizes survive recreation.
     */
    private int listViewHeight;
    private int verticalMargin;

    /**
     * Created in onCreateView; the drive cards are bound only later, in runAnimations.
     */
    private DriveCardViewHolder firstDriveHolder;
    private DriveCardViewHolder secondDriveHolder;
    private DriveRoundTripViewHolder roundTripHolder;

    /**
     * Set in onCreateView from platform animation times; both stay 0 until then.
     */
    private int longAnimDuration;
    private int shortAnimDuration;

    private DriveInfoCallbacks infoCallbacks = noOpInfoCallbacks;
    private Unbinder unbinder;

    public DriveUngroupFragment() {
        distanceFormat = NumberFormatsKt.distanceNumberFormat();
        currencyFormat = NumberFormatsKt.amountNumberFormat();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.debug("DriveUngroupFragment.onCreateView");

        // attachToRoot is false because the fragment manager adds the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_main_join, container, false);
        // Kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        // Recreation path: restores what onSaveInstanceState wrote. A missing drive key leaves
        // that drive null.
        if (savedInstanceState != null) {
            roundTripDriveId = savedInstanceState.getString("UNGROUP_ROUND_TRIP_DRIVE_ID");
            firstDriveId = savedInstanceState.getString("UNGROUP_FIRST_DRIVE_ID");
            secondDriveId = savedInstanceState.getString("UNGROUP_SECOND_DRIVE_ID");

            listViewHeight = savedInstanceState.getInt("EXTRA_LIST_VIEW_HEIGHT");
            verticalMargin = savedInstanceState.getInt("EXTRA_VERTICAL_MARGIN");

            String serializedDrive = savedInstanceState.getString("UNGROUP_FIRST_DRIVE", null);
            if (serializedDrive != null) {
                firstDrive = ApiClient.getInstance().deserializeDrive(serializedDrive);
            }

            serializedDrive = savedInstanceState.getString("UNGROUP_SECOND_DRIVE", null);
            if (serializedDrive != null) {
                secondDrive = ApiClient.getInstance().deserializeDrive(serializedDrive);
            }

            serializedDrive = savedInstanceState.getString("UNGROUP_ROUND_TRIP_DRIVE", null);
            if (serializedDrive != null) {
                roundTripDrive = ApiClient.getInstance().deserializeDrive(serializedDrive);
            }

        } else {
            // First-creation path: drives are looked up through the parent, which onAttach has
            // already set. With no arguments, all ids and drives stay null and both dimensions
            // stay 0.
            Bundle arguments = getArguments();
            if (arguments != null) {
                roundTripDriveId = arguments.getString("UNGROUP_ROUND_TRIP_DRIVE_ID");
                firstDriveId = arguments.getString("UNGROUP_FIRST_DRIVE_ID");
                secondDriveId = arguments.getString("UNGROUP_SECOND_DRIVE_ID");

                listViewHeight = arguments.getInt("EXTRA_LIST_VIEW_HEIGHT");
                verticalMargin = arguments.getInt("EXTRA_VERTICAL_MARGIN");

                firstDrive = infoCallbacks.getDrive(firstDriveId);
                secondDrive = infoCallbacks.getDrive(secondDriveId);

                roundTripDrive = infoCallbacks.getRoundTripDrive(roundTripDriveId);
            }
        }

        // Tablets show 4 cards per line, other devices 3.
        int cardsPerLine = 3;
        if (Settings.getInstance().isTablet(getContext())) {
            cardsPerLine = 4;
        }

        boolean isCalendarEnabled = UserManager.getInstance().isCalendarEnabled();

        firstDriveHolder = new DriveCardViewHolder(ungroupFirstDriveLayout);
        secondDriveHolder = new DriveCardViewHolder(ungroupSecondDriveLayout);
        // The parent fragment is cast to LocationNameChangeCallbacks, so this fragment only works
        // under a parent that takes the round trip card's location name changes.
        roundTripHolder = new DriveRoundTripViewHolder(ungroupRountTripLayout, (LocationNameChangeCallbacks) getParentFragment(), cardsPerLine);

        // Dimensions are applied before bind so the card height read below reflects them.
        roundTripHolder.setListDimensions(getActivity(), listViewHeight, verticalMargin);
        roundTripHolder.bind(getActivity(), roundTripDrive, distanceFormat, currencyFormat, 0, isCalendarEnabled);

        // The first drive slot and the animation container both take the round-trip card's height,
        // so the container starts exactly covering that slot.
        ViewGroup.LayoutParams params = ungroupFirstDriveLayout.getLayoutParams();
        params.height = roundTripHolder.getCardHeight();
        ungroupFirstDriveLayout.setLayoutParams(params);

        params = ungroupDriveAnimationContainer.getLayoutParams();
        params.height = roundTripHolder.getCardHeight();
        ungroupDriveAnimationContainer.setLayoutParams(params);

        // For example, a medium time of 400 ms gives a long duration of 800 ms.
        longAnimDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime) * 2;
        shortAnimDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        ungroupProgress.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.debug("DriveUngroupFragment.onAttach");
        super.onAttach(context);
        // A fragment with no parent fails both instanceof checks and throws here, so this fragment
        // works only as a child of a parent that provides both callbacks.
        if (getParentFragment() instanceof DriveUngroupCallbacks && getParentFragment() instanceof
                DriveInfoCallbacks) {
            infoCallbacks = (DriveInfoCallbacks) getParentFragment();
            callbacks = (DriveUngroupCallbacks) getParentFragment();
        } else {
            throw new IllegalStateException("Parent fragment must implement DriveUngroupCallbacks and DriveInfoCallbacks");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppLogger.debug("DriveUngroupFragment.onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // Drives are stored as strings from ApiClient.serializeDrive, and only when non-null;
        // onCreateView reads them back with deserializeDrive.
        outState.putInt("EXTRA_LIST_VIEW_HEIGHT", listViewHeight);
        outState.putInt("EXTRA_VERTICAL_MARGIN", verticalMargin);

        outState.putString("UNGROUP_ROUND_TRIP_DRIVE_ID", roundTripDriveId);
        outState.putString("UNGROUP_FIRST_DRIVE_ID", firstDriveId);
        outState.putString("UNGROUP_SECOND_DRIVE_ID", secondDriveId);

        if (firstDrive != null) {
            outState.putString("UNGROUP_FIRST_DRIVE", ApiClient.getInstance().serializeDrive(firstDrive));
        }
        if (secondDrive != null) {
            outState.putString("UNGROUP_SECOND_DRIVE", ApiClient.getInstance().serializeDrive(secondDrive));
        }
        if (roundTripDrive != null) {
            outState.putString("UNGROUP_ROUND_TRIP_DRIVE", ApiClient.getInstance().serializeDrive(roundTripDrive));
        }
    }

    @Override
    public void onDetach() {
        AppLogger.debug("DriveUngroupFragment.onDetach");
        // Resetting to the no-op objects means an animation that ends after detach reports to
        // nothing.
        infoCallbacks = noOpInfoCallbacks;
        callbacks = noOpCallbacks;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.debug("DriveUngroupFragment.onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The second card starts fully transparent and fades in during animateSecondDriveFade.
        ungroupSecondDriveLayout.setAlpha(0f);
        // Puts the sliding container on top of the first drive slot before the slide moves it down
        // by the computed offset.
        ungroupDriveAnimationContainer.setY(ungroupFirstDriveLayout.getY());

        final ViewTreeObserver observer = getView().getViewTreeObserver();
        if (observer.isAlive()) {
            final View rootView = getView();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first callback so the deferred load and the scheduling happen
                    // only once. Round-trip content loads only after layout, when the card has its
                    // size.
                    Utilities.removeLayoutListener(rootView, this);
                    roundTripHolder.loadDelayedContent(getActivity());
                    scheduleEntryAnimation();
                }
            });
        }
    }

    private void scheduleEntryAnimation() {
        // If the fragment is no longer added, nothing is scheduled and no completion is ever
        // reported.
        if (!isAdded()) {
            return;
        }

        // This listener goes only on the container slide; the scale and fade animators have their
        // listeners cleared, so notifyUngroupResult runs once.
        final AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyUngroupResult();
            }
        };

        // Waits the short animation time plus 100 ms; for example, 200 ms + 100 gives a 300 ms
        // delay.
        ungroupFirstDriveLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                runAnimations(endListener);
            }
        }, (long) (shortAnimDuration + 100));
    }

    private void runAnimations(Animator.AnimatorListener endListener) {
        // If the fragment was removed during the delay, completion is reported at once without
        // animating, with a null Animator.
        if (!isAdded()) {
            endListener.onAnimationEnd(null);
            return;
        }

        // The drive that ended later goes first
        if (firstDrive.getEndedAt().getTime() < secondDrive.getEndedAt().getTime()) {
            IDriveMutable temp = firstDrive;
            firstDrive = secondDrive;
            secondDrive = temp;
        }

        boolean isCalendarEnabled = UserManager.getInstance().isCalendarEnabled();
        // Sizes are applied before bind, as with the round-trip card.
        firstDriveHolder.applySize(getActivity(), listViewHeight, verticalMargin);
        secondDriveHolder.applySize(getActivity(), listViewHeight, verticalMargin);
        firstDriveHolder.bind(getActivity(), firstDrive, distanceFormat, currencyFormat, 0, ManagerRegistry.getInstance().isOverQuota());
        secondDriveHolder.bind(getActivity(), secondDrive, distanceFormat, currencyFormat, 0, ManagerRegistry.getInstance().isOverQuota());

        // load the cards' deferred content once the layout has been done
        final ViewTreeObserver observer = firstDriveHolder.itemView.getViewTreeObserver();
        if (observer.isAlive()) {
            final View rootView = getView();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Utilities.removeLayoutListener(rootView, this);
                    firstDriveHolder.loadDelayedContent(getActivity());
                    secondDriveHolder.loadDelayedContent(getActivity());
                }
            });
        }

        // The pivot is at the top centre, so scaling from 0.85 to 1 keeps the top edge fixed and
        // grows evenly left and right; on a 1080 px wide screen pivotX is 540.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ungroupFirstDriveLayout.setPivotY(0);
        ungroupFirstDriveLayout.setPivotX(screenWidth / 2);
        ungroupFirstDriveLayout.setScaleX(0.85f);
        ungroupFirstDriveLayout.setScaleY(0.85f);

        // The container moves down by the widget height plus one card height; for example, 48 +
        // 300 = 348 px. The overshoot interpolator briefly carries it past that point before it
        // settles.
        int offset = ungroupWidget.getHeight() + roundTripHolder.getCardHeight();
        ungroupDriveAnimationContainer.animate().yBy(offset)
                .setDuration(longAnimDuration).setInterpolator(new OvershootInterpolator(0.8f))
                .setListener(endListener);
        animateFirstDriveScale();
    }

    private void animateFirstDriveScale() {
        // Runs at the same time as the slide, for the same long duration. Clearing the listener
        // keeps any earlier listener on this view's animator from firing.
        ungroupFirstDriveLayout.animate().scaleX(1f).scaleY(1f).setListener(null)
                .setDuration(longAnimDuration);
        animateSecondDriveFade();
    }

    private void animateSecondDriveFade() {
        // The fade lasts half the long duration, for example 400 ms of 800. A zero start delay
        // makes it begin together with the slide and the scale.
        int fadeDuration = (int) (longAnimDuration * 0.5f);
        ungroupSecondDriveLayout.animate().setStartDelay(0).alpha(1f).setDuration(fadeDuration)
                .setListener(null).setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound view fields; the unbinder throws if this runs a second time.
        unbinder.unbind();
        super.onDestroyView();
    }

    private void notifyUngroupResult() {
        // Runs when the slide ends, or at once from runAnimations if the fragment is no longer
        // added.
        callbacks.onUngroupComplete(roundTripDriveId, firstDrive, secondDrive);
    }
}
