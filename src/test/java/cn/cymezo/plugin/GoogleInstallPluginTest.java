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
        UnityPlayer.messages.clear();
    }

    @Test
    public void referrerReachesUnity() {
        PlayStore.install(activity.getApplication(), "utm_source=google&utm_medium=cpc");

        GoogleInstallPlugin.getInstance().CheckApkSource("Referrer", "OnReferrer");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Referrer,OnReferrer,utm_source=google&utm_medium=cpc", String.join(",", UnityPlayer.messages.get(0)));
    }

    @Test
    public void pairWithEmptyValueStillReachesUnity() {
        PlayStore.install(activity.getApplication(), "utm_source=&utm_medium=organic");

        GoogleInstallPlugin.getInstance().CheckApkSource("Referrer", "OnReferrer");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Referrer,OnReferrer,utm_source=&utm_medium=organic", String.join(",", UnityPlayer.messages.get(0)));
    }

    @Test
    public void withoutPlayStoreUnityGetsEmptyReferrer() {
        GoogleInstallPlugin.getInstance().CheckApkSource("Referrer", "OnReferrer");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Referrer,OnReferrer,", String.join(",", UnityPlayer.messages.get(0)));
    }
}
