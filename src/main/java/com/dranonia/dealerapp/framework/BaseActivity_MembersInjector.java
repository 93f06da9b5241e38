/*
 * Sets the analytics field of a BaseActivity from an Analytics provider given at construction or
 * through create. injectMembers throws NullPointerException for a null target and otherwise calls
 * get() on the provider for every injection, so whether instances are reused depends on that
 * provider.
 */
package com.dranonia.dealerapp.framework;

import com.dranonia.dealerapp.Analytics;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<Analytics> analyticsProvider;

  public BaseActivity_MembersInjector(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<Analytics> analyticsProvider) {
    return new BaseActivity_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
  }
}
