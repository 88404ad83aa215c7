/*
 * Checked exception that stores an integer error code next to the usual message or cause. The
 * shown subclasses fix the code in their constructors, and callers read it back through getCode.
 */
package app.error;

public class CodedException extends Exception {
	private static final long serialVersionUID = 3731842424390998726L;
	/**
	 * Set once by each constructor and never changed afterwards.
	 */
	private int code;
	public CodedException(int code) {
		super();
		this.code = code;
	}
	public CodedException(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}
	public CodedException(int code, Throwable throwable) {
		super(throwable);
		this.code = code;
	}
	public int getCode() {
		return code;
	}
}
