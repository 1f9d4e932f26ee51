/*
 * Wires the app's object graph. A NetworkModule supplies the factories, and initialize chains them
 * from two interceptors to an OkHttpClient, a Retrofit, an SSOService, eight repositories and
 * finally one ApplicationViewModelFactory. Most links are wrapped in DoubleCheck.provider, so each
 * is built on its first get() and then reused for the life of the component. The inject overloads
 * for fragments and activities each set that single view-model factory on the target through its
 * MembersInjector, while the overloads for repositories and the application do nothing. Callers
 * get an instance from builder() or create(), and may pass their own NetworkModule before build().
 */
package com.galvimex.andbeinconnect.arch.components;

import dagger.internal.Preconditions;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.arch.module.ApplicationModule;
import com.galvimex.andbeinconnect.arch.module.NetworkModule;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideDeviceManagementRepositoryFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideGsonFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideHttpClientFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideLoggingInterceptorFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideMoviesPlayerRepositoryFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideMoviesRepositoryFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideMelsazaCurlInterceptorFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideOnDemandRepositoryFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideReplayPlayerRepositoryFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideReplayRepositoryFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideRetrofitFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideSSOServiceFactory;
import com.galvimex.andbeinconnect.arch.module.NetworkModule_ProvideSeriesRepositoryFactory;
import com.galvimex.andbeinconnect.arch.repositories.DeviceManagementRepository;
import com.galvimex.andbeinconnect.arch.repositories.MoviesPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.MoviesRepository;
import com.galvimex.andbeinconnect.arch.repositories.OnDemandRepository;
import com.galvimex.andbeinconnect.arch.repositories.ReplayPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.ReplayRepository;
import com.galvimex.andbeinconnect.arch.repositories.SeriesPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.SeriesPlayerRepository_Factory;
import com.galvimex.andbeinconnect.arch.repositories.SeriesRepository;
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;
import com.galvimex.andbeinconnect.ui.login.DevicesActivity;
import com.galvimex.andbeinconnect.ui.login.DevicesActivity_MembersInjector;
import com.galvimex.andbeinconnect.ui.newhome.NewHomeFragment;
import com.galvimex.andbeinconnect.ui.newhome.NewHomeFragment_MembersInjector;
import com.galvimex.andbeinconnect.ui.ondemand.OnDemandFragment;
import com.galvimex.andbeinconnect.ui.ondemand.OnDemandFragment_MembersInjector;
import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesCatgoriesFragment;
import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesCatgoriesFragment_MembersInjector;
import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesFragment;
import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesFragment_MembersInjector;
import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesPlayerActivity;
import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesPlayerActivity_MembersInjector;
import com.galvimex.andbeinconnect.ui.ondemand.series.SeriesFragment;
import com.galvimex.andbeinconnect.ui.ondemand.series.SeriesFragment_MembersInjector;
import com.galvimex.andbeinconnect.ui.ondemand.series.SeriesPlayerActivity;
import com.galvimex.andbeinconnect.ui.ondemand.series.SeriesPlayerActivity_MembersInjector;
import com.galvimex.andbeinconnect.ui.replay.ReplayFragment;
import com.galvimex.andbeinconnect.ui.replay.ReplayFragment_MembersInjector;
import com.galvimex.andbeinconnect.ui.replay.activity.ReplayPlayerActivity;
import com.galvimex.andbeinconnect.ui.replay.activity.ReplayPlayerActivity_MembersInjector;
import com.galvimex.beinmaster.api.sso.SSOService;
import com.galvimex.signretrofit.MelsazaCurlInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Holds one provider per binding. The fields are assigned only in initialize and never reassigned,
 * so each component owns its own memoized objects: two components built separately do not share an
 * OkHttpClient or a view-model factory.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Not memoized here; within this component its only consumer is the memoized HTTP client
   * provider.
   */
  private Provider<MelsazaCurlInterceptor> provideMelsazaCurlInterceptorProvider;

  /**
   * Like the interceptor above, this provider is not memoized and feeds only the HTTP client
   * provider.
   */
  private Provider<HttpLoggingInterceptor> provideLoggingInterceptorProvider;

  private Provider<OkHttpClient> provideHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<SSOService> provideSSOServiceProvider;

  private Provider<Gson> provideGsonProvider;

  /**
   * Built from both SSOService and Gson, like the Movies and Series repositories; the other
   * repositories take SSOService alone.
   */
  private Provider<OnDemandRepository> provideOnDemandRepositoryProvider;

  private Provider<ReplayRepository> provideReplayRepositoryProvider;

  private Provider<MoviesRepository> provideMoviesRepositoryProvider;

  private Provider<SeriesRepository> provideSeriesRepositoryProvider;

  private Provider<ReplayPlayerRepository> provideReplayPlayerRepositoryProvider;

  private Provider<MoviesPlayerRepository> provideMoviesPlayerRepositoryProvider;

  private Provider<SeriesPlayerRepository> seriesPlayerRepositoryProvider;

  private Provider<DeviceManagementRepository> provideDeviceManagementRepositoryProvider;

  /**
   * The one ApplicationViewModelFactory handed to every injected fragment and activity; it is
   * built from all eight repository providers.
   */
  private Provider<ApplicationViewModelFactory> provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider;

  /**
   * Private so instances come only from Builder.build, which makes sure builder.networkModule is
   * non-null before initialize reads it.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build() with no module set, so build falls back to a new default
   * NetworkModule.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  /**
   * Order matters: each create call receives the current value of the provider fields it depends
   * on, so a field must be assigned above its first use. Moving the Retrofit assignment below
   * SSOService, for example, would hand null to the SSOService factory.
   */
  private void initialize(final Builder builder) {
    this.provideLoggingInterceptorProvider =
        NetworkModule_ProvideLoggingInterceptorFactory.create(builder.networkModule);

    this.provideMelsazaCurlInterceptorProvider =
        NetworkModule_ProvideMelsazaCurlInterceptorFactory.create(builder.networkModule);

    // DoubleCheck.provider memoizes: the first get() runs the wrapped factory with both
    // interceptor providers, and later calls return that same client, so Retrofit is always built
    // on one OkHttpClient.
    this.provideHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideHttpClientFactory.create(
                builder.networkModule,
                this.provideLoggingInterceptorProvider,
                this.provideMelsazaCurlInterceptorProvider));

    // Memoized, and built from the memoized client, so there is one Retrofit per component.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRetrofitFactory.create(
                builder.networkModule, this.provideHttpClientProvider));

    // SSOService is the shared dependency of every repository below; memoizing it means all eight
    // repositories work through one service built from the one Retrofit.
    this.provideSSOServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideSSOServiceFactory.create(
                builder.networkModule, this.provideRetrofitProvider));

    // Gson needs only the module; it feeds the OnDemand, Movies and Series repositories, which all
    // see the same memoized instance.
    this.provideGsonProvider =
        DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(builder.networkModule));

    // Must come after both SSOService and Gson are assigned, since their current provider values
    // are captured here.
    this.provideOnDemandRepositoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOnDemandRepositoryFactory.create(
                builder.networkModule, this.provideSSOServiceProvider, this.provideGsonProvider));

    this.provideReplayRepositoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideReplayRepositoryFactory.create(
                builder.networkModule, this.provideSSOServiceProvider));

    // Unlike the repositories around it, this provider is not passed through
    // DoubleCheck.provider. Keep that in mind when comparing how many instances each repository
    // gets.
    this.provideMoviesRepositoryProvider =
        NetworkModule_ProvideMoviesRepositoryFactory.create(
            builder.networkModule, this.provideSSOServiceProvider, this.provideGsonProvider);

    // Takes the same three inputs as the Movies repository above, but is memoized.
    this.provideSeriesRepositoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideSeriesRepositoryFactory.create(
                builder.networkModule, this.provideSSOServiceProvider, this.provideGsonProvider));

    this.provideReplayPlayerRepositoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideReplayPlayerRepositoryFactory.create(
                builder.networkModule, this.provideSSOServiceProvider));

    this.provideMoviesPlayerRepositoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideMoviesPlayerRepositoryFactory.create(
                builder.networkModule, this.provideSSOServiceProvider));

    // This provider comes from SeriesPlayerRepository_Factory rather than NetworkModule, so
    // NetworkModule has no say in how it is built beyond supplying SSOService. It is also not
    // wrapped in DoubleCheck.provider.
    this.seriesPlayerRepositoryProvider =
        SeriesPlayerRepository_Factory.create(this.provideSSOServiceProvider);

    // Assigned before the view-model factory line, which is its only consumer in this component.
    this.provideDeviceManagementRepositoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideDeviceManagementRepositoryFactory.create(
                builder.networkModule, this.provideSSOServiceProvider));

    // Memoized: the first get() runs the factory with the module and all eight repository
    // providers, and every later get() returns that same object. It must be assigned last because
    // it reads every repository field.
    this.provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseFactory
                .create(
                    builder.networkModule,
                    this.provideOnDemandRepositoryProvider,
                    this.provideReplayRepositoryProvider,
                    this.provideMoviesRepositoryProvider,
                    this.provideSeriesRepositoryProvider,
                    this.provideReplayPlayerRepositoryProvider,
                    this.provideMoviesPlayerRepositoryProvider,
                    this.seriesPlayerRepositoryProvider,
                    this.provideDeviceManagementRepositoryProvider));
  }

  /**
   * Empty: a repository passed here receives nothing from this component, and the call returns
   * without touching its argument. The same holds for the other repository overloads and for
   * BeinConnectApplication.
   */
  @Override
  public void inject(DeviceManagementRepository repository) {}

  @Override
  public void inject(OnDemandRepository repository) {}

  @Override
  public void inject(ReplayRepository repository) {}

  @Override
  public void inject(MoviesRepository repository) {}

  @Override
  public void inject(SeriesRepository repository) {}

  @Override
  public void inject(ReplayPlayerRepository repository) {}

  @Override
  public void inject(MoviesPlayerRepository repository) {}

  @Override
  public void inject(SeriesPlayerRepository repository) {}

  /**
   * Delegates to a private helper that sets the fragment's view-model factory; the instance the
   * helper returns is ignored.
   */
  @Override
  public void inject(OnDemandFragment fragment) {
    injectOnDemandFragment(fragment);
  }

  @Override
  public void inject(ReplayFragment fragment) {
    injectReplayFragment(fragment);
  }

  @Override
  public void inject(MoviesCatgoriesFragment fragment) {
    injectMoviesCatgoriesFragment(fragment);
  }

  @Override
  public void inject(SeriesFragment fragment) {
    injectSeriesFragment(fragment);
  }

  @Override
  public void inject(BeinConnectApplication application) {}

  /**
   * Activities go through the same path as fragments and get the same shared factory.
   */
  @Override
  public void inject(ReplayPlayerActivity activity) {
    injectReplayPlayerActivity(activity);
  }

  @Override
  public void inject(DevicesActivity activity) {
    injectDevicesActivity(activity);
  }

  @Override
  public void inject(MoviesPlayerActivity activity) {
    injectMoviesPlayerActivity(activity);
  }

  @Override
  public void inject(SeriesPlayerActivity activity) {
    injectSeriesPlayerActivity(activity);
  }

  @Override
  public void inject(MoviesFragment fragment) {
    injectMoviesFragment(fragment);
  }

  @Override
  public void inject(NewHomeFragment fragment) {
    injectNewHomeFragment(fragment);
  }

  /**
   * Calls get() on the memoized provider, so this fragment gets the same
   * ApplicationViewModelFactory object as every other screen injected by this component. For
   * example, injecting an OnDemandFragment and then a ReplayFragment gives both one shared
   * instance, and only the first of the two calls runs the factory.
   */
  private OnDemandFragment injectOnDemandFragment(OnDemandFragment instance) {
    OnDemandFragment_MembersInjector.injectMViewModelFactory(
        instance, provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider.get());
    return instance;
  }

  /**
   * Same pattern as above; no screen gets a factory of its own.
   */
  private ReplayFragment injectReplayFragment(ReplayFragment instance) {
    ReplayFragment_MembersInjector.injectMViewModelFactory(
        instance, provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider.get());
    return instance;
  }

  private MoviesCatgoriesFragment injectMoviesCatgoriesFragment(MoviesCatgoriesFragment instance) {
    MoviesCatgoriesFragment_MembersInjector.injectMViewModelFactory(
        instance, provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider.get());
    return instance;
  }

  /**
   * The series screen uses the same factory, which was built with both the memoized series
   * repository provider and the unmemoized SeriesPlayerRepository provider.
   */
  private SeriesFragment injectSeriesFragment(SeriesFragment instance) {
    SeriesFragment_MembersInjector.injectMViewModelFactory(
        instance, provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider.get());
    return instance;
  }

  /**
   * The player activity receives the shared factory, not one scoped to the activity, so it lives
   * as long as the component does.
   */
  private ReplayPlayerActivity injectReplayPlayerActivity(ReplayPlayerActivity instance) {
    ReplayPlayerActivity_MembersInjector.injectMViewModelFactory(
        instance, provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider.get());
    return instance;
  }

  /**
   * The devices screen gets the same factory, whose inputs include the memoized
   * DeviceManagementRepository provider.
   */
  private DevicesActivity injectDevicesActivity(DevicesActivity instance) {
    DevicesActivity_MembersInjector.injectMViewModelFactory(
        instance, provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider.get());
    return instance;
  }

  private MoviesPlayerActivity injectMoviesPlayerActivity(MoviesPlayerActivity instance) {
    MoviesPlayerActivity_MembersInjector.injectMViewModelFactory(
        instance, provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider.get());
    return instance;
  }

  /**
   * Same injection as the other screens; nothing here is specific to series playback.
   */
  private SeriesPlayerActivity injectSeriesPlayerActivity(SeriesPlayerActivity instance) {
    SeriesPlayerActivity_MembersInjector.injectMViewModelFactory(
        instance, provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider.get());
    return instance;
  }

  private MoviesFragment injectMoviesFragment(MoviesFragment instance) {
    MoviesFragment_MembersInjector.injectMViewModelFactory(
        instance, provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider.get());
    return instance;
  }

  /**
   * Last of the per-screen helpers; each of them sets only the view-model factory field and then
   * returns the instance it was given.
   */
  private NewHomeFragment injectNewHomeFragment(NewHomeFragment instance) {
    NewHomeFragment_MembersInjector.injectMViewModelFactory(
        instance, provideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseProvider.get());
    return instance;
  }

  /**
   * Collects modules before build; of the two setters, only networkModule stores its argument.
   */
  public static final class Builder {
    /**
     * Stays null until networkModule(...) is called or build fills in a default.
     */
    private NetworkModule networkModule;

    /**
     * Private, so a Builder is obtained only through DaggerAppComponent.builder().
     */
    private Builder() {}

    public AppComponent build() {
      // A missing NetworkModule is replaced by a new default one, so initialize never receives a
      // null module.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // Each call creates a fresh component with its own providers, so calling build twice on one
      // Builder gives two separate graphs that share only the NetworkModule object.
      return new DaggerAppComponent(this);
    }

    /**
     * The ApplicationModule argument is passed to Preconditions.checkNotNull and then dropped. It is
     * never stored, so it has no effect on the built component.
     */
    @Deprecated
    public Builder applicationModule(ApplicationModule applicationModule) {
      Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * The module is passed to Preconditions.checkNotNull before it replaces any module set earlier. If
     * this is called twice, the last call wins.
     */
    public Builder networkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      // Stored as is; build will not replace a module set here.
      this.networkModule = networkModule;
      return this;
    }
  }
}
