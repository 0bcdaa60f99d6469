/*
 * In-app browser Activity that loads the URL passed in an Intent extra into a WebView with
 * JavaScript enabled and file access disabled. Back, Forward, Refresh and Close action bar items
 * are routed through onOptionsItemSelected to small helpers that act on the shared WebView. Link
 * clicks load in the same WebView. JavaScript alert, confirm and prompt calls are shown as native
 * dialogs titled with the latest page title. close() detaches and destroys the WebView before
 * finishing, and the back key uses close() once the page history runs out.
 */
package com.brarevio.integration.mraid;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brarevio.integration.mraid.resources.CloseBitmap;
import com.brarevio.integration.mraid.resources.NextBitmap;
import com.brarevio.integration.mraid.resources.PreviousBitmap;
import com.brarevio.integration.mraid.resources.RefreshBitmap;
import com.brarevio.integration.mraid.utils.Constants;

public final class SpotXMraidBrowser extends Activity
{
    private final static String LOGTAG = "SpotXMraidBrowserWeb";
    
    /**
     * Set in onCreate and used by every helper below, so the helpers assume onCreate has already
     * run.
     */
    private WebView m_oWebView;
    private String m_strUrl;
    private FrameLayout m_oLayout;

    /**
     * The menu ids only need to differ from each other, because onOptionsItemSelected matches on
     * them.
     */
    private static final int MENU_ITEM_BACK = 1337;
    private static final int MENU_ITEM_FORWARD = 2337;
    private static final int MENU_ITEM_REFRESH = 3337;
    private static final int MENU_ITEM_CLOSE = 4337;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set Theme
        this.setTheme(16974105);

        // Show the action bar
        this.requestWindowFeature(android.view.Window.FEATURE_ACTION_BAR);

        Intent intent = getIntent();
        m_strUrl = intent.getStringExtra(Constants.SPOTX_MRAID_WEB_BROWSER_URL);

        m_oLayout = new FrameLayout(this);
        
        // The same params are set on the frame and passed again when the WebView is added, so both
        // fill the window.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        m_oLayout.setLayoutParams(layoutParams);

        hideLogoFromActionBar();

        m_oWebView = new WebView(this);
        // The custom client stops link clicks from being handed to another app.
        m_oWebView.setWebViewClient(new BrowserWebViewClient());
        // The Activity is passed as the Context so the JavaScript dialogs attach to this window.
        m_oWebView.setWebChromeClient(new BrowserWebChromeClient(this));

        m_oWebView.getSettings().setJavaScriptEnabled(true);

        // Pages cannot read file: URLs from the device.
        m_oWebView.getSettings().setAllowFileAccess(false);

        // TEXT_AUTOSIZING exists only from KitKat (API 19), so older devices keep the default
        // layout algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            m_oWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        
        m_oWebView.getSettings().setSupportZoom(true);
        m_oWebView.getSettings().setLoadWithOverviewMode(true);
        // Together with overview mode, this lays pages out at their declared viewport width and
        // zooms them out to fit the screen.
        m_oWebView.getSettings().setUseWideViewPort(true);

        // Loading starts before the WebView is attached. It is added to the layout on the next
        // line.
        m_oWebView.loadUrl(m_strUrl);
        m_oLayout.addView(m_oWebView, layoutParams);
        
