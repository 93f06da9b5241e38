package com.dranonia.dealerapp.framework.dagger.modules;

import com.dranonia.dealerapp.login.LoginManager;
import com.dranonia.dealerapp.network.Api;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;
import com.dranonia.dealerapp.storage.SubscriberStore;

import f.b.b;
import f.b.d_2;

import h.a.a;

public final class NetworkModule_ProvideLoginManagerFactory implements b<LoginManager> {
  private final NetworkModule module;
  private final a<Api> apiProvider;
  private final a<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;
  private final a<SubscriberStore> subscriberStoreProvider;

  /**
   * Stores the providers without calling them. Api and the stores are only resolved when get()
   * runs.
   */
  public NetworkModule_ProvideLoginManagerFactory(
      NetworkModule module,
      a<Api> apiProvider,
      a<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      a<SubscriberStore> subscriberStoreProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
    this.subscriberStoreProvider = subscriberStoreProvider;
  }

  @Override
  public LoginManager get() {
    // Arguments resolve left to right: Api, then SharedPreferencesWrapper, then SubscriberStore.
    // Every get() resolves all three again and calls provideLoginManager anew, with nothing cached
    // here.
    LoginManager provided = module.provideLoginManager(apiProvider.get(), sharedPreferencesWrapperProvider.get(), subscriberStoreProvider.get());
    d_2.b(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static b<LoginManager> create(
      NetworkModule module,
      a<Api> apiProvider,
      a<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      a<SubscriberStore> subscriberStoreProvider) {
    return new NetworkModule_ProvideLoginManagerFactory(module, apiProvider, sharedPreferencesWrapperProvider, subscriberStoreProvider);
  }
}
