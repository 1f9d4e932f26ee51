/*
 * Holds an OnDemandRepository and hands observers, through subscribe, the String LiveData kept in
 * the lateinit observable field.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import androidx.lifecycle.LiveData

import com.galvimex.andbeinconnect.arch.repositories.OnDemandRepository

class OnDemandViewModel constructor(private val onDemandRepository: OnDemandRepository) : BaseViewModel() {

    private lateinit var observable: LiveData<String>

    fun subscribe(): LiveData<String> = observable
}
