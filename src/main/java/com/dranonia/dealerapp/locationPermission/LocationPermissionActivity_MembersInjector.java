/*
 * Gives LocationPermissionActivity its analytics and shared-preferences fields, one value each
 * from two stored providers, at every injection.
 */
package com.dranonia.dealerapp.locationPermission;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LocationPermissionActivity_MembersInjector
    implements MembersInjector<LocationPermissionActivity> {
  private final Provider<Analytics> analyticsProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;

  /**
   * Only the providers are kept. Their get() runs at injection time, not here.
   */
  public LocationPermissionActivity_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider) {
    this.analyticsProvider = analyticsProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
  }

  public static MembersInjector<LocationPermissionActivity> create(
      Provider<Analytics> analyticsProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider) {
    return new LocationPermissionActivity_MembersInjector(
        analyticsProvider, sharedPreferencesWrapperProvider);
  }

  /**
   * Fields are written in this order. An exception from the first provider leaves the second field
   * unset.
   */
  @Override
  public void injectMembers(LocationPermissionActivity instance) {
    if (instance == null) {
      // A null activity is rejected before either provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
    instance.sharedPreferencesWrapper = sharedPreferencesWrapperProvider.get();
  }
}
