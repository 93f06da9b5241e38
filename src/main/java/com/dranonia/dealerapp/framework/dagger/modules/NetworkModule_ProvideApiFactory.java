/*
 * Assembles the Api object. Each get() pulls Analytics, SharedPreferencesWrapper, InventoryStore
 * and SubscriberStore from their providers, passes all four to NetworkModule.provideApi, and
 * returns the result only if it is non-null. The factory holds the providers rather than their
 * values, so every get() resolves the four dependencies again instead of reusing ones from an
 * earlier call.
 */
package com.dranonia.dealerapp.framework.dagger.modules;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.network.Api;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;
import com.dranonia.dealerapp.storage.SubscriberStore;
import com.dranonia.dealerapp.storage.inventory.InventoryStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideApiFactory implements Factory<Api> {
  private final NetworkModule module;
  private final Provider<Analytics> analyticsProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;
  private final Provider<InventoryStore> inventoryStoreProvider;
  private final Provider<SubscriberStore> subscriberStoreProvider;

  /**
   * No argument is null-checked here. A null module or provider only surfaces as a
   * NullPointerException on the first get().
   */
  public NetworkModule_ProvideApiFactory(
      NetworkModule module,
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<InventoryStore> inventoryStoreProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
    this.inventoryStoreProvider = inventoryStoreProvider;
    this.subscriberStoreProvider = subscriberStoreProvider;
  }

  @Override
  public Api get() {
    // Java evaluates the four provider calls left to right. If inventoryStoreProvider throws, for
    // example, subscriberStoreProvider is never asked and provideApi is not reached.
    Api provided = module.provideApi(analyticsProvider.get(), sharedPreferencesWrapperProvider.get(), inventoryStoreProvider.get(), subscriberStoreProvider.get());
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<Api> create(
      NetworkModule module,
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<InventoryStore> inventoryStoreProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    return new NetworkModule_ProvideApiFactory(module, analyticsProvider, sharedPreferencesWrapperProvider, inventoryStoreProvider, subscriberStoreProvider);
  }
}
