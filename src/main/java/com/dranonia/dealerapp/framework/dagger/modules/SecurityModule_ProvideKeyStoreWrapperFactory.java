/*
 * Supplies a KeyStoreWrapper on each get() by resolving a Context and an Analytics and passing
 * both to SecurityModule.provideKeyStoreWrapper, with a null result rejected. When
 * analyticsProvider is AnalyticsModule_ProvideAnalyticsFactory, each call here also pulls a
 * SubscriberStore to build that Analytics.
 */
package com.dranonia.dealerapp.framework.dagger.modules;

import android.content.Context;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.security.KeyStoreWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SecurityModule_ProvideKeyStoreWrapperFactory implements Factory<KeyStoreWrapper> {
  private final SecurityModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Analytics> analyticsProvider;

  public SecurityModule_ProvideKeyStoreWrapperFactory(
      SecurityModule module,
      Provider<Context> contextProvider,
      Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public KeyStoreWrapper get() {
    // Context is resolved first. If its provider throws, Analytics is never built for this call.
    KeyStoreWrapper provided = module.provideKeyStoreWrapper(contextProvider.get(), analyticsProvider.get());
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<KeyStoreWrapper> create(
      SecurityModule module,
      Provider<Context> contextProvider,
      Provider<Analytics> analyticsProvider) {
    return new SecurityModule_ProvideKeyStoreWrapperFactory(module, contextProvider, analyticsProvider);
  }
}
