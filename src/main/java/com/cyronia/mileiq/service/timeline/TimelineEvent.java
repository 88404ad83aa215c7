/*
 * Holds one timeline event in read-only fields. getTime and getTimestamp return the same
 * milliseconds, and getDate wraps them in a new Date on every call, so changing that Date leaves
 * the event as it was.
 */
package com.cyronia.mileiq.service.timeline;

import org.json.JSONObject;

import java.util.Date;

/**
 * One recorded event of a trip: its kind, its time (ms since 1970) and its data (for a location:
 * lat, lng, acc, mobileState, motionState).
 */
public class TimelineEvent {

    public enum StateType {
        STATE_LOCATION
    }

    private StateType stateType;
    private long time;
    private JSONObject data;

    public StateType getStateType() {
        return stateType;
    }

    public JSONObject getData() {
        return data;
    }

    public long getTime() {
        return time;
    }

    public long getTimestamp() {
        return time;
    }

    public Date getDate() {
        return new Date(time);
    }
}
