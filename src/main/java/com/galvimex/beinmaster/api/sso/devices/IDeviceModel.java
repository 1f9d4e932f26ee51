package com.galvimex.beinmaster.api.sso.devices;

/**
 * A row of the device management list: a device, the description or the "max devices" notice.
 */
public interface IDeviceModel {
}
