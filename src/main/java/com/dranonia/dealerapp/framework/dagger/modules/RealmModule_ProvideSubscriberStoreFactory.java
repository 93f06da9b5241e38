/*
 * Creates a SubscriberStore from a Context via RealmModule.provideSubscriberStore each time get()
 * runs. It fails with a NullPointerException when the module returns null.
 */
package com.dranonia.dealerapp.framework.dagger.modules;

import android.content.Context;

import com.dranonia.dealerapp.storage.SubscriberStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RealmModule_ProvideSubscriberStoreFactory implements Factory<SubscriberStore> {
  private final RealmModule module;
  private final Provider<Context> contextProvider;

  public RealmModule_ProvideSubscriberStoreFactory(
      RealmModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SubscriberStore get() {
    // The Context is fetched per call, not at construction, so the constructor works before any
    // Context can be supplied.
    SubscriberStore provided = module.provideSubscriberStore(contextProvider.get());
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<SubscriberStore> create(
      RealmModule module,
      Provider<Context> contextProvider) {
    return new RealmModule_ProvideSubscriberStoreFactory(module, contextProvider);
  }
}
