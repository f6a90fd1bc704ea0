/*
 * Loads the page from the url extra in a WebView, sets the title extra as the activity title, and
 * closes when the back view is tapped. leqilib's WebViewPlugin.openUrl starts it and supplies both
 * extras.
 */
package cn.cymezo.leqilib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class DialogWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_web_view);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        setTitle(intent.getStringExtra("title"));

        WebView webView = findViewById(R.id.webViewDialog);
        // No WebViewClient is set, so links tapped in the page may be handed to another app
        // instead of loading here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
        TextView back = findViewById(R.id.backDialog);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
