/*
 * The component that implements this sets the dialog's injected members when it is handed the
 * dialog.
 */
package joininjection;

import com.cyronia.mileiq.drivelist.unclassified.join.JoinDrivesConfirmationDialog;

/**
 * Injects the members of {@link JoinDrivesConfirmationDialog} once it is attached.
 */
public interface JoinDrivesListener {
  void onJoinDrivesConfirmationCreated(JoinDrivesConfirmationDialog dialog);
}
