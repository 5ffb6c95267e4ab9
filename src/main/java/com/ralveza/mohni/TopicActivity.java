/*
 * Shows one help topic as HTML with clickable links. The string resource id comes from the
 * "text_id" intent extra. A missing extra or one that is zero or negative falls back to
 * no_help_available.
 */
package com.ralveza.mohni;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Shows a help topic.
 */
public class TopicActivity extends Activity {

    int mTextResourceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic);

        // Load the text resource id from the passing intent.
        mTextResourceId = getIntent().getIntExtra("text_id", 0);

        if (mTextResourceId <=0) {
            mTextResourceId = R.string.no_help_available;
        }

        TextView text = findViewById(R.id.topic_text);
        // Without this movement method, links in the HTML text would be displayed but would not
        // respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(Html.fromHtml(getString(mTextResourceId)));
    }

}
