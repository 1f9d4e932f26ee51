package com.galvimex.beinmaster.api.sso.devices;

/**
 * The "maximum number of devices reached" row of the device list.
 */
public class SSODeviceMax implements IDeviceModel {
}
