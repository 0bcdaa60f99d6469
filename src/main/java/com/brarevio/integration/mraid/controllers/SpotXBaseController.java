package com.brarevio.integration.mraid.controllers;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.brarevio.integration.mraid.SpotXWebView;
import com.brarevio.integration.mraid.bridge.SpotXBridge;

/**
 * Used as the base class for all of the controller classes.
 * Serves as the communication facade between the webcontent and the native device. 
 */

public class SpotXBaseController {
	private SpotXWebView m_oSpotXWebView;
	private SpotXBridge m_oSpotXBridge;
	private Context m_oContext;
	@SuppressWarnings("unused")
	private static final String LOGTAG = "SpotXBaseController";

	public SpotXBaseController(SpotXBridge oSpotXBridge, SpotXWebView oSpotXWebView, Context oContext) {
        m_oSpotXBridge = oSpotXBridge;
        m_oSpotXWebView = oSpotXWebView;
        m_oContext = oContext;
	}

	/**
	 * Used by mraid.js to signal the native device that the mraid.js library is present in the ad.
	 */
    @JavascriptInterface
    public String init() {
        // Initialization runs before the string is returned, so the script only gets this answer
        // once the native side has set up MRAID.
        m_oSpotXWebView.initializeMraid();
        return "Native Android Initialized";
    }

	/**
	 * Used by mraid.js to signal the native device that the ad is loaded.
	 */
    @JavascriptInterface
    public void adLoaded() {
        getSpotXWebView().getMraidListener().adLoadedSetVisible();
    }

	/**
	 * Used by mraid.js to signal the native device that there was an error in the loaded ad.
	 */
    @JavascriptInterface
    public void adError(String sError) {
        // The simple class name is sent as the error source, so each subclass reports under its
        // own name.
        getSpotXWebView().getMraidListener().onReceivedError(sError, getClass().getSimpleName());
    }

    public SpotXWebView getSpotXWebView() {
        return m_oSpotXWebView;
    }

    public SpotXBridge getSpotXBridge() {
        return m_oSpotXBridge;
    }
    
    public Context getContext(){
    	return m_oContext;
    }
}
