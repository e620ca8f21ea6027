/*
 * Gives the app a lib folder under its data directory, for example dataDir/lib, and only then
 * hands over to MainApplication's own start-up.
 */
package com.dalberio.bros;

import java.io.File;

/**
 * Robolectric runs this in place of MainApplication. Its ApplicationInfo has no native library
 * folder, which SoLoader.init needs, so one is given before the real onCreate runs.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib").getPath();
        super.onCreate();
    }
}
