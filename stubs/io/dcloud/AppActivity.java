// Stand-in for the DCloud uniMP runtime's activity (not served): its creation runs StartupTask, and it shows the
// mini program's appId and page once postInit's callback has run.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AppActivity extends Activity {
	public final Activity that = this;
	public String appId;
	public String logTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StartupTask(this, savedInstanceState).run();
	}

	static void handleIntent(AppActivity activity, Intent intent) {
		activity.appId = intent.getStringExtra("appid");
	}

	static void postInit(AppActivity activity, InitCallback callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
