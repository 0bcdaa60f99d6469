/*
 * Checks how the ad's browser controller and web view client send URLs out. Open calls and link
 * clicks start either the in-app SpotXMraidBrowser or a system VIEW intent, depending on the
 * useInternalBrowser property. Bad URLs reach the page as an error script. Each test gets its own
 * harness and a resumed host activity.
 */
package com.brarevio.integration.mraid;

import static com.brarevio.integration.mraid.AdHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.brarevio.integration.mraid.controllers.SpotXBrowserController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpotXBrowserControllerTest {

    private static final String LANDING = "http://127.0.0.1/landing";

    private AdHarness harness;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        harness = new AdHarness();
        activity = host().get();
    }

    @After
    public void tearDown() {
        harness.close();
    }

    private void assertBrowserStartedFor(String url) {
        // getNextStartedActivity removes the intent it returns, so each check sees a fresh one. It
        // returns null when nothing started, which makes this helper throw.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpotXMraidBrowser.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("SpotXMraidWebBrowserUrl"));
    }

    @Test
    public void openShowsTheUrlInTheBrowserAndAnInvalidUrlIsAnError() {
        SpotXWebView webView = webView(shown(activity, new SpotXProperties()));
        SpotXBrowserController browser = js(webView, "SpotXBrowser");

        browser.open(LANDING);
        assertBrowserStartedFor(LANDING);
        // Opening the browser also leaves the ad marked as not viewable.
        assertFalse(webView.getMraidSettings().getIsViewable());

        browser.open("not a url");
        // The error reaches the page as a script whose last argument names the failed action, and
        // no activity starts.
        assertTrue(lastScript(webView).endsWith(",\"open\");"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linkClicksGoToTheInAppBrowserOrTheSystem() {
        SpotXProperties internal = new SpotXProperties();
        internal.setUseInternalBrowser(true);
        SpotXWebView webView = webView(shown(activity, internal));
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, LANDING));
        assertBrowserStartedFor(LANDING);
        // The web view's own URL, set by pageFinished, loads in place, so the client returns false
        // and starts nothing.
        assertFalse("The ad's own URL is not taken over", client.shouldOverrideUrlLoading(webView, webView.getUrl()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second ad in its own host with default properties, where link clicks go to the system.
        SpotXWebView external = webView(shown(host().get(), new SpotXProperties()));
        Activity externalHost = (Activity) external.getContext();
        assertTrue(shadowOf(external).getWebViewClient().shouldOverrideUrlLoading(external, LANDING));
        Intent intent = shadowOf(externalHost).getNextStartedActivity();
        // The VIEW intent is started from this second ad's host activity, not the first one.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(LANDING, intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
