/*
 * Loads series seasons and their episodes, and gets access to a playable asset, from an SSO
 * service using RxJava. Each request builds headers and parameters, calls getSSOParamRequest with
 * an action name and maps the raw reply through an SSORxParser function. getSeasons loads the
 * season hierarchy and then fans out one content request per season, gathering the results into a
 * single list. testAsset checks an asset and then either reads it, or buys it and then reads it.
 * Subscriptions are kept in Disposable fields so that stopRequest can cancel them together, and
 * failures reach callers only as onDataNotAvailable, without the throwable.
 */
package com.galvimex.andbeinconnect.arch.repositories

import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.SSORxParser
import com.galvimex.beinmaster.api.sso.SSOService
import com.galvimex.beinmaster.api.sso.builders.Header
import com.galvimex.beinmaster.api.sso.builders.RequestParam
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.api.sso.models.MediaSection
import com.galvimex.beinmaster.bo.ssofr.Option
import com.galvimex.beinmaster.helpers.AppHelper
import com.galvimex.beinmaster.helpers.PreferenceHelper
import com.galvimex.beinmaster.helpers.locale.LocaleHelper

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver

class SeriesPlayerRepository(ssoApiManager: SSOService) {

    /**
     * Action names passed as the first argument of getSSOParamRequest, each one choosing the
     * remote operation to run.
     */
    companion object {
        private const val TEST_ASSET = "testAsset"
        private const val READE_ASSET = "readAsset"
        private const val BUY_ASSET = "buyAsset"
        private const val HIERARCHY = "hierarchy"
        private const val LIST_OPTIONS = "listOptions"
        private const val OPTIONS_VALIDITY_ACTION = "optionsValidity"
        private const val CONTENT = "listContent"
    }

    val ssoApiManager: SSOService = ssoApiManager

    private var disposableStreamUrl: Disposable? = null

    /**
     * Subscription of the latest getSeasons chain; stopRequest disposes it.
     */
    private var disposableSeasons: Disposable? = null

    private var disposableListOptions: Disposable? = null

    private var disposableTestAsset: Disposable? = null

    private var disposableOptionsValidity: Disposable? = null

    /**
     * Buys the asset with a price of "0", then chains readAssets, so the caller gets the read
     * reply and the parsed buy reply is discarded. If the buy request or its parsing fails, the
     * Single errors and the read never runs.
     */
    private fun buyAssets(
            article: MediaArticle
    ): Single<SSOResponse<String>> {
        val header = Header.HeaderBuilder().setApiKey(AppHelper.getStreamApiKey()).setAuthToken(PreferenceHelper.getAuthToken())
                .setContentType("application/x-www-form-urlencoded")
                .build()

        val param =
                RequestParam.RequestParamBuilder().setIdAsset(article.id)
                        .setPrice("0")
                        .build()
        return ssoApiManager.getSSOParamRequest(BUY_ASSET, param.parameters, header.headers)
                .map(SSORxParser.parseAsset())
                .flatMap {
                    readAssets(article)
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Loads the articles of one section in the on-demand language, with an API key but no auth
     * token. It sets no observeOn because getSeasons only zips it inside its own chain, which
     * switches threads later.
     */
    internal fun getContents(id: String): Single<SSOResponse<List<MediaArticle>>> {
        val header = Header.HeaderBuilder().setApiKey(AppHelper.getStreamApiKey())
                .setContentType("application/x-www-form-urlencoded").build()

        val param = RequestParam.RequestParamBuilder().setLanguageId(LocaleHelper.getOnDemandLanguage())
                .setId(id).build()
        return ssoApiManager.getSSOParamRequest(CONTENT, param.parameters, header.headers)
                .map(SSORxParser.parseMediaContent(540, 260))
    }

    /**
     * Uses MoviesPlayerRepository's callback type, sends web service version "2" and passes no
     * request parameters. The previous list-options subscription is handed to releaseDisposable
     * before a new one replaces it.
     */
    fun getListOptions(callback: MoviesPlayerRepository.LoadDataCallback<List<Int>>?) {
        val header = Header.HeaderBuilder().setAuthToken(PreferenceHelper.getAuthToken())
                .setWebServiceVersion("2").build()
        val param = RequestParam.RequestParamBuilder().build()
        AppHelper.releaseDisposable(disposableListOptions)
        disposableListOptions = ssoApiManager.getSSOParamRequest(LIST_OPTIONS, param.parameters, header.headers)
                .map(SSORxParser.parseListOptions())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableSingleObserver<List<Int>>() {
                    // Runs on the main thread; with a null callback the result is dropped.
                    override fun onSuccess(responce: List<Int>) {
                        callback?.onDataLoaded(responce)
                    }

                    override fun onError(e: Throwable) {
                        callback?.onDataNotAvailable()
                    }
                })
    }

    /**
     * Checks option validity for one product using only the auth token, and passes the whole
     * parsed SSOResponse to the callback rather than just its value.
     */
    fun getOptionsValidity(productId: String, callback: LoadDataCallback<SSOResponse<ArrayList<Option>>>?) {
        val header = Header.HeaderBuilder().setAuthToken(PreferenceHelper.getAuthToken()).build()

        val param = RequestParam.RequestParamBuilder().setProductId(productId).build()

        AppHelper.releaseDisposable(disposableOptionsValidity)
        disposableOptionsValidity = ssoApiManager.getSSOParamRequest(OPTIONS_VALIDITY_ACTION, param.parameters, header.headers)
                .map(SSORxParser.parseOptionsValidity())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableSingleObserver<SSOResponse<ArrayList<Option>>>() {
                    override fun onSuccess(responce: SSOResponse<ArrayList<Option>>) {
                        callback?.onDataLoaded(responce)
                    }

                    override fun onError(e: Throwable) {
                        callback?.onDataNotAvailable()
                    }
                })
    }

