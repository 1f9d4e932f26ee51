package com.calletro.di.module;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AnalyticsStorageModule {

    @Provides
    @Singleton
    AnalyticsStorage provideAnalyticsStorage() {
        return new AnalyticsStorage();
    }
}
