/*
 * Ties each deletion state to a DeleteReason singleton. getValue reports that reason's id as the
 * server code, so the code never depends on the order of the constants.
 */
package com.cyronia.mileiq.service.api.state;

import app.drivelist.delete.DeleteReason;
import app.drivelist.delete.OtherReason;
import app.drivelist.delete.PhysicalActivityReason;
import app.drivelist.delete.PublicTransportReason;

/**
 * The state a deleted drive is saved with, by why it was deleted: the server codes of the current
 * delete reasons (app.drivelist.delete).
 */
public enum MIQDriveState {
    MIQ_DRIVE_DELETED(OtherReason.INSTANCE),
    MIQ_DRIVE_NOTADRIVE_NOTMOTORIZED(PhysicalActivityReason.INSTANCE),
    MIQ_DRIVE_NOTADRIVE_OTHERTRANSIT(PublicTransportReason.INSTANCE);

    private final DeleteReason reason;

    MIQDriveState(DeleteReason reason) {
        this.reason = reason;
    }

    /** The drive state code the server stores. */
    public int getValue() {
        // Changing a reason's id changes the code stored for this state along with it.
        return reason.getId();
    }
}
