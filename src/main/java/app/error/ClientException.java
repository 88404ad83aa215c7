/*
 * Checked coded exception whose constructors both set code 1002, with or without a detail message.
 */
package app.error;

public class ClientException extends CodedException {
	private static final long serialVersionUID = -1426533877490484964L;
	public ClientException() {
		super(1002);
	}
	public ClientException(String detailMessage) {
		super(1002, detailMessage);
	}
}
