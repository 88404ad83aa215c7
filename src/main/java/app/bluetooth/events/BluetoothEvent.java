/*
 * Immutable record: every field is final and set only by the constructor, so an event can be
 * queued and read later unchanged. Callers convert the two flags to ints themselves; for example,
 * a device that is connected and registered becomes 1 and 1.
 */
package app.bluetooth.events;

/**
 * A Bluetooth device connecting or disconnecting, as it is kept for the next trip's upload.
 * Connected and registered are stored as 1 or 0; the time is epoch milliseconds.
 */
public class BluetoothEvent {
    private final String name;
    private final String macAddress;
    private final int connectedState;
    private final int registeredState;
    private final long timeStamp;

    public BluetoothEvent(String name, String macAddress, int connectedState, int registeredState, long timeStamp) {
        this.name = name;
        this.macAddress = macAddress;
        this.connectedState = connectedState;
        this.registeredState = registeredState;
        this.timeStamp = timeStamp;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getConnectedState() {
        return connectedState;
    }

    public int getRegisteredState() {
        return registeredState;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
