package com.dranonia.dealerapp.framework.dagger.modules;

import android.content.Context;

import com.dranonia.dealerapp.storage.inventory.InventoryStore;

import f.b.b;
import f.b.d_2;

import h.a.a;

public final class RealmModule_ProvideInventoryStoreFactory implements b<InventoryStore> {
  private final RealmModule module;
  private final a<Context> contextProvider;

  public RealmModule_ProvideInventoryStoreFactory(
      RealmModule module,
      a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public InventoryStore get() {
    // The Context is fetched from the provider on each get(), not at construction.
    // provideInventoryStore runs once per get(), and no instance is kept here.
    InventoryStore provided = module.provideInventoryStore(contextProvider.get());
    d_2.b(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static b<InventoryStore> create(
      RealmModule module,
      a<Context> contextProvider) {
    // Returns a new factory on every call. No shared instance is reused.
    return new RealmModule_ProvideInventoryStoreFactory(module, contextProvider);
  }
}
