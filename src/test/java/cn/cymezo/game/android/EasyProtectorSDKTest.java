/*
 * Checks that marking the app debuggable sets only the debug bit of GetCheckResult. With the five
 * checks as bits from root down to emulator, debug is the second, so the expected value is 0b01000
 * = 8.
 */
package cn.cymezo.game.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EasyProtectorSDKTest {
    @Test
    public void debuggableAppSetsTheDebugBit() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The flag is set on the activity's ApplicationInfo before the activity becomes current,
        // so the check sees it.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        UnityPlayer.currentActivity = activity;

        // root, debug, xposed, virtual app, emulator: only debug holds on this host
        assertEquals(0b01000, EasyProtectorSDK.getInstance().GetCheckResult());
    }
}
