/*
 * Builds a SharedPreferencesWrapper from a Context and a KeyStoreWrapper, both requested fresh on
 * each get() and passed to SharedPreferencesModule.provideSharedPreferencesWrapper, with a null
 * result rejected. When those providers are this package's factories, the chain reaches Analytics
 * and SubscriberStore through KeyStoreWrapper. The Api and LoginManager factories in turn take
 * this wrapper as an input.
 */
package com.dranonia.dealerapp.framework.dagger.modules;

import android.content.Context;

import com.dranonia.dealerapp.security.KeyStoreWrapper;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvideSharedPreferencesWrapperFactory implements Factory<SharedPreferencesWrapper> {
  private final SharedPreferencesModule module;
  private final Provider<Context> contextProvider;
  private final Provider<KeyStoreWrapper> keyStoreWrapperProvider;

  public SharedPreferencesModule_ProvideSharedPreferencesWrapperFactory(
      SharedPreferencesModule module,
      Provider<Context> contextProvider,
      Provider<KeyStoreWrapper> keyStoreWrapperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.keyStoreWrapperProvider = keyStoreWrapperProvider;
  }

  @Override
  public SharedPreferencesWrapper get() {
    // The Context is resolved before the KeyStoreWrapper, so a Context failure keeps the key store
    // provider from being called.
    SharedPreferencesWrapper provided = module.provideSharedPreferencesWrapper(contextProvider.get(), keyStoreWrapperProvider.get());
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<SharedPreferencesWrapper> create(
      SharedPreferencesModule module,
      Provider<Context> contextProvider,
      Provider<KeyStoreWrapper> keyStoreWrapperProvider) {
    return new SharedPreferencesModule_ProvideSharedPreferencesWrapperFactory(module, contextProvider, keyStoreWrapperProvider);
  }
}
