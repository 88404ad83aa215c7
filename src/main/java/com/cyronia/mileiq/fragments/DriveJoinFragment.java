/*
 * Animates drive cards through a join of two drives or a split of one joined drive, and sends the
 * matching server request. Arguments or saved state pick the mode and the drives. onCreateView
 * binds the cards, and onViewCreated waits for the first layout pass. It then starts either the
 * collapse sequence for a join or a delayed unjoin request. A join collapse ends in a bottom-sheet
 * confirmation whose buttons lead to performJoin or to cancelJoin, which plays the animation in
 * reverse. Each path ends in the parent fragment's JoinUnJoinCallbacks, with null arguments when
 * nothing was joined or unjoined.
 */
package com.cyronia.mileiq.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import bolts.Continuation;
import bolts.Task;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;
import extensions.NumberFormatsKt;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.types.JoinResult;
import com.cyronia.mileiq.service.api.types.MonthStats;
import com.cyronia.iqtypes.RestResult;
import com.cyronia.mileiq.service.api.types.UnjoinResult;
import com.cyronia.mileiq.service.facility.ActivityEventListener;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.AnalyticsTracker;
import com.cyronia.mileiq.service.managers.ManagerRegistry;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveJoinFragment extends Fragment implements ActivityEventListener {
    private static final String EXTRA_LIST_VIEW_HEIGHT = "EXTRA_LIST_VIEW_HEIGHT";

    private static final String EXTRA_IS_JOIN = "EXTRA_IS_JOIN";
    private static final String EXTRA_DRIVE_ID_1 = "EXTRA_DRIVE_ID_1";
    private static final String EXTRA_DRIVE_ID_2 = "EXTRA_DRIVE_ID_2";
    private static final String EXTRA_DRIVE_ID_JOINED = "EXTRA_DRIVE_ID_JOINED";
    private static final String EXTRA_VERTICAL_MARGIN = "EXTRA_VERTICAL_MARGIN";

    private static final String EXTRA_DRIVE_1 = "EXTRA_DRIVE_1";
    private static final String EXTRA_DRIVE_2 = "EXTRA_DRIVE_2";
    private static final String EXTRA_DRIVE_3 = "EXTRA_DRIVE_3";

    /**
     * Shared formats passed to every card bind, so all three cards format distance and amount the
     * same way.
     */
    private NumberFormat distanceFormat = NumberFormatsKt.distanceNumberFormat();
    private NumberFormat currencyFormat = NumberFormatsKt.amountNumberFormat();

    private View joinWidget;
    /**
     * In join mode drive1 and drive2 are the source drives looked up through the parent, and
     * drive3 is a preview of the joined drive built locally. In unjoin mode only drive3, the
     * joined drive, is set; the split drives arrive from the server as method arguments instead.
     */
    private IDriveMutable drive1, drive2, drive3;
    private String driveId1, driveId2;
    private String joinedDriveId;
    /**
     * Both values are only passed through to each applySize call, so every card gets the same
     * sizing on first bind and again when rebinding after an unjoin.
     */
    private int listViewHeight;
    private int verticalMargin;

    public interface JoinUnJoinCallbacks {
        void onJoinComplete(String joinedDriveId1, String joinedDriveId2, IDriveMutable joinedDrive,
                            MonthStats monthStats);
        void onUnjoinComplete(String unjoinedDriveId, ArrayList<IDriveMutable> unjoinedDrives, MonthStats monthStats);
    }
    private JoinUnJoinCallbacks joinCallbacks;
    /**
     * No-op default installed by the constructor so that calls made before onAttach do nothing.
     */
    private static JoinUnJoinCallbacks emptyJoinCallbacks = new JoinUnJoinCallbacks() {
        @Override
        public void onJoinComplete(String joinedDriveId1, String joinedDriveId2, IDriveMutable joinedDrive,
                                   MonthStats monthStats) {
            // Empty handler
        }

        @Override
        public void onUnjoinComplete(String unjoinedDriveId, ArrayList<IDriveMutable> unjoinedDrives,
                                     MonthStats monthStats) {

        }
    };
    /**
     * Chooses the mode: it decides which ids are saved and restored, which cards are bound, and
     * whether onViewCreated starts a collapse or an unjoin.
     */
    private boolean isJoin;

    private ClassifyCardViewHolder drive1Holder, drive2Holder, drive3Holder;
    private ViewGroup joinDrive1Container;
    private ViewGroup joinDrive2Container;
    private ViewGroup joinDrive3Container;
    private ViewGroup progressView;

    /**
     * The view moved by yBy during both sequences: up by the widget plus first-card height on
     * join, down by the widget plus joined-card height on unjoin or cancel. Its height is set to
     * the joined card's height in onCreateView.
     */
    private ViewGroup animationContainer;

    /**
     * mediumAnimTime is twice the platform medium duration and times the slides, the scales and
     * the fades. shortAnimTime only sets the delay before an unjoin request starts.
     */
    private int mediumAnimTime;
    private int shortAnimTime;

    /**
     * Created when the join collapse reaches its fade-out step and nulled in onDestroyView, which
     * the delayed show in fadeOutSecondCardAndConfirm checks before using it.
     */
    private Dialog confirmDialog;
    /**
     * Lets cancelJoin do its work at most once, since both the dismiss button and the dialog's
     * dismiss listener call it.
     */
    private boolean joinCancelled;

    /**
     * The context and both resource ids are ignored; the method only makes the overlay from the
     * layout visible.
     */
    @Override
    public void showProgress(Context context, int titleResource, int taskTextResourceID) {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress(Activity context) {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Returns null for any id, so a lookup made before onAttach or after onDetach yields no drive.
     */
    private static DriveInfoCallbacks emptyInfoCallbacks = new DriveInfoCallbacks() {
        @Override
        public IDriveMutable getDrive(String id) {
            return null;
        }
    };
    private DriveInfoCallbacks infoCallbacks;

    public DriveJoinFragment() {
        infoCallbacks = emptyInfoCallbacks;
        joinCallbacks = emptyJoinCallbacks;
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logInfo("DriveJoinFragment.onAttach");
        super.onAttach(context);
        // getParentFragment() must implement both callback interfaces. If there is no parent, or
        // the parent lacks either interface, attaching throws IllegalStateException, so this
        // fragment only works as a child fragment.
        if (!(getParentFragment() instanceof DriveInfoCallbacks)) {
            throw new IllegalStateException("Parent fragment must implement DriveInfoCallbacks");
        }
        if (!(getParentFragment() instanceof JoinUnJoinCallbacks)) {
            throw new IllegalStateException("Parent fragment must implement JoinUnJoinCallbacks");
        }
        infoCallbacks = ((DriveInfoCallbacks) getParentFragment());
        joinCallbacks = ((JoinUnJoinCallbacks) getParentFragment());
    }

    @Override
    public void onDetach() {
        AppLogger.logDebug("DriveJoinFragment.onDetach");
        infoCallbacks = emptyInfoCallbacks;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppLogger.logDebug("DriveJoinFragment.onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Saves the mode, the ids that mode needs and the sizes. Each non-null drive is saved as
        // an ApiClient.serializeDrive string, so onCreateView can restore drives without asking
        // the parent again.
        outState.putInt(EXTRA_LIST_VIEW_HEIGHT, listViewHeight);

        outState.putBoolean(EXTRA_IS_JOIN, isJoin);
        if (isJoin) {
            outState.putString(EXTRA_DRIVE_ID_1, driveId1);
            outState.putString(EXTRA_DRIVE_ID_2, driveId2);
        } else {
            outState.putString(EXTRA_DRIVE_ID_JOINED, joinedDriveId);
        }
        outState.putInt(EXTRA_VERTICAL_MARGIN, verticalMargin);

        if (drive1 != null) {
            outState.putString(EXTRA_DRIVE_1, ApiClient.getInstance().serializeDrive(drive1));
        }
        if (drive2 != null) {
            outState.putString(EXTRA_DRIVE_2, ApiClient.getInstance().serializeDrive(drive2));
        }
        if (drive3 != null) {
            outState.putString(EXTRA_DRIVE_3, ApiClient.getInstance().serializeDrive(drive3));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logDebug("DriveJoinFragment.onCreateView");
        View v = inflater.inflate(R.layout.fragment_main_join, container, false);
        joinDrive1Container = (ViewGroup) v.findViewById(R.id.join_drive_1);
        joinDrive2Container = (ViewGroup) v.findViewById(R.id.join_drive_2);
        joinDrive3Container = (ViewGroup) v.findViewById(R.id.join_drive_3);
        animationContainer = (ViewGroup) v.findViewById(R.id.join_drive_animation_container);
        joinWidget = v.findViewById(R.id.join_widget);
        progressView = (ViewGroup) v.findViewById(R.id.join_progress);

        // Saved state takes priority over arguments. Drives come back from their serialized
        // strings, and any drive that was null when saved stays null.
        if (savedInstanceState != null) {
            listViewHeight = savedInstanceState.getInt(EXTRA_LIST_VIEW_HEIGHT);

            isJoin = savedInstanceState.getBoolean(EXTRA_IS_JOIN);
            if (isJoin) {
                driveId1 = savedInstanceState.getString(EXTRA_DRIVE_ID_1);
                driveId2 = savedInstanceState.getString(EXTRA_DRIVE_ID_2);
            } else {
                joinedDriveId = savedInstanceState.getString(EXTRA_DRIVE_ID_JOINED);
            }
            verticalMargin = savedInstanceState.getInt(EXTRA_VERTICAL_MARGIN);

            String serializedDrive1 = savedInstanceState.getString(EXTRA_DRIVE_1, null);
            if (serializedDrive1 != null) {
                drive1 = ApiClient.getInstance().deserializeDrive(serializedDrive1);
            }

            String serializedDrive2 = savedInstanceState.getString(EXTRA_DRIVE_2, null);
            if (serializedDrive2 != null) {
                drive2 = ApiClient.getInstance().deserializeDrive(serializedDrive2);
            }

            String serializedDrive3 = savedInstanceState.getString(EXTRA_DRIVE_3, null);
            if (serializedDrive3 != null) {
                drive3 = ApiClient.getInstance().deserializeDrive(serializedDrive3);
            }
        } else {
            // With no arguments nothing is set, leaving isJoin false and every id and drive null.
            Bundle args = getArguments();
            if (args != null) {
                listViewHeight = args.getInt(EXTRA_LIST_VIEW_HEIGHT);

                isJoin = args.getBoolean(EXTRA_IS_JOIN);
                if (isJoin) {
                    driveId1 = args.getString(EXTRA_DRIVE_ID_1);
                    driveId2 = args.getString(EXTRA_DRIVE_ID_2);
                    drive1 = infoCallbacks.getDrive(driveId1);
                    drive2 = infoCallbacks.getDrive(driveId2);
                    // The joined preview is built locally from the two source drives; nothing is
                    // sent to the server until the user confirms.
                    drive3 = ApiClient.createJoinedDrive(drive1, drive2);
                } else {
                    joinedDriveId = args.getString(EXTRA_DRIVE_ID_JOINED);
                    drive3 = infoCallbacks.getDrive(joinedDriveId);
                }
                verticalMargin = args.getInt(EXTRA_VERTICAL_MARGIN);
            }
        }
        drive1Holder = new ClassifyCardViewHolder(joinDrive1Container, null, null);
        drive2Holder = new ClassifyCardViewHolder(joinDrive2Container, null, null);
        drive3Holder = new ClassifyCardViewHolder(joinDrive3Container, null, null);

        // Read once and passed to every bind in this method.
        boolean isOverQuota = ManagerRegistry.getInstance().isOverQuota();
        if (isJoin) {
            drive1Holder.applySize(getActivity(), listViewHeight, verticalMargin);
            drive2Holder.applySize(getActivity(), listViewHeight, verticalMargin);

            drive1Holder.bind(getActivity(), drive1, distanceFormat, currencyFormat, 0, isOverQuota);
            drive2Holder.bind(getActivity(), drive2, distanceFormat, currencyFormat, 0, isOverQuota);

            drive3Holder.applySize(getActivity(), listViewHeight, verticalMargin);
            drive3Holder.bind(getActivity(), drive3, distanceFormat, currencyFormat, 0, isOverQuota);
        } else {
            drive3Holder.applySize(getActivity(), listViewHeight, verticalMargin);
            drive3Holder.bind(getActivity(), drive3, distanceFormat, currencyFormat, 0, isOverQuota);

            // In unjoin mode the first card has nothing bound yet, so its container takes the
            // joined card's height and the layout keeps its size until the split drives arrive.
            ViewGroup.LayoutParams params = joinDrive1Container.getLayoutParams();
            params.height = drive3Holder.getCardHeight();
            joinDrive1Container.setLayoutParams(params);
        }
        ViewGroup.LayoutParams params2 = animationContainer.getLayoutParams();
        params2.height = drive3Holder.getCardHeight();
        animationContainer.setLayoutParams(params2);

        mediumAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime) * 2;
        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // The overlay starts hidden; showProgress and hideProgress toggle only this view.
        progressView.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onDestroyView() {
        AppLogger.logInfo("DriveJoinFragment.onDestroyView");
        super.onDestroyView();
        // Nulling the field makes the pending runnable in fadeOutSecondCardAndConfirm end the join
        // with nulls instead of showing a dialog for a destroyed view.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        AppLogger.logInfo("DriveJoinFragment.onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Join mode shows both source cards. Unjoin mode hides the second card until
        // fadeInSecondCard runs and places the animation container at the first card's position.
        if (isJoin) {
            joinDrive2Container.setAlpha(1.0f);
        } else {
            joinDrive2Container.setAlpha(0.0f);
            animationContainer.setY(joinDrive1Container.getY());
        }

        //  This waits for the view to be laid out before animating
        ViewTreeObserver vto = getView().getViewTreeObserver();
        if (vto.isAlive()) {
            final View rootView = getView();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so this setup runs once, on the first layout
                    // pass, when view heights are known.
                    Utilities.removeLayoutListener(rootView, this);
                    if (isJoin) {
                        drive1Holder.updateLayout(getActivity());
                        drive2Holder.updateLayout(getActivity());
                        drive3Holder.updateLayout(getActivity());

                        // Places the animation container just below the widget and the first card.
                        // slideDriveDown later moves it up by the widget height plus the first
                        // card's height.
                        int yPos = joinWidget.getHeight() + joinDrive1Container.getHeight();
                        animationContainer.setY(yPos);

                        //  Start the collapse after a short delay
                        joinDrive1Container.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                startCollapse();
                                                            }
                                                        },
                                100);
                    } else {
                        drive3Holder.updateLayout(getActivity());
                        // Unjoin mode starts the server request here; its animation only runs once
                        // the result arrives.
                        scheduleUnjoin();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLogger.logInfo("DriveJoinFragment.onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A JSONException is only printed; the "Join Drive" event is still tracked with whichever keys
     * were already put.
     */
    private static void logJoinEvent(String action, long milliseconds, boolean isOverQuota) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Action", action);
            obj.put("Time Difference", milliseconds);
            obj.put("Month Overquota", isOverQuota);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsManager.getInstance().trackEvent("Join Drive", obj);
    }

    /**
     * Orders the pair so drive1 ends first; equal end times also swap. It then reports the gap
     * from drive1's end to drive2's start in whole minutes. For example, an end at 10:00 and a
     * start at 10:25 give 1,500,000 ms / 60,000 = 25. Integer division truncates, so a gap under a
     * minute reports 0, and overlapping drives give zero or a negative value.
     */
    public static void logJoinTiming(String action, IDriveMutable drive1, IDriveMutable drive2) {
        if (drive1.getEndedAt().getTime() >= drive2.getEndedAt().getTime()) {
            IDriveMutable drive = drive1;
            drive1 = drive2;
            drive2 = drive;
        }

        long milliseconds = drive2.getStartedAt().getTime() - drive1.getEndedAt().getTime();
        milliseconds = milliseconds / (60 * 1000);

        Calendar c = Calendar.getInstance();

        c.setTime(drive2.getEndedAt());

        // Over quota here means a recorded spend above zero for the month and year in which drive2
        // ends (Calendar.MONTH is zero-based). This can differ from the isOverQuota flag used when
        // binding cards.
        double spend = ManagerRegistry.getInstance().getSpend(c.get(Calendar.MONTH), c.get(Calendar.YEAR));
        boolean isOverquota = spend > 0;

        logJoinEvent(action, milliseconds, isOverquota);
    }

    private void scheduleUnjoin() {
        // Does nothing if the fragment is no longer added; otherwise the request starts
        // shortAnimTime plus 100 ms later.
        if (isAdded()) {
            joinDrive1Container.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            performUnjoin();
                        }
                    },
                    (long) (shortAnimTime + 100.0f));
        }
    }

    private void performUnjoin()
    {
        if (isAdded()) {
            showProgress(getActivity(), R.string.progress_title_wait, R.string.progress_undo);

            AnalyticsTracker at = AnalyticsTracker.getInstance();

            // The first continuation runs on the UI thread so it can hide the overlay, show
            // dialogs and animate. The second only logs an exception thrown inside the first, for
            // example one from animateUnjoin.
            at.unjoinDrives(getActivity(), joinedDriveId).continueWith(new Continuation<RestResult<UnjoinResult>, Void>() {
                @Override
                public Void then(Task<RestResult<UnjoinResult>> task) {
                    hideProgress(getActivity());

                    if (task.isFaulted()) {
                        // The dialog can't be cancelled, so OK is the only way out, and it tells
                        // the parent the unjoin failed by passing all nulls.
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.sorry)
                                .setMessage(R.string.unexpected_error)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        joinCallbacks.onUnjoinComplete(null, null, null);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        final UnjoinResult result = task.getResult().results;

                        // The space-separated id list is built only for the log line below.
                        String driveIDs = "";
                        for (IDriveMutable unjoinedDrive : result.unjoinedDrives) {
                            driveIDs += unjoinedDrive.getObjectId() + " ";
                        }

                        AppLogger.logEvent("unjoinDrives completed drive=" +
                                joinedDriveId + " unjoined drives=" + driveIDs);
                        animateUnjoin(result);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) {
                    if (task.isFaulted()) {
                        AppLogger.logError("Unjoin", task.getError());
                    }
                    return null;
                }
            });
        }
    }

    private void animateUnjoin(final UnjoinResult result) {
        // If the fragment is gone, the parent is notified at once; otherwise notification waits
        // until the slide ends. At least two unjoined drives are required, and only the first two
        // are shown.
        if (!isAdded()) {
            notifyUnjoinComplete(result);
        } else {
            final Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    notifyUnjoinComplete(result);
                }
            };
            animateUnjoinDrives(result.unjoinedDrives.get(0), result.unjoinedDrives.get(1), listener);
        }
    }

    public void notifyUnjoinComplete(UnjoinResult result) {
        // Gives the parent its own ArrayList copy, together with joinedDriveId so it knows which
        // drive was split.
        final ArrayList<IDriveMutable> unjoinedDrives = new ArrayList<IDriveMutable>(result.unjoinedDrives);

        joinCallbacks.onUnjoinComplete(joinedDriveId, unjoinedDrives, result.monthStats);
    }

    private void animateUnjoinDrives(IDriveMutable drive1, IDriveMutable drive2, Animator.AnimatorListener listener) {
        // Serves both the unjoin result and a cancelled join. If the fragment isn't added, the
        // listener is called directly with a null animator, so listeners must not use that
        // argument.
        if (!isAdded()) {
            listener.onAnimationEnd(null);
        } else {
            // The later drive goes to the first card
            if(drive1.getEndedAt().getTime() < drive2.getEndedAt().getTime()) {
                IDriveMutable drive = drive1;
                drive1 = drive2;
                drive2 = drive;
            }

            // Rebinds the first two cards with the split drives before animating them back into
            // view.
            boolean isOverQuota = ManagerRegistry.getInstance().isOverQuota();

            this.drive1Holder.applySize(getActivity(), listViewHeight, verticalMargin);
            this.drive2Holder.applySize(getActivity(), listViewHeight, verticalMargin);
            this.drive1Holder.bind(getActivity(), drive1, distanceFormat, currencyFormat, 0, isOverQuota);
            this.drive2Holder.bind(getActivity(), drive2, distanceFormat, currencyFormat, 0, isOverQuota);

            // Runs once, after the rebound cards have been laid out, so updateLayout sees their
            // new sizes.
            ViewTreeObserver vto = this.drive1Holder.itemView.getViewTreeObserver();
            if (vto.isAlive()) {
                final View rootView = getView();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Utilities.removeLayoutListener(rootView, this);

                        DriveJoinFragment.this.drive1Holder.updateLayout(getActivity());
                        DriveJoinFragment.this.drive2Holder.updateLayout(getActivity());
                    }
                });
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // A top-centre pivot keeps the card's top edge fixed while it scales. Snapping to 0.85
            // matches the collapsed size, so scaleFirstCardIn can grow it back to full size.
            this.joinDrive1Container.setPivotY(0);
            this.joinDrive1Container.setPivotX(metrics.widthPixels / 2);
            this.joinDrive1Container.setScaleX(0.85f);
            this.joinDrive1Container.setScaleY(0.85f);

            // This slide undoes the collapse's upward slide when both cards are the same height.
            // For example, a 120 px widget and a 300 px joined card move the container down 420
            // px. Only this slide carries the listener, so completion is reported when it ends.
            int yDown = this.joinWidget.getHeight() + this.drive3Holder.getCardHeight();

            this.animationContainer
                    .animate()
                    .yBy(yDown)
                    .setDuration(mediumAnimTime)
                    .setInterpolator(new OvershootInterpolator(0.80f))
                    .setListener(listener);

            this.scaleFirstCardIn();
        }
    }

    private void scaleFirstCardIn() {
        // The listener is cleared so this scale doesn't fire a listener left on the view's
        // animator by an earlier animation.
        this.joinDrive1Container.animate().scaleX(1).scaleY(1)
                .setListener(null).setDuration(mediumAnimTime);

        this.fadeInSecondCard();
    }

    private void fadeInSecondCard() {
        // fadeInDelay only sizes the fade; the start delay is reset to 0, clearing any delay left
        // on this view's animator by the fade-out. For example, a mediumAnimTime of 800 gives a
        // 400 ms fade that starts right away.
        int fadeInDelay = (int) (mediumAnimTime * 0.50f);
        int fadeInDuration = fadeInDelay;
        this.joinDrive2Container.animate()
                .setStartDelay(0)
                .alpha(1).setDuration(fadeInDuration)
                .setListener(null)
                .setInterpolator(new LinearInterpolator());
    }

    private void startCollapse() {
        if (isAdded()) {
            this.scaleFirstCardDown();
        }
    }

    /**
     * The scale, the slide and the fade are all started together from this chain and run over the
     * same mediumAnimTime window.
     */
    private void scaleFirstCardDown() {
        int duration = mediumAnimTime;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;
        this.joinDrive1Container.setPivotY(0);
        this.joinDrive1Container.setPivotX(displayWidth / 2);
        this.joinDrive1Container.animate().scaleX(0.85f).scaleY(0.85f)
                .setDuration(duration)
                .setListener(null);

        this.slideDriveDown();
    }

    private void slideDriveDown() {
        // The container moves up by the widget height plus the first card's height. For example,
        // 120 px and 300 px give a 420 px upward slide, reversing the placement set in
        // onViewCreated.
        int yUp = this.joinWidget.getHeight() + this.drive1Holder.getCardHeight();
        this.animationContainer.animate()
                .setDuration(mediumAnimTime)
                .yBy(-yUp)
                .setInterpolator(new OvershootInterpolator(0.80f))
                .setListener(null);

        this.fadeOutSecondCardAndConfirm();
    }

    private void fadeOutSecondCardAndConfirm() {
        //  how much to wait before fading out second card
        int fadeOutDelay = (int) (mediumAnimTime * 0.5f);
        int fadeOutDuration = mediumAnimTime - fadeOutDelay;
        this.confirmDialog = createConfirmDialog();

        this.joinDrive2Container.animate()
                .setStartDelay(fadeOutDelay)
                .setDuration(fadeOutDuration)
                .alpha(0)
                .setInterpolator(new LinearInterpolator());

        joinDrive2Container.postDelayed(new Runnable() {
            @Override
            public void run() {
                //  Reference is nulled out when view is destroyed
                if (confirmDialog != null && isAdded()) {
                    confirmDialog.show();
                } else {
                    // With no dialog to show, the join ends unconfirmed and the parent receives
                    // all-null arguments.
                    joinCallbacks.onJoinComplete(null, null, null, null);
                }
            }
        }, fadeOutDelay);
    }

    /**
     * The join button leads to performJoin. The dismiss button and any other dismissal of the
     * sheet lead to cancelJoin through the dismiss listener.
     */
    private Dialog createConfirmDialog() {
        final Dialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.dialog_confirm_join);

        dialog.findViewById(R.id.menu_join_drives_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  Clear this so that the cancel listener is not fired when dialog.dismiss() is called
                dialog.setOnDismissListener(null);
                dialog.dismiss();

                performJoin();
            }
        });

        dialog.findViewById(R.id.menu_join_drives_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling dismiss afterwards fires the dismiss listener, which calls cancelJoin a
                // second time; joinCancelled makes that second call do nothing.
                cancelJoin();

                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelJoin();
            }
        });

        // A light dim keeps the animated cards visible behind the sheet.
        dialog.getWindow().setDimAmount(0.1f);
        return dialog;
    }

    private void cancelJoin() {
        // Logs the "Cancel" timing, then reports a join with all nulls. The report comes at once
        // if the fragment is gone, or after the reverse animation has moved the cards back.
        AppLogger.logInfo("cancelJoin " + joinCancelled);

        if (!joinCancelled) {
            joinCancelled = true;

            logJoinTiming("Cancel", drive1, drive2);
            if (!isAdded()) {
                joinCallbacks.onJoinComplete(null, null, null, null);
            } else {
                Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        joinCallbacks.onJoinComplete(null, null, null, null);
                    }
                };
                animateUnjoinDrives(drive1, drive2, listener);
            }
        }
    }

    private void performJoin() {
        // A cancelled request is treated like a failure. The "Confirm" timing is logged right
        // after the request starts, not after it finishes.
        showProgress(getActivity(), R.string.progress_title_wait, R.string.progress_joining_drives);

        AnalyticsTracker at = AnalyticsTracker.getInstance();
        at.joinDrives(getActivity(), drive1.getObjectId(), drive2.getObjectId()).continueWith(new Continuation<RestResult<JoinResult>, Void>() {
            @Override
            public Void then(Task<RestResult<JoinResult>> task) {
                hideProgress(getActivity());

                if (task.isFaulted() || task.isCancelled()) {
                    new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.sorry)
                            .setMessage(R.string.unexpected_error)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    joinCallbacks.onJoinComplete(null, null, null, null);
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    JoinResult result = task.getResult().results;
                    AppLogger.logEvent("joinDrives completed drive1=" +
                            drive1.getObjectId() + " drive2=" + drive2.getObjectId() +
                            " resultDrive=" + result.joinedDrive.getObjectId());
                    // Reached only on success, so the parent gets the server's joined drive and
                    // month stats, not the local preview in drive3.
                    notifyJoinComplete(result.joinedDrive, result.monthStats);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                if (task.isFaulted()) {
                    AppLogger.logError("Join", task.getError());
                }
                return null;
            }
        });

        logJoinTiming("Confirm", drive1, drive2);
    }


    private void notifyJoinComplete(IDriveMutable joinedDrive, MonthStats monthStats) {
        AppLogger.logInfo("notifyJoinComplete");
        // Passes driveId1 and driveId2 as received from arguments or saved state, alongside the
        // server's joined drive and month stats.
        joinCallbacks.onJoinComplete(driveId1, driveId2, joinedDrive, monthStats);
    }
}
