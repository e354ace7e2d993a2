/*
 * Declares, without any implementation, three calls named for delayed ad screenshot capture; all
 * three share format, quality, shortest-edge, trigger, placement-show and delay arguments, so
 * implementers decide what happens and when.
 */
package com.fyber.fairbid.mediation.analytics

import android.app.Activity
import android.view.View
import com.fyber.fairbid.hh as PlacementShow
import com.fyber.fairbid.internal.ActivityProvider
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.li as ScreenshotFormat
import com.fyber.fairbid.mediation.abstr.NetworkAdapter
import com.fyber.fairbid.mi as ScreenshotTrigger

interface IAdImageReporter {
    /**
     * The banner variant is the only one that takes a View and no ad type.
     */
    fun fireBannerAdScreenshotCaptureWithDelay(
        adapter: NetworkAdapter,
        view: View,
        screenshotFormat: ScreenshotFormat,
        quality: Int,
        shortestEdge: Int,
        screenshotTrigger: ScreenshotTrigger,
        placementShow: PlacementShow,
        delay: Long)

    /**
     * This fullscreen overload receives the Activity directly.
     */
    fun fireFullscreenAdScreenshotCaptureWithDelay(
        activity: Activity,
        adapter: NetworkAdapter,
        adType: Constants.AdType,
        screenshotFormat: ScreenshotFormat,
        quality: Int,
        shortestEdge: Int,
        screenshotTrigger: ScreenshotTrigger,
        placementShow: PlacementShow,
        delay: Long)

    /**
     * Same arguments as the Activity overload except the first, so callers holding only an
     * ActivityProvider can use it; how the provider is resolved is left to implementers.
     */
    fun fireFullscreenAdScreenshotCaptureWithDelay(
        activityProvider: ActivityProvider,
        adapter: NetworkAdapter,
        adType: Constants.AdType,
        screenshotFormat: ScreenshotFormat,
        quality: Int,
        shortestEdge: Int,
        screenshotTrigger: ScreenshotTrigger,
        placementShow: PlacementShow,
        delay: Long)

}
