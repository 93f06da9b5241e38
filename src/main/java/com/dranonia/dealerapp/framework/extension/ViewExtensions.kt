package com.dranonia.dealerapp.framework.extension

import android.animation.ObjectAnimator
import android.view.View

/**
 * Animates the view's alpha from its current value to [toAlpha] over [duration] milliseconds.
 */
fun View.fade(toAlpha: Float, duration: Long = 150) {
    // Starts from the current alpha rather than a fixed value, so repeated fades don't jump.
    val animator = ObjectAnimator.ofFloat(this, View.ALPHA, this.alpha, toAlpha)
    animator.duration = duration
    animator.start()
}
