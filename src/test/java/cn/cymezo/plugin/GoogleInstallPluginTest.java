/*
 * Tests that the install referrer reaches Unity as the third part of a message to the given object
 * and method. The referrer comes either from a Play Store set up by PlayStore or, with no store
 * installed, is empty.
 */
package cn.cymezo.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleInstallPluginTest {
    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = activity;
        // Cleared so that messages.get(0) is this test's referrer message.
        UnityPlayer.messages.clear();
    }

    private String messageForReferrer(String referrer) {
        PlayStore.install(activity.getApplication(), referrer);

        GoogleInstallPlugin.getInstance().CheckApkSource("Referrer", "OnReferrer");
        // The reply arrives through the main looper; without idling, messages would still be empty
        // and get(0) would throw.
        shadowOf(Looper.getMainLooper()).idle();

        return String.join(",", UnityPlayer.messages.get(0));
    }

    @Test
    public void referrerReachesUnity() {
        assertEquals("Referrer,OnReferrer,utm_source=google&utm_medium=cpc", messageForReferrer("utm_source=google&utm_medium=cpc"));
    }

    @Test
    public void pairWithEmptyValueStillReachesUnity() {
        // A pair with an empty value is passed through unchanged.
        assertEquals("Referrer,OnReferrer,utm_source=&utm_medium=organic", messageForReferrer("utm_source=&utm_medium=organic"));
    }

    @Test
    public void withoutPlayStoreUnityGetsEmptyReferrer() {
        GoogleInstallPlugin.getInstance().CheckApkSource("Referrer", "OnReferrer");
        shadowOf(Looper.getMainLooper()).idle();

        // With no store to bind, Unity still gets one message, with an empty referrer.
        assertEquals("Referrer,OnReferrer,", String.join(",", UnityPlayer.messages.get(0)));
    }
}
