/*
 * Robolectric tests of the signed-in main screen: default view and action bar, drawer items, Home
 * cards, settings, contact support, the location permission flow, web pages and the message
 * center. Each test starts from signedIn and drives the UI through small helpers: drawer and tab
 * pick a menu item and follow to the screen it opened, deny refuses the latest permission request,
 * and opened takes the next intent the app started.
 */
package com.dranonia.dealerapp

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CALL_PHONE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.location.LocationManager
import android.preference.PreferenceManager
import android.provider.Settings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.apptentive.android.sdk.Apptentive
import com.dranonia.dealerapp.locationPermission.LocationPermissionActivity
import com.dranonia.dealerapp.main.MainActivity
import com.dranonia.dealerapp.storage.model.InventoryItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.Phone
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * performIdentifierAction runs the drawer item's action without opening the drawer; the
     * Activity Phone.follow returns is handed back so tests can act on the new screen.
     */
    private fun drawer(main: Activity, item: Int): Activity {
        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(item, 0)
        return Phone.follow()
    }

    private fun tab(main: Activity, item: Int) {
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = item
        Phone.follow()
    }

    /**
     * Each expected text must equal a whole line of the screen text, and the full text is the
     * failure message, so a miss shows what was on screen.
     */
    private fun assertShows(a: Activity, vararg texts: String) = assertTrue(Phone.texts(a), Phone.texts(a).lines().containsAll(texts.toList()))

    /**
     * Asserts that the last request asked for exactly this one permission, then answers it with
     * PERMISSION_DENIED under the same request code.
     */
    private fun deny(screen: Activity, permission: String) {
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(permission), request.requestedPermissions.toList())
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED))
    }

    /**
     * nextStartedActivity removes the intent from the queue, so each call sees the next one; an
     * intent without data prints "null" after the action.
     */
    private fun opened() = shadowOf(app).nextStartedActivity.let { "${it.action} ${it.dataString}" }

    /** Default tab, title and subtitle, drawer items, pruning by days to keep, tab-switch refresh. */
    @Test
    fun main() {
        // default_view "1" and days_to_keep "1" are committed before sign-in; the test expects
        // them to give the Inventory title and one day of kept VINs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("default_view", "1").putString("days_to_keep", "1").commit()
        val main = signedIn() as MainActivity
        val bar = main.supportActionBar!!
        assertEquals("Inventory" to "Maple Street Motors", bar.title to bar.subtitle)
        val menu = main.findViewById<NavigationView>(R.id.navView).menu
        assertEquals(listOf("Settings", "Contact Support", "Message Center", "Privacy Policy", "Terms of Use", "Log out"),
            (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() })
        // Two items last run 2 days and 0 days ago, it times 86,400,000 ms; with one day to keep
        // only VIN0 may remain.
        main.inventoryStore.realm.executeTransaction { r ->
            listOf(2, 0).forEach { r.copyToRealmOrUpdate(InventoryItem("VIN$it", "", "", "", lastRunDate = Date(System.currentTimeMillis() - it * 86_400_000L))) }
        }
        drawer(main, R.id.support).finish()
        Phone.follow()
        assertEquals(listOf("VIN0"), main.inventoryStore.getAllInventory().map { it.vin })
        // A stale company name and an expiry at the epoch make the stored subscriber out of date;
        // after switching to Home the name must read its original value again.
        main.subscriberStore.getSubscriber("D1001")!!.companyName = "Stale"
        main.sharedPreferencesWrapper.tokenExpirationDate = Date(0)
        tab(main, R.id.action_home)
        assertEquals("Home" to "Maple Street Motors", bar.title to main.subscriberStore.getSubscriber("D1001")!!.companyName)
        tab(main, R.id.action_my_vins)
        assertEquals("Inventory", (Phone.recreate() as MainActivity).supportActionBar!!.title)
    }

    /** Snapshot with the VIN count, cards by subscriber; pull to refresh reloads it. */
    @Test
    fun homeCards() {
        val main = signedIn() as MainActivity
        // All four cards show for the default subscriber; once isUclDealer and isUpp are false
        // only Data Research Request is expected.
        val cards = arrayOf("Used Car Listings", "Open Recalls", "Ratings & Reviews", "Data Research Request")
        assertShows(main, "0 VINs in your inventory", "Scan VIN", *cards)
        main.inventoryStore.saveInventoryItem(InventoryItem("1HGCV1F39KA012345", "2019", "Honda", "Accord")).subscribe()
        assertShows(main, "1 VIN in your inventory")
        main.subscriberStore.getSubscriber("D1001")!!.apply { isUclDealer = false; isUpp = false }
        tab(main, R.id.action_my_vins)
        tab(main, R.id.action_home)
        assertEquals(listOf("Data Research Request"), Phone.texts(main).lines().filter { it in cards })
        // SwipeRefreshLayout exposes no getter for its listener, so the next line reads the
        // private mListener by reflection and calls onRefresh as a pull would.
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Phone.settle()
        assertShows(main, *cards)
    }

    /** The settings and the version line; changes are read back by SettingsWrapper. */
    @Test
    fun settings() {
        val main = signedIn() as MainActivity
        val settings = drawer(main, R.id.settings)
        // This line is matched exactly, so it needs updating with each new version.
        assertShows(settings, "Version 2.13.0 (90)", "Confirm VINs", "Days to keep VINs", "Default view")
        val list = settings.findViewById<ListView>(android.R.id.list)
        // Tapping Confirm VINs turns it on, and Default view opens a list dialog; choosing
        // Inventory there must read back as index 1.
        row(list, "Confirm VINs")
        row(list, "Default view")
        row((ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView, "Inventory")
        assertEquals(true to 1, main.settingsWrapper.shouldConfirmVin() to main.settingsWrapper.defaultViewIndex())
    }

    /** Call asks CALL_PHONE first, a denial shows phone_not_available, a grant dials; email opens mailto:. */
    @Test
    fun contactSupport() {
        val support = drawer(signedIn(), R.id.support)
        val list = support.findViewById<ListView>(R.id.supportList)
        // Without CALL_PHONE the first tap only requests it; the denial must then show
        // phone_not_available.
        row(list, "1-800-555-0100")
        deny(support, CALL_PHONE)
        assertShows(support, app.getString(R.string.phone_not_available))
        // After the grant a second tap must start ACTION_CALL with a tel: URI, without a new
        // request.
        shadowOf(app).grantPermissions(CALL_PHONE)
        row(list, "1-800-555-0100")
        assertEquals("${Intent.ACTION_CALL} tel:1-800-555-0100", opened())
        row(list, "Email support")
        assertEquals("${Intent.ACTION_VIEW} mailto:support@dealerapp.example", opened())
    }

    /**
     * A location screen's state: its first three text lines, title, body and button, plus the
     * resource the image drawable was created from.
     */
    private fun state(screen: Activity) = Phone.texts(screen).lines().take(3) + shadowOf(screen.findViewById<ImageView>(R.id.imageView).drawable).createdFromResId

    /** LocationPermissionViewModel: texts, image and primary button by state; "Not now" records it. */
    @Test
    fun locationPermission() {
        var screen = signedIn(false)
        val asking = listOf("Location permission needed", app.getString(R.string.location_permission_text), "Allow location", R.drawable.ic_locationarrowwithcirclelarge)
        assertEquals(asking, state(screen))
        Phone.tap("Allow location")
        deny(screen, ACCESS_FINE_LOCATION)
        screen = Phone.tap("OK")
        assertEquals(listOf("Location permission needed", app.getString(R.string.location_permission_open_settings_text), "Open app settings", R.drawable.settingsinstructions), state(screen))
        Phone.tap("Open app settings")
        assertEquals("${Settings.ACTION_APPLICATION_DETAILS_SETTINGS} package:${app.packageName}", opened())
        val main = Phone.tap("Not now") as MainActivity
        assertTrue(main.sharedPreferencesWrapper.locationPermissionsWereIgnored)
        val device = shadowOf(app.getSystemService(LocationManager::class.java))
        device.setLocationEnabled(false)
        screen = Phone.tap("Tap to enable")
        assertEquals(listOf("Location services are off", app.getString(R.string.location_permission_text_device), "Open location settings", R.drawable.deviceinstructions), state(screen))
        Phone.tap("Open location settings")
        assertEquals("${Settings.ACTION_LOCATION_SOURCE_SETTINGS} null", opened())
        device.setLocationEnabled(true)
        // With services on again and a rationale due, a newly opened screen must be back in the
        // first asking state.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true)
        assertEquals(asking, state(Phone.open(Intent(app, LocationPermissionActivity::class.java))))
    }

    /** Each web page opens with its title, the acting location as subtitle and its URL. */
    @Test
    fun webPages() {
        val main = signedIn(true, "groupadmin", "lakeside123", "Lakeside Toyota")
        // Opens a page, finishes it and follows back, then joins title, subtitle and last loaded
        // URL with |; the finished Activity's views can still be read.
        fun page(open: () -> Activity): String {
            val web = open() as AppCompatActivity
            web.finish()
            Phone.follow()
            return with(web.supportActionBar!!) { "$title|$subtitle|${shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl}" }
        }
        // Common tail of every page served from the mobileApp base; Terms of Use has its own full
        // URL and is written out.
        val subtitleAndBaseUrl = "|Lakeside Toyota|https://dealers.example/mobileApp/"
        assertEquals(listOf("Privacy Policy${subtitleAndBaseUrl}privacy-policy", "Terms of Use|Lakeside Toyota|https://www.dealer-portal.example/mobileapp-terms-android-v3A.cfx",
            "Used Car Listings${subtitleAndBaseUrl}ucl-dashboard", "Open Recalls${subtitleAndBaseUrl}recalls", "Ratings & Reviews${subtitleAndBaseUrl}rnr", "Data Research Request${subtitleAndBaseUrl}drr"),
            listOf(page { drawer(main, R.id.privacyPolicy) }, page { drawer(main, R.id.termsOfUse) }, page { Phone.tap("View my dashboard") },
                page { Phone.tap("View open recalls") }, page { Phone.tap("View ratings & reviews") }, page { Phone.tap("Request data research") }))
    }

    /** The message center item hands comp_code and user_name to the feedback service. */
    @Test
    fun messageCenter() {
        drawer(signedIn(), R.id.messageCenter)
        // The feedback call must carry exactly these two entries, the company code and the user
        // name of the signed-in account.
        assertEquals(mapOf("comp_code" to "D1001", "user_name" to "dealer1"), Apptentive.lastCustomData)
    }
}
