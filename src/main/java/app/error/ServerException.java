/*
 * Checked coded exception that always uses code 1002, the same code as ClientException, so the
 * code alone does not tell the two apart.
 */
package app.error;

public class ServerException extends CodedException {
	private static final long serialVersionUID = -9016496369828887591L;
	public ServerException() {
		super(1002);
	}
	public ServerException(String detailMessage) {
		super(1002, detailMessage);
	}
	public ServerException(Throwable throwable) {
		super(1002, throwable);
	}
}
