/*
 * Answers AddressOption's questions with vehicle facts: a row is selectable when the vehicle is
 * auto-assigned and editable when it has Bluetooth. For example, a Bluetooth vehicle that isn't
 * auto-assigned is editable but not selectable.
 */
package app.purpose;

/**
 * One vehicle row of a vehicle list: its name, whether it is the default (primary) vehicle, whether
 * it has a Bluetooth device, and whether it is assigned to drives automatically.
 */
public class VehicleOption implements AddressOption {
    /**
     * All four values are final, so a row's answers never change after construction.
     */
    private final String name;
    private final boolean isDefault;
    private final boolean hasBluetooth;
    private final boolean autoAssigned;

    public VehicleOption(String name, boolean isDefault, boolean hasBluetooth, boolean autoAssigned) {
        this.name = name;
        this.isDefault = isDefault;
        this.hasBluetooth = hasBluetooth;
        this.autoAssigned = autoAssigned;
    }

    @Override
    public boolean isSelectable() {
        return autoAssigned;
    }

    @Override
    public boolean isEditable() {
        return hasBluetooth;
    }

    @Override
    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public String getName() {
        return name;
    }
}
