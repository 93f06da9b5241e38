/*
 * Dagger MembersInjector for SplashActivity that holds four Providers, one per dependency, and
 * copies a value from each into the matching field: analytics, loginManager,
 * sharedPreferencesWrapper and keyStoreWrapper. create and the constructor take the providers in
 * that same order and keep them unchanged; nothing else is stored. Each injectMembers call asks
 * every provider once, after rejecting a null instance.
 */
package com.dranonia.dealerapp.splash;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.login.LoginManager;
import com.dranonia.dealerapp.security.KeyStoreWrapper;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<Analytics> analyticsProvider;
  private final Provider<LoginManager> loginManagerProvider;
  private final Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider;
  private final Provider<KeyStoreWrapper> keyStoreWrapperProvider;

  public SplashActivity_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<KeyStoreWrapper> keyStoreWrapperProvider) {
    this.analyticsProvider = analyticsProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.sharedPreferencesWrapperProvider = sharedPreferencesWrapperProvider;
    this.keyStoreWrapperProvider = keyStoreWrapperProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<Analytics> analyticsProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SharedPreferencesWrapper> sharedPreferencesWrapperProvider,
      Provider<KeyStoreWrapper> keyStoreWrapperProvider) {
    return new SplashActivity_MembersInjector(
        analyticsProvider,
        loginManagerProvider,
        sharedPreferencesWrapperProvider,
        keyStoreWrapperProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The null check comes before any provider is asked, so a null instance causes no get calls.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order; if one get throws, the fields before it are already
    // set and the rest keep their earlier values.
    instance.analytics = analyticsProvider.get();
    instance.loginManager = loginManagerProvider.get();
    instance.sharedPreferencesWrapper = sharedPreferencesWrapperProvider.get();
    instance.keyStoreWrapper = keyStoreWrapperProvider.get();
  }
}
