/*
 * Tests the API layer through an EnterVinDialogFragment injected by the activity component, so the
 * test uses the app's own stores, login manager and HTTP clients. One test checks the
 * previously-run message that a report fetch writes onto a stored inventory item. The other wraps
 * the Siren client to record each action requested while a report is bought and fetched, and makes
 * chosen page answers blank.
 */
package com.dranonia.dealerapp.network

import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.entervin.EnterVinDialogFragment
import com.dranonia.dealerapp.framework.exceptions.UnhandledException
import com.dranonia.dealerapp.network.siren.SirenAction
import com.dranonia.dealerapp.network.siren.SirenHttpClient
import com.dranonia.dealerapp.storage.model.InventoryItem
import com.dranonia.dealerapp.storage.model.Subscriber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Phone
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    /**
     * Injection needs a started activity; the fragment is never shown and only carries the
     * injected fields.
     */
    private val injected = EnterVinDialogFragment().also { DealerApplication.activityComponent(Phone.start()).inject(it) }

    /** A VIN run before gets "previously run" in days, else hours, else minutes; without dedupe it is cleared. */
    @Test
    fun previouslyRunMessage() {
        val item = InventoryItem("1HGCV1F39KA012345", "2019", "Honda", "Accord")
        injected.inventoryStore.saveInventoryItem(item).blockingGet()
        // 4400 minutes is 3 days 8 hours and reads as 3 days; 300 minutes is exactly 5 hours; 90
        // minutes stays in minutes rather than reading as one hour.
        for ((minutes, text) in listOf(4400 to "3 days", 300 to "5 hours", 90 to "90 minutes")) {
            item.lastRunDate = Date(System.currentTimeMillis() - minutes * 60_000L)
            injected.api.getInventoryItemWithHtml(item.vin, true, Subscriber())
            // The expected text has two spaces before "ago", as the message is built.
            assertEquals("This VIN was previously run $text  ago.", injected.inventoryStore.getInventoryItem(item.vin)!!.lastRunMessage)
        }
        // With false as the second argument, the stored message is cleared.
        injected.api.getInventoryItemWithHtml(item.vin, false, Subscriber())
        assertNull(injected.inventoryStore.getInventoryItem(item.vin)!!.lastRunMessage)
    }

    /** A report is bought only when offered; a blank page is asked once more, a second blank fails. */
    @Test
    fun purchaseAndBlankPageRetry() {
        // Signing in as analyst stores the token that the report calls need.
        injected.loginManager.loginRequestSingle("analyst", "support123").blockingGet()
        val calls = mutableListOf<String>()
        // The number of string answers still to be swapped for a single space, which makes a page
        // read as blank.
        var blanks = 2
        injected.api.sirenHttpClient = object : SirenHttpClient(OkHttpClientFactory(injected.sharedPreferencesWrapper, injected.analytics)) {
            override fun getSirenSingle(action: SirenAction) = super.getSirenSingle(action).also { calls += action.name }
            override fun getStringSingle(action: SirenAction) =
                super.getStringSingle(action).map { calls += action.name; if (blanks-- > 0) " " else it }
        }
        val vin = "JTDKB20U383345678"
        injected.api.getInventoryItemWithHtml(vin, true, Subscriber()).test().await().assertError(UnhandledException::class.java)
        // First run: the report is offered and bought, then the page is asked for twice, both
        // blank, so the call fails.
        assertEquals(listOf("get-vhr", "purchase-vhr", "view-vhr-english", "view-vhr-english"), calls)

        calls.clear()
        blanks = 1
        val item = injected.api.getInventoryItemWithHtml(vin, true, Subscriber()).blockingGet()
        // Second run: no purchase call is made; one blank page is followed by a real one, which is
        // used.
        assertEquals(listOf("get-vhr", "view-vhr-english", "view-vhr-english"), calls)
        assertEquals("2008 Toyota Prius", item.yearMakeModel())
        assertTrue(item.html!!.contains("<h2>2008 Toyota Prius</h2>"))
    }
}
