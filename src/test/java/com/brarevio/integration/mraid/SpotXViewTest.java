/*
 * Tests the ad view end to end against the stub ad server: the request it sends, the page it
 * loads, the state changes the script bridge drives, the ways errors close the ad, VPAID events
 * reaching the host listener, and pause, resume and destroy passed on from the host activity.
 * setUp builds a fresh harness and host activity, and tearDown closes the harness.
 */
package com.brarevio.integration.mraid;

import static com.brarevio.integration.mraid.AdHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.brarevio.integration.mraid.controllers.SpotXBaseController;
import com.brarevio.integration.mraid.controllers.SpotXUtilityController;
import com.brarevio.integration.mraid.enumerations.State;
import com.brarevio.integration.mraid.enumerations.VpaidEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotXViewTest {

    private AdHarness harness;
    private ActivityController<Activity> host;

    @Before
    public void setUp() throws Exception {
        harness = new AdHarness();
        host = host();
    }

    @After
    public void tearDown() {
        harness.close();
    }

    @Test
    public void inlineAdLoadsInitializesShowsAndReloadsWithANewChannel() {
        SpotXProperties properties = new SpotXProperties();
        properties.put("custom_key", "custom value");
        SpotXView view = inline(host.get(), 1234, properties);
        SpotXWebView webView = webView(view);

        // The last request the stub saw is the ad fetch. Its path ends with the channel id, and
        // each custom property travels as a query parameter next to the app domain.
        Uri request = Uri.parse(harness.server.lastRequest());
        assertEquals("/mraid/2.0/1234", request.getPath());
        assertEquals("publisher.example", request.getQueryParameter("app[domain]"));
        assertEquals("custom value", request.getQueryParameter("custom_key"));
        // The page is loaded as data after it is fetched, and the mraid.js script tag that the
        // stub's page holds has been stripped out.
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Ad for channel 1234"));
        assertFalse(page.contains("mraid.js"));
        // The view stays invisible until the ad reports that it has loaded.
        assertEquals(View.INVISIBLE, view.getVisibility());

        pageFinished(webView);
        SpotXBaseController base = js(webView, "SpotXBase");
        // init moves the state to DEFAULT and fires ready into the page.
        base.init();
        assertEquals(State.DEFAULT, webView.getMraidSettings().getState());
        assertEquals("spotx.fireEvent(\"ready\");", lastScript(webView));

        // adLoaded makes the view visible and tells the page to start the ad.
        base.adLoaded();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("spotx.startAd();", lastScript(webView));

        view.loadAdWithNewId(5678);
        // With a new id the ad URL is loaded directly. The "?" shows that query parameters still
        // follow the channel path, for example .../5678?...
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/mraid/2.0/5678?"));
    }

    @Test
    public void pageErrorsCloseTheAd() {
        SpotXWebView webView = webView(shown(host.get(), new SpotXProperties()));
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Console messages at LOG level leave the state alone; only the ERROR level below hides
        // the ad.
        chrome.onConsoleMessage(new ConsoleMessage("note", "ad.js", 1, ConsoleMessage.MessageLevel.LOG));
        assertEquals(State.DEFAULT, webView.getMraidSettings().getState());
        chrome.onConsoleMessage(new ConsoleMessage("boom", "ad.js", 1, ConsoleMessage.MessageLevel.ERROR));
        assertEquals(State.HIDDEN, webView.getMraidSettings().getState());

        // Each error source gets its own freshly shown ad, so a HIDDEN state can only come from
        // that source.
        webView = webView(shown(host.get(), new SpotXProperties()));
        ((SpotXBaseController) js(webView, "SpotXBase")).adError("{\"message\":\"no creative\"}");
        assertEquals(State.HIDDEN, webView.getMraidSettings().getState());

        webView = webView(shown(host.get(), new SpotXProperties()));
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. A load error also takes the web view out of the
        // layout with GONE.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", webView.getUrl());
        assertEquals(State.HIDDEN, webView.getMraidSettings().getState());
        assertEquals(View.GONE, webView.getVisibility());

        // The ad server setting points at a path the stub answers with 404, so fetching the ad
        // fails.
        System.setProperty("mraid.adserver.url", harness.server.url("/missing/"));
        SpotXView missing = new SpotXView(host.get());
        layout(host.get()).addView(missing, new FrameLayout.LayoutParams(300, 250));
        missing.initialize(View.generateViewId(), 1234, "publisher.example", null);
        // Removal happens only after the failed fetch, so the test waits until the view has left
        // its parent.
        await(() -> missing.getParent() == null);
    }

    @Test
    public void adPageDialogsDismissedCancelTheScript() {
        SpotXMraidBrowserTest.dismissedDialogsCancelTheScript(webView(shown(host.get(), new SpotXProperties())));
    }

    @Test
    public void vpaidEventsReachTheHostListener() {
        SpotXView view = shown(host.get(), new SpotXProperties());
        List<VpaidEvent> events = new ArrayList<>();
        view.setVpaidEventListener(events::add);

        SpotXUtilityController utility = js(webView(view), "SpotXUtility");
        // The string "AdStarted" must map to VpaidEvent.AD_STARTED, and it must be delivered
        // exactly once.
        utility.vpaidEvent("AdStarted");

        assertEquals(List.of(VpaidEvent.AD_STARTED), events);
    }

    @Test
    public void adPausesResumesAndClosesWithTheHostActivity() {
        SpotXView view = shown(host.get(), new SpotXProperties());
        SpotXWebView webView = webView(view);

        // The shadow web view records onPause and onResume calls, so these checks show that the
        // host's lifecycle is passed on to the web view.
        host.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        host.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());

        // Destroying the host activity drives the ad to HIDDEN.
        host.pause().stop().destroy();
        assertEquals(State.HIDDEN, webView.getMraidSettings().getState());
    }
}
