package com.dranonia.dealerapp.framework.dagger.modules;

import android.content.Context;

import com.dranonia.dealerapp.settings.SettingsWrapper;

import f.b.b;
import f.b.d_2;

import h.a.a;

public final class SettingsModule_ProvideSettingsWrapperFactory implements b<SettingsWrapper> {
  private final SettingsModule module;
  private final a<Context> contextProvider;

  public SettingsModule_ProvideSettingsWrapperFactory(
      SettingsModule module,
      a<Context> contextProvider) {
    // Only keeps the provider. No Context is requested until get() runs.
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsWrapper get() {
    // The Context is fetched on every get() and provideSettingsWrapper is called anew each time.
    // Nothing is cached here.
    SettingsWrapper provided = module.provideSettingsWrapper(contextProvider.get());
    d_2.b(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static b<SettingsWrapper> create(
      SettingsModule module,
      a<Context> contextProvider) {
    return new SettingsModule_ProvideSettingsWrapperFactory(module, contextProvider);
  }
}
