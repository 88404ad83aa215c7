/*
 * Each step reports in its own way. checkAccountType and completeMigration return a new LiveData
 * per call, sign-in results travel as events on the UserManager bus, and migrate and
 * migrateAccount both post to the one migrationResult field. The order is checkAccountType,
 * startMsaSignIn, migrate with the token from the success event, then completeMigration;
 * migrateAccount alone repeats the server call with the stored authMode. All results use
 * postValue, so they can arrive from background threads.
 */
package com.cyronia.mileiq.migration.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.AccountDetails
import api.AuthApi
import api.ResultCallback
import api.SessionToken
import app.analytics2.ApiClient2
import app.analytics2.UserManager
import app.prefs.PreferenceStore
import app.user.UserRealmResponse
import bolts.Task
import com.cyronia.iqtypes.RestResult
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.events.MSAAuthFailureEvent
import com.cyronia.mileiq.events.MSAAuthSuccessEvent
import com.cyronia.mileiq.service.ServerConfig
import com.cyronia.mileiq.service.api.types.Resource
import com.cyronia.mileiq.service.api.types.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthProvider
import com.google.gson.reflect.TypeToken
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.io.IOException

/**
 * Moves the signed-in account to the personal MSA account the user signs in with: checks
 * what kind of account an email is, runs the MSA sign-in, asks the server to migrate the
 * account (POST 2/account with the sign-in's token) and then takes a session for the migrated
 * account. Shared by the migration screens of one activity, so a retry from an outage screen
 * answers on the LiveData the email screen observes.
 */
class MigrationEmailViewModel : ViewModel() {

    /**
     * Never replaced: repeated migrate or migrateAccount calls post onto this same LiveData, which
     * holds only the latest value.
     */
    private val migrationResult = MutableLiveData<Resource<*>>()
    /**
     * Stays 2 until migrate stores the caller's mode; migrateAccount reads it, so a retry reuses
     * the last mode.
     */
    private var authMode = 2

    /** The account kind of an email (UserRealmResponse); loading until the server answers. */
    fun checkAccountType(email: String): LiveData<Resource<*>> {
        // Created per call, so observers of an earlier check never see the answer for a later
        // email.
        val result = MutableLiveData<Resource<*>>(Resource.withLoading(null))
        AuthApi.getInstance().resolveDisambiguation(
            MIQApplication.getServiceConfig(),
            email,
            object : ResultCallback<UserRealmResponse> {
                override fun onSuccess(response: UserRealmResponse?) {
                    result.postValue(Resource.withSuccess(response))
                }

                override fun onFailure(e: Exception?) {
                    result.postValue(Resource.withError(e?.message, e))
                }
            })
        return result
    }

    /**
     * Signs in to the MSA account of the email (createNew asks the page to make a new one);
     * the token or the failure is posted on the UserManager bus as MSAAuthSuccessEvent or
     * MSAAuthFailureEvent (2 connection failure, 0 no token).
     */
    fun startMsaSignIn(activity: Activity?, email: String, createNew: Boolean) {
        val provider = OAuthProvider.newBuilder("microsoft.com")
        // The prompt parameter picks create or consent, and login_hint passes the email so the
        // sign-in page opens on that account.
        provider.addCustomParameter("prompt", if (createNew) "create" else "consent")
        provider.addCustomParameter("login_hint", email)
        val firebaseAuth = FirebaseAuth.getInstance()
        firebaseAuth.startActivityForSignInWithProvider(activity!!, provider.build())
            .addOnSuccessListener {
                // getIdToken(true) forces a fresh token rather than a cached one; only its success
                // posts the token event.
                firebaseAuth.currentUser!!.getIdToken(true)
                    .addOnSuccessListener { tokenResult ->
                        UserManager.getEventBus().post(MSAAuthSuccessEvent(tokenResult.token))
                    }
                    .addOnFailureListener { onSignInFailed(it) }
            }
            .addOnFailureListener { onSignInFailed(it) }
    }

    private fun onSignInFailed(e: Exception) {
        // Any IOException becomes code 2, and every other exception becomes code 0.
        UserManager.getEventBus().post(MSAAuthFailureEvent(if (e is IOException) 2 else 0))
    }

    /** Keeps the token for a retry and migrates the account; the result comes on the LiveData returned. */
    fun migrate(activity: Activity, authMode: Int, token: String): LiveData<Resource<*>> {
        this.authMode = authMode
        // Stored before the server call, so the token is still available for a retry even if this
        // attempt fails.
        PreferenceStore.putString(activity, "PREF_MSA_REFRESH_TOKEN", token, false)
        migrateAccount(activity, token)
        return migrationResult
    }

    /**
     * Asks the server to migrate the signed-in account to the account of the token. Success
     * carries the migrated user ({"results":[user]}); an error carries the exception.
     */
    fun migrateAccount(activity: Activity, token: String) {
        val details = AccountDetails()
        details.setAuthMode(authMode)
        details.setIdToken(token)
        // The body is a JSON object with user and device members; the device details come from the
        // service config.
        val request = mapOf("user" to details, "device" to MIQApplication.getServiceConfig().deviceDetails)
        // Appends the path segments 2 and account to the configured API base; toHttpUrl throws
        // IllegalArgumentException if that base is not a valid http or https URL.
        val url = ServerConfig.getApiUrl().toHttpUrl().newBuilder().addPathSegment("2").addPathSegment("account")
        // continueWith runs for both outcomes, so each call posts exactly one value: a fault posts
        // the task's exception, and success posts the parsed RestResult.
        ApiClient2.getInstance().postJsonObject(activity.applicationContext, url, request, true, Task.BACKGROUND_EXECUTOR,
            object : TypeToken<RestResult<List<User>>>() {})
            .continueWith { task ->
                if (task.isFaulted) {
                    migrationResult.postValue(Resource.withError(task.error.message, task.error))
                } else {
                    migrationResult.postValue(Resource.withSuccess(task.result))
                }
            }
    }

    /**
     * Takes a session for the migrated account and keeps it with the new email and the MSA
     * account's realm (2); success carries the session token.
     */
    fun completeMigration(email: String): LiveData<Resource<*>> {
        val result = MutableLiveData<Resource<*>>()
        val session = MIQApplication.getServiceConfig()
        AuthApi.getInstance().requestToken(session, object : ResultCallback<String> {
            override fun onSuccess(token: String) {
                val context = session.context
                // Keeps the new token with the given email and the user id already stored for this
                // context.
                AuthApi.getInstance().saveSession(context, token, email, AuthApi.getInstance().getUserId(context))
                // The session and realm calls both run before success is posted.
                UserManager.getInstance().setRealm(context, 2)
                result.postValue(Resource.withSuccess(SessionToken(token)))
            }

            // A failure posts only an error; no session or realm is written.
            override fun onFailure(e: Exception?) {
                result.postValue(Resource.withError(e?.message, e))
            }
        })
        return result
    }
}
