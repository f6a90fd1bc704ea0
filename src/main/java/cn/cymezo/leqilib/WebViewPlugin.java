/*
 * Singleton that starts the page and rating activities from one stored context. init must run
 * before openUrl or ShowComment, since both build their intents from that context. The game-side
 * plugin calls init with Unity's current activity before each use.
 */
package cn.cymezo.leqilib;

import android.content.Context;
import android.content.Intent;

public class WebViewPlugin {
    private static WebViewPlugin _instance;
    private Context context;

    static public WebViewPlugin getInstance() {
        if (_instance == null) {
            _instance = new WebViewPlugin();
        }
        return _instance;
    }

    private WebViewPlugin() {
    }

    // use your app's mainactivity context
    public void init(Context context) {
        this.context = context;
    }

    public void openUrl(String url, String title) {
        // The url and title keys must match the extras DialogWebViewActivity reads.
        Intent intent = new Intent(context, DialogWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public void ShowComment() {
        Intent intent = new Intent(context, CommentPromptActivity.class);
        context.startActivity(intent);
    }
}
