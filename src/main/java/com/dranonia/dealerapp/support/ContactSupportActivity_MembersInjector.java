/*
 * Dagger MembersInjector that fills the analytics field of a ContactSupportActivity. It keeps the
 * one Provider passed to the constructor or to create, and each injectMembers call rejects a null
 * instance with NullPointerException, then assigns the value from the provider's get.
 */
package com.dranonia.dealerapp.support;

import com.dranonia.dealerapp.Analytics;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContactSupportActivity_MembersInjector
    implements MembersInjector<ContactSupportActivity> {
  private final Provider<Analytics> analyticsProvider;

  public ContactSupportActivity_MembersInjector(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<ContactSupportActivity> create(
      Provider<Analytics> analyticsProvider) {
    return new ContactSupportActivity_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(ContactSupportActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
  }
}
