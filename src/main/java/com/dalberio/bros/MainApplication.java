/*
 * Starts the app process by building the one React Native host that activities reach through
 * getReactNativeHost, then starting AppsFlyer attribution and configuring Braze push and sessions.
 * The host turns off developer support, adds two packages after the autolinked list and takes its
 * JS bundle from CodePush. The application is its own AppsFlyer conversion listener, and only
 * app-open attribution data is passed on, to BROSConfig.
 */
package com.dalberio.bros;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.appboy.Appboy;
import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.configuration.AppboyConfig;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;
import com.dalberio.bros.modules.BROSConfig;
import com.dalberio.bros.modules.BROSPackage;

import java.util.List;
import java.util.Map;

public class MainApplication extends MultiDexApplication implements ReactApplication, AppsFlyerConversionListener{

    /**
     * Created with the application and kept for its lifetime, so every activity shares one React
     * instance manager.
     */
    private final ReactNativeHost reactNativeHost =
        new ReactNativeHost(this) {
            @Override
            public boolean getUseDeveloperSupport() {
                // False turns off the developer menu and packager, so JS is loaded from the bundle
                // file below.
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                PackageList packages = new PackageList(this);
                List<ReactPackage> pkgList = packages.getPackages();
                // Appended after the entries returned by packages.getPackages(), so they come last in the
                // list.
                pkgList.add(new BROSPackage()); //add new package
                pkgList.add(new com.wix.interactable.InteractablePackage());
                return pkgList;
            }

            @Override
            protected String getJSMainModuleName() {
                return "index";
            }

            @Override
            protected String getJSBundleFile() {
                // CodePush returns the path of a bundle it has downloaded, or the one packaged in
                // the APK when none is installed.
                return CodePush.getJSBundleFile();
            }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Native libraries must be initialised before the React instance manager is created on the
        // next line; false means no native exopackage.
        SoLoader.init(this, false);
        // The hook is empty, but getReactNativeHost().getReactInstanceManager() is still evaluated here
        // during startup.
        initReactInstance(this, getReactNativeHost().getReactInstanceManager());
        // Passing this as the listener routes AppsFlyer conversion and attribution callbacks to
        // the methods below; tracking is started after init.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", this, this);
        AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
        this.configureAppboy();
    }

    /**
     * Intentionally empty hook that receives the React instance manager.
     *
     * @param context
     * @param reactInstance
     */
    private static void initReactInstance(Context context, ReactInstanceManager reactInstance) {
    }


    @Override
    public void onAttributionFailure(String s) {

    }

    @Override
    public void onConversionDataFail(String s) {
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> map) {
    }

    
    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        // Hands the app-open attribution parameters straight to BROSConfig without reading them
        // here.
        BROSConfig.onAppOpenAppsflyerAttribution(map);
    }

    private void configureAppboy() {
        final String apiKey = "YOUR_BRAZE_API_KEY";
        // Icons are passed by resource entry name, not by numeric ID; deep links from pushes are
        // opened automatically without adding a back-stack activity.
        AppboyConfig appboyConfig = new AppboyConfig.Builder()
                .setApiKey(apiKey)
                .setCustomEndpoint("sdk.iad-05.braze.com")
                .setIsFirebaseCloudMessagingRegistrationEnabled(true)
                .setFirebaseCloudMessagingSenderIdKey("YOUR_FCM_SENDER_ID")
                .setDefaultNotificationChannelName("기본알림")
                .setDefaultNotificationChannelDescription("기본알림")
                .setSessionTimeout(30)
                .setHandlePushDeepLinksAutomatically(true)
                .setPushDeepLinkBackStackActivityEnabled(false)
                .setSmallNotificationIcon(getResources().getResourceEntryName(R.drawable.ic_stat_riders))
                .setLargeNotificationIcon(getResources().getResourceEntryName(R.mipmap.ic_launcher))
                .build();
        // The configuration is applied first; the lifecycle listener registered next then opens
        // and closes Braze sessions as activities start and stop.
        Appboy.configure(this, appboyConfig);
        registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener());
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
