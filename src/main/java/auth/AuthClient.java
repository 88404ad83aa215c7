/*
 * Implements the app's authentication calls on top of an AuthApiClient, turning each asynchronous
 * request into one ResultCallback call. Public methods check their arguments, start a bolts task
 * and attach a continuation. The handle* methods then send a faulted task's error to onFailure, a
 * cancelled task (where checked) to onFailure(null), and a result to onSuccess. Session token,
 * user id and email live in SharedPreferences via SharedPrefs: saveSession and the token exchange
 * write them, and logout or a null token clears them. The OAuth path runs Firebase sign-in, a
 * forced ID-token refresh, a server check of that token, then an exchange for a session token.
 */
package auth;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.OAuthProvider;

import api.ApiResponse;
import api.ApiSession;
import api.AuthApi;
import api.AuthToken;
import api.CheckResponse;
import api.DeviceDetails;
import api.EmailValidationResult;
import api.LoginResult;
import api.ResultCallback;
import api.SessionToken;
import app.user.UserRealmResponse;

public class AuthClient extends AuthApi {

  /**
   * One AuthApiClient per instance, returned by getService; every server request in this class
   * goes through it.
   */
  private final AuthApiClient service = new AuthApiClient();

  /**
   * The login continuation runs on the bolts background executor, so the callback for this path is
   * invoked off the UI thread.
   */
  private void signInWithPassword(
      ApiSession session,
      String email,
      String password,
      int realm,
      ResultCallback<ApiResponse<LoginResult>> callback) {
    getService()
        .login(session, email, password, realm)
        .continueWith(task -> handleSignInResult(callback, session, email, task), bolts.Task.BACKGROUND_EXECUTOR);
  }

  /**
   * getIdToken(true) forces a fresh token instead of a cached one; getCurrentUser() is
   * dereferenced directly, so this needs a signed-in Firebase user, which both sign-in success
   * paths provide.
   */
  private void fetchIdToken(
      FirebaseAuth firebaseAuth,
      ApiSession session,
      ResultCallback<String> callback) {
    firebaseAuth
        .getCurrentUser()
        .getIdToken(true)
        .addOnCompleteListener(
            task -> onIdTokenFetched(session, callback, firebaseAuth, task))
        .addOnFailureListener(callback::onFailure);
  }

  /**
   * Final step of the OAuth chain: trades the server token for a session bound to this device's
   * id, then handleSessionLogin stores it on the UI thread and reports the email.
   */
  private void exchange(String token, String email, ApiSession session, ResultCallback<String> callback) {
    getService()
        .exchangeJwtToSession(session, token, session.getDeviceDetails().getDeviceId())
        .continueWith(task -> handleSessionLogin(callback, session, email, task), bolts.Task.UI_THREAD_EXECUTOR);
  }

  /**
   * Reports the result of a password sign-in to the callback, storing the credentials on success.
   */
  private Void handleSignInResult(
      ResultCallback callback, ApiSession apiSession, String email, bolts.Task task) {
    // Every handler in this class returns null; the Void return type exists only to satisfy bolts'
    // continuation signature.
    if (task.isFaulted()) {
      callback.onFailure(task.getError());
      return null;
    } else if (task.isCancelled()) {
      callback.onFailure(null);
      return null;
    } else {
      // Store the session token, email and user id
      ApiResponse<LoginResult> response = (ApiResponse<LoginResult>) task.getResult();
      saveSession(
          apiSession.getContext(),
          response.getData().getSessionToken(),
          email,
          response.getData().getUser().getId());

      // Reset the verification state
      clearVerification(apiSession.getContext());
      // Verification is cleared before onSuccess, so a callback that reads the verification state
      // already sees NOT_STARTED.
      callback.onSuccess(response);
    }
    return null;
  }

  /**
   * Result handler for resolveDisambiguation; it passes the realm response on unchanged.
   */
  private static Void handleSessionResult(ResultCallback callback, bolts.Task task) {
    if (task.isFaulted()) {
      callback.onFailure(task.getError());
      return null;
    } else if (task.isCancelled()) {
      callback.onFailure(null);
      return null;
    } else {
      callback.onSuccess(
          (UserRealmResponse) task.getResult());
    }
    return null;
  }

  /**
   * Handles the server's check of the Firebase ID token: the TokenResponse's token and the
   * Firebase user's email go to exchange, and that email becomes the final callback value.
   */
  private Void handleAuthStatus(
      ResultCallback callback,
      FirebaseAuth firebaseAuth,
      ApiSession session,
      bolts.Task task) {
    if (task.isFaulted()) {
      callback.onFailure(task.getError());
      return null;
    } else if (task.isCompleted()) {
      exchange(
          ((TokenResponse) task.getResult()).getToken(),
          firebaseAuth.getCurrentUser().getEmail(),
          session,
          callback);
    }
    return null;
  }

