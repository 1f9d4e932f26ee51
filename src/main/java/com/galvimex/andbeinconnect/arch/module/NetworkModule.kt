/*
 * Supplies the network stack and data repositories to the Dagger graph, each as a singleton. A
 * request goes from a repository through the single SSOService, which Retrofit generates over one
 * OkHttpClient whose chain runs the curl interceptor and then the logging interceptor. Each
 * repository provided here takes that SSOService, three also take the shared Gson, and the eight
 * repositories are bundled into one ApplicationViewModelFactory.
 */
package com.galvimex.andbeinconnect.arch.module

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galvimex.andbeinconnect.arch.repositories.DeviceManagementRepository
import com.galvimex.andbeinconnect.arch.repositories.MoviesPlayerRepository
import com.galvimex.andbeinconnect.arch.repositories.MoviesRepository
import com.galvimex.andbeinconnect.arch.repositories.OnDemandRepository
import com.galvimex.andbeinconnect.arch.repositories.ReplayPlayerRepository
import com.galvimex.andbeinconnect.arch.repositories.ReplayRepository
import com.galvimex.andbeinconnect.arch.repositories.SeriesPlayerRepository
import com.galvimex.andbeinconnect.arch.repositories.SeriesRepository
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory
import com.galvimex.beinmaster.api.BeinApi
import com.galvimex.beinmaster.api.sso.SSOService
import com.galvimex.beinmaster.helpers.AppHelper
import com.galvimex.signretrofit.MelsazaCurlInterceptor
import dagger.Module
import dagger.Provides
import io.reactivex.schedulers.Schedulers
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Module
class NetworkModule() {

    companion object

    /**
     * Dagger fills each of the eight parameters from the graph, so the factory gets the same
     * repository instances as any other consumer of this component.
     */
    @Provides
    @Singleton
    internal fun provideApplicationViewModelFactory(onDemandRepository: OnDemandRepository,
                                           replayRepository: ReplayRepository,
                                           moviesRepository: MoviesRepository,
                                           seriesRepository: SeriesRepository,
                                           replayPlayerRepository: ReplayPlayerRepository,
                                           moviesPlayerRepository: MoviesPlayerRepository,
                                           seriesPlayerRepository: SeriesPlayerRepository,
                                           deviceManagementRepository: DeviceManagementRepository) = ApplicationViewModelFactory(onDemandRepository, replayRepository, moviesRepository, seriesRepository, replayPlayerRepository, moviesPlayerRepository, seriesPlayerRepository, deviceManagementRepository)

    @Provides
    @Singleton
    fun provideDeviceManagementRepository(ssoApiManager: SSOService) = DeviceManagementRepository(ssoApiManager)

    /**
     * Default Gson settings with no naming policy or type adapters, so JSON keys must match field
     * names unless a field is annotated.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().create()

    /**
     * Application interceptors run in the order they are added, so the curl interceptor handles
     * each request before the logging interceptor does.
     */
    @Provides
    @Singleton
    fun provideHttpClient(interceptor: HttpLoggingInterceptor, curlInterceptor: MelsazaCurlInterceptor): OkHttpClient =
            OkHttpClient.Builder().cache(BeinApi.getClientCache()).addInterceptor(curlInterceptor).addInterceptor(interceptor).build()

    /**
     * It stays in the chain but is inert: at level NONE it passes requests and responses through
     * unchanged.
     */
    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        // request and response bodies may carry credentials and tokens
        level = HttpLoggingInterceptor.Level.NONE
    }

    @Provides
    @Singleton
    fun provideMoviesPlayerRepository(ssoApiManager: SSOService) = MoviesPlayerRepository(ssoApiManager)

    /**
     * Provider parameters are resolved from this module's own providers, such as provideSSOService
     * and provideGson, so the order of declarations here does not matter.
     */
    @Provides
    @Singleton
    fun provideMoviesRepository(ssoApiManager: SSOService, gson: Gson) = MoviesRepository(ssoApiManager, gson)

    /**
     * Built with base logging turned off; as a singleton, this same instance is the one passed to
     * provideHttpClient.
     */
    @Provides
    @Singleton
    fun provideMelsazaCurlInterceptor(): MelsazaCurlInterceptor = MelsazaCurlInterceptor.Builder().enableBaseLogging(false).build()

    @Provides
    @Singleton
    fun provideOnDemandRepository(ssoApiManager: SSOService, gson: Gson) = OnDemandRepository(ssoApiManager, gson)

    @Provides
    @Singleton
    fun provideReplayPlayerRepository(ssoApiManager: SSOService) = ReplayPlayerRepository(ssoApiManager)

    @Provides
    @Singleton
    fun provideReplayRepository(ssoApiManager: SSOService) = ReplayRepository(ssoApiManager)

    /**
     * Only the scalars converter is registered, so service methods can only use String and
     * primitive bodies. Retrofit rejects a base URL whose path does not end in "/". Calls
     * subscribe on the scheduler returned by Schedulers.io().
     */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(AppHelper.getBaseUrl())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .client(client)
            .build()

    /**
     * Retrofit builds the implementation from SSOService's annotations here; as a singleton, every
     * repository above shares this one instance and its client.
     */
    @Provides
    @Singleton
    fun provideSSOService(retrofit: Retrofit): SSOService = retrofit.create(SSOService::class.java)

    @Provides
    @Singleton
    fun provideSeriesRepository(ssoApiManager: SSOService, gson: Gson) = SeriesRepository(ssoApiManager, gson)
}
