/*
 * Fills the seven fields that EnterVinDialogFragment passes to EnterVinViewModel in onCreateView.
 * Each field gets one value from its own provider. All seven must be assigned before that view is
 * created, or reading a lateinit throws.
 */
package com.dranonia.dealerapp.entervin;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.login.LoginManager;
import com.dranonia.dealerapp.network.Api;
import com.dranonia.dealerapp.settings.SettingsWrapper;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;
import com.dranonia.dealerapp.storage.SubscriberStore;
import com.dranonia.dealerapp.storage.inventory.InventoryStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EnterVinDialogFragment_MembersInjector
    implements MembersInjector<EnterVinDialogFragment> {
  /**
   * Supplies analytics, the BaseDialogFragment field that onResume reads and the fragment also
   * hands to the view model.
   */
  private final Provider<Analytics> analyticsProvider;
  private final Provider<InventoryStore> inventoryStoreProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;
  private final Provider<SettingsWrapper> settingsWrapperProvider;
  private final Provider<Api> apiProvider;
  private final Provider<LoginManager> loginManagerProvider;
  private final Provider<SubscriberStore> subscriberStoreProvider;

  /**
   * The providers are stored unresolved, so every injection calls get() again.
   */
  public EnterVinDialogFragment_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<InventoryStore> inventoryStoreProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<SettingsWrapper> settingsWrapperProvider,
      Provider<Api> apiProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    this.analyticsProvider = analyticsProvider;
    this.inventoryStoreProvider = inventoryStoreProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
    this.settingsWrapperProvider = settingsWrapperProvider;
    this.apiProvider = apiProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.subscriberStoreProvider = subscriberStoreProvider;
  }

  /**
   * Takes the providers in the same order as the constructor. All seven types differ, so a swapped
   * argument fails to compile.
   */
  public static MembersInjector<EnterVinDialogFragment> create(
      Provider<Analytics> analyticsProvider,
      Provider<InventoryStore> inventoryStoreProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<SettingsWrapper> settingsWrapperProvider,
      Provider<Api> apiProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    return new EnterVinDialogFragment_MembersInjector(
        analyticsProvider,
        inventoryStoreProvider,
        sharedPreferencesWrapperProvider,
        settingsWrapperProvider,
        apiProvider,
        loginManagerProvider,
        subscriberStoreProvider);
  }

  @Override
  public void injectMembers(EnterVinDialogFragment instance) {
    // A null fragment is rejected before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get() runs once per injection in this order. If one throws, the fields after
    // it stay unset.
    instance.analytics = analyticsProvider.get();
    instance.inventoryStore = inventoryStoreProvider.get();
    instance.sharedPreferencesWrapper = sharedPreferencesWrapperProvider.get();
    instance.settingsWrapper = settingsWrapperProvider.get();
    instance.api = apiProvider.get();
    instance.loginManager = loginManagerProvider.get();
    instance.subscriberStore = subscriberStoreProvider.get();
  }
}
