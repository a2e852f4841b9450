// Stand-in for the DCloud uniMP runtime (not served): runs after StartupTask and shows the mini program's page.
package io.dcloud;

import android.widget.TextView;

import io.dcloud.common.adapter.util.Logger;

public class InitCallback implements Runnable {
	final StartupTask task;

	InitCallback(StartupTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		AppActivity activity = task.activity;
		String path = activity.getIntent().getStringExtra("path");
		TextView page = new TextView(activity);
		page.setText(activity.appId + (path == null ? "" : "/" + path));
		activity.setContentView(page);
		Logger.d(activity.logTag, "init done, page " + page.getText());
	}
}
