package com.dranonia.dealerapp.framework;

import com.dranonia.dealerapp.Analytics;

import f.a;

public final class BaseActivity_MembersInjector implements a<BaseActivity> {
  private final h.a.a<Analytics> analyticsProvider;

  public BaseActivity_MembersInjector(h.a.a<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static a<BaseActivity> create(h.a.a<Analytics> analyticsProvider) {
    return new BaseActivity_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Get is called on every injection, so each instance receives whatever the provider returns at
    // that moment, only after the null check passed.
    instance.analytics = analyticsProvider.get();
  }
}
