/*
 * Full-screen Activity that shows a SpotXView in the interstitial placement, set up from Intent
 * extras. onCreate reads the channel id, the publisher domain and optional properties, and throws
 * IllegalArgumentException if either required extra is missing. It then builds the view with a
 * newly generated id and makes it the whole window content. The back key is ignored, so the
 * Activity cannot be closed that way.
 */
package com.brarevio.integration.mraid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarevio.integration.mraid.enumerations.PlacementType;
import com.brarevio.integration.mraid.utils.Utilities;

public final class SpotXInterstitialActivity extends Activity {
    private static final String LOGTAG = "SpotXInterstitialActivity";
    /**
     * These are the extra keys a caller puts on the launching Intent. The channel id and the
     * publisher domain must be present, or creation fails.
     */
    public static final String EXTRA_CHANNEL_ID = "spotXChannelId";
    public static final String EXTRA_APP_PUBLISHER_DOMAIN = "spotXAppPublisherDomain";
    public static final String EXTRA_PROPERTIES = "spotXProperties";
    public static final String EXTRA_ELEMENT_ID = "elementId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set Theme
        setTheme(16974122);

        // remove windows title bar
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        // Get the Spotx extras
        Intent intent = getIntent();
        // -1 is both the fallback for an absent extra and the rejected value, so a missing extra
        // and an explicit -1 are treated alike.
        int channelId = intent.getIntExtra(EXTRA_CHANNEL_ID, -1);
        if (channelId == -1) {
            throw new IllegalArgumentException("ChannelId passed is an invalid argument for SpotXInterstitialActivity.");
        }
        
        // Get the app publisher domain
        String appPublisherDomain = intent.getStringExtra(EXTRA_APP_PUBLISHER_DOMAIN);
        // Null or "" both fail here, before any view is created.
        if (appPublisherDomain == null || appPublisherDomain.isEmpty()) {
            throw new IllegalArgumentException("AppPublisherDomain passed is an invalid argument for SpotXInterstitialActivity.");
        }
        // Null when the extra was not set; initialize then applies the default properties.
        SpotXProperties properties = intent.getParcelableExtra(EXTRA_PROPERTIES);
       
        // Create the SpotXView
        SpotXView spotXView = new SpotXView(this, PlacementType.INTERSTITIAL);       
        // The element id is generated here on every creation rather than read from the Intent.
        int elementId = Utilities.generateValidId();
        spotXView.initialize(elementId, channelId, appPublisherDomain, properties);
        spotXView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Add the SpotXView to the Interstitial Activity window
        setContentView(spotXView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Not calling super is what keeps the default back handling from finishing the Activity.
     */
    @Override
    public void onBackPressed() {
        // The back key does not close this Activity
    }
}
