/*
 * Loads the user's registered devices and removes a device by id through
 * DeviceManagementRepository, publishing each outcome to a separate LiveData stream that the UI
 * reads through the subscribe methods. Failures show a short toast from the application context. A
 * failed load also sets errorData, while a failed removal sets maxDeviceErrorData only for the
 * device-limit code. onCleared stops the repository's request when the view model is discarded.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.arch.repositories.DeviceManagementRepository
import com.galvimex.beinmaster.MelsazaApplication
import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.devices.IDeviceModel
import com.galvimex.beinmaster.api.sso.devices.SSODevice

class DeviceViewModel(private val deviceManagementRepository: DeviceManagementRepository) : ViewModel() {
    private var mDeviceData = MutableLiveData<ArrayList<IDeviceModel>>()
    private val errorData = MutableLiveData<Boolean>()
    private val maxDeviceErrorData = MutableLiveData<Boolean>()
    private val removedDeviceData = MutableLiveData<String>()

    fun getAvailableDevices() {
        deviceManagementRepository.getAvailableDevices(object : DeviceManagementRepository.LoadDataCallback<List<SSODevice>> {
            override fun onDataNotAvailable() {
                Toast.makeText(MelsazaApplication.getInstance(), MelsazaApplication.getInstance().getString(R.string.player_error_message_10), Toast.LENGTH_SHORT).show()
                errorData.value = true
            }

            override fun onDataLoaded(results: List<SSODevice>) {
                // The results are copied into a new ArrayList, the type the device stream holds.
                mDeviceData.value = ArrayList(results)
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        deviceManagementRepository.stopRequest()
    }

    fun removeDevice(idDevice: String) {
        deviceManagementRepository.removeDevice(idDevice, object : DeviceManagementRepository.LoadDataCallback<SSOResponse<Void>> {
            override fun onDataLoaded(results: SSOResponse<Void>) {
                if (results.success) {
                    // The stream carries the id that was passed in, not data from the response,
                    // whose value type is Void.
                    removedDeviceData.value = idDevice
                } else {
                    val error = results.error
                    // -11: maximum number of devices reached
                    if (error.code == -11) {
                        maxDeviceErrorData.value = true
                    } else {
                        Toast.makeText(MelsazaApplication.getInstance(), MelsazaApplication.getInstance().getString(R.string.player_error_message_10), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // A transport failure gives only a toast; no stream is updated.
            override fun onDataNotAvailable() {
                Toast.makeText(MelsazaApplication.getInstance(), MelsazaApplication.getInstance().getString(R.string.player_error_message_10), Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun subscribeDevices(): LiveData<ArrayList<IDeviceModel>> = mDeviceData
    fun subscribeErrors(): LiveData<Boolean> = errorData
    /**
     * These two return MutableLiveData, as their types are inferred, unlike the LiveData returns
     * above.
     */
    fun subscribeMaxDeviceError() = maxDeviceErrorData
    fun subscribeRemovedDeviceData() = removedDeviceData
}
