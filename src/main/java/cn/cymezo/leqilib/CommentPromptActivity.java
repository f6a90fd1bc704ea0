/*
 * Shows a rating prompt with two image targets: one opens this app's store listing through a
 * market URI with ACTION_VIEW, and the other closes the prompt. The prompt is not finished when
 * the store opens, so it is still there on return until closed.
 */
package cn.cymezo.leqilib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class CommentPromptActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentprompt_view);

        ImageView clickarea = findViewById(R.id.commentclickarea);
        clickarea.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // getPackageName points the link at whichever app contains this activity;
                // startActivity throws ActivityNotFoundException if no app handles market URIs.
                String url =  "market://details?id=" + getPackageName();
                Intent i =  new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        ImageView close = findViewById(R.id.commentclose);
        close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
