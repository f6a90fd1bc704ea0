/*
 * Runs the game's plug-ins end to end on a Robolectric device and prints each result, so the
 * output can be read against the unit tests. It first puts host state in place: manifest
 * meta-data, and a started activity stored in UnityPlayer.currentActivity, through which the
 * plug-ins reach the app. It then alternates plug-in calls with the host's own steps: granting
 * permissions, installing the Play Store, opening the activities the plug-ins started and handing
 * in ad intents. Several steps depend on those before them, such as the permission chain and the
 * referrer query. UnityPlayer.messages gathers what the game would receive, and it is printed
 * last.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.cymezo.game.android.EasyProtectorSDK;
import cn.cymezo.game.android.WebViewPlugin;
import cn.cymezo.leqilib.AHPlugin;
import cn.cymezo.leqilib.AdIntents;
import cn.cymezo.leqilib.CommentPromptActivity;
import cn.cymezo.leqilib.DialogWebViewActivity;
import cn.cymezo.leqilib.R;
import cn.cymezo.plugin.GamePlugin;
import cn.cymezo.plugin.GoogleInstallPlugin;
import cn.cymezo.plugin.PlayStore;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Unity's part: starts an activity as the game's, then calls the plug-in as the game's
 * scripts would and prints what comes back. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class Example {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The game's manifest meta-data, as the host app would declare it.
        Bundle metaData = new Bundle();
        metaData.putString("channel", "googleplay");
        // The Bundle goes on the ApplicationInfo the package manager holds for this package.
        // GamePluginTest shows getAndroidMetaData("channel") finding "googleplay" there.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        Activity activity = Robolectric.setupActivity(Activity.class);
        // Must come before any plug-in call. The activities the plug-ins start are later read from
        // this activity's shadow, and the views they add are read from its content view.
        UnityPlayer.currentActivity = activity;
        GamePlugin plugin = GamePlugin.getInstance();

        print("GetLanguage", plugin.GetLanguage());
        print("GetCountry", plugin.GetCountry());
        print("GetOSVersion", plugin.GetOSVersion());
        print("GetUserAgent", plugin.GetUserAgent());

        // Before any location permission is granted, the answer is an empty string, as
        // GamePluginTest checks.
        print("GetLongitudeAndLatitude, no permission", plugin.GetLongitudeAndLatitude());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // With a permission and a last known GPS fix, the answer joins latitude and longitude with
        // an underscore: 31.23_121.47.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        print("GetLongitudeAndLatitude, GPS fix", plugin.GetLongitudeAndLatitude());

        print("getAndroidMetaData(channel)", GamePlugin.getAndroidMetaData("channel"));
        // A key absent from the meta-data gives null.
        print("getAndroidMetaData(missing)", GamePlugin.getAndroidMetaData("missing"));

        // The second argument picks the length: in the tests 0 gave Toast.LENGTH_SHORT and 2 gave
        // LENGTH_LONG.
        plugin.ShowTips("short tip", 0);
        print("ShowTips(0)", ShadowToast.getTextOfLatestToast() + ", duration " + ShadowToast.getLatestToast().getDuration());
        plugin.ShowTips("long tip", 1);
        print("ShowTips(1)", ShadowToast.getTextOfLatestToast() + ", duration " + ShadowToast.getLatestToast().getDuration());
        plugin.showToast("top toast", activity);
        print("showToast", ShadowToast.getTextOfLatestToast() + ", gravity " + ShadowToast.getLatestToast().getGravity());
        // Cancels the toast that showToast just made, which is still the latest one the shadow
        // records.
        plugin.hideToast();
        print("hideToast, cancelled", shadowOf(ShadowToast.getLatestToast()).isCancelled());

        // At xxhdpi the density is 3, so 10 dp gives 30 px, and 100 px gives 100 / 3 = 33.3,
        // reported as 33.
        print("Dp2Px(10)", plugin.Dp2Px(10));
        print("Px2Dp(100)", plugin.Px2Dp(100));

        // True here means the permission is still missing; once it is granted the answer turns
        // false.
        print("checkSelfPrivacy(READ_PHONE_STATE)", plugin.checkSelfPrivacy(Manifest.permission.READ_PHONE_STATE, activity));
        // The order follows the chain. OTHER_CODE asks for WRITE_EXTERNAL_STORAGE under FILE_CODE.
        // FILE_CODE asks for READ_PHONE_STATE under PHONE_CODE and sends
        // PrivacyManager.hideDetail. PHONE_CODE asks for nothing, so its line prints the previous
        // request again.
        for (int code : new int[]{plugin.OTHER_CODE, plugin.FILE_CODE, plugin.PHONE_CODE}) {
            plugin.HandlePremissionByResult(code);
            print("HandlePremissionByResult(" + code + ") requested",
                    String.join(",", shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                            + " as " + shadowOf(activity).getLastRequestedPermission().requestCode);
        }

        // The Play Store's part, then the game asks for the referrer.
        PlayStore.install(app, "utm_source=google&utm_medium=organic");
        // Runs after PlayStore.install so the referrer service can be bound; the answer goes to
        // Unity as InstallReferrer.OnReferrer.
        GoogleInstallPlugin.getInstance().CheckApkSource("InstallReferrer", "OnReferrer");
        // The answer is delivered through the main looper, so the looper is idled before the
        // messages are read at the end.
        shadowOf(Looper.getMainLooper()).idle();

        // A bit mask of root, debug, xposed, virtual app and emulator, from high bit to low; its
        // value depends on the host running this.
        print("GetCheckResult", EasyProtectorSDK.getInstance().GetCheckResult());

        WebViewPlugin web = WebViewPlugin.getInstance();
        for (String[] page : new String[][]{{"https://example.com/notice", "Notice"}, {"https://example.com/help", "Help"}}) {
            web.openWebView(page[0], page[1]);
            // Android's part: open the activity the plug-in started.
            Activity shown = Robolectric.buildActivity(DialogWebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            WebView webView = shown.findViewById(R.id.webViewDialog);
            print("openWebView shows", shadowOf(webView).getLastLoadedUrl() + " titled " + shown.getTitle());
            // Tapping back finishes the page activity.
            shown.findViewById(R.id.backDialog).performClick();
            print("back tapped, finishing", shown.isFinishing());
        }

        web.ShowComment();
        // The prompt's intent is taken from the game activity, while the market intent below is
        // taken from the prompt's own shadow.
        Activity prompt = Robolectric.buildActivity(CommentPromptActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        prompt.findViewById(R.id.commentclickarea).performClick();
        Intent market = shadowOf(prompt).getNextStartedActivity();
        print("ShowComment, prompt tapped", market.getAction() + " " + market.getDataString());
        prompt.findViewById(R.id.commentclose).performClick();
        print("close tapped, finishing", prompt.isFinishing());

        // openWebView1 works on this content view rather than on a new activity. It adds the
        // WebView at index 0 and an X view at index 1, and tapping X removes both.
        ViewGroup content = activity.findViewById(android.R.id.content);
        print("content before openWebView1", children(content));
        web.openWebView1("https://example.com/event");
        print("openWebView1 loads", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        print("content after openWebView1", children(content));
        content.getChildAt(1).performClick();
        print("content after X tapped", children(content));

        // The host app hands in each ad activity's intent.
        AHPlugin ads = AHPlugin.getInstance();
        // Without init the plug-in collects nothing and reports ah_enabled 0.
        ads.init();
        for (Intent adIntent : new Intent[]{AdIntents.csj(), AdIntents.csjShowing(), AdIntents.ks(), AdIntents.gdt()}) {
            // Each intent form yields different keys. getAHParams clears what it returned, so each
            // print holds only the latest ad.
            ads.onShow(adIntent);
            print("getAHParams", ads.getAHParams());
        }

        // Everything sent to Unity during the run, oldest first, among them
        // PrivacyManager.hideDetail and the referrer message.
        for (String[] message : UnityPlayer.messages) {
            print("UnitySendMessage", String.join(", ", message));
        }
    }

    /**
     * Lists the children's class names in index order, giving [] for an empty content view.
     */
    private static String children(ViewGroup group) {
        StringBuilder names = new StringBuilder("[");
        for (int i = 0; i < group.getChildCount(); i++) {
            names.append(i > 0 ? ", " : "").append(group.getChildAt(i).getClass().getSimpleName());
        }
        return names.append("]").toString();
    }

    /**
     * Writes one output line per call: the label, an arrow, then the result's string form, with
     * null printed as null.
     */
    private static void print(String call, Object result) {
        System.out.println(call + " -> " + result);
    }
}
