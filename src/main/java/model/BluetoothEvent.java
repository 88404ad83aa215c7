/*
 * Value holder for one event's label, note, state code, priority and timestamp. Every field is
 * private and set only by the constructor, and the class has only getters, so an instance never
 * changes after creation.
 */
package model;

public class BluetoothEvent {
    private String label;
    private String note;
    private int state;
    private int priority;
    private long timestamp;

    public BluetoothEvent(String label, String note, int state, int priority, long timestamp) {
        this.label = label;
        this.note = note;
        this.state = state;
        this.priority = priority;
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getNote() {
        return note;
    }

    public int getState() {
        return state;
    }

    public int getPriority() {
        return priority;
    }
}
