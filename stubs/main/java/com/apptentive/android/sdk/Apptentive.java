/*
 * Stand-in for the Apptentive feedback service SDK, which is not served here: showMessageCenter
 * keeps the custom data it was handed (lastCustomData) instead of opening the service's screen.
 */
package com.apptentive.android.sdk;

import android.content.Context;

import java.util.Map;

public class Apptentive {
    /** The custom data of the latest showMessageCenter call, or null before any. */
    public static volatile Map<String, Object> lastCustomData;

    public static void showMessageCenter(Context context, Map<String, Object> customData) {
        lastCustomData = customData;
    }
}
