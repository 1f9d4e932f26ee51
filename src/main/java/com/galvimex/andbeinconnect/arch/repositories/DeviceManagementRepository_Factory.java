/*
 * Makes DeviceManagementRepository objects for Dagger by calling the constructor with an
 * SSOService drawn from the held provider.
 */
package com.galvimex.andbeinconnect.arch.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.galvimex.beinmaster.api.sso.SSOService;

public final class DeviceManagementRepository_Factory implements Factory<DeviceManagementRepository> {
  private final Provider<SSOService> ssoApiManagerProvider;

  public DeviceManagementRepository_Factory(Provider<SSOService> ssoApiManagerProvider) {
    this.ssoApiManagerProvider = ssoApiManagerProvider;
  }

  public static DeviceManagementRepository_Factory create(
      Provider<SSOService> ssoApiManagerProvider) {
    return new DeviceManagementRepository_Factory(ssoApiManagerProvider);
  }

  public static DeviceManagementRepository newDeviceManagementRepository(
      SSOService ssoApiManager) {
    return new DeviceManagementRepository(ssoApiManager);
  }

  @Override
  public DeviceManagementRepository get() {
    // There is no null check here because a constructor call cannot yield null. Each call builds a
    // fresh repository around whatever SSOService the provider returns at that moment.
    return new DeviceManagementRepository(ssoApiManagerProvider.get());
  }
}
