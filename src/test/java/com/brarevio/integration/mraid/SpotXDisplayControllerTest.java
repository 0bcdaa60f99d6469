/*
 * Exercises the display controller that moves the inline ad around its host. Expand lifts the ad
 * to full content size, or opens a second web view. Resize places it by dp offsets with a close
 * area. Close puts it back at index 1 of the host layout, with its first layout params and the
 * default state. The tests also cover resize errors, video playback, forced orientation in an
 * interstitial and screen-size updates. Every script the ad sends is recorded, so tests can search
 * all of them rather than only the last.
 */
package com.brarevio.integration.mraid;

import static com.brarevio.integration.mraid.AdHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brarevio.integration.mraid.controllers.SpotXBaseController;
import com.brarevio.integration.mraid.controllers.SpotXDisplayController;
import com.brarevio.integration.mraid.enumerations.State;
import com.brarevio.integration.mraid.resources.SpotXMraidJavaScript;
import com.brarevio.integration.mraid.settings.Size;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi", shadows = AdHarness.ScriptRecorder.class)
public class SpotXDisplayControllerTest {

    private AdHarness harness;
    private Activity activity;
    private SpotXView view;
    private SpotXWebView webView;
    private SpotXDisplayController display;

    @Before
    public void setUp() throws Exception {
        harness = new AdHarness();
        activity = host().get();
        // The ad sits between two other views of the host layout, at index 1.
        layout(activity).addView(new TextView(activity));
        view = shown(activity, new SpotXProperties());
        layout(activity).addView(new TextView(activity));
        webView = webView(view);
        display = js(webView, "SpotXDisplay");
    }

    @After
    public void tearDown() {
        harness.close();
    }

    /**
     * Close must restore the very same params object, not an equal copy, as well as the position
     * and the default state.
     */
    private void assertBackInPlace(ViewGroup.LayoutParams params, float x, float y) {
        assertSame(view, layout(activity).getChildAt(1));
        assertSame(params, view.getLayoutParams());
        assertEquals(x, view.getX(), 0f);
        assertEquals(y, view.getY(), 0f);
        assertEquals(State.DEFAULT, webView.getMraidSettings().getState());
    }

    @Test
    public void expandFillsTheContentAndCloseRestoresIt() {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        // A null URL expands the ad itself rather than loading a second page.
        display.expand(null);

        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        // While the ad is expanded, a FrameLayout occupies its index 1 in the host layout, keeping
        // the spot for close.
        assertTrue(layout(activity).getChildAt(1) instanceof FrameLayout);
        assertEquals(State.EXPANDED, webView.getMraidSettings().getState());

        display.close();
        assertBackInPlace(params, 0f, 0f);
    }

    @Test
    public void twoPartExpandShowsTheUrlAndCloseRestoresTheFirstPart() {
        // A URL on the harness server, so the second page's data really arrives.
        String url = harness.server.url("/mraid/2.0/999");

        display.expand(url);

        // The two-part page gets its own SpotXWebView inside the same SpotXView, found first among
        // its children.
        SpotXWebView twoPart = webView(view);
        assertNotSame(webView, twoPart);
        awaitPage(twoPart);
        assertEquals(url, shadowOf(twoPart).getLastLoadDataWithBaseURL().baseUrl);

        display.close();
        // Close puts the first web view back, leaves the ad at index 1 and destroys the second web
        // view.
        assertSame(webView, webView(view));
        assertSame(view, layout(activity).getChildAt(1));
        assertTrue(shadowOf(twoPart).wasDestroyCalled());
    }

    @Test
    public void expandIsIgnoredForAnInterstitial() {
        // Passing null builds the interstitial with no properties extra.
        SpotXInterstitialActivity interstitial = interstitial(null);
        SpotXView ad = adView(interstitial);
        ViewGroup parent = (ViewGroup) ad.getParent();

        ((SpotXDisplayController) js(webView(ad), "SpotXDisplay")).expand(null);

        assertSame(parent, ad.getParent());
        // The ad stays in its own parent and never reaches the expanded state.
        assertTrue(webView(ad).getMraidSettings().getState() != State.EXPANDED);
    }

    @Test
    public void resizePlacesTheAdAndItsCloseAreaAndCloseRestoresIt() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Size and offsets are given in dp; bottom-left names the corner for the close area.
        display.setResizeProperties("{\"width\":200,\"height\":100,\"offsetX\":10,\"offsetY\":20,"
                + "\"customClosePosition\":\"bottom-left\",\"allowOffscreen\":true}");
        display.resize();

        // xhdpi: two pixels a dp.
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        // At two pixels a dp, 200 by 100 dp becomes 400 by 200 pixels.
        assertEquals(400, view.getLayoutParams().width);
        assertEquals(200, view.getLayoutParams().height);
        // The offsets are added to the ad's screen position in dp, then converted back to pixels.
        // For example, an ad at 0,0 lands at x 20 and y 40. Integer division by two drops a half
        // dp at odd pixel positions.
        assertEquals((location[0] / 2 + 10) * 2, view.getX(), 0f);
        assertEquals((location[1] / 2 + 20) * 2, view.getY(), 0f);
        ImageButton closeArea = closeButton(view);
        // Bottom-left puts the close area at x 0 and y 100 inside the 200-pixel-high ad.
        assertEquals(0f, closeArea.getX(), 0f);
        assertEquals(100f, closeArea.getY(), 0f);
        assertEquals(View.VISIBLE, closeArea.getVisibility());
        assertEquals(State.RESIZED, webView.getMraidSettings().getState());

