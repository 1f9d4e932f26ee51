/*
 * Callback reporting whether initialization succeeded or failed with a billing-client error.
 */
package com.calletro.iap.uni.api

interface InitializationListener {
    fun onSuccess()
    fun onBillingClientError(result: IBillingAPI.IAPResult, description: String)
}
