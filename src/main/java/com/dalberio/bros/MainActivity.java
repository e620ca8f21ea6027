package com.dalberio.bros;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.swmansion.gesturehandler.react.a_2;

import d.c.p.a0;
import d.c.p.n;
import d.c.p.o;

/**
 * The methods overridden with short names below come from the superclass; their roles are not
 * restated here.
 */
public class MainActivity extends n {
  
  /**
   * Starts at 1, which is Configuration.ORIENTATION_PORTRAIT, and is replaced with the real value
   * in onCreate.
   */
  private int lastOrientation = 1;

  @Override
  public void c() {
    // Sends the whole task to the background, so the activity is kept rather than finished.
    moveTaskToBack(true);
  }
  
  /**
   * Override configurations are not applied on API 21 to 25.
   */
  @Override
  public void applyOverrideConfiguration(Configuration overrideConfiguration) {
    int sdkInt = android.os.Build.VERSION.SDK_INT;
    // LOLLIPOP is API 21 and N_MR1 is API 25, and both ends of the range are skipped.
    if(sdkInt >= Build.VERSION_CODES.LOLLIPOP && sdkInt <= Build.VERSION_CODES.N_MR1){
          return;
    }
    super.applyOverrideConfiguration(overrideConfiguration);
  }
  
  @Override
  protected o d() {
    return new o(this, e()) {
      @Override
      protected a0 c() {
        return new a_2(MainActivity.this);
      }
    };
  }

  @Override
  protected String e() {
    return "BROS";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before any content is shown, so screenshots and the recent-apps preview never show the
    // window.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    SplashScreen.show(this);
    // Passing null means the superclass never restores saved instance state.
    super.onCreate(null);
    lastOrientation = getResources().getConfiguration().orientation;
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Later getIntent() calls then return this intent instead of the one that started the
    // activity.
    setIntent(intent);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Reloads only when the orientation did not change. Any other configuration change keeps the
    // running instance.
    if(lastOrientation == newConfig.orientation){
      try {
        // Show the splash screen again and reload the React instance.
        SplashScreen.show(this);
        f().i().d0();
      }
      catch (Exception e){
        // If the reload throws, the activity is rebuilt from scratch instead.
        recreate();
        Log.d("TETE", "e : " + e.getMessage());
      }
    }
    
    // Updated on every change, so the next comparison uses the latest orientation.
    lastOrientation = newConfig.orientation;
  }

}
