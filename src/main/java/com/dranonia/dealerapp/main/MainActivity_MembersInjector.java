/*
 * Assigns MainActivity's seven injected fields, one value from each stored provider. injectMembers
 * only writes fields and calls no method on the activity, so nothing it sets can be read by the
 * activity during the assignment itself.
 */
package com.dranonia.dealerapp.main;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.login.LoginManager;
import com.dranonia.dealerapp.network.Api;
import com.dranonia.dealerapp.settings.SettingsWrapper;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;
import com.dranonia.dealerapp.storage.SubscriberStore;
import com.dranonia.dealerapp.storage.inventory.InventoryStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Providers rather than values are kept, so each injection fetches fresh results from get().
   */
  private final Provider<Analytics> analyticsProvider;
  private final Provider<InventoryStore> inventoryStoreProvider;
  private final Provider<SettingsWrapper> settingsWrapperProvider;
  private final Provider<LoginManager> loginManagerProvider;
  private final Provider<Api> apiProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;
  private final Provider<SubscriberStore> subscriberStoreProvider;

  /**
   * The parameter order fixes which stored provider feeds which field. create keeps that order.
   */
  public MainActivity_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<InventoryStore> inventoryStoreProvider,
      Provider<SettingsWrapper> settingsWrapperProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<Api> apiProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    this.analyticsProvider = analyticsProvider;
    this.inventoryStoreProvider = inventoryStoreProvider;
    this.settingsWrapperProvider = settingsWrapperProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.apiProvider = apiProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
    this.subscriberStoreProvider = subscriberStoreProvider;
  }

  /**
   * Takes the same seven providers in the same order as the constructor. All seven types are
   * distinct, so a swapped argument fails to compile.
   */
  public static MembersInjector<MainActivity> create(
      Provider<Analytics> analyticsProvider,
      Provider<InventoryStore> inventoryStoreProvider,
      Provider<SettingsWrapper> settingsWrapperProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<Api> apiProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    return new MainActivity_MembersInjector(
        analyticsProvider,
        inventoryStoreProvider,
        settingsWrapperProvider,
        loginManagerProvider,
        apiProvider,
        sharedPreferencesWrapperProvider,
        subscriberStoreProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null activity throws before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs once per injection in this order. An exception from one provider leaves
    // every field below it unassigned.
    instance.analytics = analyticsProvider.get();
    instance.inventoryStore = inventoryStoreProvider.get();
    instance.settingsWrapper = settingsWrapperProvider.get();
    instance.loginManager = loginManagerProvider.get();
    instance.api = apiProvider.get();
    instance.sharedPreferencesWrapper = sharedPreferencesWrapperProvider.get();
    instance.subscriberStore = subscriberStoreProvider.get();
  }
}
