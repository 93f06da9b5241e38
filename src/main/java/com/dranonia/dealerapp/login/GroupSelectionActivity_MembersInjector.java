/*
 * Gives GroupSelectionActivity four fields, one from each stored provider. injectMembers only
 * assigns them, so whatever uses them must wait until injection has finished.
 */
package com.dranonia.dealerapp.login;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.network.Api;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;
import com.dranonia.dealerapp.storage.SubscriberStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GroupSelectionActivity_MembersInjector
    implements MembersInjector<GroupSelectionActivity> {
  private final Provider<Analytics> analyticsProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;
  private final Provider<Api> apiProvider;
  private final Provider<SubscriberStore> subscriberStoreProvider;

  /**
   * The four providers are stored unresolved. Values are fetched anew on each injectMembers call.
   */
  public GroupSelectionActivity_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<Api> apiProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    this.analyticsProvider = analyticsProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
    this.apiProvider = apiProvider;
    this.subscriberStoreProvider = subscriberStoreProvider;
  }

  /**
   * Takes the same four providers in the same order as the constructor. All four types differ, so
   * swapped arguments do not compile.
   */
  public static MembersInjector<GroupSelectionActivity> create(
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<Api> apiProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    return new GroupSelectionActivity_MembersInjector(
        analyticsProvider, sharedPreferencesWrapperProvider, apiProvider, subscriberStoreProvider);
  }

  @Override
  public void injectMembers(GroupSelectionActivity instance) {
    if (instance == null) {
      // A null activity throws before any field is touched.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned in order, one get() per field. An exception from a provider stops the remaining
    // assignments.
    instance.analytics = analyticsProvider.get();
    instance.sharedPreferencesWrapper = sharedPreferencesWrapperProvider.get();
    instance.api = apiProvider.get();
    instance.subscriberStore = subscriberStoreProvider.get();
  }
}
