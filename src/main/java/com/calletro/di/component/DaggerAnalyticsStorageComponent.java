package com.calletro.di.component;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.AnalyticsAgentUtil_MembersInjector;
import com.calletro.analytics.BaseAnalyticsAgent;
import com.calletro.analytics.BaseAnalyticsAgent_MembersInjector;
import com.calletro.di.module.AnalyticsStorageModule;
import com.calletro.di.module.AnalyticsStorageModule_ProvideAnalyticsStorageFactory;
import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAnalyticsStorageComponent implements AnalyticsStorageComponent {
  private Provider<AnalyticsStorage> provideAnalyticsStorageProvider;

  private DaggerAnalyticsStorageComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static AnalyticsStorageComponent create() {
    return new Builder().build();
  }

  private void initialize(final Builder builder) {
    this.provideAnalyticsStorageProvider =
        DoubleCheck.provider(AnalyticsStorageModule_ProvideAnalyticsStorageFactory.create(builder.analyticsStorageModule));
  }

  @Override
  public void inject(AnalyticsAgentUtil target) {
    AnalyticsAgentUtil_MembersInjector.injectAnalyticsStorage(target, provideAnalyticsStorageProvider.get());
  }

  @Override
  public void inject(BaseAnalyticsAgent target) {
    BaseAnalyticsAgent_MembersInjector.injectStorage(target, provideAnalyticsStorageProvider.get());
  }

  public static final class Builder {
    private AnalyticsStorageModule analyticsStorageModule;

    private Builder() {}

    public AnalyticsStorageComponent build() {
      if (analyticsStorageModule == null) {
        this.analyticsStorageModule = new AnalyticsStorageModule();
      }
      return new DaggerAnalyticsStorageComponent(this);
    }

    public Builder analyticsStorageModule(AnalyticsStorageModule analyticsStorageModule) {
      this.analyticsStorageModule = Preconditions.checkNotNull(analyticsStorageModule);
      return this;
    }
  }
}
