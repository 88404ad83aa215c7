/*
 * Checked coded exception that always uses code 1009 and requires a detail message.
 */
package app.error;

public class OfflineException extends CodedException {
	private static final long serialVersionUID = 6908339749836826785L;
	public OfflineException(String detailMessage) {
		super(1009, detailMessage);
	}
}
