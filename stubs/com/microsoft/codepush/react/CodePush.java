// Stand-in for CodePush (see README): no update is ever installed, so the bundle is the one the app ships with.
package com.microsoft.codepush.react;

public class CodePush {
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
