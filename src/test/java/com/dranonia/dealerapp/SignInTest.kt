/*
 * Drives the app end to end under Robolectric through the Phone helper. Each test launches from
 * the launcher entry, signs in by typing into the login fields and tapping, then checks the screen
 * that Phone.follow lands on, the dialog texts and the shared preferences the app wrote. The
 * private helpers build on Phone: type fills a field and settles, signIn types both credentials
 * and taps Sign in, dialog reads only the open dialog's lines, and drawer opens the navigation
 * drawer and taps an item. Every helper settles or follows after acting, so the assertions see the
 * app's finished background work.
 */
package com.dranonia.dealerapp

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.dranonia.dealerapp.framework.reactivex.ReactiveXViewModel
import com.dranonia.dealerapp.login.GroupSelectionActivity
import com.dranonia.dealerapp.login.LoginActivity
import com.dranonia.dealerapp.login.LoginManager
import com.dranonia.dealerapp.login.LoginViewModel
import com.dranonia.dealerapp.main.MainActivity
import com.dranonia.dealerapp.network.epi.OwnerGroupLocationTreeResponse
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.model.InventoryItem
import com.dranonia.dealerapp.support.ContactSupportActivity
import com.dranonia.dealerapp.terms.TermsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.Single
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.Phone
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.KeyStore
import java.security.interfaces.RSAPublicKey
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks the application for the app's preference file by name instead of
     * holding an instance from construction.
     */
    private val prefs get() = app.getSharedPreferences(SharedPreferencesWrapper.FILENAME, Context.MODE_PRIVATE)

    /**
     * Compares exact classes, so a subclass of the expected screen would not match.
     */
    private fun on(screen: Class<*>, shown: Activity) = assertEquals(screen, shown.javaClass)

    /**
     * Writes into the showing dialog's field with that id if the dialog has one, otherwise into
     * the top screen's field; the settle afterwards lets the app react to the change, such as
     * enabling Sign in once both fields are filled.
     */
    private fun type(id: Int, text: String) {
        (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(id) ?: Phone.screen().findViewById<EditText>(id)).setText(text)
        Phone.settle()
    }

    /**
     * Returns whatever screen Phone.follow ends on after the tap: Terms for dealer1, the location
     * picker for groupadmin.
     */
    private fun signIn(user: String, password: String = "maple123"): Activity {
        type(R.id.loginUsername, user)
        type(R.id.loginPassword, password)
        return Phone.tap("Sign in")
    }

    /**
     * Phone.texts puts a "-- dialog --" line before a showing dialog's texts, so this keeps one
     * entry per dialog line; with no dialog, substringAfter returns the whole screen text
     * unchanged.
     */
    private fun dialog() = Phone.texts(Phone.screen()).substringAfter("-- dialog --\n").lines()

    /**
     * Opens the drawer without animation so the items are laid out at once; findViewsWithText
     * matches any view whose text contains the item, ignoring case, and first() throws when none
     * does.
     */
    private fun drawer(main: Activity, item: String): Activity {
        main.findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START, false)
        Phone.settle()
        val found = ArrayList<View>().apply { main.findViewById<View>(R.id.navView).findViewsWithText(this, item, View.FIND_VIEWS_WITH_TEXT) }
        (found.first().parent as View).performClick()
        return Phone.follow()
    }

    /**
     * Sends the keyboard's Done action to the password field, as pressing Done on the soft
     * keyboard would; callers follow afterwards to see the result.
     */
    private fun pressDone() = Phone.screen().findViewById<EditText>(R.id.loginPassword).onEditorAction(EditorInfo.IME_ACTION_DONE)

    /** Splash sends a signed-out user to Login, signed in without terms to Terms, with terms to Main. */
    @Test
    fun launchRouting() {
        // With nothing stored, the launch routes to Login.
        on(LoginActivity::class.java, Phone.start())
        signIn("dealer1")
        // Phone.start clears the screen stack and launches again; signed in without accepted
        // terms, the app now goes to Terms.
        on(TermsActivity::class.java, Phone.start())
        Phone.tap("Accept")
        // Accept leads to a further prompt, answered with Not now; with terms accepted the next
        // launch goes straight to Main.
        Phone.tap("Not now")
        on(MainActivity::class.java, Phone.start())
    }

    /** Sign in is enabled once both fields are filled, Done presses it, a wrong password shows the server's message. */
    @Test
    fun signIn() {
        Phone.start()
        type(R.id.loginUsername, "dealer1")
        // Phone.texts marks a disabled control with " (disabled)", so with only the username
        // filled the button shows this way.
        assertTrue("Sign in (disabled)" in Phone.texts(Phone.screen()).lines())
        type(R.id.loginPassword, "wrong")
        // Done submits the wrong password; follow waits for the server's reply and the error
        // dialog it brings.
        pressDone()
        Phone.follow()
        assertEquals("Invalid username or password.", dialog()[0])
        // Phone.tap looks in a showing dialog before the screen, so this answers the error dialog
        // first.
        Phone.tap("Sign in")
        type(R.id.loginPassword, "maple123")
        pressDone()
        on(TermsActivity::class.java, Phone.follow())
        // Once dealer1 signs in, the subscriber id D1001 is stored.
        assertEquals("D1001", prefs.getString("subscriber_identifier", null))
        // Back finishes Terms; follow pops it and shows Login, whose button now reads Sign in
        // without "(disabled)".
        Phone.screen().onBackPressed()
        assertTrue("Sign in" in Phone.texts(Phone.follow()).lines())
    }

    /** An owner group's locations, active first and inactive grey; a pick is stored and goes on; Change Location lists them again. */
    @Test
    fun pickLocation() {
        Phone.start()
        // groupadmin belongs to an owner group, so signing in lands on GroupSelectionActivity
        // rather than Terms.
        val groups = signIn("groupadmin", "lakeside123")
        val list = groups.findViewById<ExpandableListView>(R.id.expandableListView)
        // Collects the name view of each row laid out in the list.
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text_group_location_name_child) }
        // Active locations come first in black; the inactive one comes last in grey.
        assertEquals(listOf("Lakeside Honda" to Color.BLACK, "Lakeside Toyota" to Color.BLACK, "Lakeside Used Cars" to Color.GRAY),
            names.map { it.text.toString() to it.currentTextColor })
        // Picking the inactive third row shows the inactive-account error and leaves the progress
        // bar hidden.
        list.performItemClick(list.getChildAt(2), 2, 2)
        Phone.settle()
        assertEquals(app.getString(R.string.account_inactive_error) to View.GONE, dialog()[0] to groups.findViewById<View>(R.id.progressBar).visibility)
        ShadowDialog.getLatestDialog().cancel()
        // Picking the active second row stores that location's subscriber id and name and moves on
        // to Terms.
        list.performItemClick(list.getChildAt(1), 1, 1)
        on(TermsActivity::class.java, Phone.follow())
        assertEquals("D2002" to "Lakeside Toyota", prefs.getString("subscriber_identifier", null) to prefs.getString("acting_as_location_name", null))
        Phone.tap("Accept")
        val main = Phone.tap("Not now") as MainActivity
        // Main shows the location the user acts as in the action bar subtitle.
        assertEquals("Lakeside Toyota", main.supportActionBar!!.subtitle)
        on(GroupSelectionActivity::class.java, drawer(main, "Change Location"))
    }

    /** The terms text, View complete terms opens the terms page, Accept sets both flags and opens Main. */
    @Test
    fun terms() {
        Phone.start()
        val terms = signIn("dealer1")
        // The short terms are loaded into the WebView as data from the terms_v3 string, not from a
        // URL.
        assertEquals(app.getString(R.string.terms_v3), shadowOf(terms.findViewById<WebView>(R.id.terms)).lastLoadData.data)
        // View complete terms opens a separate screen that loads the full terms page by URL.
        val web = Phone.tap("View complete terms")
        assertEquals("https://www.dealer-terms.example/mobileapp-terms-android-v3A.cfx", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Finishing the web screen and following pops it and shows Terms again.
        web.finish()
        Phone.follow()
        Phone.tap("Accept")
        // Accept sets both the general terms flag and the version 3 flag.
        assertTrue(prefs.getBoolean("terms_accepted", false) && prefs.getBoolean("terms_v3_accepted", false))
        on(MainActivity::class.java, Phone.tap("Not now"))
    }

    /** Drawer Log out clears the user (terms kept) and all inventory and opens Login over a cleared task. */
    @Test
    fun logOut() {
        // signedIn signs in as dealer1 and accepts the terms, which leaves Main on top.
        val main = signedIn() as MainActivity
        // subscribe runs the save, so there is inventory for Log out to clear.
        main.inventoryStore.saveInventoryItem(InventoryItem("1HGCV1F39KA012345", "2019", "Honda", "Accord")).subscribe()
        // A plain password is planted under user_password to check that Log out empties it too.
        prefs.edit().putString("user_password", "maple123").commit()
        on(LoginActivity::class.java, drawer(main, "Log out"))
        assertEquals("", main.sharedPreferencesWrapper.password)
        assertFalse("Change Location" in Phone.texts(main).lines())
        // Login opens over a cleared task, so Phone destroys every screen on the stack, Main
        // included.
        assertTrue(main.isDestroyed)
        // Name, encrypted password, token and subscriber id become empty strings, the terms flag
        // stays true, and the inventory is empty.
        assertEquals(listOf("", "", "", "", true, 0), listOf("user_name", "user_encrypted_password", "epi_token", "subscriber_identifier")
            .map { prefs.getString(it, null) } + prefs.getBoolean("terms_accepted", false) + main.inventoryStore.getAllInventory().size)
        // The user is gone, so a new launch goes to Login.
        on(LoginActivity::class.java, Phone.start())
    }

    /** A report server error shows its message, Contact support opens support, a 401 offers Sign in which opens Login. */
    @Test
    fun serverErrorDialogs() {
        val main = signedIn() as MainActivity
        // Opens VIN entry and runs a VIN for which the server has no vehicle history.
        Phone.tap("Enter VIN or plate")
        type(R.id.vinEditText, "1HGCV1F39KA099999")
        Phone.tap("Run")
        // The server's message comes with Contact support and OK.
        assertEquals(listOf("No vehicle history was found for VIN 1HGCV1F39KA099999.", "Contact support", "OK"), dialog())
        val support = Phone.tap("Contact support")
        on(ContactSupportActivity::class.java, support)
        // Finishing the support screen and following returns to Main.
        support.finish()
        Phone.follow()
        // A token the server does not accept makes the next run fail with 401.
        main.sharedPreferencesWrapper.epiToken = "revoked"
        Phone.tap("Enter VIN or plate")
        type(R.id.vinEditText, "1HGCV1F39KA012345")
        Phone.tap("Run")
        // For a 401 the second button is Sign in instead of OK.
        assertEquals(listOf("The access token is missing, unknown or expired.", "Contact support", "Sign in"), dialog())
        // Sign in opens Login over a cleared task, which destroys Main.
        on(LoginActivity::class.java, Phone.tap("Sign in"))
        assertTrue(main.isDestroyed)
    }

    /** A deactivated account sees the inactive text with Sign in; a timeout shows timeout_error; no connection a toast. */
    @Test
    fun accountAndConnectionErrors() {
        val login = Phone.start() as LoginActivity
        // olduser's account is inactive, so signing in shows the inactive text with Contact
        // support and Sign in.
        signIn("olduser", "oldmill123")
        assertEquals(listOf(app.getString(R.string.account_inactive_error), "Contact support", "Sign in"), dialog())
        // An empty anonymous subclass gives direct access to errorHandler, the shared error
        // handling of the app's view models.
        val viewModel = object : ReactiveXViewModel(login, login.analytics) {}
        // A socket timeout shows a dialog with timeout_error.
        viewModel.errorHandler(SocketTimeoutException(), "test")
        assertEquals(app.getString(R.string.timeout_error), dialog()[0])
        // An unknown host shows a toast instead of a dialog.
        viewModel.errorHandler(UnknownHostException(), "test")
        assertEquals(app.getString(R.string.networkConnectionError), ShadowToast.getTextOfLatestToast())
        val manager = login.loginManager
        // Built from the real manager's collaborators, but its owner-group lookup fails as if
        // there were no connection.
        val offline = object : LoginManager(manager.api, manager.sharedPreferencesWrapper, manager.subscriberStore) {
            override fun fetchOwnerGroupTree(compCode: String) = Single.error<OwnerGroupLocationTreeResponse>(UnknownHostException())
        }
        // Runs login() directly with the failing manager.
        LoginViewModel(login, login.sharedPreferencesWrapper, offline, login.analytics).apply { username = "dealer1"; password = "maple123" }.login()
        Phone.settle()
        // Two toasts in all, the one above and the one from this failed login, and the button
        // reads Sign in again.
        assertEquals(2 to "Sign in", ShadowToast.shownToastCount() to login.findViewById<TextView>(R.id.signInButton).text)
    }

    /** The password is stored encrypted; a token within five minutes of expiry is renewed with it before a request. */
    @Test
    fun credentialsKeptSafe() {
        val main = signedIn() as MainActivity
        val stored = prefs.getString("user_encrypted_password", "")!!
        // The stored password is non-empty and does not contain the plain text, and the plain-text
        // slot is empty.
        assertTrue(stored.isNotBlank() && "maple123" !in stored && prefs.getString("user_password", "")!!.isEmpty())
        // The key pair under the DealerApp alias in the Android keystore is RSA with a 2048-bit
        // modulus.
        assertEquals(2048, (KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getCertificate("DealerApp").publicKey as RSAPublicKey).modulus.bitLength())
        main.sharedPreferencesWrapper.epiToken = "stale"
        // 240,000 ms is four minutes left, inside the five-minute margin, so the next request must
        // renew the token first.
        main.sharedPreferencesWrapper.tokenExpirationDate = Date(System.currentTimeMillis() + 240_000)
        // A last update at time zero makes the subscriber stale, so it is fetched again.
        main.subscriberStore.getSubscriber("D1001")!!.lastUpdatedDate = Date(0)
        // Switching to My VINs and back to Home makes the app send requests, each tab change
        // settled before the next.
        listOf(R.id.action_my_vins, R.id.action_home).forEach {
            main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = it
            Phone.settle()
        }
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        // The token is no longer "stale" and now expires more than 3,000,000 ms, that is 50
        // minutes, from now.
        assertTrue(prefs.getString("epi_token", "") != "stale" && prefs.getLong("token_expiration_date", 0) > System.currentTimeMillis() + 3_000_000)
    }
}
