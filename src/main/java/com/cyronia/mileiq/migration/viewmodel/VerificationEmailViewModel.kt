/*
 * Both methods hand the AuthApi singleton a callback that turns its outcome into a Resource, using
 * the service config from MIQApplication. The view model keeps no state of its own, so a caller
 * must observe the LiveData that each call returns, and two calls never share a result. Results
 * are posted with postValue, which may be called from any thread, so it does not matter which
 * thread the callback runs on.
 */
package com.cyronia.mileiq.migration.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiResponse
import api.AuthApi
import api.CheckResponse
import api.LoginResult
import api.ResultCallback
import app.report.SigninSignupManager
import com.cyronia.iqauthentication.AuthenticationStatusException
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.service.api.types.Resource
import app.analytics2.UserManager

/**
 * Checks the signed-in account's password before its email is moved, and sends a password reset
 * mail. Each call answers once on its own LiveData: success with the server's reply, or an error
 * whose data is the string resource of the message to show.
 */
class VerificationEmailViewModel : ViewModel() {

    /** Signs in again with the account's email and the password given. */
    fun verifyEmailPassword(activity: Activity, email: String, password: String): LiveData<Resource<*>> {
        // A new holder is made per call, so an observer on an earlier call's LiveData never sees
        // this result.
        val result = MutableLiveData<Resource<*>>()
        AuthApi.getInstance().loginUser(
            MIQApplication.getServiceConfig(),
            email,
            password,
            UserManager.getInstance().getRealm(activity),
            false,
            object : ResultCallback<ApiResponse<LoginResult>> {
                override fun onSuccess(response: ApiResponse<LoginResult>) {
                    // The whole ApiResponse is passed on, and the caller unpacks the LoginResult
                    // from it.
                    result.postValue(Resource.withSuccess(response))
                }

                override fun onFailure(e: Exception?) {
                    // A null exception gives a null message, and SigninSignupManager picks the
                    // error text's resource from the exception.
                    result.postValue(Resource.withError(e?.message, SigninSignupManager.getLoginErrorResId(e, false)))
                }
            })
        return result
    }

    fun sendPasswordReset(email: String): LiveData<Resource<*>> {
        val result = MutableLiveData<Resource<*>>()
        // This asks the server to validate the account for this email, and its CheckResponse
        // becomes the success data.
        AuthApi.getInstance().validateAccount(
            MIQApplication.getServiceConfig(),
            email,
            object : ResultCallback<CheckResponse> {
                override fun onSuccess(response: CheckResponse?) {
                    // The response may be null and is passed on unchanged.
                    result.postValue(Resource.withSuccess(response))
                }

                // A status from the server is an unexpected error; anything else a connection problem.
                override fun onFailure(e: Exception?) {
                    // A null e is not an AuthenticationStatusException, so it gets
                    // signup_connection_failed, as does any other non-status exception.
                    val message = if (e is AuthenticationStatusException) R.string.signup_unexpected_error else R.string.signup_connection_failed
                    result.postValue(Resource.withError(e?.message, message))
                }
            })
        return result
    }
}
