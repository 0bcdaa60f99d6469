package com.brarevio.integration.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class SpotXMraidBrowserTest {

    private static final String URL = "http://127.0.0.1/landing";

    private SpotXMraidBrowser start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotXMraidBrowser.class)
                .putExtra("SpotXMraidWebBrowserUrl", URL);
        return Robolectric.buildActivity(SpotXMraidBrowser.class, intent).setup().get();
    }

    private static WebView webView(SpotXMraidBrowser browser) {
        ViewGroup content = browser.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void loadsTheUrlWithBackForwardRefreshCloseAndClosesOnBackOrClose() {
        SpotXMraidBrowser browser = start();
        assertEquals(URL, shadowOf(webView(browser)).getLastLoadedUrl());

        Menu menu = new RoboMenu(browser);
        assertTrue(browser.onCreateOptionsMenu(menu));
        String[] titles = {"Back", "Forward", "Refresh", "Close"};
        assertEquals(titles.length, menu.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
            assertNotNull(menu.getItem(i).getIcon());
        }

        // The back key with no history closes the browser.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());

        SpotXMraidBrowser other = start();
        shadowOf(other).clickMenuItem(menu.getItem(0).getItemId());
        assertFalse("Back in the menu with no history stays", other.isFinishing());
        shadowOf(other).clickMenuItem(menu.getItem(3).getItemId());
        assertTrue(other.isFinishing());
    }
}
