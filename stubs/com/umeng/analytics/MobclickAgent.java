/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), a remote service that can't
 * be had here: onEventObject writes the event and its values to the log instead of sending them.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        // Only logs the event id and map. The Umeng SDK records events for upload.
        Log.i("MobclickAgent", eventId + " " + map);
    }
}