  /**
   * A failed ID-token task is reported as EMPTY_RESULT_ERROR instead of the task's own exception;
   * the server check's continuation runs on the UI thread.
   */
  private void onIdTokenFetched(
      ApiSession session,
      ResultCallback callback,
      FirebaseAuth firebaseAuth,
      Task task) {
    if (task.isSuccessful()) {
      getService()
          .firebaseAuth(session, ((GetTokenResult) task.getResult()).getToken())
          .continueWith(
              authTask -> handleAuthStatus(callback, firebaseAuth, session, authTask), bolts.Task.UI_THREAD_EXECUTOR);
    } else {
      callback.onFailure(new AuthException(AuthException.ErrorCode.EMPTY_RESULT_ERROR));
    }
  }

  /**
   * Writes only the session-token key, committed synchronously, and reports the email passed in
   * rather than anything from the response.
   */
  private static Void handleSessionLogin(ResultCallback callback, ApiSession session, String email, bolts.Task task) {
    if (task.isFaulted()) {
      callback.onFailure(task.getError());
      return null;
    } else if (task.isCompleted()) {
      SharedPrefs.putStringAndCommit(
          session.getContext(),
          "IQAuthentication.PREF_SESSION_TOKEN",
          ((TokenResponse) task.getResult()).getToken(),
          true);
      callback.onSuccess(email);
    }
    return null;
  }

  /**
   * Result handler for requestToken; it unwraps the token string from the exchange response
   * without saving it.
   */
  private static Void handleTokenResult(ResultCallback callback, bolts.Task task) {
    if (task.isFaulted()) {
      callback.onFailure(task.getError());
      return null;
    } else if (task.isCompleted()) {
      callback.onSuccess(((TokenResponse) task.getResult()).getToken());
    }
    return null;
  }

  /**
   * Result handler for logout; it passes the server response through as a CheckResponse.
   */
  private static Void handleUserInfo(ResultCallback callback, bolts.Task task) {
    if (task.isFaulted()) {
      callback.onFailure(task.getError());
      return null;
    } else if (task.isCancelled()) {
      callback.onFailure(null);
      return null;
    } else {
      callback.onSuccess((CheckResponse) task.getResult());
    }
    return null;
  }

  /**
   * Result handler for validateAccount's password-reset request, with the same shape as
   * handleUserInfo.
   */
  private static Void handleUserProfile(ResultCallback callback, bolts.Task task) {
    if (task.isFaulted()) {
      callback.onFailure(task.getError());
      return null;
    } else if (task.isCancelled()) {
      callback.onFailure(null);
      return null;
    } else {
      callback.onSuccess((CheckResponse) task.getResult());
    }
    return null;
  }

  /**
   * Works like handleSignInResult, except that the verification state is left as it is.
   */
  private Void handleSignUpResult(
      ResultCallback callback, ApiSession apiSession, String email, bolts.Task task) {
    if (task.isFaulted()) {
      callback.onFailure(task.getError());
      return null;
    } else if (task.isCancelled()) {
      callback.onFailure(null);
      return null;
    } else {
      ApiResponse<LoginResult> response = (ApiResponse<LoginResult>) task.getResult();
      saveSession(
          apiSession.getContext(),
          response.getData().getSessionToken(),
          email,
          response.getData().getUser().getId());
      callback.onSuccess(response);
    }
    return null;
  }

  /**
   * Result handler for verifyEmail.
   */
  private static Void handleStatusResult(ResultCallback callback, bolts.Task task) {
    if (task.isFaulted()) {
      callback.onFailure(task.getError());
      return null;
    } else if (task.isCancelled()) {
      callback.onFailure(null);
      return null;
    } else {
      callback.onSuccess((EmailValidationResult) task.getResult());
    }
    return null;
  }

  /**
   * Fetches realm info for an email; a blank email or null callback throws synchronously before
   * any request is made.
   */
  @Override
  public void resolveDisambiguation(ApiSession apiSession, String email, ResultCallback<UserRealmResponse> callback) {
    if (SharedPrefs.isBlank(email) || callback == null) {
      throw new IllegalArgumentException("null arg");
    }
    getService().getRealmInfo(apiSession, email).continueWith(task -> handleSessionResult(callback, task), bolts.Task.BACKGROUND_EXECUTOR);
  }

