package com.dalberio.bros;

import android.content.Context;

import b.o.b_2;

import com.appboy.Appboy;
import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.configuration.AppboyConfig;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.a_2;
import com.dalberio.bros.modules.BROSConfig;
import com.dalberio.bros.modules.BROSPackage;

import d.c.p.g_2;
import d.c.p.q;
import d.c.p.s;
import d.c.p.v;
import d.c.p.w;

import java.util.List;
import java.util.Map;

public class MainApplication extends b_2 implements q, AppsFlyerConversionListener{

    private final v reactNativeHost =
        new v(this) {
            @Override
            public boolean m() {
                return false;
            }

            @Override
            protected List<w> h() {
                g_2 packages = new g_2(this);
                List<w> pkgList = packages.c();
                // Appended after the entries returned by packages.c(), so they come last in the
                // list.
                pkgList.add(new BROSPackage()); //add new package
                pkgList.add(new com.wix.interactable.g_2());
                return pkgList;
            }

            @Override
            protected String f() {
                return "index";
            }

            @Override
            protected String d() {
                return a_2.i();
            }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.f(this, false);
        // The hook is empty, but a().i() is still evaluated here during startup.
        initReactInstance(this, a().i());
        // Registers this application as the conversion listener. The same key is passed to
        // startTracking below.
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
    private static void initReactInstance(Context context, s reactInstance) {
    }


    /**
     * Attribution failures and conversion data are received but ignored. Only app-open attribution
     * is acted on.
     */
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
        // Hands the attribution map to BROSConfig unchanged.
        BROSConfig.onAppOpenAppsflyerAttribution(map);
    }

    private void configureAppboy() {
        final String apiKey = "YOUR_BRAZE_API_KEY";
        // Icons are passed by resource entry name, such as "ic_stat_riders", not by resource ID.
        // The session timeout is given in seconds.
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
        // Configuration must be in place before the lifecycle listener starts reporting
        // activities.
        Appboy.configure(this, appboyConfig);
        registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener());
    }

    @Override
    public v a() {
        // Always returns the same host instance created with this application.
        return reactNativeHost;
    }
}
