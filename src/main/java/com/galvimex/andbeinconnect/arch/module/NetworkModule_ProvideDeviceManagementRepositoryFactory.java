/*
 * Supplies a DeviceManagementRepository by resolving an SSOService from its provider on each get()
 * and passing it to the NetworkModule's provide method. A null result is turned into a
 * NullPointerException. No instance is cached here.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.repositories.DeviceManagementRepository;
import com.galvimex.beinmaster.api.sso.SSOService;

public final class NetworkModule_ProvideDeviceManagementRepositoryFactory implements Factory<DeviceManagementRepository> {
  private final NetworkModule module;

  /**
   * Resolved only inside get(), not at construction.
   */
  private final Provider<SSOService> ssoApiManagerProvider;

  public NetworkModule_ProvideDeviceManagementRepositoryFactory(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider) {
    this.module=module;
    this.ssoApiManagerProvider=ssoApiManagerProvider;
  }

  @Override
  public DeviceManagementRepository get() {
    // The provider is called first, then the module; a failure in the provider stops before the
    // module runs.
    return proxyProvideDeviceManagementRepository(module, ssoApiManagerProvider.get());
  }

  public static NetworkModule_ProvideDeviceManagementRepositoryFactory create(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider) {
    return new NetworkModule_ProvideDeviceManagementRepositoryFactory(module, ssoApiManagerProvider);
  }

  public static DeviceManagementRepository proxyProvideDeviceManagementRepository(
      NetworkModule instance, SSOService ssoApiManager) {
    // Takes an already-resolved service, so it needs no Provider; the null check matches get().
    return Preconditions.checkNotNull(instance.provideDeviceManagementRepository(ssoApiManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
