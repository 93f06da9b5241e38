/*
 * Dagger MembersInjector that sets the analytics field of a SettingsFragment from the stored
 * Provider, calling get once per injectMembers and throwing NullPointerException for null.
 * SettingsFragment declares that field lateinit, so this must run before the field is first read.
 */
package com.dranonia.dealerapp.settings;

import com.dranonia.dealerapp.Analytics;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<Analytics> analyticsProvider;

  public SettingsFragment_MembersInjector(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<SettingsFragment> create(Provider<Analytics> analyticsProvider) {
    return new SettingsFragment_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
  }
}
