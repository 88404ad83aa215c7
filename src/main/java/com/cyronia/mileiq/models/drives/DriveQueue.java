/*
 * Keeps the user's drive actions in a last-in-first-out list, with one separate slot for the
 * action that is currently being undone. Callers push each action, then either read the newest or
 * pop it off. An undo is marked as running with setInProgress and unmarked by passing null.
 */
package com.cyronia.mileiq.models.drives;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo stack of the drive list: the actions the user took, newest last, and the one being
 * undone right now (while it is set, the queue is busy and no other undo may start).
 */
public class DriveQueue {
    private final List<DriveSummaryState> actions = new ArrayList<>();
    private DriveSummaryState inProgress;

    public void push(DriveSummaryState state) {
        actions.add(state);
    }

    /**
     * Takes the newest action off the stack; null when it is empty.
     */
    public DriveSummaryState pop() {
        // Last in, first out: after push(a) and push(b), pop() gives b, then a, then null.
        return actions.isEmpty() ? null : actions.remove(actions.size() - 1);
    }

    public boolean hasUndo() {
        return !actions.isEmpty();
    }

    public boolean hasRecentAction() {
        return !actions.isEmpty();
    }

    /**
     * The newest action, left on the stack; null when it is empty.
     */
    public DriveSummaryState getRecentAction() {
        return actions.isEmpty() ? null : actions.get(actions.size() - 1);
    }

    public void setInProgress(DriveSummaryState state) {
        inProgress = state;
    }

    public boolean isBusy() {
        // This stays true until setInProgress is called with null, and clear() does not touch it.
        return inProgress != null;
    }

    public void clear() {
        actions.clear();
    }
}
