/*
 * Abstract facade whose only implementation here is AuthClient, created lazily by getInstance and
 * then shared. The server calls take an ApiSession and report through a ResultCallback instead of
 * returning a value. The local session helpers take a Context and return at once.
 */
package api;

import android.app.Activity;
import android.content.Context;

import app.user.UserRealmResponse;
import auth.AuthClient;

/**
 * The sign-in facade the app calls through getInstance(): account creation, login, realm lookup,
 * email checks, the stored session and logout.
 */
public abstract class AuthApi {

    /**
     * Assigned only inside getInstance, so the first caller decides when AuthClient is built.
     */
    private static AuthApi instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized AuthApi getInstance() {
        if (instance == null) {
            instance = new AuthClient();
        }
        return instance;
    }

    /**
     * The parameters mirror the fields of AccountDetails; the reply arrives as the ApiResponse
     * envelope around a LoginResult.
     */
    public abstract void createUser(ApiSession session, int authMode, String email, String password,
                                    String phoneNumber, boolean deviceTicketExists, String idToken,
                                    String refreshToken, float expiresIn,
                                    ResultCallback<ApiResponse<LoginResult>> callback);

    public abstract void loginUser(ApiSession session, String email, String password, int realm,
                                   boolean autocomplete, ResultCallback<ApiResponse<LoginResult>> callback);

    public abstract void resolveDisambiguation(ApiSession session, String email,
                                               ResultCallback<UserRealmResponse> callback);

    public abstract void resolveEmail(Activity activity, ApiSession session, String loginHint,
                                      ResultCallback<String> callback);

    public abstract void verifyEmail(ApiSession session, String email, boolean confirmedValid,
                                     ResultCallback<EmailValidationResult> callback);

    public abstract void validateAccount(ApiSession session, String email,
                                         ResultCallback<CheckResponse> callback);

    public abstract void requestToken(ApiSession session, ResultCallback<String> callback);

    /**
     * logout is asynchronous and needs a session; signOut below takes only a Context and returns
     * synchronously.
     */
    public abstract void logout(ApiSession session, ResultCallback<CheckResponse> callback);

    public abstract void signOut(Context context);

    public abstract void saveSession(Context context, String sessionToken, String email, String userId);

    public abstract void clearVerification(Context context);

    public abstract AuthToken getToken(Context context);

    public abstract String getUserId(Context context);

    public abstract String getUserEmail(Context context);

    public abstract boolean isValidDevice(DeviceDetails deviceDetails);
}
