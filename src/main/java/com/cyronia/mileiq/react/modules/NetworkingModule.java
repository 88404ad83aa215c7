/*
 * Gives JavaScript authenticated HTTP GET, POST and PUT calls plus a queued data upload, and each
 * one settles a Promise. The HTTP methods build an OkHttp request inside a background Task.
 * callHttp copies the JS headers, adds auth through ApiClient2, runs the request synchronously and
 * resolves with the body text under "response". An IOException is rejected inside callHttp, while
 * any other exception faults the Task and is rejected by rejectIfFaulted in the continuation.
 * syncToServer instead hands the body to UploadDataManager and settles the promise from the upload
 * callback.
 */
package com.cyronia.mileiq.react.modules;

import app.analytics2.ApiClient;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import app.util.AppLog;

import app.upload2.UploadCallback;
import app.upload2.UploadDataManager;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.analytics2.HttpClientHolder;
import app.analytics2.UserManager;
import app.analytics2.ApiClient2;

import logging.Logger2;

import bolts.Task; // was o3.i_2

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import upload.UploadDataType;
import app.rest.RestModel;

@ReactModule(name = NetworkingModule.MODULE_NAME)
public class NetworkingModule extends ReactContextBaseJavaModule {


    public static final String MODULE_NAME = "NetworkingModule";
    private static final String MODULE_TAG = "ReactNativeNetworkingModule";


    public NetworkingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Continuation for every Task here: on a fault it logs and rejects. On success it does
     * nothing, because callHttp or the upload callback has already settled the promise or will
     * settle it; it returns null to fit the Void result.
     */
    private Void rejectIfFaulted(Task<?> task, Promise promise) {
        if (task.isFaulted()) {
            Logger2.error(task.getError(), "%s: request failed", MODULE_TAG);
            promise.reject(MODULE_TAG + " request failed : ", task.getError());
        }
        return null;
    }

    /**
     * Order matters: the JS headers are set first, then applyAuth works on the same builder, then
     * the request is built and run on the calling Task thread.
     */
    private void callHttp(ReadableMap headersMap, Request.Builder requestBuilder, Promise promise) {
        if (headersMap != null) {
            ReadableMapKeySetIterator iterator = headersMap.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                // getString expects string values; a non-string header throws, which faults the
                // Task and rejects the promise.
                requestBuilder.header(key, headersMap.getString(key));
            }
        }

        ApiClient2.getInstance().applyAuth(getReactApplicationContext(), requestBuilder, true);

        try {
            // newBuilder derives a client from the shared default one, so the 60-second read
            // timeout applies only to this call and the default client is left as it was.
            Response response = HttpClientHolder.getDefaultClient()
                    .newBuilder()
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .build()
                    .newCall(requestBuilder.build())
                    .execute();
            WritableMap resultMap = Arguments.createMap();
            // The promise resolves for any status the server returns, with only the body text;
            // status code and response headers are not passed back.
            resultMap.putString("response", response.body().string());
            promise.resolve(resultMap);
        } catch (IOException ioException) {
            Logger2.error(ioException, "%s: request failed", MODULE_TAG);
            // Rejecting here lets the Task finish normally, so rejectIfFaulted sees no fault and
            // the promise is settled once.
            promise.reject(MODULE_TAG + " request failed : ", ioException);
        }
    }

    @ReactMethod
    public void httpGet(String url, ReadableMap headersMap, final Promise promise) {
        Logger2.debug(MODULE_TAG + " httpGet enter: " + url);
        Logger2.debug(MODULE_TAG + " httpGet TID:" + Thread.currentThread().getId() + ":name:" + Thread.currentThread().getName());


        // The request runs inside the Task.call callable on the background executor, not on the bridge
        // thread that called in.
        Task.call(() -> {

            Logger2.debug(MODULE_TAG + " httpGet call TID:" + Thread.currentThread().getId() + ":name:" + Thread.currentThread().getName());
                callHttp(headersMap, new Request.Builder()
                    .url(url)
                    .get(),promise);

            return null;
        }, Task.BACKGROUND_EXECUTOR).continueWith(task -> rejectIfFaulted(task, promise));

    }

    @ReactMethod
    public void httpPost(String url, String body, ReadableMap headersMap, final Promise promise) {
        Logger2.debug(MODULE_TAG + " httpPost enter: " + url);
        Logger2.debug(MODULE_TAG + " httpPost Body: "  + url + " : " + body);
        Logger2.debug(MODULE_TAG + " httpPost TID:" + Thread.currentThread().getId());


        Task.call(() -> {

            Logger2.debug(MODULE_TAG + " httpPost normal call TID:" + Thread.currentThread().getId());
                // The body text is sent as is, with ApiClient's JSON media type.
                RequestBody requestBody = RequestBody.create(body, ApiClient.jsonMediaType);
                callHttp(headersMap, new Request.Builder()
                    .url(url)
                    .post(requestBody),promise);

            return null;
        }, Task.BACKGROUND_EXECUTOR).continueWith(task -> rejectIfFaulted(task, promise));
    }

    @ReactMethod
    public void httpPut(String url, String body, ReadableMap headersMap, final Promise promise) {

            Logger2.debug(MODULE_TAG + " httpPut enter: " + url);
            Logger2.debug(MODULE_TAG + " httpPut Body: "  + url + " : " + body);
            Logger2.debug(MODULE_TAG + " httpPut TID:" + Thread.currentThread().getId());


            Task.call(() -> {

                Logger2.debug(MODULE_TAG + " httpPut normal call TID:" + Thread.currentThread().getId());
                    RequestBody requestBody = RequestBody.create(body, ApiClient.jsonMediaType);
                    callHttp(headersMap, new Request.Builder()
                        .url(url)
                        .put(requestBody),
                        promise);

                return null;
            }, Task.BACKGROUND_EXECUTOR).continueWith(task -> rejectIfFaulted(task, promise));
    }

    @ReactMethod
    public void syncToServer(String body, String dataType, final Promise promise) {
        Logger2.debug("%s: syncToServer Body: %s :dataType:%s", MODULE_TAG, body, dataType);
        Logger2.debug("%s: syncToServer TID: %d", MODULE_TAG, Thread.currentThread().getId());


        // Queues the body for upload as the current user's record of dataType through the upload
        // manager, on the UI thread executor.
        Task.call( new Callable<String>() {
            @Override
            public String call() {

                Logger2.debug(MODULE_TAG + " syncToServer call TID:" + Thread.currentThread().getId());

                // Requires a logged-in user; getUser() returning null fails here and the promise
                // is rejected.
                final UploadDataType uploadDataType = RestModel.createEnforcePut(UserManager.getUser().getObjectId(), dataType, null, body, true);
                ReactContext reactContext = getReactApplicationContext();
                // This callback settles the promise, not the Task result, which completes once
                // uploadDataToDefaultQueue returns.
                UploadDataManager.getInstance().uploadDataToDefaultQueue(reactContext, uploadDataType, new UploadCallback<Void>() {
                    @Override
                    public void onFailure(Exception ex) {
                        Logger2.error("%s: syncToServer task.isFaulted", MODULE_TAG);
                        // Reports the failure through AppLog with the record's data type before
                        // rejecting.
                        AppLog.reportServiceError(reactContext, "React syncToServer", uploadDataType.getDataType(), ex, 3600L);
                        promise.reject(MODULE_TAG + " syncToServer failed for now", ex);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        promise.resolve(null);
                    }
                });


                // Returning normally means only an exception thrown while building or queuing the
                // upload reaches rejectIfFaulted.
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR).continueWith(task -> rejectIfFaulted(task, promise));


    }


}
