/*
 * Drives the example host end to end under Robolectric. It creates ExampleHostActivity and waits
 * until the ad page has been handed to the web view. It then finishes the page itself and calls
 * init and adLoaded on the SpotXBase interface. Along the way it prints the server request, the
 * page data, the MRAID state and whether the ad is visible. Finally it starts the interstitial
 * activity from the host with the same channel and domain, and reports how that ad fills the
 * screen and which placement type it carries.
 */
package com.brarevio.integration.mraid.example;

import static com.brarevio.integration.mraid.AdHarness.adView;
import static com.brarevio.integration.mraid.AdHarness.awaitPage;
import static com.brarevio.integration.mraid.AdHarness.idle;
import static com.brarevio.integration.mraid.AdHarness.js;
import static com.brarevio.integration.mraid.AdHarness.pageFinished;
import static com.brarevio.integration.mraid.AdHarness.webView;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.brarevio.integration.mraid.AdHarness;
import com.brarevio.integration.mraid.SpotXInterstitialActivity;
import com.brarevio.integration.mraid.SpotXView;
import com.brarevio.integration.mraid.SpotXWebView;
import com.brarevio.integration.mraid.controllers.SpotXBaseController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example host app under Robolectric against the stand-in ad server:
 * mvn -B test -Dtest=ExampleHostApp
 * Robolectric runs no JavaScript, so this plays the web view's part: it finishes the page, then
 * calls the page's SpotXBase.init() and SpotXBase.adLoaded() through the registered interfaces.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostApp {

    @Test
    public void run() throws Exception {
        // The harness starts the ad server and points the ad code at it; try-with-resources closes
        // both, even when a step throws.
        try (AdHarness harness = new AdHarness()) {
            ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
            SpotXWebView webView = webView(host.adView);
            // Blocks while idling the main looper until the web view has been given page data, or
            // fails after ten seconds.
            awaitPage(webView);
            System.out.println("Ad server received: " + harness.server.lastRequest());
            System.out.println("Web view was given: " + shadowOf(webView).getLastLoadDataWithBaseURL().data);

            // Must follow awaitPage: pageFinished reads the last loaded data and would fail on
            // null before it.
            pageFinished(webView);
            SpotXBaseController base = js(webView, "SpotXBase");
            base.init();
            base.adLoaded();
            // Runs the main-looper tasks the two calls posted, so the state and visibility printed
            // next reflect them.
            idle();
            System.out.println("MRAID state: " + webView.getMraidSettings().getState());
            System.out.println("Ad visible: " + host.adView.isShown());

            host.startActivity(new Intent(host, SpotXInterstitialActivity.class)
                    .putExtra(SpotXInterstitialActivity.EXTRA_CHANNEL_ID, ExampleHostActivity.CHANNEL_ID)
                    .putExtra(SpotXInterstitialActivity.EXTRA_APP_PUBLISHER_DOMAIN, ExampleHostActivity.PUBLISHER_DOMAIN));
            // Robolectric records the started intent instead of launching it, so the activity is
            // built here from that same intent.
            Intent started = shadowOf(host).getNextStartedActivity();
            SpotXInterstitialActivity interstitial =
                    Robolectric.buildActivity(SpotXInterstitialActivity.class, started).setup().get();
            SpotXView content = adView(interstitial);
            System.out.println("Interstitial shows a " + content.getClass().getSimpleName() + " of "
                    + (content.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
                    && content.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT ? "full screen" : "part of the screen")
                    + ", placement " + webView(content).getMraidSettings().getPlacementType());
        }
    }
}
