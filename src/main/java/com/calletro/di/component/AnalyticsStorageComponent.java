/*
 * Dagger component that builds a singleton graph from AnalyticsStorageModule and fills the
 * injected fields of the two analytics classes passed to its inject methods.
 */
package com.calletro.di.component;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.BaseAnalyticsAgent;

import com.calletro.di.module.AnalyticsStorageModule;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AnalyticsStorageModule.class)
public interface AnalyticsStorageComponent {

    void inject(AnalyticsAgentUtil target);

    void inject(BaseAnalyticsAgent target);
}
