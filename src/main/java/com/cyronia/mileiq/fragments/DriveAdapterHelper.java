/*
 * Keeps the hint state between DrivesFragment and its RecyclerView. refreshing and userInteracted
 * are set through the on... calls and decide whether, and how, show asks the fragment for the
 * hint. showing, animating, overlayVisible and collapseRequested are only stored for the caller to
 * set and read back. At most one picker is held, and it is dismissed when replaced, on collapse
 * and when a refresh starts.
 */
package com.cyronia.mileiq.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.service.facility.AnalyticsProperties;

/**
 * The classify hint of DrivesFragment's drive list: whether the hint is showing (and still
 * coming in), whether it came up expanded on its own, whether its overlay is up with a category
 * picker, and whether the bottom sheet was collapsed on the list's request. Asked to show, it
 * puts the hint on the first drive card, unless the list is refreshing; the hint may expand only
 * until the user has touched a card.
 */
public class DriveAdapterHelper {
    private final DrivesFragment fragment;
    private final RecyclerView recyclerView;

    private boolean showing;
    private boolean animating;
    private boolean overlayVisible;
    private boolean expanded;
    private boolean collapseRequested;
    private boolean refreshing;
    private boolean userInteracted;
    /**
     * The single open picker, or null; held here so it can be dismissed.
     */
    private HintCategoryPicker picker;

    DriveAdapterHelper(DrivesFragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    public void show() {
        if (refreshing) {
            return;
        }
        // Passes whether the hint may expand; a result of zero or more marks it expanded, a
        // negative one not.
        expanded = fragment.showFirstClassifyHint(!userInteracted) >= 0;
    }

    public void collapse() {
        expanded = false;
        dismissPicker();
    }

    /** The list is left (paused, or the month header tapped): the scroll stops and the hint collapses. */
    public void release() {
        recyclerView.stopScroll();
        collapse();
    }

    public void onUserInteraction() {
        userInteracted = true;
    }

    /**
     * While refreshing, show does nothing, and any open picker is dismissed at once.
     */
    public void onRefreshStarted() {
        refreshing = true;
        dismissPicker();
    }

    public void onRefreshFinished() {
        // Does not show the hint again; the next show call does that.
        refreshing = false;
    }

    /** Tells a classification's analytics whether the hint was showing. */
    public void addProperties(AnalyticsProperties props) {
        props.put("Hint Showing", showing);
    }

    public void setPicker(HintCategoryPicker picker) {
        // The previous picker is dismissed first, so two never stay open; passing null just
        // dismisses it.
        dismissPicker();
        this.picker = picker;
    }

    public void dismissPicker() {
        if (picker != null) {
            picker.dismiss();
            picker = null;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    public void setOverlayVisible(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isCollapseRequested() {
        return collapseRequested;
    }

    public void setCollapseRequested(boolean collapseRequested) {
        this.collapseRequested = collapseRequested;
    }
}
