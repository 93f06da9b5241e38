package com.dranonia.dealerapp.framework.dagger.modules;

import android.content.Context;

import f.b.b;
import f.b.d_2;

public final class ApplicationModule_ProvideApplicationContextFactory implements b<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplicationContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Each get() asks the module again. The value goes through d_2.b with the null message before
    // it is returned.
    Context provided = module.provideApplicationContext();
    d_2.b(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static b<Context> create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplicationContextFactory(module);
  }
}
