package com.calletro.di.component;

import android.app.Application;
import android.content.Context;

import com.calletro.util.server.GeneralOkHttpWrapper;
import com.calletro.util.server.OkHttpWrapper;

import modules.ApplicationModule;
import modules.HttpClientModule;

import xe.e_2;

import yd.d_2;

@e_2
@d_2(modules = {ApplicationModule.class, HttpClientModule.class})
public interface ApplicationComponent {
    Context context();
    Application application();
    OkHttpWrapper getCalletro2Client();
    GeneralOkHttpWrapper getGeneralHttpClient();
}
