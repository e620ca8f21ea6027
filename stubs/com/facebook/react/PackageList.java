// Stand-in for the PackageList that React Native's autolinking generates (see README): no library is
// autolinked here.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
    /**
     * The host is ignored here, whereas the generated class keeps it.
     */
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
