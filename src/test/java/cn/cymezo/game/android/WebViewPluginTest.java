/*
 * Tests the three ways WebViewPlugin shows web content over a running game: a page in its own
 * activity, a rating prompt that sends the player to the market, and a WebView laid over the
 * game's content view. Each test calls the plug-in, then plays Android's part by building the
 * started activity from its recorded intent and tapping its views.
 */
package cn.cymezo.game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.cymezo.leqilib.CommentPromptActivity;
import cn.cymezo.leqilib.DialogWebViewActivity;
import cn.cymezo.leqilib.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewPluginTest {
    /**
     * The shared instance. It reaches the game through UnityPlayer.currentActivity, which
     * startGame resets before each test.
     */
    private final WebViewPlugin plugin = WebViewPlugin.getInstance();
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = game;
    }

    @Test
    public void webPageShowsUrlUnderTitleAndBackCloses() {
        plugin.openWebView("https://example.com/notice", "Notice");
        // Robolectric records the start without launching anything; the intent is taken from the
        // game activity's shadow and built into an activity below.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(DialogWebViewActivity.class.getName(), started.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(DialogWebViewActivity.class, started).setup().get();
        WebView webView = page.findViewById(R.id.webViewDialog);
        assertEquals("Notice", page.getTitle());
        assertEquals("https://example.com/notice", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        page.findViewById(R.id.backDialog).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void ratingPromptOpensMarketOrCloses() {
        plugin.ShowComment();
        Intent started = shadowOf(game).getNextStartedActivity();
        Activity prompt = Robolectric.buildActivity(CommentPromptActivity.class, started).setup().get();

        prompt.findViewById(R.id.commentclickarea).performClick();
        Intent market = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link carries the game's own package name as its id.
        assertEquals("market://details?id=" + game.getPackageName(), market.getDataString());

        prompt.findViewById(R.id.commentclose).performClick();
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void webViewOverGameClosesWithX() {
        ViewGroup content = game.findViewById(android.R.id.content);
        plugin.openWebView1("https://example.com/event");

        // Exactly two children are expected: the WebView at index 0 and the close view at index 1.
        // The empty result after the tap shows there were no others.
        assertEquals(2, content.getChildCount());
        assertEquals("https://example.com/event", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        TextView close = (TextView) content.getChildAt(1);
        assertEquals("X", close.getText().toString());

        close.performClick();
        // Tapping X removes both views and leaves the content view empty.
        assertEquals(0, content.getChildCount());
    }
}
