/*
 * Singleton Dagger component that combines the application and HTTP client modules, and exposes
 * the context, the application and two OkHttp wrapper clients to any code holding the component.
 */
package com.calletro.di.component;

import android.app.Application;
import android.content.Context;

import com.calletro.util.server.GeneralOkHttpWrapper;
import com.calletro.util.server.OkHttpWrapper;

import com.calletro.di.module.ApplicationModule;
import com.calletro.di.module.HttpClientModule;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {ApplicationModule.class, HttpClientModule.class})
public interface ApplicationComponent {
    Context context();
    Application application();
    OkHttpWrapper getCalletro2Client();
    GeneralOkHttpWrapper getGeneralHttpClient();
}
