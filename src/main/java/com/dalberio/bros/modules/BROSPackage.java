/*
 * Supplies React Native with this app's native code: createNativeModules returns four bridge
 * modules built on the given context, and createViewManagers returns three map view managers,
 * which need no context.
 */
package com.dalberio.bros.modules;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.dalberio.bros.SplashScreen;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

public class BROSPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList(new NativeModule[]{new BROSConfig(reactContext), new CustomToast(reactContext),
        new RidersFGServiceModule(reactContext), new SplashScreen(reactContext)});
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Each call builds new manager instances, and the list that Arrays.asList returns has a fixed
    // size.
    return Arrays.asList(new ViewManager[]{new DaumMapManager(), new RNNaverMapManager(), new NaverMapManager()});
  }
}
