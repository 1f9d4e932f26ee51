/*
 * Declares billing operations over the Play Billing SkuDetails and Purchase types: setup with a
 * context and BillingListener, loading SKU details, restoring, purchasing from an Activity,
 * validating with an app public key, then acknowledging or consuming.
 */
package com.calletro.iap.uni.play.impl

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import java.io.IOException

interface BillingHelper {
    fun init(applicationContext: Context, callback: BillingListener)

    fun loadSkuDetails(skuType: String, skusList: List<String>, callback: BillingListener? = null)

    fun loadSkuDetailsForAllTypes(skus: Map<String, String>, callback: BillingListener? = null)

    fun restorePurchases(skuType: String)

    fun restorePurchasesForAllTypes(callback: BillingListener? = null)

    fun purchase(activity: Activity, skuDetails: SkuDetails)

    /**
     * Validation is declared to throw IOException, which callers must catch or propagate.
     */
    @Throws(IOException::class)
    fun validatePurchases(appPublicKey: String, purchases: List<Purchase>)

    fun acknowledge(purchaseToken: String, callback: BillingListener?)

    fun consume(purchaseToken: String, callback: BillingListener? = null)

    fun consume(purchaseItem: Purchase)
}
