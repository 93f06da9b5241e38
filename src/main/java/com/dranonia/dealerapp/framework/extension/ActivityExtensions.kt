package com.dranonia.dealerapp.framework.extension

import android.app.Activity
import androidx.appcompat.app.e_2

fun Activity.isFinishingOrIsDestroyed() = this.isFinishing || this.isDestroyed

fun e_2.setupToolbar(toolbarId: Int, title: String? = null, subtitle: String? = null) {
    // Must run before the supportActionBar calls below; a null title or subtitle leaves it
    // unchanged.
    setSupportActionBar(findViewById(toolbarId))

    supportActionBar?.s(true)

    title?.let { supportActionBar?.z(it) }

    subtitle?.let { supportActionBar?.y(it) }
}
