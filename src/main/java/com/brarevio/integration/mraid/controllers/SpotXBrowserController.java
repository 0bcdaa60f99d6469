package com.brarevio.integration.mraid.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.brarevio.integration.mraid.SpotXMraidBrowser;
import com.brarevio.integration.mraid.SpotXWebView;
import com.brarevio.integration.mraid.bridge.SpotXBridge;
import com.brarevio.integration.mraid.enumerations.ErrorAction;
import com.brarevio.integration.mraid.utils.Constants;

/**
 * Handles web navigation. On Android 4.4+ the built-in SpotX browser is used;
 * older versions hand the URL to the system.
 */

public final class SpotXBrowserController extends SpotXBaseController {
	
	public SpotXBrowserController(SpotXBridge oSpotXBridge, SpotXWebView oSpotXWebView, Context oContext) {
		super(oSpotXBridge, oSpotXWebView, oContext);
	}
	
	/**
	 * Opens the built-in SpotX browser to display mobile content.
	 * 
	 * @param sUrl the target location of the resource to display.
	 */
    @JavascriptInterface
    public void open(String sUrl) {
        // API 19 is Android 4.4. From there the in-app browser activity is used. Below it, an
        // ACTION_VIEW intent hands the URL to the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (URLUtil.isValidUrl(sUrl)) {
                try {
                    // The ad is marked not viewable before the browser covers it. If starting the
                    // activity then fails, the error is reported and the ad is viewable as shown.
                    getSpotXBridge().setIsViewable(false);
                    Intent oIntent = new Intent(getContext(), SpotXMraidBrowser.class);
                    oIntent.putExtra(Constants.SPOTX_MRAID_WEB_BROWSER_URL, sUrl);
                    getContext().startActivity(oIntent);
                }
                catch (Exception oEx) {
                    getSpotXBridge().setIsViewable(getSpotXWebView().isShown());
                    // The exception message can be null, in which case the ad receives the text
                    // null.
                    getSpotXBridge().sendErrorMessage(oEx.getMessage(), ErrorAction.OPEN);
                }
            }
            else {
                getSpotXBridge().sendErrorMessage("Url is invalid: " + sUrl, ErrorAction.OPEN);
            }
        }
        else if (URLUtil.isValidUrl(sUrl)) {
        	Intent oLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
        	getContext().startActivity(oLaunch);
        }
        else {
            getSpotXBridge().sendErrorMessage("Url is invalid: " + sUrl, ErrorAction.OPEN);
        }
    }       

}
