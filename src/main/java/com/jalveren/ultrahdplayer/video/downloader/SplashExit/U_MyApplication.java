/*
 * Application class, built on the ad SDK's AdManager, that sets up process-wide services at
 * startup. attachBaseContext initialises the preference store, then wraps the context in the
 * resolved language. onCreate registers a OneSignal handler that opens a notification's external
 * link or relaunches the app, stores the singleton, and initialises the playback, queue and
 * repository helpers. A process lifecycle observer calls onForeground and onBackground, which keep
 * a static foreground flag.
 */
package com.jalveren.ultrahdplayer.video.downloader.SplashExit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.util.VideoRepositoryProvider;
import app.util.LanguageUtils;
import app.util.PreferenceStore;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.pesonal.adsdk.AdManager;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.AppLifecycleObserver;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;

import org.json.JSONObject;

import androidx.multidex.MultiDex;

public class U_MyApplication extends AdManager implements AppLifecycleObserver.ForegroundListener {
	/**
	 * Written only through the synchronized setter, from the lifecycle observer's callbacks.
	 */
	private static boolean appInForeground = false;
	private static U_MyApplication instance;

	private synchronized void setAppInForeground(boolean inForeground) {
		appInForeground = inForeground;
	}

	@Override
	public void onForeground() {
		setAppInForeground(true);
	}

	@Override
	public void attachBaseContext(Context context) {
		// The store is initialised before the language lookup, which runs on the raw context
		// before super.attachBaseContext gives this application a base context.
		PreferenceStore.getInstance().init(context);
		super.attachBaseContext(LanguageUtils.wrapContext(context,
				LanguageUtils.resolveLanguage(context, LanguageUtils.getLanguage(context))));
		// MultiDex.install comes after super.attachBaseContext, once this application has its base
		// context.
		MultiDex.install(this);
	}

	@Override
	public void onBackground() {
		setAppInForeground(false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every process start resets "firsttime" to true; commit writes synchronously.
		getSharedPreferences("videoload", MODE_PRIVATE).edit().putBoolean("firsttime", true).commit();
		OneSignal.startInit(this).setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
			@Override
			public void notificationOpened(OSNotificationOpenResult result) {
				try {
					// The additional data is turned into text and parsed again. optString gives an
					// empty string when the key is absent. A null payload becomes the text "null",
					// which JSONObject rejects with an exception that the outer catch swallows.
					String string = new JSONObject(String.valueOf(result.notification.payload.additionalData)).optString("external_link");
					Intent intent;
					if (string == null || string.equals("")) {
						// With no link, the app's own launch activity is started instead.
						intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
					} else {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(string));
						// NEW_TASK is needed because the activity is started from the application
						// context, not from an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// Shown when no installed app can handle the link.
						Toast.makeText(U_MyApplication.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
					}
				} catch (Exception ignored) {
				}
			}
		}).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
		instance = this;
		PlaybackDataHolder.init();
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		MediaQueue.init();
		VideoRepositoryProvider.init(this);
		try {
			// A failure here is only logged, so startup continues without foreground tracking.
			AppLifecycleObserver appLifecycleObserver = new AppLifecycleObserver();
			appLifecycleObserver.setListener(this);
			ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
