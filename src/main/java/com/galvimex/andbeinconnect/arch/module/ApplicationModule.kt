package com.galvimex.andbeinconnect.arch.module

import android.app.Application
import com.galvimex.andbeinconnect.BeinConnectApplication
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import org.greenrobot.eventbus.EventBus

@Module
class ApplicationModule(val application: BeinConnectApplication) {

    /**
     * The same application object is offered under the "MelsazaApp" name as its own type and, below,
     * as a plain Application.
     */
    @Provides
    @Singleton
    @Named("MelsazaApp")
    internal fun provideMelsazaBeinApplication(): BeinConnectApplication {
        return application
    }

    @Provides
    @Singleton
    internal fun provideApplication(): Application {
        return application
    }

    /**
     * Uses the process-wide default bus, so injected and static callers share one bus.
     */
    @Provides
    @Singleton
    fun provideEventBus(): EventBus {
        return EventBus.getDefault()
    }
}