  @Override
  public void requestToken(ApiSession session, ResultCallback<String> callback) {
    // The token comes from getToken, so the stored session token is what gets exchanged; the new
    // string reaches onSuccess on the UI thread.
    getService()
        .exchangeToken(session, getToken(session.getContext()))
        .continueWith(task -> handleTokenResult(callback, task), bolts.Task.UI_THREAD_EXECUTOR);
  }

  @Override
  public void loginUser(
      ApiSession session,
      String email,
      String password,
      int realm,
      boolean autocomplete,
      ResultCallback<ApiResponse<LoginResult>> callback) {
    // Checks run in this order: blank email, then device details, then null password, each
    // throwing IllegalArgumentException. An empty password passes, because only null is rejected.
    if (SharedPrefs.isBlank(email)) {
      throw new IllegalArgumentException("null arg");
    } else if (!isValidDevice(session.getDeviceDetails())) {
      throw new IllegalArgumentException("invalid device");
    } else if (password == null) {
      throw new IllegalArgumentException("password must not be null");
    } else {
      signInWithPassword(session, email, password, realm, callback);
    }
  }

  /**
   * Signs in through Firebase with the microsoft.com OAuth provider, resuming a pending sign-in if
   * there is one.
   */
  @Override
  public void resolveEmail(Activity activity, ApiSession session, String loginHint, ResultCallback<String> callback) {
    // prompt=consent and login_hint go to the provider's sign-in page; the built provider is used
    // only when no sign-in is pending.
    OAuthProvider.Builder authProviderBuilder =
        OAuthProvider.newBuilder("microsoft.com");
    authProviderBuilder.addCustomParameter("prompt", "consent");
    authProviderBuilder.addCustomParameter("login_hint", loginHint);
    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    Task pendingAuthResult = firebaseAuth.getPendingAuthResult();
    // A non-null pending result is resumed instead of launching a second sign-in flow; both
    // branches continue through fetchIdToken.
    if (pendingAuthResult != null) {
      pendingAuthResult
          .addOnSuccessListener(
              (OnSuccessListener<AuthResult>) authResult -> onSignInSuccess(firebaseAuth, session, callback, authResult))
          .addOnFailureListener(callback::onFailure);
    } else {
      firebaseAuth
          .startActivityForSignInWithProvider(activity,
              authProviderBuilder.build())
          .addOnSuccessListener(
              authResult -> onSignInResult(firebaseAuth, session, callback, authResult))
          .addOnFailureListener(callback::onFailure);
    }
  }

  @Override
  public void logout(ApiSession session, ResultCallback<CheckResponse> callback) {
    if (callback == null) {
      throw new IllegalArgumentException("null arg");
    }
    // The token is read before the keys are removed below, so the request still carries it.
    AuthToken token = getSession(session.getContext());
    // With no stored token, or an expired one, no request is made and onSuccess(null) is called at
    // once.
    if (token.isPresent() && !token.isExpired()) {
      getService()
          .logout(session, token)
          .continueWith(
              userInfoTask -> handleUserInfo(callback, userInfoTask),
              bolts.Task.BACKGROUND_EXECUTOR);
    } else {
      callback.onSuccess(null);
    }
    // Removal runs right after the request starts, not when it finishes, and the email key is
    // kept.
    SharedPrefs.remove(session.getContext(), "IQAuthentication.PREF_SESSION_TOKEN");
    SharedPrefs.remove(session.getContext(), "IQAuthentication.PREF_USER_ID");
  }

  @Override
  public void validateAccount(ApiSession session, String email, ResultCallback<CheckResponse> callback) {
    if (SharedPrefs.isBlank(email) || callback == null) {
      throw new IllegalArgumentException("null arg");
    }
    // Sends a password-reset request for the email; the CheckResponse reaches the callback on a
    // background thread.
    getService()
        .requestPasswordReset(session, email)
        .continueWith(task -> handleUserProfile(callback, task), bolts.Task.BACKGROUND_EXECUTOR);
  }

  @Override
  public void clearVerification(Context context) {
    // Removes both keys and then writes NOT_STARTED back, so afterwards the state key is present,
    // not absent.
    SharedPrefs.remove(context, "IQAuthentication.PREF_VERIFICATION_ID");
    SharedPrefs.remove(context, "IQAuthentication.PREF_VERIFICATION_STATE");

    setVerificationState(context, VerificationState.NOT_STARTED);
  }

