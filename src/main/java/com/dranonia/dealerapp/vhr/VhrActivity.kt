/*
 * Shows a vehicle history report whose HTML is passed through a temporary file named in the
 * launching intent; a VIN extra is used to look up the matching inventory item through the view
 * model. onCreate must build the view model before loading the item, because the lookup goes
 * through it. It then sets the layout, loads the web view, and titles the toolbar with the item's
 * year, make and model and the acting location. The toolbar star toggles the item's favorite state
 * and plays a circular reveal over the toolbar. Back and home first step back through web history
 * and only then close the screen. When the page finishes loading, the progress bar hides and any
 * last-run message is shown as a toast.
 */
package com.dranonia.dealerapp.vhr

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.BaseActivity
import com.dranonia.dealerapp.framework.extension.setupToolbar
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.inventory.InventoryStore
import com.dranonia.dealerapp.storage.model.InventoryItem
import com.dranonia.dealerapp.support.AnimationHelper
import com.dranonia.dealerapp.support.AnimationHelper.AnimationDirection
import com.dranonia.dealerapp.support.AnimationHelper.CircularRevealOptions
import kotlinx.android.synthetic.main.activity_vhr.*
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import javax.inject.Inject

class VhrActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key whose value is the path of the temporary HTML file that setupWebView
         * reads and then deletes.
         */
        const val VHR_HTML_TEMP_PATH_KEY = "vhrHtmlTempPathKey"
        /**
         * Intent extra key holding the VIN used to look up the inventory item.
         */
        const val VHR_VIN_KEY = "vhrVinKey"
    }

    @Inject lateinit var inventoryStore: InventoryStore
    @Inject lateinit var sharedPreferencesWrapper: SharedPreferencesWrapper

    /**
     * Stays null if there is no VIN extra or the lookup finds nothing. Favorite handling and the
     * last-run toast then do nothing.
     */
    private var inventoryItem: InventoryItem? = null
    private lateinit var viewModel: VhrViewModel

    override var viewTrackingName = "vin_view"

    // Lifecycle

    override fun injectDependencies() {
        DealerApplication.activityComponent(this).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Model setup
        initializeViewModel()
        // Must run after initializeViewModel, because loadInventoryItem queries viewModel.
        inventoryItem = loadInventoryItem()

        // The layout must be set before setupWebView and the toolbar code, since both touch the
        // layout's synthetic views.
        setContentView(R.layout.activity_vhr)
        setupWebView()
        // The title may be null when no item was loaded.
        setupToolbar(R.id.vhrToolbar, inventoryItem?.yearMakeModel(), sharedPreferencesWrapper.actingAsLocationName)

        // Give the toolbar a transparent background, so that we can
        // show a reveal animation for the favorite / unfavorite changes
        vhrToolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.menu_vhr, menu)
        // With a null menu, the star icon keeps its inflated default.
        menu?.let { menuToInflate ->
            // Set correct favorite icon
            updateFavoriteIcon(favoriteIcon(menuToInflate))
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.vhrFavoriteVin -> {
                toggleFavorite(item)
                // The favorite is toggled first, and the result of the super call is still
                // returned.
                super.onOptionsItemSelected(item)
            }
            android.R.id.home -> {
                handleBackNavigation()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is handled only on ACTION_DOWN. Returning true stops the default back handling, so
        // handleBackNavigation decides whether to close.
        return if ((event.action == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_BACK)
        ) {
            handleBackNavigation()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    // Private helpers

    private fun updateFavoriteIcon(favIcon: MenuItem) {
        inventoryItem?.let { item ->
            val favIconResource: Int
            // The reveal colour is set to match the current state: orange for a favorite, the
            // primary colour otherwise.
            if (item.isFavorite) {
                reveal.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_orange_light))
                favIconResource = R.drawable.ic_star_on_white
            } else {
                reveal.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                favIconResource = R.drawable.ic_star_off_white
            }
            favIcon.setIcon(favIconResource)
        }
    }

    private fun initializeViewModel() {
        viewModel = VhrViewModel(this.analytics, inventoryStore)
    }

    private fun loadInventoryItem(): InventoryItem? {
        val bundle = this.intent.extras
        // The null check keeps an item that is already loaded. In onCreate the field is still
        // null, so the lookup runs whenever the VIN extra is present.
        if (inventoryItem == null && bundle != null && bundle.containsKey(VHR_VIN_KEY)) {
            bundle.getString(VHR_VIN_KEY)?.let {
                inventoryItem = viewModel.getInventoryItem(it)
            }
        }

        return inventoryItem
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // A missing extra gives the path "", which does not exist, so html stays empty and the
        // activity finishes.
        val htmlPath = this.intent.extras?.getString(VHR_HTML_TEMP_PATH_KEY) ?: ""
        val tmpFile = File(htmlPath)
        val html = if (tmpFile.exists()) readHtmlFromTempFile(tmpFile) else ""
        // The file is deleted right after reading, so its content is only available to this first
        // load; a recreated screen finds no file and closes.
        tmpFile.delete()

        if (html.isBlank()) {
            // Finishing here does not stop the rest of onCreate, so the toolbar is still set up.
            this.finish()
        } else {
            // Javascript controls
            vhrWebView.webViewClient = VhrWebViewClient(this)
            vhrWebView.settings.javaScriptEnabled = true
            vhrWebView.webChromeClient =
                    object : WebChromeClient() {
                        override fun onProgressChanged(view: WebView?, newProgress: Int) {
                            // Once loading is complete, hide the loading indicator
                            if (newProgress == 100) {
                                hideLoadingIndicator()
                            }
                        }
                    }

            // Relative links and resources in the report resolve against the base URL from
            // resources, and the history URL is left null.
            vhrWebView.loadDataWithBaseURL(resources.getString(R.string.web_view_base_url), html, "text/html", "utf-8", null)
        }
    }

    /**
     * Goes back in the web view history if possible, otherwise closes the activity.
     */
    private fun handleBackNavigation() {
        if (vhrWebView.canGoBack()) {
            vhrWebView.goBack()
        } else {
            finish()
        }
    }

    /**
     * Reads line by line and appends '\n' after every line, so line endings become '\n' and the
     * result always ends with one, even if the file did not. The platform default charset is used.
     * Closing the reader also closes the file stream.
     */
    private fun readHtmlFromTempFile(tempFile: File): String {
        val fIn = FileInputStream(tempFile)
        val isr = InputStreamReader(fIn)
        val bufferedReader = BufferedReader(isr)

        val sb = StringBuffer("")
        var line = bufferedReader.readLine()
        while (line != null) {
            sb.append(line).append('\n')
            line = bufferedReader.readLine()
        }
        isr.close()

        return sb.toString()
    }

    private fun favoriteIcon(menu: Menu): MenuItem {
        return menu.findItem(R.id.vhrFavoriteVin)
    }

    private fun hideLoadingIndicator() {
        progressBar.visibility = View.GONE
        // With no item, only the progress bar is hidden.
        val inventoryItem = this@VhrActivity.inventoryItem ?: return
        inventoryItem.lastRunMessage?.let {
            Toast.makeText(this.applicationContext, it, Toast.LENGTH_SHORT).show()
        }
    }

    private fun toggleFavorite(menuItem: MenuItem) {
        inventoryItem?.let { item ->
            viewModel.toggleFavorite(item)
            updateFavoriteIcon(menuItem)
            // The direction is chosen after the toggle. A newly favorited item uses OUT, so the
            // reveal grows over the toolbar; an unfavorited one uses IN, so it shrinks away.
            val direction = if (item.isFavorite) AnimationDirection.OUT else AnimationDirection.IN
            AnimationHelper.animateCircularReveal(reveal, animationOptions(direction), animatorListener(direction))
        }
    }

    private fun animationOptions(direction: AnimationDirection): CircularRevealOptions {
        // The radius is the toolbar diagonal, so the circle covers the whole bar. For example, a
        // 1080×168 px toolbar gives hypot ≈ 1093.
        val finalRadius = Math.hypot(vhrToolbar.width.toDouble(), vhrToolbar.height.toDouble()).toFloat()
        // The centre sits 24 dp from the right edge and 27 dp from the bottom. At density 2.0 with
        // a 1080×168 toolbar, that is x = 1032 and y = 114.
        val revealX = (vhrToolbar.width - 24 * resources.displayMetrics.density).toInt()
        val revealY = (vhrToolbar.height - 27 * resources.displayMetrics.density).toInt()
        val startRadius = if (direction == AnimationDirection.OUT) 0F else finalRadius
        val endRadius = if (direction == AnimationDirection.OUT) finalRadius else 0F

        return CircularRevealOptions(revealX, revealY, startRadius, endRadius)
    }

    private fun animatorListener(direction: AnimationDirection): AnimatorListenerAdapter {
        return object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // For both directions, the background becomes the primary colour and the reveal
                // orange. Shrinking IN therefore uncovers the primary colour underneath.
                revealBackground.setBackgroundColor(ContextCompat.getColor(this@VhrActivity, R.color.colorPrimary))
                reveal.setBackgroundColor(ContextCompat.getColor(this@VhrActivity, android.R.color.holo_orange_light))
                reveal.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                // After OUT, the reveal stays visible, so the orange keeps covering the toolbar.
                // After IN, it is hidden once the circle has shrunk.
                if (direction == AnimationDirection.IN) {
                    reveal.visibility = View.GONE
                }
            }
        }
    }
}
