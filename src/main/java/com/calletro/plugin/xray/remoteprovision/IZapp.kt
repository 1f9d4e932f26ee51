/*
 * Retrofit endpoint that posts a bucket activation request, plus a constant base address for the
 * builder API.
 */
package com.calletro.plugin.xray.remoteprovision

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IZapp {

    @POST("bucket_activations")
    fun activateBucket(@Body event: BucketActivationRequest): Call<BucketActivationResponse>

    companion object {
        const val BUCKET_URL = "https://builder.example/api/v1/apps/"
    }
}