  @Override
  public void saveSession(Context context, String sessionToken, String email, String userId) {
    // A null context makes this a no-op; a null session token clears the token, user id and email
    // instead of storing anything.
    if (context != null) {
      if (sessionToken == null) {
        SharedPrefs.remove(context, "IQAuthentication.PREF_SESSION_TOKEN");
        SharedPrefs.remove(context, "IQAuthentication.PREF_USER_ID");
        SharedPrefs.remove(context, "IQAuthentication.PREF_EMAIL");
      } else {
        // Each of the three keys is committed synchronously, one disk write after another.
        SharedPrefs.putStringAndCommit(
            context,
            "IQAuthentication.PREF_SESSION_TOKEN",
            sessionToken,
            true);
        SharedPrefs.putStringAndCommit(
            context,
            "IQAuthentication.PREF_USER_ID",
            userId,
            true);
        SharedPrefs.putStringAndCommit(
            context,
            "IQAuthentication.PREF_EMAIL",
            email,
            true);
      }
    }
  }

  @Override
  public void createUser(ApiSession apiSession, int authMode, String email, String password, String phoneNumber, boolean deviceTicketExists,
      String idToken, String refreshToken, float expiresIn, ResultCallback<ApiResponse<LoginResult>> callback) {
    // Rejects a blank email or password and a null callback first, then invalid device details; on
    // success handleSignUpResult stores the new session.
    if (SharedPrefs.isBlank(email) || SharedPrefs.isBlank(password) || callback == null) {
      throw new IllegalArgumentException("null arg");
    } else if (!isValidDevice(apiSession.getDeviceDetails())) {
      throw new IllegalArgumentException("invalid device");
    } else {
      getService()
          .updateAccount(apiSession, authMode, email, password, phoneNumber, deviceTicketExists, idToken, refreshToken, expiresIn)
          .continueWith(task -> handleSignUpResult(callback, apiSession, email, task), bolts.Task.BACKGROUND_EXECUTOR);
    }
  }

  @Override
  public boolean isValidDevice(DeviceDetails deviceDetails) {
    // All six fields must be non-null and non-empty; a value of only spaces still passes, since
    // isBlank checks only the length.
    return deviceDetails != null
        && !SharedPrefs.isBlank(deviceDetails.getApp())
        && !SharedPrefs.isBlank(deviceDetails.getAppVersion())
        && !SharedPrefs.isBlank(deviceDetails.getDeviceId())
        && !SharedPrefs.isBlank(deviceDetails.getDeviceInfo())
        && !SharedPrefs.isBlank(deviceDetails.getPlatform())
        && !SharedPrefs.isBlank(deviceDetails.getPlatformVersion());
  }

  @Override
  public void verifyEmail(ApiSession apiSession, String email, boolean confirmedValid, ResultCallback<EmailValidationResult> callback) {
    // No executor is given, so the continuation uses Task's default; arguments are not validated.
    getService().validateEmail(apiSession, email, confirmedValid).continueWith(task -> handleStatusResult(callback, task));
  }

  /**
   * Both sign-in success paths ignore the AuthResult and read the current user from firebaseAuth
   * instead.
   */
  private void onSignInSuccess(FirebaseAuth firebaseAuth, ApiSession session, ResultCallback callback, AuthResult authResult) {
    fetchIdToken(firebaseAuth, session, callback);
  }

  /**
   * Used after a newly started sign-in; it has the same effect as onSignInSuccess.
   */
  private void onSignInResult(FirebaseAuth firebaseAuth, ApiSession session, ResultCallback callback, AuthResult authResult) {
    fetchIdToken(firebaseAuth, session, callback);
  }

  AuthApiClient getService() {
    return service;
  }

  /**
   * Reads the same key as getToken; logout uses this one for its presence and expiry check.
   */
  public SessionToken getSession(Context context) {
    return new SessionToken(SharedPrefs.getString(context, "IQAuthentication.PREF_SESSION_TOKEN", null));
  }

  public void setVerificationState(Context context, VerificationState verificationState) {
    // Stored as the enum constant's name using apply, which updates memory at once and writes to
    // disk later.
    SharedPrefs.putString(context, "IQAuthentication.PREF_VERIFICATION_STATE", verificationState.name());
  }


  /**
   * Returns the stored session token.
   */
  @Override
  public AuthToken getToken(Context context) {
    return new SessionToken(SharedPrefs.getString(context, "IQAuthentication.PREF_SESSION_TOKEN", null));
  }

  /**
   * Signs the user out of the sign-in service as well.
   */
  @Override
  public void signOut(Context context) {
    // Only the Firebase session ends; the stored session token, user id and email keys are left
    // untouched.
    FirebaseAuth.getInstance().signOut();
  }

  /**
   * Returns the stored email.
   */
  @Override
  public String getUserEmail(Context context) {
    return SharedPrefs.getString(context, "IQAuthentication.PREF_EMAIL", null);
  }

  /**
   * Returns the stored user id.
   */
  @Override
  public String getUserId(Context context) {
    return SharedPrefs.getString(context, "IQAuthentication.PREF_USER_ID", null);
  }
}
