/*
 * Activity helpers: one check for finishing or destroyed, and toolbar setup that installs the
 * toolbar as the action bar with an up button. A null title or subtitle leaves the current text
 * unchanged.
 */
package com.dranonia.dealerapp.framework.extension

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

fun Activity.isFinishingOrIsDestroyed() = this.isFinishing || this.isDestroyed

fun AppCompatActivity.setupToolbar(toolbarId: Int, title: String? = null, subtitle: String? = null) {
    setSupportActionBar(findViewById(toolbarId))

    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    title?.let { supportActionBar?.setTitle(it) }

    subtitle?.let { supportActionBar?.setSubtitle(it) }
}
