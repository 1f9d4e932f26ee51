/*
 * Lists the user's registered devices and removes one by its device id through SSOService,
 * delivering results on the Android main thread through LoadDataCallback. Each public call builds
 * a header with the stream API key, the stored auth token and a form-urlencoded content type. It
 * then disposes the earlier subscription of the same kind and subscribes to the new request.
 * Listing and removal keep separate Disposable fields, so starting one never cancels the other,
 * while stopRequest cancels both.
 */
package com.galvimex.andbeinconnect.arch.repositories

import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.SSORxParser
import com.galvimex.beinmaster.api.sso.SSOService
import com.galvimex.beinmaster.api.sso.builders.Header
import com.galvimex.beinmaster.api.sso.builders.RequestParam
import com.galvimex.beinmaster.api.sso.devices.SSODevice
import com.galvimex.beinmaster.helpers.AppHelper
import com.galvimex.beinmaster.helpers.PreferenceHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver

/**
 * Entry point for listing and removing the user's registered devices.
 */
class DeviceManagementRepository(val ssoApiManager: SSOService) {

    /**
     * The callback used to deliver the loaded data to the caller
     */
    interface LoadDataCallback<T> {

        /**
         * Receives the parsed result on the main thread, since both subscriptions call
         * observeOn(AndroidSchedulers.mainThread()) before subscribing.
         */
        fun onDataLoaded(data: T)

        /**
         * Called for any failure in the request or the parser; the Throwable is not passed on.
         */
        fun onDataNotAvailable()
    }

    companion object {
        /**
         * Action names passed as the first argument of the SSOService request methods.
         */
        private const val CAS_AVAILABLE_DEVICE = "casAvailableDevice"
        private const val REMOVE_DEVICE = "casRemoveDevice"
    }

    /**
     * Holds the in-flight device list request so a later call or stopRequest can cancel it.
     */
    private var availableDeviceDisposable: Disposable? = null
    private var removeDeviceDisposable: Disposable? = null

    fun getAvailableDevices(callback: LoadDataCallback<List<SSODevice>>?) {

        val header = Header.HeaderBuilder()
                .setApiKey(AppHelper.getStreamApiKey())
                .setAuthToken(PreferenceHelper.getAuthToken())
                .setContentType("application/x-www-form-urlencoded")
                .build()

        // Disposing first means only the latest call's callback fires; a late response to an
        // earlier call is dropped.
        availableDeviceDisposable?.dispose()

        availableDeviceDisposable = ssoApiManager
                .getSSORequest(CAS_AVAILABLE_DEVICE, header.headers)
                .map(SSORxParser.parseAvailableDevices())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SSOResponse<List<SSODevice>>>() {
                    override fun onError(e: Throwable) {
                        callback?.onDataNotAvailable()
                    }

                    override fun onSuccess(response: SSOResponse<List<SSODevice>>) {
                        // Hands over only the parsed device list, not the SSOResponse wrapper.
                        callback?.onDataLoaded(response.getValue())
                    }
                })
    }

    /**
     * Unlike getAvailableDevices, the callback receives the whole SSOResponse, so the caller can
     * inspect it beyond its value.
     */
    fun removeDevice(devicesId: String, callback: LoadDataCallback<SSOResponse<Void>>?) {

        val header = Header.HeaderBuilder()
                .setApiKey(AppHelper.getStreamApiKey())
                .setAuthToken(PreferenceHelper.getAuthToken())
                .setContentType("application/x-www-form-urlencoded")
                .build()

        val params = RequestParam.RequestParamBuilder()
                .setCasDeviceId(devicesId)
                .build()

        removeDeviceDisposable?.dispose()


        removeDeviceDisposable = ssoApiManager.getSSOParamRequest(REMOVE_DEVICE,
                params.parameters,
                header.headers)
                .map(SSORxParser.parseRemoveDevice())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SSOResponse<Void>>() {
                    override fun onError(e: Throwable) {
                        callback?.onDataNotAvailable()
                    }

                    override fun onSuccess(response: SSOResponse<Void>) {
                        callback?.onDataLoaded(response)
                    }
                })

    }

    /**
     * Returns the request without subscribing, so the caller owns the subscription;
     * onErrorResumeNext turns any failure into SSOResponse(false), so this Single never emits an
     * error.
     */
    private fun removeDeviceById(s: String): Single<SSOResponse<Void>> {
        val header = Header.HeaderBuilder()
                .setApiKey(AppHelper.getStreamApiKey())
                .setAuthToken(PreferenceHelper.getAuthToken())
                .setContentType("application/x-www-form-urlencoded")
                .build()

        val params = RequestParam.RequestParamBuilder()
                .setCasDeviceId(s)
                .build()


        return ssoApiManager.getSSOParamRequest(REMOVE_DEVICE,
                params.parameters,
                header.headers)
                .map(SSORxParser.parseRemoveDevice())
                .onErrorResumeNext(Single.just(SSOResponse<Void>(false)))
    }

    /**
     * Safe to call when nothing was started, because both fields are nullable and disposed through
     * ?.
     */
    fun stopRequest() {
        availableDeviceDisposable?.dispose()
        removeDeviceDisposable?.dispose()
    }

}
