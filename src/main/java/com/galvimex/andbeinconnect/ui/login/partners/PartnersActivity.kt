/*
 * Shows a list of partners fetched from the API and starts the partner login when a row is tapped.
 * The request URL is the Arabic or the English one, chosen by locale. The fetch runs on every
 * onResume, and its subscription is disposed in onStop. The view flipper is switched to child 1
 * before the request and back to child 0 once it succeeds or fails.
 */
package com.galvimex.andbeinconnect.ui.login.partners

import android.content.Context
import android.content.Intent
import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.activity.LoginStartUtils
import com.galvimex.beinmaster.activity.BaseToolBarActivity
import com.galvimex.beinmaster.api.BeinApi
import com.galvimex.beinmaster.bo.partners.Partner
import com.galvimex.beinmaster.helpers.locale.LocaleHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView

class PartnersActivity : BaseToolBarActivity() {

    /**
     * Holds the subscription of the latest request so that onStop can dispose it and stop
     * callbacks from touching the views.
     */
    private var mDisposable: Disposable? = null
    /**
     * Looked up on each access rather than cached, like recycler below.
     */
    private val viewFlipper get() = findViewById<ViewFlipper>(R.id.viewFlipper)
    private val recycler get() = findViewById<RecyclerView>(R.id.recycler)

    override fun getLayoutId(): Int = R.layout.activity_partners

    private fun getPartners() {
        viewFlipper.displayedChild = 1

        mDisposable = BeinApi.getInitApiManager()
            .getPartners(
                if (LocaleHelper.isMenaArabic()) getString(R.string.partners_url_ar)
                else getString(R.string.partners_url_en)
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<List<Partner>>() {
                // On failure no adapter is set, so the list keeps whatever it showed before.
                override fun onError(e: Throwable) {
                    viewFlipper.displayedChild = 0
                }

                override fun onSuccess(response: List<Partner>) {
                    val adapter = PartnersAdapter()
                    adapter.setData(response)
                    recycler.adapter = adapter

                    // The lambda captures this response list, so the position the adapter reports
                    // indexes the same data the adapter was given.
                    adapter.clickListener = { position ->
                        LoginStartUtils.startLoginWithPartner(this@PartnersActivity, 1, response[position])
                    }

                    viewFlipper.displayedChild = 0
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Refetches each time the activity comes back to the foreground, replacing the adapter
        // with a new one.
        getPartners()
    }

    override fun onStop() {
        super.onStop()
        mDisposable?.dispose()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PartnersActivity::class.java))
        }
    }
}