        // Add the WebView to the browser Activity window
        setContentView(m_oLayout);
    }

    /**
     * Adds the items with orders 100 to 103, so they appear as Back, Forward, Refresh, Close. Each
     * icon wraps a bitmap built in code, and SHOW_AS_ACTION_IF_ROOM puts as many as fit on the bar
     * and the rest in the overflow. Returning true makes the menu display.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuItem itemBack = menu.add(Menu.NONE, MENU_ITEM_BACK, 100, "Back");
        Drawable iconBack = new BitmapDrawable(getResources(), new PreviousBitmap().getBitmap());
        itemBack.setIcon(iconBack);
        itemBack.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItem itemForward = menu.add(Menu.NONE, MENU_ITEM_FORWARD, 101, "Forward");
        Drawable iconForward = new BitmapDrawable(getResources(), new NextBitmap().getBitmap());
        itemForward.setIcon(iconForward);
        itemForward.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItem itemRefresh = menu.add(Menu.NONE, MENU_ITEM_REFRESH, 102, "Refresh");
        Drawable iconRefresh = new BitmapDrawable(getResources(), new RefreshBitmap().getBitmap());
        itemRefresh.setIcon(iconRefresh);
        itemRefresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItem itemClose = menu.add(Menu.NONE, MENU_ITEM_CLOSE, 103, "Close");
        Drawable iconClose = new BitmapDrawable(getResources(), new CloseBitmap().getBitmap());
        itemClose.setIcon(iconClose);
        itemClose.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == MENU_ITEM_BACK) {
            // The result is ignored, so Back with no history does nothing here, whereas the back
            // key closes the browser in that case.
            goBack();
            return true;
        }
        else if (itemId == MENU_ITEM_FORWARD) {
            goForward();
            return true;
        }
        else if (itemId == MENU_ITEM_REFRESH) {
            refresh();
            return true;
        }
        else if (itemId == MENU_ITEM_CLOSE) {
            close();
            return true;
        }
        // Ids this Activity did not add fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the up arrow and home icon. If the window has no action bar, nothing happens.
     */
    private void hideLogoFromActionBar() {
         ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Navigate back in the WebView history; close the browser when there is none
        if (!goBack()) {
            Log.d(LOGTAG, "Calling finish()!");
            close();
        }
    }

    /**
     * Reports whether history navigation happened, which lets onBackPressed choose between
     * stepping back and closing.
     */
    private boolean goBack() {
        if (m_oWebView.canGoBack()) {
            m_oWebView.goBack();
            return true;
        }
        return false;
    }

     /**
      * Same contract as goBack, applied to forward history.
      */
     private boolean goForward() {
        if (m_oWebView.canGoForward()) {
            m_oWebView.goForward();
            return true;
        }
        return false;
    }

     private void refresh() {
        m_oWebView.reload();
    }   
    
     /**
      * The WebView is removed from the layout before stopLoading and destroy, because a WebView
      * should be destroyed only after it leaves the view hierarchy. finish() then ends the
      * Activity.
      */
     private void close() {
        m_oLayout.removeAllViews();

        if (m_oWebView != null) {
            m_oWebView.stopLoading();
            m_oWebView.destroy();
        }
        finish();
    }

    /**
     * An inner class, so it can reach the outer m_oWebView.
     */
    private class BrowserWebViewClient extends WebViewClient {
        private final String LOGTAG = "BrowserWebViewClient";

        public BrowserWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Keep navigation inside this browser
            m_oWebView.loadUrl(url);
            // Returning true tells the WebView the URL is handled, so it starts no navigation of
            // its own. The loadUrl above does the loading.
            return true;
        }
    }

    /**
     * Turns page JavaScript dialogs into AlertDialogs on the Activity and returns true from each
     * handler, so the WebView shows no default dialog.
     */
    private class BrowserWebChromeClient extends WebChromeClient {
        private final String LOGTAG = "BrowserWebChromeClient";

        /**
         * Starts empty, so a dialog raised before any title arrives has an empty title.
         */
        private String m_strTitle = "";
        private Context m_oContext;
        
        public BrowserWebChromeClient(Context context) {
            m_oContext = context;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Kept only to title the JavaScript dialogs that follow.
            m_strTitle = title;
        }

        /**
         * The dialog is not cancelable, so OK is the only way out. OK calls result.confirm, and
         * until then the page's alert() call does not return.
         */
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(m_oContext)
                    .setTitle(m_strTitle)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        /**
         * OK completes the JavaScript confirm with true through result.confirm, and Cancel, the
         * back key or a touch outside with false through result.cancel.
         */
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(m_oContext)
                    .setTitle(m_strTitle)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
                    .create()
                    .show();
            return true;
        }

        /**
         * defaultValue is the field's starting text, so OK with nothing typed returns it.
         */
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // Created before the builder so the OK listener can read it through this final local.
            final EditText editText = new EditText(m_oContext);
            editText.setText(defaultValue);
            new AlertDialog.Builder(m_oContext)
                    .setTitle(m_strTitle)
                    .setMessage(message)
                    .setView(editText)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String value = editText.getText().toString();
                                    // The text is passed exactly as it stands, so clearing the
                                    // field confirms an empty string.
                                    result.confirm(value);
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Covers dismissal without a button, so the prompt's result is always
                        // completed.
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
                    .create()
                    .show();
            return true;
        }

     }
}
