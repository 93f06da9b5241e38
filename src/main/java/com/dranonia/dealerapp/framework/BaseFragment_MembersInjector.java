/*
 * Assigns analyticsProvider.get() to a BaseFragment's analytics field each time injectMembers
 * runs, after throwing NullPointerException for a null fragment. The injector keeps only the
 * provider it was built with, so calling injectMembers twice fetches from that provider twice.
 */
package com.dranonia.dealerapp.framework;

import com.dranonia.dealerapp.Analytics;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<Analytics> analyticsProvider;

  public BaseFragment_MembersInjector(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<Analytics> analyticsProvider) {
    return new BaseFragment_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
  }
}
