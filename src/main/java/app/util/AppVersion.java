/*
 * Reads the running package's version name and version code from the package manager. When the
 * lookup throws, the name falls back to "" and the code to 0.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The installed app's version, from the package manager. */
public final class AppVersion {

    private AppVersion() {
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A missing version name also gives "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 request no extra package details.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
