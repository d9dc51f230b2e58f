/* Plain stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): nothing is sent;
 * each event is only logged by its id and keys. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.d("MobclickAgent", "event " + eventId + " " + map.keySet());
    }
}
