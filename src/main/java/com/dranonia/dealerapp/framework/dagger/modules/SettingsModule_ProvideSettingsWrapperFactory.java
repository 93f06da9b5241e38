/*
 * Returns a SettingsWrapper made by SettingsModule.provideSettingsWrapper from a freshly requested
 * Context on every get() call. It throws NullPointerException if the module gives null.
 */
package com.dranonia.dealerapp.framework.dagger.modules;

import android.content.Context;

import com.dranonia.dealerapp.settings.SettingsWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds only the module and a Context provider, so construction needs no Context yet.
 */
public final class SettingsModule_ProvideSettingsWrapperFactory implements Factory<SettingsWrapper> {
  private final SettingsModule module;
  private final Provider<Context> contextProvider;

  public SettingsModule_ProvideSettingsWrapperFactory(
      SettingsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsWrapper get() {
    SettingsWrapper provided = module.provideSettingsWrapper(contextProvider.get());
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  /**
   * Builds the same factory as the constructor. Neither stores a SettingsWrapper, so each get()
   * asks the module anew.
   */
  public static Factory<SettingsWrapper> create(
      SettingsModule module,
      Provider<Context> contextProvider) {
    return new SettingsModule_ProvideSettingsWrapperFactory(module, contextProvider);
  }
}
