// Stand-in for the ad SDK com.pesonal.adsdk (AdManager), which no registry serves.
// No ad network is reached: interstitial, back and exit ads call their "done" callback at once;
// native and banner ads (and preloads) report failure and add no view.
package com.pesonal.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

public class AdManager extends Application {

    private static AdManager fallback;

    /** Called when an interstitial, back or exit ad is done; callers override the one name they use. */
    public interface AdCallback {
        default void onAdClosed() {
            onComplete();
        }

        default void onComplete() {
            onAdFinished();
        }

        default void onAdFinished() {
            onAdComplete();
        }

        default void onAdComplete() {
        }
    }

    public interface AdCloseListener {
        default void onAdClosed() {
        }
    }

    public interface AdDismissListener {
        default void onAdClosed() {
        }

        default void onAdFailed() {
        }
    }

    public interface AdListener {
        default void onAdLoaded() {
        }

        default void onAdFailed() {
        }

        default void onAdClosed() {
        }
    }

    public interface AdStateListener {
        default void onLoaded() {
        }

        default void onFailed() {
        }
    }

    public interface AdLoadListener {
        default void onAdLoaded() {
        }

        default void onAdFailed() {
        }
    }

    public interface AdLifecycleListener {
        default void onAdLoaded() {
        }

        default void onAdFailed() {
        }
    }

    public interface AdEventListener {
        default void onAdShown() {
        }

        default void onAdDismissed() {
        }

        default void onAdFailed() {
        }
    }

    /** The application when it is an AdManager (the app's Application extends this class), else one shared instance. */
    public static AdManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof AdManager) {
            return (AdManager) app;
        }
        synchronized (AdManager.class) {
            if (fallback == null) {
                fallback = new AdManager();
            }
            return fallback;
        }
    }

    public static AdManager from(Context context) {
        return getInstance(context);
    }

    // Full-screen ads: no ad is available, so the caller goes on at once.

    public void showInterstitial(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public void showInterstitialAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public void showInterstitialAd(Activity activity, AdCloseListener listener) {
        listener.onAdClosed();
    }

    public void showBackInterstitial(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public void showBackPressAd(Activity activity, AdCloseListener listener) {
        listener.onAdClosed();
    }

    public void showExitAd(Activity activity, AdCallback callback) {
        callback.onAdClosed();
    }

    public void showAd(Activity activity, AdDismissListener listener) {
        listener.onAdClosed();
    }

    // Native and banner ads: none can load, the container stays as it is.

    public void showNative(Activity activity, ViewGroup container, AdListener listener) {
        listener.onAdFailed();
    }

    public void showNativeAd(Activity activity, ViewGroup container, AdListener listener) {
        listener.onAdFailed();
    }

    public void showNativeBanner(Activity activity, ViewGroup container, AdListener listener) {
        listener.onAdFailed();
    }

    public void loadNativeAd(Activity activity, ViewGroup container, AdListener listener) {
        listener.onAdFailed();
    }

    public void loadBannerAd(Activity activity, ViewGroup container, AdListener listener) {
        listener.onAdFailed();
    }

    public void showBanner(Activity activity, AdEventListener listener) {
        listener.onAdFailed();
    }

    public void showAdditionalBanner(Activity activity, AdEventListener listener) {
        listener.onAdFailed();
    }

    // Preloads: nothing can be fetched.

    public void loadInterstitial(Activity activity, AdStateListener listener) {
        listener.onFailed();
    }

    public void loadBackInterstitial(Activity activity, AdStateListener listener) {
        listener.onFailed();
    }

    public void preloadInterstitialAd(Activity activity, AdLoadListener listener) {
        listener.onAdFailed();
    }

    public void preloadBackPressAd(Activity activity, AdLoadListener listener) {
        listener.onAdFailed();
    }

    public void loadOpenAd(Activity activity, AdDismissListener listener) {
        listener.onAdFailed();
    }

    public void loadInterstitialAd(Activity activity, AdDismissListener listener) {
        listener.onAdFailed();
    }

    public void loadAd(Activity activity, AdLifecycleListener listener) {
        listener.onAdFailed();
    }
}
