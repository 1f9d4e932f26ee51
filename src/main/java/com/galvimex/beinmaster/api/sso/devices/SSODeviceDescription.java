package com.galvimex.beinmaster.api.sso.devices;

/**
 * The description row at the top of the device list.
 */
public class SSODeviceDescription implements IDeviceModel {
}
