/*
 * Builds Analytics on every get() call by fetching a SubscriberStore from its provider and handing
 * it to AnalyticsModule, then rejecting a null result. Nothing is cached here, so repeated calls
 * reach the module each time.
 */
package com.dranonia.dealerapp.framework.dagger.modules;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.storage.SubscriberStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsFactory implements Factory<Analytics> {
  private final AnalyticsModule module;
  private final Provider<SubscriberStore> subscriberStoreProvider;

  public AnalyticsModule_ProvideAnalyticsFactory(
      AnalyticsModule module,
      Provider<SubscriberStore> subscriberStoreProvider) {
    this.module = module;
    this.subscriberStoreProvider = subscriberStoreProvider;
  }

  @Override
  public Analytics get() {
    // The SubscriberStore is resolved before the module runs. If that provider throws,
    // provideAnalytics is never called.
    Analytics provided = module.provideAnalytics(subscriberStoreProvider.get());
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<Analytics> create(
      AnalyticsModule module,
      Provider<SubscriberStore> subscriberStoreProvider) {
    return new AnalyticsModule_ProvideAnalyticsFactory(module, subscriberStoreProvider);
  }
}
