/*
 * Produces a LoginManager on each get() by resolving an Api, a SharedPreferencesWrapper and a
 * SubscriberStore and passing them to NetworkModule.provideLoginManager, with a null result
 * rejected. When apiProvider is NetworkModule_ProvideApiFactory, that single call also reaches
 * Analytics, InventoryStore, SharedPreferencesWrapper and SubscriberStore through the Api's own
 * providers.
 */
package com.dranonia.dealerapp.framework.dagger.modules;

import com.dranonia.dealerapp.login.LoginManager;
import com.dranonia.dealerapp.network.Api;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;
import com.dranonia.dealerapp.storage.SubscriberStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideLoginManagerFactory implements Factory<LoginManager> {
  private final NetworkModule module;
  private final Provider<Api> apiProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;
  private final Provider<SubscriberStore> subscriberStoreProvider;

  public NetworkModule_ProvideLoginManagerFactory(
      NetworkModule module,
      Provider<Api> apiProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
    this.subscriberStoreProvider = subscriberStoreProvider;
  }

  @Override
  public LoginManager get() {
    // The Api is resolved first. A failure there stops the call before the preferences and
    // subscriber providers are asked.
    LoginManager provided = module.provideLoginManager(apiProvider.get(), sharedPreferencesWrapperProvider.get(), subscriberStoreProvider.get());
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<LoginManager> create(
      NetworkModule module,
      Provider<Api> apiProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    return new NetworkModule_ProvideLoginManagerFactory(module, apiProvider, sharedPreferencesWrapperProvider, subscriberStoreProvider);
  }
}
