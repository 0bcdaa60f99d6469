/*
 * Shared test scaffolding for the ad code. An instance owns an ad server for one test and points
 * the mraid.adserver.url property at it. The static helpers build hosts and ads, find views inside
 * a SpotXView, and step the page through its life. The helpers expect this order: inline (which
 * waits for the page data), then pageFinished, then the SpotXBase init and adLoaded calls, then
 * idle; shown does all of these. Everything runs on the test thread, and the main looper is idled
 * by hand.
 */
package com.brarevio.integration.mraid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.brarevio.integration.mraid.controllers.SpotXBaseController;
import com.brarevio.integration.mraid.stubs.AdServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs ads against the stand-in ad server, and plays the part of the web view that Robolectric
 * lacks: it finishes the page and calls the JavaScript interfaces as the MRAID script would.
 */
public final class AdHarness implements AutoCloseable {

    /**
     * Public so tests can read the last request or build URLs on the same server.
     */
    public final AdServerStub server;

    public AdHarness() throws IOException {
        server = new AdServerStub();
        // The property outlives the test unless close clears it, so every harness must be closed,
        // or the next test inherits this server's address.
        System.setProperty("mraid.adserver.url", server.adServerUrl());
        // Installing the app grants the manifest's permission; Robolectric does not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    @Override
    public void close() {
        System.clearProperty("mraid.adserver.url");
        server.close();
    }

    /** A host activity whose layout is a FrameLayout, resumed and visible. */
    public static ActivityController<Activity> host() {
        // setup() takes the activity through create, start and resume; the FrameLayout set next is
        // what layout() returns.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.get().setContentView(new FrameLayout(controller.get()));
        return controller;
    }

    public static ViewGroup layout(Activity activity) {
        // Returns the first child of the window's content view, which is the FrameLayout from
        // host(); in other activities it is whatever view they set first.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Adds an inline ad to the host's layout, initializes it and waits for its page. */
    public static SpotXView inline(Activity activity, int channelId, SpotXProperties properties) {
        SpotXView view = new SpotXView(activity);
        // The ad is 320 by 50 pixels; the display tests expect this width back after a refused
        // resize.
        layout(activity).addView(view, new FrameLayout.LayoutParams(320, 50));
        view.initialize(View.generateViewId(), channelId, "publisher.example", properties);
        awaitPage(webView(view));
        return view;
    }

    /** An inline ad whose page has finished, MRAID initialized and the ad loaded. */
    public static SpotXView shown(Activity activity, SpotXProperties properties) {
        // Every shown ad uses channel 1234.
        SpotXView view = inline(activity, 1234, properties);
        SpotXWebView webView = webView(view);
        pageFinished(webView);
        SpotXBaseController base = js(webView, "SpotXBase");
        base.init();
        base.adLoaded();
        idle();
        return view;
    }

    public static Intent interstitialIntent(SpotXProperties properties) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotXInterstitialActivity.class)
                .putExtra(SpotXInterstitialActivity.EXTRA_CHANNEL_ID, 4321)
                .putExtra(SpotXInterstitialActivity.EXTRA_APP_PUBLISHER_DOMAIN, "publisher.example");
        // A null argument leaves the extra out, so the activity runs with no properties at all
        // rather than an empty set.
        return properties == null ? intent : intent.putExtra(SpotXInterstitialActivity.EXTRA_PROPERTIES, properties);
    }

    public static SpotXInterstitialActivity interstitial(SpotXProperties properties) {
        return Robolectric.buildActivity(SpotXInterstitialActivity.class, interstitialIntent(properties)).setup().get();
    }

    /** The SpotXView that an interstitial activity shows. */
    public static SpotXView adView(Activity activity) {
        // For an interstitial the SpotXView is the content view's first child; any other first
        // child makes the cast throw.
        return (SpotXView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static ImageButton closeButton(SpotXView view) {
        return child(view, ImageButton.class);
    }

    public static SpotXWebView webView(ViewGroup view) {
        return child(view, SpotXWebView.class);
    }

    /**
     * Looks only at direct children and returns the first match, or null when none is of that
     * type.
     */
    private static <T extends View> T child(ViewGroup view, Class<T> type) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (type.isInstance(view.getChildAt(i))) {
                return type.cast(view.getChildAt(i));
            }
        }
        return null;
    }

    public static void awaitPage(SpotXWebView webView) {
        // The web view counts as loaded once it has been given data with a base URL; no JavaScript
        // runs.
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
    }

    /** The page loaded: the web view reports its address, as Robolectric's does not, and calls its client. */
    public static void pageFinished(SpotXWebView webView) {
        // Must run after awaitPage, since the last loaded data is null before then. The base URL
        // becomes the page's URL, so getUrl() on the web view returns it.
        String url = shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl;
        // Writes the shadow's private originalUrl field by name through reflection.
        ReflectionHelpers.setField(shadowOf(webView), "originalUrl", url);
        // Calls the client that the ad code installed, as a real web view would when loading ends.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    @SuppressWarnings("unchecked")
    public static <T> T js(SpotXWebView webView, String name) {
        // Returns the object the ad code registered under that JavaScript name, cast to whatever
        // type the caller assigns it to. A wrong type fails with ClassCastException at the call
        // site, and an unregistered name gives null.
        return (T) shadowOf(webView).getJavascriptInterface(name);
    }

    public static String lastScript(SpotXWebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** Every script sent to the page, where a test runs with the ScriptRecorder shadow. */
    public static List<String> scripts(SpotXWebView webView) {
        // Works only in a test class configured with the ScriptRecorder shadow; anywhere else the
        // cast throws.
        return ((ScriptRecorder) Shadow.extract(webView)).scripts;
    }

    /** A ShadowWebView that keeps every evaluated script, not only the last. */
    @Implements(WebView.class)
    public static class ScriptRecorder extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Records the script before delegating, so lastScript still reports it.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background tasks run. */
    public static void await(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idles first, so work posted to the main looper runs before each check.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep lets background work make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure rather than swallowing it.
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting");
    }
}
