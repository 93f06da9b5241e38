/*
 * Gives LoginActivity its analytics, login-manager and shared-preferences fields, each taken from
 * its own provider whenever injectMembers runs.
 */
package com.dranonia.dealerapp.login;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<Analytics> analyticsProvider;
  private final Provider<LoginManager> loginManagerProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;

  /**
   * The providers are stored as given. No value is resolved until injection.
   */
  public LoginActivity_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider) {
    this.analyticsProvider = analyticsProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
  }

  /**
   * A static factory that forwards the three providers in constructor order.
   */
  public static MembersInjector<LoginActivity> create(
      Provider<Analytics> analyticsProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider) {
    return new LoginActivity_MembersInjector(
        analyticsProvider, loginManagerProvider, sharedPreferencesWrapperProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    if (instance == null) {
      // A null activity is rejected before any provider is asked.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get() per field in this order. If a provider throws, the fields after it remain unset.
    instance.analytics = analyticsProvider.get();
    instance.loginManager = loginManagerProvider.get();
    instance.sharedPreferencesWrapper = sharedPreferencesWrapperProvider.get();
  }
}
