/*
 * Shows how a host activity embeds an inline ad: it builds a FrameLayout, adds a SpotXView to it,
 * makes that layout the content view, and only then initializes the view with an id, a channel, a
 * publisher domain and properties.
 */
package com.brarevio.integration.mraid.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarevio.integration.mraid.SpotXProperties;
import com.brarevio.integration.mraid.SpotXView;

/**
 * A host app's activity: it puts a SpotXView in its layout and initializes it.
 */
public class ExampleHostActivity extends Activity {

    static final int CHANNEL_ID = 85394;
    static final String PUBLISHER_DOMAIN = "publisher.example";

    SpotXView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        adView = new SpotXView(this);
        // The ad fills the width and is 250 pixels high; the height is a raw pixel count, not dp.
        layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250));
        setContentView(layout);

        SpotXProperties properties = new SpotXProperties();
        properties.put("example_key", "example value");
        // View.generateViewId() gives a fresh id each time the activity is created. ExampleHostApp
        // reads the channel and domain constants again for the interstitial intent.
        adView.initialize(View.generateViewId(), CHANNEL_ID, PUBLISHER_DOMAIN, properties);
    }
}
