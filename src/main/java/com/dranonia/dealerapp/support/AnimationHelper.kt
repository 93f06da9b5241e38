/*
 * Small stateless view animation helpers. One is a circular reveal with a fixed 500 ms duration,
 * driven by a centre and radii that the caller supplies. The other is a 200 ms crossfade that
 * fades one view in while fading another out. Each call builds and starts its own animator.
 */
package com.dranonia.dealerapp.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewAnimationUtils

object AnimationHelper {
    /**
     * The centre is in the reveal view's own pixel coordinates, and the clip circle grows or
     * shrinks from startRadius to endRadius. A smaller start than end reveals the view, and the
     * reverse hides it.
     */
    data class CircularRevealOptions(val centerX: Int,
                                     val centerY: Int,
                                     val startRadius: Float,
                                     val endRadius: Float)

    enum class AnimationDirection {
        IN,
        OUT
    }

    fun animateCircularReveal(revealView: View,
                              options: AnimationHelper.CircularRevealOptions,
                              animatorListener: AnimatorListenerAdapter) {
        val anim = ViewAnimationUtils.createCircularReveal(
                revealView,
                options.centerX,
                options.centerY,
                options.startRadius,
                options.endRadius
        )

        // The caller's listener is attached before start, so it receives both the start and the
        // end callbacks of this animator.
        anim.addListener(animatorListener)
        anim.duration = 500
        anim.start()
    }

    fun crossfadeViews(viewToHide: View, viewToShow: View) {
        val shortAnimation = 200L
        // Alpha is set to zero before the view becomes visible, so it does not flash at full
        // opacity before the fade begins.
        viewToShow.alpha = 0f
        viewToShow.visibility = View.VISIBLE

        viewToShow.animate()
                .alpha(1f)
                .setDuration(shortAnimation)
                .setListener(null)

        viewToHide.animate()
                .alpha(0f)
                .setDuration(shortAnimation)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // INVISIBLE rather than GONE keeps the hidden view's layout space, so the
                        // shown view does not shift.
                        viewToHide.visibility = View.INVISIBLE
                    }
                })
    }
}
