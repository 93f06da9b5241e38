/*
 * Dagger MembersInjector for VhrActivity that keeps Providers for analytics, inventoryStore and
 * sharedPreferencesWrapper and, on each injectMembers, writes one value from each into the
 * matching field. The constructor and create take them in that order; since the three types
 * differ, swapped arguments fail to compile. A null instance is refused before any provider runs.
 */
package com.dranonia.dealerapp.vhr;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;
import com.dranonia.dealerapp.storage.inventory.InventoryStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VhrActivity_MembersInjector implements MembersInjector<VhrActivity> {
  private final Provider<Analytics> analyticsProvider;
  private final Provider<InventoryStore> inventoryStoreProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;

  public VhrActivity_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<InventoryStore> inventoryStoreProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider) {
    this.analyticsProvider = analyticsProvider;
    this.inventoryStoreProvider = inventoryStoreProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
  }

  public static MembersInjector<VhrActivity> create(
      Provider<Analytics> analyticsProvider,
      Provider<InventoryStore> inventoryStoreProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider) {
    return new VhrActivity_MembersInjector(
        analyticsProvider, inventoryStoreProvider, sharedPreferencesWrapperProvider);
  }

  @Override
  public void injectMembers(VhrActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get per provider per call, in field order; whether repeated calls return the same object
    // is up to each provider.
    instance.analytics = analyticsProvider.get();
    instance.inventoryStore = inventoryStoreProvider.get();
    instance.sharedPreferencesWrapper = sharedPreferencesWrapperProvider.get();
  }
}
