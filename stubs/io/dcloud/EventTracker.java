// Stand-in for the DCloud uniMP runtime's event tracking (not served): events go to Android's log.
package io.dcloud;

import android.content.Context;
import android.util.Log;

class EventTracker {
	static void track(Context context, String appId, String event, Object data) {
		Log.d("EventTracker", event + " " + appId + " " + data);
	}
}
