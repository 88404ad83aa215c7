/*
 * Has no fields, and its constructor does nothing, so instances carry no data.
 */
package drive;

public class RefreshUserRequest {
    public RefreshUserRequest() {
    }
}
