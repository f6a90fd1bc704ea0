/*
 * Tests GamePlugin's answers on a French-Canadian xxhdpi device: device facts, location,
 * meta-data, toasts, dp and px conversion, and the chain of permission requests. startGame hands
 * the plug-in a fresh activity and empties UnityPlayer.messages, so each test reads only its own
 * messages.
 */
package cn.cymezo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rCA-xxhdpi")
public class GamePluginTest {
    private final GamePlugin plugin = GamePlugin.getInstance();
    private Application app;
    private Activity activity;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
    }

    @Test
    public void deviceFacts() {
        assertEquals("fr", plugin.GetLanguage());
        assertEquals("CA", plugin.GetCountry());
        assertEquals("35", plugin.GetOSVersion());
        // Compared with WebSettings' own default for the activity rather than with a fixed string.
        assertEquals(WebSettings.getDefaultUserAgent(activity), plugin.GetUserAgent());
    }

    @Test
    public void locationNeedsPermissionAndGpsFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A fix alone is not enough: with no location permission the answer is empty.
        assertEquals("", plugin.GetLongitudeAndLatitude());

        // Coarse permission suffices, and the answer is latitude, an underscore, then longitude.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("31.23_121.47", plugin.GetLongitudeAndLatitude());

        // Clearing the fix while the permission is still held also gives an empty answer.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertEquals("", plugin.GetLongitudeAndLatitude());
    }

    @Test
    public void metaDataValueOrNull() {
        Bundle metaData = new Bundle();
        metaData.putString("channel", "googleplay");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        assertEquals("googleplay", GamePlugin.getAndroidMetaData("channel"));
        assertNull(GamePlugin.getAndroidMetaData("missing"));
    }

    @Test
    public void tipsAndTopToast() {
        plugin.ShowTips("short", 0);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        // 0 gives LENGTH_SHORT and 2 gives LENGTH_LONG; other values are not checked.
        plugin.ShowTips("long", 2);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        plugin.showToast("top", activity);
        Toast top = ShadowToast.getLatestToast();
        assertEquals("top", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, top.getGravity());
        // The top toast is still live before hideToast, so the later true shows that hideToast
        // cancelled this one.
        assertFalse(shadowOf(top).isCancelled());
        plugin.hideToast();
        assertTrue(shadowOf(top).isCancelled());
    }

    @Test
    public void dpAndPxRoundAtScreenDensity() {
        // 10 dp × 3 = 30 px; 100 px ÷ 3 = 33.3, asserted as 33.
        assertEquals(30, plugin.Dp2Px(10));
        assertEquals(33, plugin.Px2Dp(100));
    }

    @Test
    public void permissionChain() {
        // True while the permission is missing, false once it is granted.
        assertTrue(plugin.checkSelfPrivacy(Manifest.permission.READ_PHONE_STATE, activity));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(plugin.checkSelfPrivacy(Manifest.permission.READ_PHONE_STATE, activity));

        // Each code requests the next permission under the next code. OTHER_CODE asks for storage
        // under FILE_CODE and does not tell Unity.
        plugin.HandlePremissionByResult(plugin.OTHER_CODE);
        assertRequested(Manifest.permission.WRITE_EXTERNAL_STORAGE, plugin.FILE_CODE);
        assertTrue(UnityPlayer.messages.isEmpty());

        plugin.HandlePremissionByResult(plugin.FILE_CODE);
        assertRequested(Manifest.permission.READ_PHONE_STATE, plugin.PHONE_CODE);
        // Handling FILE_CODE asks for the phone permission and tells Unity's PrivacyManager to
        // hideDetail, with an empty message.
        assertEquals("PrivacyManager,hideDetail,", String.join(",", UnityPlayer.messages.get(0)));

        // Kept so an identity check can show that PHONE_CODE makes no new request: the shadow's
        // last request must still be this same object.
        ShadowActivity.PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        plugin.HandlePremissionByResult(plugin.PHONE_CODE);
        assertTrue(last == shadowOf(activity).getLastRequestedPermission());
        // PHONE_CODE ends the chain without sending a second message.
        assertEquals(1, UnityPlayer.messages.size());
    }

    /**
     * Checks that the last request asked for exactly one permission, joined into a single name,
     * under the given code.
     */
    private void assertRequested(String permission, int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, String.join(",", request.requestedPermissions));
        assertEquals(requestCode, request.requestCode);
    }
}
