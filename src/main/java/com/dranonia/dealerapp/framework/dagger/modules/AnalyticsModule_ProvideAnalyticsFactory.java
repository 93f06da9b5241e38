package com.dranonia.dealerapp.framework.dagger.modules;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.storage.SubscriberStore;

import f.b.b;
import f.b.d_2;

import h.a.a;

public final class AnalyticsModule_ProvideAnalyticsFactory implements b<Analytics> {
  private final AnalyticsModule module;
  private final a<SubscriberStore> subscriberStoreProvider;

  /**
   * Stores the provider without calling it, so no SubscriberStore is built until get() runs.
   */
  public AnalyticsModule_ProvideAnalyticsFactory(
      AnalyticsModule module,
      a<SubscriberStore> subscriberStoreProvider) {
    this.module = module;
    this.subscriberStoreProvider = subscriberStoreProvider;
  }

  @Override
  public Analytics get() {
    // A SubscriberStore is fetched on every get() and passed straight to provideAnalytics. This
    // class keeps no result between calls.
    Analytics provided = module.provideAnalytics(subscriberStoreProvider.get());
    d_2.b(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static b<Analytics> create(
      AnalyticsModule module,
      a<SubscriberStore> subscriberStoreProvider) {
    return new AnalyticsModule_ProvideAnalyticsFactory(module, subscriberStoreProvider);
  }
}
