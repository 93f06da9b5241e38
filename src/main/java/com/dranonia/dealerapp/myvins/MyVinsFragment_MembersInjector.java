/*
 * Assigns MyVinsFragment's seven injected fields, each from its own stored provider. The values
 * are fetched at each injectMembers call, and no fragment method is called, so injection does not
 * depend on the fragment having an activity or a view yet.
 */
package com.dranonia.dealerapp.myvins;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.login.LoginManager;
import com.dranonia.dealerapp.network.Api;
import com.dranonia.dealerapp.settings.SettingsWrapper;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;
import com.dranonia.dealerapp.storage.SubscriberStore;
import com.dranonia.dealerapp.storage.inventory.InventoryStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MyVinsFragment_MembersInjector implements MembersInjector<MyVinsFragment> {
  /**
   * Only providers are stored. One injector can therefore fill any number of fragment instances.
   */
  private final Provider<Analytics> analyticsProvider;
  private final Provider<InventoryStore> inventoryStoreProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;
  private final Provider<SubscriberStore> subscriberStoreProvider;
  private final Provider<SettingsWrapper> settingsWrapperProvider;
  private final Provider<Api> apiProvider;
  private final Provider<LoginManager> loginManagerProvider;

  /**
   * The constructor order fixes which provider feeds which field. create passes them through in
   * the same order.
   */
  public MyVinsFragment_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<InventoryStore> inventoryStoreProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<SubscriberStore> subscriberStoreProvider,
      Provider<SettingsWrapper> settingsWrapperProvider,
      Provider<Api> apiProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.analyticsProvider = analyticsProvider;
    this.inventoryStoreProvider = inventoryStoreProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
    this.subscriberStoreProvider = subscriberStoreProvider;
    this.settingsWrapperProvider = settingsWrapperProvider;
    this.apiProvider = apiProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  /**
   * A static factory mirroring the constructor. All seven parameter types differ, so misordered
   * arguments do not compile.
   */
  public static MembersInjector<MyVinsFragment> create(
      Provider<Analytics> analyticsProvider,
      Provider<InventoryStore> inventoryStoreProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<SubscriberStore> subscriberStoreProvider,
      Provider<SettingsWrapper> settingsWrapperProvider,
      Provider<Api> apiProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new MyVinsFragment_MembersInjector(
        analyticsProvider,
        inventoryStoreProvider,
        sharedPreferencesWrapperProvider,
        subscriberStoreProvider,
        settingsWrapperProvider,
        apiProvider,
        loginManagerProvider);
  }

  @Override
  public void injectMembers(MyVinsFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs once per field in this order. If a provider throws, the later fields stay unset.
    instance.analytics = analyticsProvider.get();
    instance.inventoryStore = inventoryStoreProvider.get();
    instance.sharedPreferencesWrapper = sharedPreferencesWrapperProvider.get();
    instance.subscriberStore = subscriberStoreProvider.get();
    instance.settingsWrapper = settingsWrapperProvider.get();
    instance.api = apiProvider.get();
    instance.loginManager = loginManagerProvider.get();
  }
}
