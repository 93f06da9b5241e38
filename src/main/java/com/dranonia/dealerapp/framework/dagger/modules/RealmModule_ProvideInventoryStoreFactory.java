/*
 * Yields an InventoryStore by handing a Context from contextProvider to
 * RealmModule.provideInventoryStore on every get() call and rejecting a null result. The class
 * keeps no reference to a store it has returned, so any sharing of one instance has to come from
 * how this factory is wrapped.
 */
package com.dranonia.dealerapp.framework.dagger.modules;

import android.content.Context;

import com.dranonia.dealerapp.storage.inventory.InventoryStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RealmModule_ProvideInventoryStoreFactory implements Factory<InventoryStore> {
  private final RealmModule module;
  private final Provider<Context> contextProvider;

  public RealmModule_ProvideInventoryStoreFactory(
      RealmModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public InventoryStore get() {
    InventoryStore provided = module.provideInventoryStore(contextProvider.get());
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<InventoryStore> create(
      RealmModule module,
      Provider<Context> contextProvider) {
    return new RealmModule_ProvideInventoryStoreFactory(module, contextProvider);
  }
}
