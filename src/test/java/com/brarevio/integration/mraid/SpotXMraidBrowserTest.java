/*
 * Drives the in-app browser activity under Robolectric. Each test starts the browser with an
 * intent that carries the landing URL, finds its web view through the content view, and then
 * checks the options menu, the back key, link handling and the script dialogs against what
 * Robolectric's shadows recorded. The dismissed-dialog check is kept as a static helper that takes
 * only a web view, so the ad view tests can run the same check on their own web view.
 */
package com.brarevio.integration.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brarevio.integration.mraid.AdHarness.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotXMraidBrowserTest {

    /**
     * The shadow web view only records load calls, so this string is compared with what the
     * browser asked to load and is never fetched.
     */
    private static final String URL = "http://127.0.0.1/landing";

    /**
     * setup() runs the activity through create, start, resume and visible, so the web view exists
     * and has already been told to load the URL when this returns. The extra's key has to be the
     * one the browser reads, or the load assertion fails.
     */
    private SpotXMraidBrowser start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotXMraidBrowser.class)
                .putExtra("SpotXMraidWebBrowserUrl", URL);
        return Robolectric.buildActivity(SpotXMraidBrowser.class, intent).setup().get();
    }

    /**
     * This depends on the layout's nesting: the first child of the content view is a view group
     * whose first child is the web view. If that nesting changes, the cast throws or getChildAt
     * returns null.
     */
    private static WebView webView(SpotXMraidBrowser browser) {
        ViewGroup content = browser.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void loadsTheUrlWithBackForwardRefreshCloseAndClosesOnBackOrClose() {
        SpotXMraidBrowser browser = start();
        assertEquals(URL, shadowOf(webView(browser)).getLastLoadedUrl());

        // RoboMenu is a detached fake menu that onCreateOptionsMenu fills in. Its item ids are
        // reused below to click items on a second browser, which works only because every browser
        // creates the same ids.
        Menu menu = new RoboMenu(browser);
        assertTrue(browser.onCreateOptionsMenu(menu));
        // The order is fixed (0 back, 1 forward, 2 refresh, 3 close), and the tests below click
        // items by these indexes.
        String[] titles = {"Back", "Forward", "Refresh", "Close"};
        assertEquals(titles.length, menu.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
            assertNotNull(menu.getItem(i).getIcon());
        }

        // The back key with no history closes the browser.
        browser.onBackPressed();
        // isFinishing turns true as soon as finish() is called, before any destroy.
        assertTrue(browser.isFinishing());

        // A second browser is needed because the first one is already finishing.
        SpotXMraidBrowser other = start();
        shadowOf(other).clickMenuItem(menu.getItem(0).getItemId());
        assertFalse("Back in the menu with no history stays", other.isFinishing());
        shadowOf(other).clickMenuItem(menu.getItem(3).getItemId());
        assertTrue(other.isFinishing());
    }

    @Test
    public void linksStayInsideAndTheHistoryIsWalkedWithBackForwardAndRefresh() {
        SpotXMraidBrowser browser = start();
        WebView webView = webView(browser);
        Menu menu = new RoboMenu(browser);
        browser.onCreateOptionsMenu(menu);

        // The web view keeps each page that has loaded in its history.
        shadowOf(webView).pushEntryToHistory(URL);
        // A true result means the client took the link over and loaded it in this same web view,
        // as the next assertion checks.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, URL + "/next"));
        assertEquals(URL + "/next", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(URL + "/next");

        // With two history entries pushed, going back is possible, so the back key calls goBack
        // instead of finishing.
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        // Each count of 1 shows that the action reached the web view exactly once.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(browser).clickMenuItem(menu.getItem(1).getItemId());
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());
        shadowOf(browser).clickMenuItem(menu.getItem(2).getItemId());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void pageDialogsAnswerTheScript() {
        WebView webView = webView(start());
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<String> answers = new ArrayList<>();

        // A true result tells the web view that the client shows the dialog itself and will answer
        // the result.
        assertTrue(chrome.onJsAlert(webView, URL, "Hello", new JsResult(result -> answers.add("alert ok"))));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        JsResult confirm = new JsResult(result -> answers.add("confirm ok"));
        chrome.onJsConfirm(webView, URL, "Sure?", confirm);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The prompt's default text is replaced by typing, so the answer list holds the typed text
        // and not the default.
        chrome.onJsPrompt(webView, URL, "Name?", "abc",
                new JsPromptResult(result -> answers.add(((JsPromptResult) result).getStringResult())));
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("Ada");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only two answers are expected, alert then prompt. The confirm's negative button shows up
        // only as wasCancelled on its shadow.
        assertEquals(List.of("alert ok", "Ada"), answers);
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    /** The back key or a touch outside cancels a confirm or prompt, so the script goes on. */
    static void dismissedDialogsCancelTheScript(WebView webView) {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        JsResult confirm = new JsResult(result -> { });
        chrome.onJsConfirm(webView, URL, "Sure?", confirm);
        // Calling cancel() on the dialog stands for the back key or a touch outside. The dialog's
        // cancel handling must cancel the script's result.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        JsPromptResult prompt = new JsPromptResult(result -> { });
        chrome.onJsPrompt(webView, URL, "Name?", "abc", prompt);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());
        assertTrue(shadowOf(prompt).wasCancelled());
    }

    @Test
    public void dismissedDialogsCancelTheScript() {
        // The helper is static so that SpotXViewTest can run the same check on an ad's web view.
        dismissedDialogsCancelTheScript(webView(start()));
    }
}
