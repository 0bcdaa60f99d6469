package com.brarevio.integration.mraid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarevio.integration.mraid.controllers.SpotXBaseController;
import com.brarevio.integration.mraid.stubs.AdServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs ads against the stand-in ad server, and plays the part of the web view that Robolectric
 * lacks: it finishes the page and calls the JavaScript interfaces as the MRAID script would.
 */
public final class AdHarness implements AutoCloseable {

    public final AdServerStub server;

    public AdHarness() throws IOException {
        server = new AdServerStub();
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
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.get().setContentView(new FrameLayout(controller.get()));
        return controller;
    }

    public static ViewGroup layout(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Adds an inline ad to the host's layout, initializes it and waits for its page. */
    public static SpotXView inline(Activity activity, int channelId, SpotXProperties properties) {
        SpotXView view = new SpotXView(activity);
        layout(activity).addView(view, new FrameLayout.LayoutParams(320, 50));
        view.initialize(7, channelId, "publisher.example", properties);
        awaitPage(webView(view));
        return view;
    }

    /** An inline ad whose page has finished, MRAID initialized and the ad loaded. */
    public static SpotXView shown(Activity activity, SpotXProperties properties) {
        SpotXView view = inline(activity, 1234, properties);
        SpotXWebView webView = webView(view);
        pageFinished(webView);
        SpotXBaseController base = js(webView, "SpotXBase");
        base.init();
        base.adLoaded();
        idle();
        return view;
    }

    public static SpotXWebView webView(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof SpotXWebView) {
                return (SpotXWebView) view.getChildAt(i);
            }
        }
        return null;
    }

    public static void awaitPage(SpotXWebView webView) {
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
    }

    public static void pageFinished(SpotXWebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
    }

    @SuppressWarnings("unchecked")
    public static <T> T js(SpotXWebView webView, String name) {
        return (T) shadowOf(webView).getJavascriptInterface(name);
    }

    public static String lastScript(SpotXWebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background tasks run. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting");
    }
}
