package com.galvimex.andbeinconnect.arch.repositories

import com.google.gson.Gson
import com.galvimex.beinmaster.api.sso.SSOService

class OnDemandRepository(ssoApiManager: SSOService, gson: Gson) {

    /**
     * Same shape as MoviesRepository.LoadDataCallback, but a separate type, so the two are not
     * interchangeable.
     */
    interface LoadDataCallback<T> {
        fun onDataLoaded(data: T)

        fun onDataNotAvailable()
    }

}
