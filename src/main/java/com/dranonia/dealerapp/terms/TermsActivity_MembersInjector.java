/*
 * Dagger MembersInjector for TermsActivity: it stores Providers for analytics,
 * sharedPreferencesWrapper and subscriberStore and assigns one value from each to the same-named
 * fields when injectMembers runs. create forwards its arguments to the constructor in the same
 * order. A null instance is refused with NullPointerException before any provider is used.
 */
package com.dranonia.dealerapp.terms;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;
import com.dranonia.dealerapp.storage.SubscriberStore;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TermsActivity_MembersInjector implements MembersInjector<TermsActivity> {
  private final Provider<Analytics> analyticsProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;
  private final Provider<SubscriberStore> subscriberStoreProvider;

  public TermsActivity_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    this.analyticsProvider = analyticsProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
    this.subscriberStoreProvider = subscriberStoreProvider;
  }

  public static MembersInjector<TermsActivity> create(
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<SubscriberStore> subscriberStoreProvider) {
    return new TermsActivity_MembersInjector(
        analyticsProvider, sharedPreferencesWrapperProvider, subscriberStoreProvider);
  }

  @Override
  public void injectMembers(TermsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The three assignments run in this order with one get each; a throwing provider leaves the
    // fields after it unset on this call.
    instance.analytics = analyticsProvider.get();
    instance.sharedPreferencesWrapper = sharedPreferencesWrapperProvider.get();
    instance.subscriberStore = subscriberStoreProvider.get();
  }
}
