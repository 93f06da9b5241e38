/*
 * Builds the app-wide object graph. A Builder collects module instances, the constructor wires one
 * memoized provider per shared service, and plus() creates per-screen components that hand those
 * same providers to member injectors. Providers are built in dependency order inside initialize:
 * context feeds the stores, the subscriber store feeds analytics, and analytics and preferences
 * feed the network objects. Because every provider is wrapped in DoubleCheck, each service is
 * created once, on first request, and that instance is shared by every screen injected through any
 * child component. applicationModule is the one module with no default.
 */
package com.dranonia.dealerapp.framework.dagger.components;

import android.content.Context;

import com.dranonia.dealerapp.Analytics;
import com.dranonia.dealerapp.common.WebActivity;
import com.dranonia.dealerapp.common.WebActivity_MembersInjector;
import com.dranonia.dealerapp.entervin.EnterVinDialogFragment;
import com.dranonia.dealerapp.entervin.EnterVinDialogFragment_MembersInjector;
import com.dranonia.dealerapp.framework.dagger.modules.ActivityModule;
import com.dranonia.dealerapp.framework.dagger.modules.AnalyticsModule;
import com.dranonia.dealerapp.framework.dagger.modules.AnalyticsModule_ProvideAnalyticsFactory;
import com.dranonia.dealerapp.framework.dagger.modules.ApplicationModule;
import com.dranonia.dealerapp.framework.dagger.modules.ApplicationModule_ProvideApplicationContextFactory;
import com.dranonia.dealerapp.framework.dagger.modules.NetworkModule;
import com.dranonia.dealerapp.framework.dagger.modules.NetworkModule_ProvideApiFactory;
import com.dranonia.dealerapp.framework.dagger.modules.NetworkModule_ProvideLoginManagerFactory;
import com.dranonia.dealerapp.framework.dagger.modules.RealmModule;
import com.dranonia.dealerapp.framework.dagger.modules.RealmModule_ProvideInventoryStoreFactory;
import com.dranonia.dealerapp.framework.dagger.modules.RealmModule_ProvideSubscriberStoreFactory;
import com.dranonia.dealerapp.framework.dagger.modules.SecurityModule;
import com.dranonia.dealerapp.framework.dagger.modules.SecurityModule_ProvideKeyStoreWrapperFactory;
import com.dranonia.dealerapp.framework.dagger.modules.SettingsModule;
import com.dranonia.dealerapp.framework.dagger.modules.SettingsModule_ProvideSettingsWrapperFactory;
import com.dranonia.dealerapp.framework.dagger.modules.SharedPreferencesModule;
import com.dranonia.dealerapp.framework.dagger.modules.SharedPreferencesModule_ProvideSharedPreferencesWrapperFactory;
import com.dranonia.dealerapp.home.HomeFragment;
import com.dranonia.dealerapp.home.HomeFragment_MembersInjector;
import com.dranonia.dealerapp.locationPermission.LocationPermissionActivity;
import com.dranonia.dealerapp.locationPermission.LocationPermissionActivity_MembersInjector;
import com.dranonia.dealerapp.login.GroupSelectionActivity;
import com.dranonia.dealerapp.login.GroupSelectionActivity_MembersInjector;
import com.dranonia.dealerapp.login.LoginActivity;
import com.dranonia.dealerapp.login.LoginActivity_MembersInjector;
import com.dranonia.dealerapp.login.LoginManager;
import com.dranonia.dealerapp.main.MainActivity;
import com.dranonia.dealerapp.main.MainActivity_MembersInjector;
import com.dranonia.dealerapp.myvins.MyVinsFragment;
import com.dranonia.dealerapp.myvins.MyVinsFragment_MembersInjector;
import com.dranonia.dealerapp.network.Api;
import com.dranonia.dealerapp.security.KeyStoreWrapper;
import com.dranonia.dealerapp.settings.SettingsActivity;
import com.dranonia.dealerapp.settings.SettingsActivity_MembersInjector;
import com.dranonia.dealerapp.settings.SettingsFragment;
import com.dranonia.dealerapp.settings.SettingsFragment_MembersInjector;
import com.dranonia.dealerapp.settings.SettingsWrapper;
import com.dranonia.dealerapp.splash.SplashActivity;
import com.dranonia.dealerapp.splash.SplashActivity_MembersInjector;
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper;
import com.dranonia.dealerapp.storage.SubscriberStore;
import com.dranonia.dealerapp.storage.inventory.InventoryStore;
import com.dranonia.dealerapp.support.ContactSupportActivity;
import com.dranonia.dealerapp.support.ContactSupportActivity_MembersInjector;
import com.dranonia.dealerapp.terms.TermsActivity;
import com.dranonia.dealerapp.terms.TermsActivity_MembersInjector;
import com.dranonia.dealerapp.vhr.VhrActivity;
import com.dranonia.dealerapp.vhr.VhrActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * None of the services is built while the component is constructed, because the DoubleCheck
 * wrappers defer each module's provide call until the first get().
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Every other provider set in initialize depends on this one, directly or through another
   * provider, so it is assigned first.
   */
  private Provider<Context> provideApplicationContextProvider;

  /**
   * Feeds the analytics, Api and LoginManager providers and six screen injectors, so all of them
   * see one SubscriberStore instance.
   */
  private Provider<SubscriberStore> provideSubscriberStoreProvider;

  /**
   * Handed to all fourteen per-screen injectors and to the key store and Api providers, so one
   * Analytics object is shared across the whole component.
   */
  private Provider<Analytics> provideAnalyticsProvider;

  /**
   * Only the shared-preferences provider and the splash injector consume the key store wrapper.
   */
  private Provider<KeyStoreWrapper> provideKeyStoreWrapperProvider;

  /**
   * Needs both the context and the key store wrapper, so it can only be assigned after both of
   * them. It is shared by eleven screen injectors as well as the Api and LoginManager providers.
   */
  private Provider<SharedPreferencesWrapper> provideSharedPreferencesWrapperProvider;

  private Provider<InventoryStore> provideInventoryStoreProvider;

  private Provider<Api> provideApiProvider;

  private Provider<LoginManager> provideLoginManagerProvider;

  private Provider<SettingsWrapper> provideSettingsWrapperProvider;

  /**
   * Private so that only Builder.build can call it, which guarantees applicationModule is set and
   * the other modules are defaulted before initialize reads them.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Callers must set at least applicationModule on the returned Builder before calling build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order here matters because each factory receives the current value of the provider fields
   * passed to it, so a provider used before its own assignment line would be handed over as null.
   * The chain runs context, subscriber store, analytics, key store, preferences, inventory, Api,
   * LoginManager and settings.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Wrapping in DoubleCheck makes every later get() return the same Context instead of calling
    // the module again.
    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationContextFactory.create(
                builder.applicationModule));

    // The Realm module serves both the subscriber store here and the inventory store below, each
    // built from the application context.
    this.provideSubscriberStoreProvider =
        DoubleCheck.provider(
            RealmModule_ProvideSubscriberStoreFactory.create(
                builder.realmModule, provideApplicationContextProvider));

    // Analytics depends on the subscriber store, so this must follow the previous assignment;
    // moving it up would pass a null provider.
    this.provideAnalyticsProvider =
        DoubleCheck.provider(
            AnalyticsModule_ProvideAnalyticsFactory.create(
                builder.analyticsModule, provideSubscriberStoreProvider));

    // The key store factory takes context and analytics, so it comes after both; the preferences
    // provider below depends on it in turn.
    this.provideKeyStoreWrapperProvider =
        DoubleCheck.provider(
            SecurityModule_ProvideKeyStoreWrapperFactory.create(
                builder.securityModule, provideApplicationContextProvider, provideAnalyticsProvider));

    this.provideSharedPreferencesWrapperProvider =
        DoubleCheck.provider(
            SharedPreferencesModule_ProvideSharedPreferencesWrapperFactory.create(
                builder.sharedPreferencesModule,
                provideApplicationContextProvider,
                provideKeyStoreWrapperProvider));

    // Needs only context, but must stay above the Api assignment, which takes this provider.
    this.provideInventoryStoreProvider =
        DoubleCheck.provider(
            RealmModule_ProvideInventoryStoreFactory.create(
                builder.realmModule, provideApplicationContextProvider));

    // All four providers passed here are already assigned above, and this ordering relies on that.
    this.provideApiProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideApiFactory.create(
                builder.networkModule,
                provideAnalyticsProvider,
                provideSharedPreferencesWrapperProvider,
                provideInventoryStoreProvider,
                provideSubscriberStoreProvider));

    // Takes the memoized Api provider, so LoginManager and every screen that injects Api share one
    // Api instance.
    this.provideLoginManagerProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideLoginManagerFactory.create(
                builder.networkModule,
                provideApiProvider,
                provideSharedPreferencesWrapperProvider,
                provideSubscriberStoreProvider));

    // Settings depend only on context and nothing in this component depends on them, so this
    // assignment could sit anywhere after the context one.
    this.provideSettingsWrapperProvider =
        DoubleCheck.provider(
            SettingsModule_ProvideSettingsWrapperFactory.create(
                builder.settingsModule, provideApplicationContextProvider));
  }

  /**
   * Each call builds a fresh child with its own set of injectors, but all children read this
   * component's provider fields, so the singletons are shared across every child that plus()
   * returns.
   */
  @Override
  public ActivityComponent plus(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  /**
   * Collects module instances. Each setter rejects null with Preconditions.checkNotNull, which
   * throws NullPointerException, and returns this for chaining. Calling a setter twice keeps the
   * last module.
   */
  public static final class Builder {
    private RealmModule realmModule;

    private AnalyticsModule analyticsModule;

    private SecurityModule securityModule;

    private SharedPreferencesModule sharedPreferencesModule;

    private NetworkModule networkModule;

    private SettingsModule settingsModule;

    private ApplicationModule applicationModule;

    /**
     * Private so instances come only from DaggerApplicationComponent.builder().
     */
    private Builder() {}

    /**
     * A rejected null leaves the previous value in place, so build() still falls back to a default
     * RealmModule if none was ever accepted.
     */
    public Builder realmModule(RealmModule realmModule) {
      Preconditions.checkNotNull(realmModule);
      this.realmModule = realmModule;
      return this;
    }

    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      Preconditions.checkNotNull(analyticsModule);
      this.analyticsModule = analyticsModule;
      return this;
    }

    public Builder securityModule(SecurityModule securityModule) {
      Preconditions.checkNotNull(securityModule);
      this.securityModule = securityModule;
      return this;
    }

    public Builder sharedPreferencesModule(SharedPreferencesModule sharedPreferencesModule) {
      Preconditions.checkNotNull(sharedPreferencesModule);
      this.sharedPreferencesModule = sharedPreferencesModule;
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      this.networkModule = networkModule;
      return this;
    }

    public Builder settingsModule(SettingsModule settingsModule) {
      Preconditions.checkNotNull(settingsModule);
      this.settingsModule = settingsModule;
      return this;
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      Preconditions.checkNotNull(applicationModule);
      this.applicationModule = applicationModule;
      return this;
    }

    /**
     * For example, builder().applicationModule(appModule).build() produces a component that uses
     * appModule plus new instances of the other six modules. Omitting applicationModule throws
     * IllegalStateException naming ApplicationModule.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // Defaults fill only unset fields, so a module passed to a setter is kept as given.
      if (realmModule == null) {
        this.realmModule = new RealmModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (securityModule == null) {
        this.securityModule = new SecurityModule();
      }
      if (sharedPreferencesModule == null) {
        this.sharedPreferencesModule = new SharedPreferencesModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      // Each build() creates a separate component with its own memoized providers, so two builds
      // share no instances.
      return new DaggerApplicationComponent(this);
    }
  }

  /**
   * A non-static inner class: its initialize reads the enclosing component's provider fields,
   * which is how every child gets the same app-level singletons.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityModule activityModule;

    /**
     * One injector per screen type, created in initialize and reused by the matching inject
     * overload.
     */
    private MembersInjector<LoginActivity> loginActivityMembersInjector;

    private MembersInjector<SplashActivity> splashActivityMembersInjector;

    private MembersInjector<VhrActivity> vhrActivityMembersInjector;

    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private MembersInjector<WebActivity> webActivityMembersInjector;

    private MembersInjector<TermsActivity> termsActivityMembersInjector;

    private MembersInjector<LocationPermissionActivity> locationPermissionActivityMembersInjector;

    private MembersInjector<MyVinsFragment> myVinsFragmentMembersInjector;

    private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

    private MembersInjector<EnterVinDialogFragment> enterVinDialogFragmentMembersInjector;

    private MembersInjector<HomeFragment> homeFragmentMembersInjector;

    private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

    private MembersInjector<ContactSupportActivity> contactSupportActivityMembersInjector;

    private MembersInjector<GroupSelectionActivity> groupSelectionActivityMembersInjector;

    /**
     * Rejects a null ActivityModule with NullPointerException before any injector is built.
     */
    private ActivityComponentImpl(ActivityModule activityModule) {
      Preconditions.checkNotNull(activityModule);
      this.activityModule = activityModule;
      initialize();
    }

    /**
     * Runs from the constructor after the outer component is fully initialized, so every provider
     * field read here is non-null.
     */
    @SuppressWarnings("unchecked")
    private void initialize() {

      this.loginActivityMembersInjector =
          LoginActivity_MembersInjector.create(
              provideAnalyticsProvider,
              provideLoginManagerProvider,
              provideSharedPreferencesWrapperProvider);

      // Splash is the only screen given the key store provider.
      this.splashActivityMembersInjector =
          SplashActivity_MembersInjector.create(
              provideAnalyticsProvider,
              provideLoginManagerProvider,
              provideSharedPreferencesWrapperProvider,
              provideKeyStoreWrapperProvider);

      this.vhrActivityMembersInjector =
          VhrActivity_MembersInjector.create(
              provideAnalyticsProvider,
              provideInventoryStoreProvider,
              provideSharedPreferencesWrapperProvider);

      // MainActivity receives seven providers, covering every shared service except the key store
      // wrapper and context.
      this.mainActivityMembersInjector =
          MainActivity_MembersInjector.create(
              provideAnalyticsProvider,
              provideInventoryStoreProvider,
              provideSettingsWrapperProvider,
              provideLoginManagerProvider,
              provideApiProvider,
              provideSharedPreferencesWrapperProvider,
              provideSubscriberStoreProvider);

      this.webActivityMembersInjector =
          WebActivity_MembersInjector.create(
              provideAnalyticsProvider, provideSharedPreferencesWrapperProvider);

      this.termsActivityMembersInjector =
          TermsActivity_MembersInjector.create(
              provideAnalyticsProvider,
              provideSharedPreferencesWrapperProvider,
              provideSubscriberStoreProvider);

      this.locationPermissionActivityMembersInjector =
          LocationPermissionActivity_MembersInjector.create(
              provideAnalyticsProvider, provideSharedPreferencesWrapperProvider);

      // The MyVins, EnterVin and Home fragments get the same seven providers as MainActivity, in
      // differing argument order.
      this.myVinsFragmentMembersInjector =
          MyVinsFragment_MembersInjector.create(
              provideAnalyticsProvider,
              provideInventoryStoreProvider,
              provideSharedPreferencesWrapperProvider,
              provideSubscriberStoreProvider,
              provideSettingsWrapperProvider,
              provideApiProvider,
              provideLoginManagerProvider);

      // The settings fragment, settings activity and contact support screens receive only the
      // analytics provider.
      this.settingsFragmentMembersInjector =
          SettingsFragment_MembersInjector.create(provideAnalyticsProvider);

      this.enterVinDialogFragmentMembersInjector =
          EnterVinDialogFragment_MembersInjector.create(
              provideAnalyticsProvider,
              provideInventoryStoreProvider,
              provideSharedPreferencesWrapperProvider,
              provideSettingsWrapperProvider,
              provideApiProvider,
              provideLoginManagerProvider,
              provideSubscriberStoreProvider);

      this.homeFragmentMembersInjector =
          HomeFragment_MembersInjector.create(
              provideAnalyticsProvider,
              provideInventoryStoreProvider,
              provideSubscriberStoreProvider,
              provideSharedPreferencesWrapperProvider,
              provideSettingsWrapperProvider,
              provideApiProvider,
              provideLoginManagerProvider);

      this.settingsActivityMembersInjector =
          SettingsActivity_MembersInjector.create(provideAnalyticsProvider);

      this.contactSupportActivityMembersInjector =
          ContactSupportActivity_MembersInjector.create(provideAnalyticsProvider);

      // Group selection gets the Api provider directly but not LoginManager.
      this.groupSelectionActivityMembersInjector =
          GroupSelectionActivity_MembersInjector.create(
              provideAnalyticsProvider,
              provideSharedPreferencesWrapperProvider,
              provideApiProvider,
              provideSubscriberStoreProvider);
    }

    /**
     * The inject overloads dispatch by the argument's static type, and each one delegates to the
     * injector built in initialize. A screen passed as a type with no overload here would not
     * compile.
     */
    @Override
    public void inject(LoginActivity loginActivity) {
      loginActivityMembersInjector.injectMembers(loginActivity);
    }

    @Override
    public void inject(SplashActivity splashActivity) {
      splashActivityMembersInjector.injectMembers(splashActivity);
    }

    @Override
    public void inject(VhrActivity vhrActivity) {
      vhrActivityMembersInjector.injectMembers(vhrActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      mainActivityMembersInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(WebActivity webActivity) {
      webActivityMembersInjector.injectMembers(webActivity);
    }

    @Override
    public void inject(TermsActivity termsActivity) {
      termsActivityMembersInjector.injectMembers(termsActivity);
    }

    @Override
    public void inject(LocationPermissionActivity locationPermissionActivity) {
      locationPermissionActivityMembersInjector.injectMembers(locationPermissionActivity);
    }

    @Override
    public void inject(MyVinsFragment myVinsFragment) {
      myVinsFragmentMembersInjector.injectMembers(myVinsFragment);
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
      settingsFragmentMembersInjector.injectMembers(settingsFragment);
    }

    @Override
    public void inject(EnterVinDialogFragment enterVinDialogFragment) {
      enterVinDialogFragmentMembersInjector.injectMembers(enterVinDialogFragment);
    }

    @Override
    public void inject(HomeFragment homeFragment) {
      homeFragmentMembersInjector.injectMembers(homeFragment);
    }

    @Override
    public void inject(SettingsActivity settingsActivity) {
      settingsActivityMembersInjector.injectMembers(settingsActivity);
    }

    @Override
    public void inject(ContactSupportActivity contactSupportActivity) {
      contactSupportActivityMembersInjector.injectMembers(contactSupportActivity);
    }

    @Override
    public void inject(GroupSelectionActivity groupSelectionActivity) {
      // This is the last of fourteen overloads, one for each injector field above.
      groupSelectionActivityMembersInjector.injectMembers(groupSelectionActivity);
    }
  }
}
