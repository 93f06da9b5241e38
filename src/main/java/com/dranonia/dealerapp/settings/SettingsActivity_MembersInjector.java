/*
 * Dagger MembersInjector that sets the analytics field of a SettingsActivity from the Provider
 * given at construction; create does the same as the constructor. injectMembers throws
 * NullPointerException for a null instance and otherwise calls the provider's get once per call.
 */
package com.dranonia.dealerapp.settings;

import com.dranonia.dealerapp.Analytics;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<Analytics> analyticsProvider;

  public SettingsActivity_MembersInjector(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<Analytics> analyticsProvider) {
    return new SettingsActivity_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
  }
}
