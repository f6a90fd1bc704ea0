/*
 * Makes the Play Store look present to the install-referrer client. It registers a package named
 * com.android.vending and a resolvable service for the referrer bind intent, and it binds an
 * InstallReferrerService in that service's place, which answers with the given referrer. Call it
 * before CheckApkSource; a test that skips it runs with no store at all.
 */
package cn.cymezo.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.InstallReferrerService;

/** The host's part: puts the Play Store and its referrer service on the Robolectric device. */
public class PlayStore {
    public static void install(Application app, String referrer) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        // Registers the package so the package manager reports the store as installed.
        shadowOf(app.getPackageManager()).installPackage(store);

        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = store.packageName;
        service.serviceInfo.name = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
        ComponentName component = new ComponentName(store.packageName, service.serviceInfo.name);
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component);
        // Lets a package-manager lookup of the bind intent find the service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, service);
        // Binding this component hands back the given service object, which answers with the
        // referrer under install_referrer.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, new InstallReferrerService(referrer));
        // As on a device, unbinding does not report the service as disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }
}