        // A resize of the resized ad moves it again, and close still finds its first spot.
        display.setResizeProperties("{\"width\":100,\"height\":60,\"offsetX\":0,\"offsetY\":0}");
        display.resize();
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        // A width of 100 dp gives 200 pixels, and the ad is still a child of the content view
        // rather than reparented again.
        assertEquals(200, view.getLayoutParams().width);

        display.close();
        assertBackInPlace(params, 0f, 0f);
        // The default properties give the default state no close button.
        assertEquals(View.GONE, closeArea.getVisibility());
    }

    @Test
    public void resizeErrorsReachTheAdAndNothingMoves() {
        // No resize properties have been set yet, so resize fails and the error script names the
        // resize action.
        display.resize();
        assertTrue(lastScript(webView), lastScript(webView).endsWith(",\"resize\");"));

        Size screen = webView.getMraidSettings().getScreenSize();
        // A resize to the full screen size in dp is refused as too large.
        display.setResizeProperties("{\"width\":" + screen.getWidthDp() + ",\"height\":" + screen.getHeightDp() + "}");
        display.resize();
        assertTrue(lastScript(webView).startsWith("spotx.fireErrorEvent(\"Cannot resize beyond"));

        String wontFit = "spotx.fireErrorEvent(\"The close position area will not fit given the dimensions\",\"resize\");";
        // Shifted 300 dp left, the resize fails with the close-area message. The message is looked
        // for among all recorded scripts, not only the last one.
        display.setResizeProperties("{\"width\":200,\"height\":100,\"offsetX\":-300,\"offsetY\":0}");
        display.resize();
        assertTrue(scripts(webView).contains(wontFit));
        // The top-right close area would lie past the content's right edge.
        int contentWidthDp = activity.findViewById(android.R.id.content).getWidth() / 2;
        // Suppose the content were 320 dp wide: offset 220 puts the 200 dp ad's right edge at 420
        // dp, 100 dp past the edge.
        display.setResizeProperties("{\"width\":200,\"height\":100,\"offsetX\":" + (contentWidthDp - 100) + ",\"offsetY\":0}");
        display.resize();
        // Counting occurrences proves the second refusal sent its own message, rather than the
        // test seeing the first one again.
        assertEquals(2, Collections.frequency(scripts(webView), wontFit));

        assertSame(view, layout(activity).getChildAt(1));
        // Neither refusal moved the ad: it keeps its place and its 320-pixel width.
        assertEquals(320, view.getLayoutParams().width);

        // setResizeProperties rejects malformed JSON straight away, and the error names that
        // action.
        display.setResizeProperties("{width:");
        assertTrue(lastScript(webView), lastScript(webView).endsWith(",\"setResizeProperties\");"));

        // The refused resize still left the state resized, with no close area made: close copes
        // and leaves the ad in its spot.
        display.close();
        assertEquals(State.DEFAULT, webView.getMraidSettings().getState());
        assertSame(view, layout(activity).getChildAt(1));
    }

    @Test
    public void closeFromResizeGivesAnEnabledCloseButtonItsDefaultPlace() {
        SpotXProperties properties = new SpotXProperties();
        properties.setCloseButtonEnabled(true);
        // A fresh host, so this ad and its close button are separate from the ones made in setUp.
        SpotXView ad = shown(host().get(), properties);
        SpotXDisplayController controller = js(webView(ad), "SpotXDisplay");

        controller.setResizeProperties("{\"width\":240,\"height\":120,\"offsetX\":8,\"offsetY\":12,"
                + "\"customClosePosition\":\"top-left\",\"allowOffscreen\":false}");
        controller.resize();
        controller.close();

        ImageButton button = closeButton(ad);
        // After close, the enabled button is back at right gravity with no translation left over
        // from the resize, and it has its image and is visible.
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
        assertEquals(0f, button.getTranslationX(), 0f);
        assertEquals(0f, button.getTranslationY(), 0f);
        assertNotNull(button.getDrawable());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void playVideoHandsTheUrlToAVideoPlayerAndAnInvalidUrlIsAnError() {
        // The page hands the plain URL on.
        assertTrue(new SpotXMraidJavaScript().getJavaScriptString().contains("SpotXDisplay.playVideo(url);"));
        String url = harness.server.url("/video.mp4");

        display.playVideo(url);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals("video/*", intent.getType());

        // A quoted URL is not a valid address, so the page gets an error naming playVideo.
        display.playVideo("\"" + url + "\"");
        assertTrue(lastScript(webView).endsWith(",\"playVideo\");"));
    }

    @Test
    public void forcedLandscapeTurnsTheInterstitial() {
        SpotXInterstitialActivity interstitial = interstitial(null);
        SpotXWebView ad = webView(adView(interstitial));
        ((SpotXBaseController) js(ad, "SpotXBase")).init();

        ((SpotXDisplayController) js(ad, "SpotXDisplay"))
                .setOrientationProperties("{\"allowOrientationChange\":false,\"forceOrientation\":\"landscape\"}");

        // With orientation changes disallowed and landscape forced, the activity requests
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, interstitial.getRequestedOrientation());
    }

    @Test
    public void configurationChangeResendsTheScreenSize() {
        // Drops earlier scripts so the check sees only what the broadcast caused.
        scripts(webView).clear();

        // The broadcast's receivers run on the main looper, hence the idle.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle();

        // The size is sent again in the setScreenSize form that the page reads.
        assertTrue(scripts(webView).contains("spotx.setScreenSize({width:320,height:470});"));
    }
}
