/*
 * Works the same way for BaseDialogFragment. It keeps the provider passed to the constructor or to
 * create. Each injectMembers call rejects a null fragment with NullPointerException, then assigns
 * analyticsProvider.get() to the fragment's analytics field. Whether fragments share one Analytics
 * depends on the provider's own caching.
 */
package com.dranonia.dealerapp.framework;

import com.dranonia.dealerapp.Analytics;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseDialogFragment_MembersInjector
    implements MembersInjector<BaseDialogFragment> {
  private final Provider<Analytics> analyticsProvider;

  public BaseDialogFragment_MembersInjector(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<BaseDialogFragment> create(Provider<Analytics> analyticsProvider) {
    return new BaseDialogFragment_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
  }
}
