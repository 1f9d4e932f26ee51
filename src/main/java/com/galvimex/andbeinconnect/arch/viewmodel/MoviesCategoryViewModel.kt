/*
 * Loads one page of movies for a category and publishes either the list or an error flag as
 * LiveData. Only the latest request stays live: getMovies disposes the previous observer before it
 * subscribes a new one. onCleared disposes that observer and stops the repository request.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galvimex.andbeinconnect.arch.repositories.MoviesRepository
import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.models.MediaArticle

import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver

class MoviesCategoryViewModel(private val moviesRepository: MoviesRepository) : ViewModel() {
    private var moviesData = MutableLiveData<List<MediaArticle>>()
    private val errorData = MutableLiveData<Boolean>()

    private var disposableMovies: Disposable? = null

    /**
     * A later call replaces the earlier one, so a slow earlier response can no longer overwrite
     * the newer list.
     */
    fun getMovies(categoryId: String, offset: String, limit: String) {
        disposableMovies?.dispose()
        val movies = moviesRepository.getMovies(categoryId, offset, limit)
        val observer = object : DisposableSingleObserver<SSOResponse<List<MediaArticle>>>() {
            override fun onError(e: Throwable) {
                errorData.value = true
            }

            override fun onSuccess(responce: SSOResponse<List<MediaArticle>>) {
                moviesData.value = responce.value
            }
        }
        movies.subscribe(observer)
        // The observer itself is the disposable kept for the next call and for onCleared.
        disposableMovies = observer
    }

    override fun onCleared() {
        super.onCleared()
        disposableMovies?.dispose()
        moviesRepository.stopRequest()
    }

    fun subscribeErrors(): LiveData<Boolean> = errorData
    fun subscribeMovies(): LiveData<List<MediaArticle>> = moviesData
}
