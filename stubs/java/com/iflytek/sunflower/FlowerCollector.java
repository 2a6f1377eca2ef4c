// Stand-in for the iFlytek analytics SDK (com.iflytek.sunflower.FlowerCollector): records an event in the log.
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
        Log.i("FlowerCollector", context.getPackageName() + " event " + eventId);
    }
}
