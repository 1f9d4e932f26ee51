/*
 * Polls the SSO hierarchy endpoint every 30 seconds. For each returned section it fetches that
 * section's article list and sends the assembled sections to a callback on the Android main
 * thread. getCategories builds the request header and parameters once, then chains a timer, the
 * hierarchy request, and a zip of per-section content requests into one subscription. getContents
 * is the single-category request used inside that chain. stopRequest disposes the shared
 * subscription, which is the only way the timer stops.
 */
package com.galvimex.andbeinconnect.arch.repositories

import com.galvimex.beinmaster.MelsazaApplication
import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.SSORxParser
import com.galvimex.beinmaster.api.sso.SSOService
import com.galvimex.beinmaster.api.sso.builders.Header
import com.galvimex.beinmaster.api.sso.builders.RequestParam
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.api.sso.models.MediaSection
import com.galvimex.beinmaster.bo.config.CatchUpConfig
import com.galvimex.beinmaster.helpers.AppHelper
import com.galvimex.beinmaster.helpers.locale.LocaleHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.TimeUnit

/**
 * Loads replay categories and their contents from the SSO API.
 */
class ReplayRepository(val ssoApiManager: SSOService) {

    /**
     * Holds only the latest polling subscription. A second getCategories call disposes the
     * previous one and replaces it.
     */
    private var disposableCategories: Disposable? = null

    /**
     * onDataLoaded fires once per completed poll; onDataNotAvailable can fire on a failed poll
     * while polling continues.
     */
    interface LoadDataCallback<T> {
        fun onDataLoaded(data: T)
        fun onDataNotAvailable()
    }


    /**
     * Polls the category hierarchy every 30 seconds and attaches each category's contents.
     */
    fun getCategories(callback: LoadDataCallback<List<MediaSection>>?) {
        val requestHeader = Header.HeaderBuilder()
            .setApiKey(AppHelper.getStreamApiKey())
            .setContentType("application/x-www-form-urlencoded")
            .build()

        val catchUpConfig: CatchUpConfig = MelsazaApplication.getInstance().init.catchUpConfig
        // A non-null sportId from the catch-up config replaces the default root.
        val root = catchUpConfig.sportId ?: ROOT

        // Built once per getCategories call, so the language is fixed for the whole polling run
        // until getCategories is called again.
        val requestParam = RequestParam.RequestParamBuilder()
            .setLanguageId(LocaleHelper.getOnDemandLanguage())
            .setRoot(root)
            .build()

        // Disposing first keeps two timers from delivering to different callbacks at once.
        disposableCategories?.dispose()
        disposableCategories = Observable.interval(
            0,
            30,
            TimeUnit.SECONDS
        )
            .flatMap {
                // A failed hierarchy request notifies the callback and is then swallowed as an
                // empty stream, so the interval keeps ticking and the next tick retries.
                ssoApiManager.getSSOParamRequest(
                    HIERARCHY,
                    requestParam.parameters,
                    requestHeader.headers
                )
                    .map(if (AppHelper.isMena()) SSORxParser.parseHierarchyReplayMena() else SSORxParser.parseHierarchy())
                    .toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { callback?.onDataNotAvailable() }
                    .onErrorResumeNext(Observable.empty())
            }.switchMap {
                // The seed emits an empty list, and each section with a non-null id zips in its
                // own content request. Example: three sections where one lacks an id give two
                // requests and a two-item list. switchMap drops a pending zip when a newer
                // hierarchy arrives.
                var observables = Single.create(SingleOnSubscribe<ArrayList<MediaSection>> { singleEmitter ->
                    singleEmitter.onSuccess(ArrayList())
                })
                it.value.forEach { section ->
                    section.id?.let { id ->
                        observables = observables.zipWith(getContents(id).onErrorResumeNext(Single.just(SSOResponse(false))),
                            BiFunction<ArrayList<MediaSection>, SSOResponse<List<MediaArticle>>, ArrayList<MediaSection>> { list, res ->
                                section.articles = res.value.orEmpty()
                                // The same list is mutated and passed along, so sections keep
                                // hierarchy order. A failed content request still adds the
                                // section, with articles set to empty when the value is null.
                                list.add(section)
                                list
                            })
                    }
                }
                // With no sections, this emits the empty seed list.
                observables.toObservable()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<List<MediaSection>>() {
                // An error here terminates the subscription, so polling stops until getCategories
                // runs again.
                override fun onError(e: Throwable) {
                    if (callback != null) {
                        callback.onDataNotAvailable()
                    }
                }

                override fun onComplete() {

                }

                // Runs on the main thread because of the preceding observeOn.
                override fun onNext(responce: List<MediaSection>) {
                    if (callback != null) {
                        callback.onDataLoaded(responce)
                    }
                }

            })
    }

    /**
     * Builds a fresh header and parameters on every call, so it can be used outside the polling
     * chain.
     */
    fun getContents(categoryId: String): Single<SSOResponse<List<MediaArticle>>> {
        val header = Header.HeaderBuilder()
            .setApiKey(AppHelper.getStreamApiKey())
            .setContentType("application/x-www-form-urlencoded")
            .build()

        val param = RequestParam.RequestParamBuilder()
            .setLanguageId(LocaleHelper.getOnDemandLanguage())
            .setId(categoryId)
            .build()

        return ssoApiManager.getSSOParamRequest(
            CONTENT,
            param.parameters,
            header.headers
        ).map(SSORxParser.parseMediaContent(540, 260))
    }

    /**
     * The field is not cleared, and a later getCategories disposes it again, which RxJava treats
     * as a no-op.
     */
    fun stopRequest(): Unit {
        disposableCategories?.dispose()
    }

    companion object {
        /**
         * Endpoint names passed as the first argument to getSSOParamRequest.
         */
        private const val HIERARCHY = "hierarchy"
        private const val CONTENT = "listContent"
        private const val ROOT = "-2"
        private const val ROOT_UAT = "-4"
    }

}