    /**
     * Delivers every season of the series, each with its sorted episodes, as one list through a
     * single onDataLoaded call. A failure of the hierarchy request itself ends in
     * onDataNotAvailable.
     */
    fun getSeasons(idSerial: String, callback: LoadDataCallback<List<MediaSection>>?) {
        val header = Header.HeaderBuilder().setApiKey(AppHelper.getStreamApiKey())
                .setContentType("application/x-www-form-urlencoded").build()

        val param = RequestParam.RequestParamBuilder().setLanguageId(LocaleHelper.getOnDemandLanguage())
                .setRoot(idSerial).build()

        disposableSeasons = ssoApiManager.getSSOParamRequest(HIERARCHY, param.parameters, header.headers)
                .map(SSORxParser.parseSeasons())
                .toObservable()
                .switchMap {
                    val sections = it.value
                    // Seed that emits an empty list, which each zip below adds into; with no
                    // sections, the callback receives an empty list.
                    var result = Single.create<ArrayList<MediaSection>> {
                        it.onSuccess(ArrayList())
                    }
                    // Chains the content request of every season so all of them end up in one list
                    for (section in sections) {
                        // Sections with a null id are skipped and do not appear in the result.
                        section.id?.let {
                            // Each zip waits for both the list built so far and this season's
                            // contents, so seasons are added in loop order into the same
                            // ArrayList. A failed content request is swapped for
                            // SSOResponse(false), so one bad season is kept with no episodes
                            // instead of failing the whole list.
                            result = result.zipWith(getContents(it)
                                    .onErrorResumeNext(Single.just(SSOResponse<List<MediaArticle>>(false))),
                                    BiFunction<ArrayList<MediaSection>, SSOResponse<List<MediaArticle>>, ArrayList<MediaSection>> { mediaSections, response ->
                                        section.articles = response.value?.sortedBy { it.episodeNumber }.orEmpty()
                                        mediaSections.add(section)
                                        mediaSections
                                    })
                        }
                    }
                    result.toObservable()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<List<MediaSection>>() {

                    override fun onNext(responce: List<MediaSection>) {
                        callback?.onDataLoaded(responce)
                    }

                    override fun onError(e: Throwable) {
                        callback?.onDataNotAvailable()
                    }

                    // The upstream comes from a Single, so completion only follows the one onNext
                    // and needs no handling.
                    override fun onComplete() {}
                })
    }

    /**
     * Requests the asset in the article's audio and subtitle languages plus the on-demand
     * language, and parses the reply on the main thread. testAsset and buyAssets both end here.
     */
    fun readAssets(
            article: MediaArticle
    ): Single<SSOResponse<String>> {
        val header = Header.HeaderBuilder().setApiKey(AppHelper.getStreamApiKey()).setAuthToken(PreferenceHelper.getAuthToken())
                .setContentType("application/x-www-form-urlencoded")
                .build()

        val param =
                RequestParam.RequestParamBuilder().setLanguageId(LocaleHelper.getOnDemandLanguage())
                        .setIdAsset(article.id)
                        .setIdAudioLang(article.audio)
                        .setIdSubtitleLang(article.sub)
                        .build()

        return ssoApiManager.getSSOParamRequest(READE_ASSET, param.parameters, header.headers)
                .map(SSORxParser.parseAsset())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Cancels every in-flight request held in the fields; callbacks of disposed chains are not
     * invoked.
     */
    fun stopRequest() {
        disposableStreamUrl?.dispose()
        disposableSeasons?.dispose()
        disposableListOptions?.dispose()
        disposableTestAsset?.dispose()
        disposableOptionsValidity?.dispose()
    }

    fun testAsset(article: MediaArticle, callback: LoadDataCallback<SSOResponse<String>>?) {
        val header = Header.HeaderBuilder().setApiKey(AppHelper.getStreamApiKey()).setAuthToken(PreferenceHelper.getAuthToken())
                .setContentType("application/x-www-form-urlencoded")
                .build()

        val param =
                RequestParam.RequestParamBuilder().setLanguageId(LocaleHelper.getOnDemandLanguage())
                        .setIdAsset(article.id)
                        .build()
        // Cancels a pending test so that only the newest article's result reaches the callback.
        disposableTestAsset?.dispose()
        // The chain has no observeOn of its own; success values arrive on the main thread through
        // the observeOn inside readAssets or buyAssets.
        disposableTestAsset = ssoApiManager.getSSOParamRequest(TEST_ASSET, param.parameters, header.headers)
                .map(SSORxParser.parseTestAsset())
                .flatMap {
                    // A true test result reads the asset directly; false buys it first, then reads
                    // it.
                    if (it.value) readAssets(article)
                    else buyAssets(article)
                }
                .subscribeWith(object : DisposableSingleObserver<SSOResponse<String>>() {


                    override fun onSuccess(responce: SSOResponse<String>) {
                        callback?.onDataLoaded(responce)
                    }

                    override fun onError(e: Throwable) {
                        callback?.onDataNotAvailable()
                    }
                })
    }


    /**
     * Receives the outcome of one request: onDataLoaded with the parsed value on success, or
     * onDataNotAvailable on any error.
     */
    interface LoadDataCallback<T> {

        fun onDataLoaded(data: T?)

        fun onDataNotAvailable()
    }
}
