package events;

/** Posted on the app's event bus when the session has ended and the user must be signed out. */
public class LogoutRequest {
}
