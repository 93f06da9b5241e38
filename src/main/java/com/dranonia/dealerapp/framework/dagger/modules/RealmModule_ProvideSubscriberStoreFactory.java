package com.dranonia.dealerapp.framework.dagger.modules;

import android.content.Context;

import com.dranonia.dealerapp.storage.SubscriberStore;

import f.b.b;
import f.b.d_2;

import h.a.a;

public final class RealmModule_ProvideSubscriberStoreFactory implements b<SubscriberStore> {
  private final RealmModule module;
  private final a<Context> contextProvider;

  public RealmModule_ProvideSubscriberStoreFactory(
      RealmModule module,
      a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SubscriberStore get() {
    // provideSubscriberStore runs on every get() with a freshly fetched Context. This class keeps
    // no instance between calls.
    SubscriberStore provided = module.provideSubscriberStore(contextProvider.get());
    d_2.b(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static b<SubscriberStore> create(
      RealmModule module,
      a<Context> contextProvider) {
    // Returns a new factory on every call. No shared instance is reused.
    return new RealmModule_ProvideSubscriberStoreFactory(module, contextProvider);
  }
}
