/*
 * Hosts the React Native component BROS in one window protected from screenshots, shows the splash
 * dialog at startup and sends the task to the background when JS leaves back unhandled. onCreate
 * records the orientation in lastOrientation, which onConfigurationChanged compares with each new
 * configuration to decide whether to reload the React context.
 */
package com.dalberio.bros;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

/**
 * The methods overridden below come from ReactActivity; their roles are not restated here.
 */
public class MainActivity extends ReactActivity {
  
  /**
   * Starts as portrait and is replaced with the real value in onCreate.
   */
  private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;

  @Override
  public void invokeDefaultOnBackPressed() {
    // Keeps the activity and its React instance alive in the background rather than finishing it.
    moveTaskToBack(true);
  }
  
  /**
   * Override configurations are not applied on API 21 to 25.
   */
  @Override
  public void applyOverrideConfiguration(Configuration overrideConfiguration) {
    int sdkInt = Build.VERSION.SDK_INT;
    if(sdkInt >= Build.VERSION_CODES.LOLLIPOP && sdkInt <= Build.VERSION_CODES.N_MR1){
          return;
    }
    super.applyOverrideConfiguration(overrideConfiguration);
  }
  
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName()) {
      @Override
      protected ReactRootView createRootView() {
        return new RNGestureHandlerEnabledRootView(MainActivity.this);
      }
    };
  }

  @Override
  protected String getMainComponentName() {
    return "BROS";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    SplashScreen.show(this);
    // Passing null instead of savedInstanceState makes the activity start fresh without restoring
    // saved view state.
    super.onCreate(null);
    lastOrientation = getResources().getConfiguration().orientation;
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Equal orientations mean something other than rotation changed, e.g. portrait to portrait;
    // portrait to landscape skips the reload. If the reload throws, the whole activity is
    // recreated instead.
    if(lastOrientation == newConfig.orientation){
      try {
        // Show the splash screen again and reload the React instance.
        SplashScreen.show(this);
        getReactNativeHost().getReactInstanceManager().recreateReactContextInBackground();
      }
      catch (Exception e){
        recreate();
        Log.d("TETE", "e : " + e.getMessage());
      }
    }
    
    lastOrientation = newConfig.orientation;
  }

}
