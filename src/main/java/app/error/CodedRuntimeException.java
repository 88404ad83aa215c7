/*
 * Unchecked counterpart of the coded exception. It holds an integer code that is 0 when none is
 * given, and it takes no message or cause.
 */
package app.error;

public class CodedRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 7906596804233893092L;
	private int code;

	public CodedRuntimeException(int code) {
		super();
		this.code = code;
	}
	public CodedRuntimeException() {
		super();
		this.code = 0;
	}
	public int getCode() {
		return code;
	}
}
