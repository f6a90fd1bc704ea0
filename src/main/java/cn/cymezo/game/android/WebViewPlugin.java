/*
 * Shows web content for Unity callers in two ways. openWebView and ShowComment hand off to the
 * leqilib plugin, which starts a separate activity, and they re-init it with Unity's current
 * activity on each call so the launch uses whichever activity is current. openWebView1 instead
 * lays a WebView and an X label directly over the current activity's content view. It keeps that
 * WebView in a field so a later call can replace it, and the label clears the field.
 */
package cn.cymezo.game.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class WebViewPlugin
{
    private static WebViewPlugin _instance;
    /**
     * Holds the overlay from the latest openWebView1 call; it is null before the first call and
     * after the X label is tapped.
     */
    WebView webView;

    public static WebViewPlugin getInstance()
    {
        if (_instance == null)
        {
            _instance = new WebViewPlugin();
        }
        return _instance;
    }

    public void openWebView(String url, String title)
    {
        Activity activity = UnityPlayer.currentActivity;
        cn.cymezo.leqilib.WebViewPlugin.getInstance().init(activity); //你的app mainactivity的 context
        cn.cymezo.leqilib.WebViewPlugin.getInstance().openUrl(url, title);
    }


    public void ShowComment()
    {
        Activity activity = UnityPlayer.currentActivity;
        cn.cymezo.leqilib.WebViewPlugin.getInstance().init(activity); //你的app mainactivity的 context
        cn.cymezo.leqilib.WebViewPlugin.getInstance().ShowComment();
    }

    public void openWebView1(String url)
    {
        final Activity activity = UnityPlayer.currentActivity;
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        // Removing the previous overlay keeps repeated calls from stacking WebViews.
        if (webView!= null)
        {
            rootView.removeView(webView);
        }
        webView = new WebView(activity);
        // The overlay takes the content view's current pixel size, so it is 0 by 0 if that view
        // has not been laid out yet.
        int width = rootView.getWidth();
        int height=rootView.getHeight();
        rootView.addView(webView,width,height);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        // General file access stays on, but file URLs may not read other files or other origins.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of passing it
        // to another app.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        TextView tv=new TextView(activity);
        tv.setText("X");
        // Tapping X removes both views and nulls the field, so the next openWebView1 has nothing
        // to remove.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.removeView(webView);
                rootView.removeView(tv);
                webView=null;
            }
        });
        // Added after the WebView so it draws on top of it.
        rootView.addView(tv);

    }




}
