package com.dranonia.dealerapp.framework.dagger.modules;

import android.content.Context;

import com.dranonia.dealerapp.security.KeyStoreWrapper;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;

import f.b.b;
import f.b.d_2;

import h.a.a;

public final class SharedPreferencesModule_ProvideSharedPreferencesWrapperFactory implements b<SharedPreferencesWrapper> {
  private final SharedPreferencesModule module;
  private final a<Context> contextProvider;
  private final a<KeyStoreWrapper> keyStoreWrapperProvider;

  /**
   * The KeyStoreWrapper provider is held, not called, so building this factory does not build a
   * KeyStoreWrapper.
   */
  public SharedPreferencesModule_ProvideSharedPreferencesWrapperFactory(
      SharedPreferencesModule module,
      a<Context> contextProvider,
      a<KeyStoreWrapper> keyStoreWrapperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.keyStoreWrapperProvider = keyStoreWrapperProvider;
  }

  @Override
  public SharedPreferencesWrapper get() {
    // Context is resolved before KeyStoreWrapper because arguments evaluate left to right. Each
    // get() calls provideSharedPreferencesWrapper again and returns that value without caching.
    SharedPreferencesWrapper provided = module.provideSharedPreferencesWrapper(contextProvider.get(), keyStoreWrapperProvider.get());
    d_2.b(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static b<SharedPreferencesWrapper> create(
      SharedPreferencesModule module,
      a<Context> contextProvider,
      a<KeyStoreWrapper> keyStoreWrapperProvider) {
    return new SharedPreferencesModule_ProvideSharedPreferencesWrapperFactory(module, contextProvider, keyStoreWrapperProvider);
  }
}
