package com.dranonia.dealerapp.framework.dagger.modules;

import android.content.Context;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.security.KeyStoreWrapper;

import f.b.b;
import f.b.d_2;

import h.a.a;

public final class SecurityModule_ProvideKeyStoreWrapperFactory implements b<KeyStoreWrapper> {
  private final SecurityModule module;
  private final a<Context> contextProvider;
  private final a<Analytics> analyticsProvider;

  /**
   * Holds the Context and Analytics providers unresolved until get() runs.
   */
  public SecurityModule_ProvideKeyStoreWrapperFactory(
      SecurityModule module,
      a<Context> contextProvider,
      a<Analytics> analyticsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public KeyStoreWrapper get() {
    // Context is resolved before Analytics, since Java evaluates arguments left to right. Each
    // get() repeats both lookups and calls provideKeyStoreWrapper again.
    KeyStoreWrapper provided = module.provideKeyStoreWrapper(contextProvider.get(), analyticsProvider.get());
    d_2.b(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static b<KeyStoreWrapper> create(
      SecurityModule module,
      a<Context> contextProvider,
      a<Analytics> analyticsProvider) {
    return new SecurityModule_ProvideKeyStoreWrapperFactory(module, contextProvider, analyticsProvider);
  }
}
