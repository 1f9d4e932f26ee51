package com.galvimex.andbeinconnect.arch.repositories

import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.SSORxParser
import com.galvimex.beinmaster.api.sso.SSOService
import com.galvimex.beinmaster.api.sso.builders.Header
import com.galvimex.beinmaster.api.sso.builders.RequestParam
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.bo.ssofr.Option
import com.galvimex.beinmaster.helpers.AppHelper
import com.galvimex.beinmaster.helpers.PreferenceHelper
import com.galvimex.beinmaster.helpers.locale.LocaleHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver

/**
 * Gets a playable value for a replay article: tests access, buys at price "0" when needed, then
 * reads the asset.
 */
class ReplayPlayerRepository(val ssoApiManager: SSOService) {

    /**
     * Holds the testAsset chain; the getOptionsValidity subscription has its own field.
     */
    private var disposableStreamUrl: Disposable? = null
    private var disposableOptionsValidity: Disposable? = null

    companion object {
        private const val BUY_ASSET = "buyAsset"
        private const val READE_ASSET = "readAsset"
        private const val TEST_ASSET = "testAsset"
        private const val OPTIONS_VALIDITY_ACTION = "optionsValidity"
    }

    /**
     * Sends only the auth token header, with no API key or content type. Any error becomes
     * onDataNotAvailable.
     */
    fun getOptionsValidity(productId: String, callback: LoadDataCallback<SSOResponse<ArrayList<Option>>>?) {
        val header = Header.HeaderBuilder()
            .setAuthToken(PreferenceHelper.getAuthToken())
            .build()

        val requestParam = RequestParam.RequestParamBuilder()
            .setProductId(productId)
            .build()

        AppHelper.releaseDisposable(disposableOptionsValidity)
        disposableOptionsValidity = ssoApiManager.getSSOParamRequest(OPTIONS_VALIDITY_ACTION, requestParam.parameters, header.headers)
            .map(SSORxParser.parseOptionsValidity())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SSOResponse<ArrayList<Option>>>() {
                override fun onSuccess(responce: SSOResponse<ArrayList<Option>>) {
                    callback?.onDataLoaded(responce)
                }

                override fun onError(e: Throwable) {
                    callback?.onDataNotAvailable()
                }
            })
    }


    /**
     * No observeOn here: readAssets consumes this with blockingGet, not the UI.
     */
    private fun buyAssets(article: MediaArticle): Single<SSOResponse<String>> {
        val header = Header.HeaderBuilder()
            .setApiKey(AppHelper.getStreamApiKey())
            .setAuthToken(PreferenceHelper.getAuthToken())
            .setContentType("application/x-www-form-urlencoded")
            .build()

        val requestParam = RequestParam.RequestParamBuilder()
            .setIdAsset(article.id)
            .setPrice("0")
            .build()

        return ssoApiManager.getSSOParamRequest(BUY_ASSET, requestParam.parameters,
            header.headers)
            .map(SSORxParser.parseAsset())
    }

    /**
     * The buy response is not checked. readAssets runs whenever the buy call completes without
     * error, and it does its own buy-and-retry on a failed read.
     */
    private fun buyAssetsAndRead(article: MediaArticle): Single<SSOResponse<String>> {
        val header = Header.HeaderBuilder()
            .setApiKey(AppHelper.getStreamApiKey())
            .setAuthToken(PreferenceHelper.getAuthToken())
            .setContentType("application/x-www-form-urlencoded")
            .build()

        val requestParam = RequestParam.RequestParamBuilder()
            .setIdAsset(article.id)
            .setPrice("0")
            .build()
        return ssoApiManager.getSSOParamRequest(BUY_ASSET, requestParam.parameters,
            header.headers)
            .map(SSORxParser.parseAsset()).flatMap {
                readAssets(article)
            }
    }

    /**
     * A successful read is returned as is. A failed read triggers one buy and one more read; if
     * the buy fails, the first failed read response is returned.
     */
    fun readAssets(article: MediaArticle): Single<SSOResponse<String>> {
        val header = Header.HeaderBuilder()
            .setApiKey(AppHelper.getStreamApiKey())
            .setAuthToken(PreferenceHelper.getAuthToken())
            .setContentType("application/x-www-form-urlencoded")
            .build()

        val requestParam = RequestParam.RequestParamBuilder()
            .setLanguageId(LocaleHelper.getOnDemandLanguage())
            .setIdAsset(article.id)
            .setIdAudioLang(article.audio)
            .setIdSubtitleLang(article.sub)
            .build()
        return ssoApiManager.getSSOParamRequest(READE_ASSET, requestParam.parameters, header.headers)
            .map(SSORxParser.parseAsset()).flatMap {
                if (it.success) {
                    Single.just(it)
                } else {
                    // Reading failed: buy the asset, then retry the read once
                    val res = buyAssets(article).blockingGet()
                    // blockingGet waits here for the purchase. A buy error is rethrown and ends
                    // the chain in onError.
                    if (res.success) {
                        // The retry reuses the first attempt's header and params.
                        ssoApiManager.getSSOParamRequest(READE_ASSET, requestParam.parameters, header.headers)
                            .map(SSORxParser.parseAsset())
                    } else {
                        Single.just(it)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun stopRequest() {
        if (disposableStreamUrl != null) {
            disposableStreamUrl!!.dispose()

        }
        disposableOptionsValidity?.dispose()
    }

    fun testAsset(article: MediaArticle, callback: LoadDataCallback<String>?) {

        val header = Header.HeaderBuilder()
            .setApiKey(AppHelper.getStreamApiKey())
            .setAuthToken(PreferenceHelper.getAuthToken())
            .setContentType("application/x-www-form-urlencoded")
            .build()

        val requestParam = RequestParam.RequestParamBuilder()
            .setLanguageId(LocaleHelper.getOnDemandLanguage())
            .setIdAsset(article.id)
            .build()

        // Disposing the previous request keeps an earlier article's result from reaching the
        // callback.
        if (disposableStreamUrl != null) {
            disposableStreamUrl!!.dispose()
        }

        disposableStreamUrl = ssoApiManager.getSSOParamRequest(TEST_ASSET, requestParam.parameters, header.headers)
            .map(SSORxParser.parseTestAsset()).flatMap {
                // A null value makes this throw, which ends in onDataNotAvailable like any other
                // error.
                if (it.value!!) {
                    readAssets(article)
                } else {
                    buyAssetsAndRead(article)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SSOResponse<String>>() {
                override fun onSuccess(responce: SSOResponse<String>) {
                    // A response with a null value is reported as unavailable even when the call
                    // itself succeeded.
                    if (responce.value != null)
                        callback?.onDataLoaded(responce.value)
                    else
                        callback?.onDataNotAvailable()
                }

                override fun onError(e: Throwable) {
                    callback?.onDataNotAvailable()
                }
            })
    }

    interface LoadDataCallback<T> {
        fun onDataLoaded(data: T?)

        fun onDataNotAvailable()
    }
}
