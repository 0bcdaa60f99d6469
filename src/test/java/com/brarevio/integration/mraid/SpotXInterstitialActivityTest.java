/*
 * Checks the interstitial activity, which shows one SpotXView across the whole window. The tests
 * cover its required intent extras, the optional properties extra that controls the close button
 * and its delay, back-key handling, and closing when the server has no page. Each test gets a
 * fresh harness, and interstitial() builds the activity through create, start and resume.
 */
package com.brarevio.integration.mraid;

import static com.brarevio.integration.mraid.AdHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpotXInterstitialActivityTest {

    private AdHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = new AdHarness();
    }

    @After
    public void tearDown() {
        harness.close();
    }

    /**
     * Builds properties that enable the close button and show it after the given delay in
     * milliseconds.
     */
    private static SpotXProperties closeButtonAfter(int milliseconds) {
        SpotXProperties properties = new SpotXProperties();
        properties.setCloseButtonEnabled(true);
        properties.setCloseButtonVisibleDelay(milliseconds);
        return properties;
    }

    @Test
    public void opensFullScreenWithoutPropertiesAndIgnoresTheBackKey() {
        SpotXInterstitialActivity activity = interstitial(null);

        SpotXView view = adView(activity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        // The window carries the full-screen flag, in addition to the ad matching its parent's
        // size.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        activity.onBackPressed();
        // The back key leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rejectsAMissingChannelIdOrAnEmptyDomain() {
        Intent noChannel = interstitialIntent(null);
        // Without the channel id extra, create() throws IllegalArgumentException.
        noChannel.removeExtra(SpotXInterstitialActivity.EXTRA_CHANNEL_ID);
        assertThrows(IllegalArgumentException.class,
                () -> Robolectric.buildActivity(SpotXInterstitialActivity.class, noChannel).create());

        // The domain extra is present but empty, and is refused in the same way.
        Intent emptyDomain = interstitialIntent(null).putExtra(SpotXInterstitialActivity.EXTRA_APP_PUBLISHER_DOMAIN, "");
        assertThrows(IllegalArgumentException.class,
                () -> Robolectric.buildActivity(SpotXInterstitialActivity.class, emptyDomain).create());
    }

    @Test
    public void closeButtonFromThePropertiesExtraFinishesIt() {
        // The 15-second delay means the button has not appeared yet when it is clicked, yet the
        // click still finishes the activity.
        SpotXInterstitialActivity activity = interstitial(closeButtonAfter(15000));

        closeButton(adView(activity)).performClick();
        // Runs whatever the click posted to the main looper before checking.
        idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonShowsAfterTheDelayWhenNoAdLoaded() {
        SpotXInterstitialActivity activity = interstitial(closeButtonAfter(200));
        SpotXView view = adView(activity);
        assertFalse(closeButton(view).isShown());

        // Advances the main looper's clock 250 ms, past the 200 ms delay; no page finish or
        // adLoaded call has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        // With no ad loaded, the web view is hidden and the close button is shown.
        assertEquals(View.GONE, webView(view).getVisibility());
        assertTrue(closeButton(view).isShown());
    }

    @Test
    public void pageTheServerCannotFindClosesTheAd() {
        // The channel id is appended to this base, so the request goes to /missing/4321, a path
        // the server cannot find.
        System.setProperty("mraid.adserver.url", harness.server.url("/missing/"));
        SpotXInterstitialActivity activity = interstitial(null);

        // Waits up to ten seconds for the activity to finish itself.
        await(activity::isFinishing);
        // The query string is split off so that only the path is compared.
        assertEquals("/missing/4321", harness.server.lastRequest().split("\\?")[0]);
    }
}
