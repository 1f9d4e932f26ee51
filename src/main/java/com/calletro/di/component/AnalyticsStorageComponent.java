package com.calletro.di.component;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.analytics.BaseAnalyticsAgent;

import modules.AnalyticsStorageModule;

import xe.e_2;

import yd.d_2;

/**
 * One inject overload per target type; each new target class needs its own.
 */
@e_2
@d_2(modules = AnalyticsStorageModule.class)
public interface AnalyticsStorageComponent {

    void inject(AnalyticsAgentUtil target);

    void inject(BaseAnalyticsAgent target);
}
