/*
 * Robolectric tests of running vehicle history reports and managing stored VINs: by typed VIN, by
 * plate and state, and by scanning a drawn Code 128 picture through ScannerActivity, then the
 * report screen and the My VINs list. Helpers open the Enter VIN dialog, press back on the current
 * screen, read the latest dialog's message and switch to the inventory tab. Assertions check
 * dialog texts, report titles, stored items, toasts, Analytics log lines and what the report
 * WebView loaded.
 */
package com.dranonia.dealerapp

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dranonia.dealerapp.main.MainActivity
import com.dranonia.dealerapp.vhr.VhrActivity
import com.dranonia.scanner.ScannerActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import stubs.Phone

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    /**
     * Two 17-character VINs whose report titles the tests assert by year, make and model.
     */
    private val accord = "1HGCV1F39KA012345"
    private val f150 = "1FTEW1EP4JFA23456"

    private fun enterVinDialog(): Dialog = Phone.tap("Enter VIN or plate").let { ShadowDialog.getLatestDialog() }

    private fun runVin(vin: String): Activity {
        enterVinDialog().findViewById<EditText>(R.id.vinEditText).setText(vin)
        return Phone.tap("Run")
    }

    /**
     * Back goes to whatever screen is current, not a fixed one, and the result is followed.
     */
    private fun back() = Phone.screen().onBackPressed().let { Phone.follow() }

    private fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    private fun inventoryTab(main: Activity) = main.apply { findViewById<View>(R.id.action_my_vins).performClick(); Phone.settle() }

    private fun title(screen: Activity) = (screen as VhrActivity).supportActionBar!!.title.toString()

    /** Wrong length → run_vin_error; confirm when set; item stored, report opens; a rerun is "previously run". */
    @Test
    fun runVin() {
        val main = signedIn() as MainActivity
        // drop(1) leaves 16 characters, one short of 17, so the length check fails and the error
        // names the shortened text.
        runVin(accord.drop(1))
        assertEquals("${accord.drop(1)} is not a valid VIN. A VIN has 17 characters.", message())
        Phone.tap("OK")
        // With confirm_vins on, Run first asks; the second Run opens the report, whose title must
        // equal the stored item's yearMakeModel.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("confirm_vins", true).commit()
        runVin(accord)
        assertEquals("Run a vehicle history report for this VIN?", message())
        assertEquals(title(Phone.tap("Run")), main.inventoryStore.getInventoryItem(accord)!!.yearMakeModel())
        back()
        // Rerunning the same VIN must toast previously run once the page reaches 100 percent; the
        // expected text has two spaces before ago.
        runVin(accord)
        val web = Phone.tap("Run").findViewById<WebView>(R.id.vhrWebView)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals("This VIN was previously run 0 minutes  ago.", ShadowToast.getTextOfLatestToast())
        assertEquals(main, Phone.recreate())
    }

    /** Empty plate → run_plate_error; plate and state list "year make model" choices; the chosen one runs. */
    @Test
    fun runPlate() {
        signedIn()
        fun runPlate(plate: String) {
            val dialog = enterVinDialog()
            dialog.findViewById<EditText>(R.id.plateEditText).setText(plate)
            val states = dialog.findViewById<Spinner>(R.id.stateSpinner)
            states.setSelection((0 until states.count).first { states.getItemAtPosition(it) == "CA" })
            dialog.findViewById<View>(R.id.runPlateButton).performClick()
            Phone.follow()
        }
        runPlate("")
        assertEquals("The plate \"\" could not be run. Enter a plate and choose a state.", message())
        Phone.tap("OK")
        runPlate("7XYZ221")
        val choices = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // 7XYZ221 in CA must list both vehicles in this order, and the first choice opens that
        // vehicle's report.
        assertEquals(listOf("2018 Ford F-150", "2008 Toyota Prius"), choices.items.map { it.toString() })
        choices.clickOnItem(0)
        assertEquals("2018 Ford F-150", title(Phone.follow()))
    }

    /** Home's scan of a Code 128 picture runs its VIN; Inventory's scan cancelled; both tracked with the duration. */
    @Test
    fun scanVin() {
        val main = signedIn() as MainActivity
        // Checks that the scanner asked the camera for ACTION_IMAGE_CAPTURE, hands back the given
        // result with the picture in the data extra, as the camera app would, and returns the
        // screen that follows.
        fun camera(result: Int, picture: Bitmap?): Activity {
            val scanner = Phone.follow() as ScannerActivity
            val camera = shadowOf(scanner).nextStartedActivityForResult.intent
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
            shadowOf(scanner).receiveResult(camera, result, Intent().putExtra("data", picture))
            return Phone.follow()
        }
        // Encodes f150 into a 500 by 120 Code 128 matrix and paints set bits black and the rest
        // white, so ScannerActivity gets a real barcode to decode.
        val code = MultiFormatWriter().encode(f150, BarcodeFormat.CODE_128, 500, 120)
        val picture = Bitmap.createBitmap(code.width, code.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until code.width) for (y in 0 until code.height) picture.setPixel(x, y, if (code[x, y]) Color.BLACK else Color.WHITE)
        Phone.tap("Scan VIN")
        assertEquals("2018 Ford F-150", title(camera(Activity.RESULT_OK, picture)))
        back()
        inventoryTab(main).findViewById<View>(R.id.scanVin).performClick()
        assertEquals(main, camera(Activity.RESULT_CANCELED, null))
        main.fragmentManager.findFragmentByTag("Inventory").onActivityResult(ScannerActivity.REQUEST_CODE, Activity.RESULT_CANCELED, null)
        for (event in listOf("scan_complete", "scan_cancel")) {
            // Each event must be logged under the Analytics tag with a duration of digits, a dot
            // and digits, such as 2.35.
            assertTrue(event, ShadowLog.getLogsForTag("Analytics").any { it.msg.matches(Regex(".* $event \\{scan_activity_duration=\\d+\\.\\d+}")) })
        }
    }

    /** HTML under year/make/model and acting location; the star toggles the stored item; back goes through history. */
    @Test
    fun reportScreen() {
        // The signed-in user acts for a chosen location, and the report subtitle must show that
        // location.
        signedIn(user = "groupadmin", password = "lakeside123", location = "Lakeside Honda")
        val vhr = runVin(accord) as VhrActivity
        assertEquals("Lakeside Honda", vhr.supportActionBar!!.subtitle)
        val web = vhr.findViewById<WebView>(R.id.vhrWebView)
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("<h2>2019 Honda Accord</h2>"))
        val menu = vhr.findViewById<Toolbar>(R.id.vhrToolbar).menu
        for (favorite in listOf(true, false)) {
            menu.performIdentifierAction(R.id.vhrFavoriteVin, 0)
            assertEquals(favorite, vhr.inventoryStore.getInventoryItem(accord)!!.isFavorite)
        }
        // Two history entries, the report URL and its #history anchor, give the WebView one step
        // to go back.
        listOf("", "#history").forEach { shadowOf(web).pushEntryToHistory("https://www.dealerreports.example/vhrs/$accord$it") }
        // The first back must call goBack and keep the screen; the second must finish it, so
        // goBack is counted once.
        val states = (1..2).map { vhr.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); vhr.isFinishing }
        assertEquals(listOf(false, true) to 1, states to shadowOf(web).goBackInvocations)
        // A script with a line comment and a newline checks that the temp file's text reaches the
        // WebView unchanged.
        val page = "<script>// a note\nshow()</script>\n"
        val file = File.createTempFile(accord, ".html").apply { writeText(page) }
        // The file path travels under VHR_HTML_TEMP_PATH_KEY; the Intent's context is the screen
        // reached after the last back.
        val reopened = Phone.open(Intent(Phone.follow(), VhrActivity::class.java).putExtra(VhrActivity.VHR_HTML_TEMP_PATH_KEY, file.path))
        assertEquals(page, shadowOf(reopened.findViewById<WebView>(R.id.vhrWebView)).lastLoadDataWithBaseURL.data)
    }

    /** Newest first, favorites switch, row reopens, swipe delete and Undo, delete-all, empty message, + enter-VIN. */
    @Test
    fun myVins() {
        val main = signedIn() as MainActivity
        runVin(accord).also { back() }
        runVin(f150).also { back() }
        val list = inventoryTab(main).findViewById<RecyclerView>(R.id.vinsList)
        // Settles first, then reads each attached row's year make model from top to bottom.
        fun rows(): List<String> {
            Phone.settle()
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.yearMakeModel).text.toString() }
        }
        // f150 was run last and comes first, so the list is newest first.
        assertEquals(listOf("2018 Ford F-150", "2019 Honda Accord"), rows())
        // Stars the second row, the accord VIN, so only it stays when the favorites switch is on.
        list.getChildAt(1).findViewById<View>(R.id.favoriteVin).performClick()
        val favorites = main.findViewById<SwitchCompat>(R.id.favoriteSwitch)
        favorites.performClick()
        assertEquals(listOf("2019 Honda Accord"), rows())
        favorites.performClick()
        Phone.settle()
        list.getChildAt(0).performClick()
        assertEquals("2018 Ford F-150", title(Phone.follow()))
        back()
        // Takes the list's single ItemTouchHelper from its decorations and reads the private
        // mCallback by reflection, to call onSwiped as a left swipe on the top row would.
        val swipe = (0 until list.itemDecorationCount).map(list::getItemDecorationAt).filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(swipe)
        (callback as ItemTouchHelper.Callback).onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        Phone.settle()
        assertNull(main.inventoryStore.getInventoryItem(f150))
        assertTrue(Phone.texts(main).contains("2018 Ford F-150 deleted"))
        Phone.tap("Undo")
        assertEquals(listOf("2018 Ford F-150", "2019 Honda Accord"), rows())
        main.findViewById<Toolbar>(R.id.mainToolbar).menu.performIdentifierAction(R.id.deleteAllVins, 0)
        assertEquals("Delete all VINs from your inventory?", message())
        Phone.tap("Delete")
        assertEquals(0, main.inventoryStore.getAllInventory().size)
        // With no items left the empty message must show, and + must open the run dialog.
        assertTrue(Phone.texts(main).contains("No VINs yet. Tap + to run a VIN."))
        main.findViewById<View>(R.id.enterVin).performClick()
        Phone.settle()
        assertTrue(Phone.texts(main).contains("-- dialog --\nRun a VIN or a plate"))
    }
}
