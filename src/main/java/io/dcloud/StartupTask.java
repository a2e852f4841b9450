/*
 * Runs an AppActivity's startup steps in a fixed order: set up device paths and image loaders,
 * record a tracking event, handle the launch intent, build the log tag from the app id, then hand
 * off to postInit.
 */
package io.dcloud;

import android.os.Bundle;

import io.dcloud.common.adapter.util.DeviceInfo;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.ImageLoaderUtil;
import io.dcloud.feature.internal.splash.SplashHelper;

/**
 * 启动任务，包括初始化、处理启动Intent，等；
 */
class StartupTask implements Runnable {
	final AppActivity activity;
	final Bundle bundle;

	StartupTask(AppActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {	
		DeviceInfo.initPath(activity.that);
		ImageLoaderUtil.initImageLoader(activity.that);
		ImageLoaderUtil.initImageLoaderL(activity.that);
		EventTracker.track(activity, null, "ba_pull", null);
		AppActivity.handleIntent(activity, activity.getIntent());
		activity.logTag = "Main_Path_" + activity.appId;
		SplashHelper.mark("Main_App");
		Logger.d(activity.logTag, "onCreate appid=" + activity.appId);
		// The callback is given this task, which keeps the activity and the saved bundle.
		AppActivity.postInit(activity, new InitCallback(this));
	}
}
