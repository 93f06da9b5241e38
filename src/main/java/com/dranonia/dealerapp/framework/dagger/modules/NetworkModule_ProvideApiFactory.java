package com.dranonia.dealerapp.framework.dagger.modules;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.network.Api;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;
import com.dranonia.dealerapp.storage.SubscriberStore;
import com.dranonia.dealerapp.storage.inventory.InventoryStore;

import f.b.b;
import f.b.d_2;

import h.a.a;

public final class NetworkModule_ProvideApiFactory implements b<Api> {
  private final NetworkModule module;
  private final a<Analytics> analyticsProvider;
  private final a<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;
  private final a<InventoryStore> inventoryStoreProvider;
  private final a<SubscriberStore> subscriberStoreProvider;

  /**
   * Only stores the four providers. None is called here, so building this factory never builds its
   * dependencies.
   */
  public NetworkModule_ProvideApiFactory(
      NetworkModule module,
      a<Analytics> analyticsProvider,
      a<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      a<InventoryStore> inventoryStoreProvider,
      a<SubscriberStore> subscriberStoreProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
    this.inventoryStoreProvider = inventoryStoreProvider;
    this.subscriberStoreProvider = subscriberStoreProvider;
  }

  @Override
  public Api get() {
    // Java evaluates arguments left to right, so Analytics is resolved first and SubscriberStore
    // last. Reordering them changes which dependency is built first, and the order must match
    // provideApi's parameters.
    Api provided = module.provideApi(analyticsProvider.get(), sharedPreferencesWrapperProvider.get(), inventoryStoreProvider.get(), subscriberStoreProvider.get());
    // Keep this ahead of the return so the null message is reached before the caller gets the
    // value.
    d_2.b(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static b<Api> create(
      NetworkModule module,
      a<Analytics> analyticsProvider,
      a<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      a<InventoryStore> inventoryStoreProvider,
      a<SubscriberStore> subscriberStoreProvider) {
    return new NetworkModule_ProvideApiFactory(module, analyticsProvider, sharedPreferencesWrapperProvider, inventoryStoreProvider, subscriberStoreProvider);
  }
}
