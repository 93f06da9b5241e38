package com.dranonia.dealerapp.framework.dagger.modules;

import android.app.Activity;

import f.b.b;
import f.b.d_2;

public final class ActivityModule_ProvideActivityFactory implements b<Activity> {
  private final ActivityModule module;

  public ActivityModule_ProvideActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    // Calls provideActivity on every get(). Nothing is cached here, so each call returns whatever
    // the module gives at that moment.
    Activity provided = module.provideActivity();
    d_2.b(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static b<Activity> create(ActivityModule module) {
    return new ActivityModule_ProvideActivityFactory(module);
  }
}
