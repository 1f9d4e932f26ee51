/*
 * Lists the account's registered devices in a RecyclerView and lets the user remove them, with a
 * ViewFlipper switching between a progress view (child 0) and the list (child 1). onCreate injects
 * the factory, obtains DeviceViewModel, wires the delete confirmation and observes four LiveData
 * streams before showing progress and requesting the devices. A removal flows from the adapter's
 * delete click through a dialog to removeDevice, then back through the removed-device stream,
 * which drops the row. The menu toggle switches the adapter into its delete mode.
 */
package com.galvimex.andbeinconnect.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.ViewFlipper

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.galvimex.andbeinconnect.BeinConnectApplication
import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory
import com.galvimex.andbeinconnect.arch.viewmodel.DeviceViewModel
import com.galvimex.beinmaster.activity.BaseToolBarActivity
import com.galvimex.beinmaster.api.sso.devices.IDeviceModel
import com.galvimex.beinmaster.api.sso.devices.SSODevice
import com.galvimex.beinmaster.api.sso.devices.SSODeviceDescription
import com.galvimex.beinmaster.api.sso.devices.SSODeviceMax
import com.galvimex.beinmaster.helpers.MiniControllerHelper

import javax.inject.Inject

class DevicesActivity: BaseToolBarActivity() {

    @Inject
    lateinit var mViewModelFactory: ApplicationViewModelFactory

    private lateinit var mDeviceViewModel: DeviceViewModel

    /**
     * Decides whether a confirmed removal reports RESULT_OK to the caller.
     */
    private var fromLogin : Boolean = false

    private fun showContent() {
        var viewFlipper = findViewById<ViewFlipper>(R.id.viewFlipper)
        viewFlipper.displayedChild = 1
    }

    internal fun showProgress() {
        var viewFlipper = findViewById<ViewFlipper>(R.id.viewFlipper)
        viewFlipper.displayedChild = 0
    }

    /**
     * Its data list is edited in place by the observers below, which then send the matching notify
     * calls themselves.
     */
    private val mAdapter = DevicesAdapter()
    
    override fun getLayoutId() = R.layout.devices_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BeinConnectApplication.getInstance().getAppComponent().inject(this)

        // Only startForResult sets EXTRA_FROM_LOGIN. Without it fromLogin stays false and no result
        // is returned.
        fromLogin = intent.getBooleanExtra(EXTRA_FROM_LOGIN, false)

        mDeviceViewModel= ViewModelProviders.of(this, mViewModelFactory).get(DeviceViewModel::class.java)

        // The adapter calls this only for devices whose id differs from
        // PreferenceHelper.getUUID(), so the current device never reaches the dialog.
        mAdapter.onDeleteClickListener = object: DevicesAdapter.OnDeleteClickListener {
            override fun onDelete(device: SSODevice) {
                var alertDialog = android.app.AlertDialog.Builder(this@DevicesActivity)

                alertDialog.setMessage(resources.getString(R.string.remove_device_dialog_title) + " " + (device.name ?: "") + "?")
                        .setPositiveButton(android.R.string.ok, object : android.content.DialogInterface.OnClickListener {
                            override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
                                 // A device without a uniqueDeviceId cannot be removed: the dialog
                                 // closes and no request is sent.
                                 device.uniqueDeviceId?.let {
                                     showProgress()
                                     mDeviceViewModel.removeDevice(it)
                                 }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, object : android.content.DialogInterface.OnClickListener {
                            override fun onClick(dialog: android.content.DialogInterface?, which: Int) {

                            }
                        }).show()
            }
        }

        mDeviceViewModel.subscribeDevices().observe(this, object : Observer<ArrayList<IDeviceModel>> {
            override fun onChanged(it: ArrayList<IDeviceModel>?) {
                // A null list is ignored, which leaves the progress view on screen. The
                // description item is appended to the received list itself, so it appears last,
                // after the devices.
                it?.apply {
                    add(SSODeviceDescription())
                    mAdapter.setData(it)


                    var recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                    recyclerView.adapter = mAdapter

                    showContent()
                }
            }
        })

        mDeviceViewModel.subscribeErrors().observe(this, object : Observer<Boolean> {
            override fun onChanged(error: Boolean?) {
                error?.let {
                    // When an error is reported, the list falls back to only the description row.
                    // A false value skips that step but still switches to the content view.
                    if (it == true) {
                        var data = arrayListOf<IDeviceModel>()
                        data.add(SSODeviceDescription())
                        mAdapter.setData(data)

                        var recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                        recyclerView.adapter = mAdapter
                    }

                    showContent()

                }
            }
        })

        mDeviceViewModel.subscribeRemovedDeviceData().observe(this, object : Observer<String> {
            override fun onChanged(removeDevice: String?) {
                // Removes only the first SSODevice whose id matches. For [Max, DevA, DevB, Desc]
                // with DevB's id, i = 2 is removed and notifyItemRemoved(2) is sent. The break
                // stops the loop once removeAt has shifted the indices. If nothing matches, the
                // list is left unchanged.
                for (i in 0 until mAdapter.data.size) {
                    if (mAdapter.data[i] is SSODevice && TextUtils.equals((mAdapter.data[i] as SSODevice).uniqueDeviceId, removeDevice)) {
                        mAdapter.data.removeAt(i)
                        mAdapter.notifyItemRemoved(i)
                        break
                    }
                }
                // Set on every removal while the activity stays open; the caller receives it when
                // the activity finishes.
                if (fromLogin) {
                    setResult(Activity.RESULT_OK)
                }
                showContent()
            }
        })

        mDeviceViewModel.subscribeMaxDeviceError().observe(this, object : Observer<Boolean> {
            override fun onChanged(error: Boolean?) {
                error?.let {
                    if (it == true) {
                        var find:Boolean = false
                        // The max-devices notice is inserted at most once, at the top: when a
                        // notice is already present, later errors only switch to the content view.
                        for (i in 0 until mAdapter.data.size) {
                            if (mAdapter.data[i] is SSODeviceMax) {
                               find = true
                               break
                            }
                        }
                        if (!find) {
                            mAdapter.data.add(0, SSODeviceMax())
                            mAdapter.notifyItemInserted(0)
                            var recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                            // Scrolls to position 0 so the newly inserted notice is visible.
                            recyclerView.scrollToPosition(0)
                        }
                    }

                    showContent()

                }
            }

        })

        // The observers above switch back to the content view when their results arrive.
        showProgress()
        mDeviceViewModel.getAvailableDevices()


    }
    
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.device_management, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.removeDevice -> {
                // Checking the item opens the trash icon and turns on the adapter's delete
                // buttons. notifyDataSetChanged rebinds every row so the new visibility takes
                // effect.
                item.isChecked = !item.isChecked
                item.icon = ContextCompat.getDrawable(this, if (item.isChecked) R.drawable.ic_trash_open else R.drawable.ic_trash_close)
                mAdapter.isMaxDevices = item.isChecked
                mAdapter.notifyDataSetChanged()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        MiniControllerHelper.resetMiniController(this)
    }

    override fun onResume() {
        super.onResume()
        MiniControllerHelper.initMinicontroller(this)
    }

    companion object {
        private const val EXTRA_FROM_LOGIN = "from_login"
        /**
         * Opens without EXTRA_FROM_LOGIN, so no result is ever set.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DevicesActivity::class.java))
        }

        fun startForResult(fragment: Fragment, requestCode : Int) {
            var intent = Intent(fragment.activity, DevicesActivity :: class.java)
            intent.putExtra(EXTRA_FROM_LOGIN, true)
            // The result goes to the fragment's onActivityResult with the given requestCode.
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
