/*
 * Fills WebActivity's two injected fields by taking one value from each stored provider. The
 * analytics field belongs to BaseActivity, whose onResume reads it to track the screen.
 */
package com.dranonia.dealerapp.common;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WebActivity_MembersInjector implements MembersInjector<WebActivity> {
  private final Provider<Analytics> analyticsProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;

  /**
   * Only the providers are kept. Values are fetched at each injection, so one injector can fill
   * many activity instances.
   */
  public WebActivity_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider) {
    this.analyticsProvider = analyticsProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
  }

  public static MembersInjector<WebActivity> create(
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider) {
    return new WebActivity_MembersInjector(analyticsProvider, sharedPreferencesWrapperProvider);
  }

  @Override
  public void injectMembers(WebActivity instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Left unset, this lateinit would throw on its first read in BaseActivity.onResume.
    instance.analytics = analyticsProvider.get();
    instance.sharedPreferencesWrapper = sharedPreferencesWrapperProvider.get();
  }
}
