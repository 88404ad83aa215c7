/*
 * Immutable: both values are fixed at construction, so one instance can go to every subscriber
 * unchanged.
 */
package app.events;

/**
 * Posted on the event bus after a vehicle was added or saved: where the vehicle screens were
 * opened from and the vehicle's object id.
 */
public class VehicleAddedEvent {
    private final String source;
    private final String objectId;

    public VehicleAddedEvent(String source, String objectId) {
        this.source = source;
        this.objectId = objectId;
    }

    public String getSource() {
        return source;
    }

    public String getObjectId() {
        return objectId;
    }
}
