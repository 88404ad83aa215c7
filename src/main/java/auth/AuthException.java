/*
 * Checked exception that carries an ErrorCode, where each code holds a fixed descriptive message
 * string.
 */
package auth;

public class AuthException extends Exception {
  public enum ErrorCode {
    NULL_TOKEN_REAUTH_REQUIRED("Get null token, reauth required"),
    EMPTY_RESULT_ERROR("Empty or null result with status code 200"),
    CONNECTIVITY_ISSUE_OR_TIMEOUT(
        "Request could not be executed due to cancellation, a connectivity problem or timeout");

    private final String message;

    ErrorCode(String message) {
      this.message = message;
    }
  }

  private final ErrorCode errorCode;

  /**
   * No message is passed to the super constructor, so getMessage() returns null and the cause
   * lives only in errorCode.
   */
  public AuthException(ErrorCode errorCode) {
    this.errorCode = errorCode;
  }
}
