/*
 * Receives calls from the ad's script through JavascriptInterface methods and turns them into
 * native actions. Property setters parse a JSON string, read each field with a default taken from
 * the current settings, and store the result in the webview's MRAID settings. Any failure is sent
 * back to the script through the bridge as an error event tagged with an ErrorAction. expand and
 * resize check the stored state and placement type, then call the webview's listener and report
 * the new state through the bridge. It also reacts to configuration and orientation-property
 * changes, and can force the orientation of the hosting Activity.
 */
package com.brarevio.integration.mraid.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.brarevio.integration.mraid.SpotXWebView;
import com.brarevio.integration.mraid.bridge.SpotXBridge;
import com.brarevio.integration.mraid.enumerations.CustomClosePosition;
import com.brarevio.integration.mraid.enumerations.ErrorAction;
import com.brarevio.integration.mraid.enumerations.ForceOrientation;
import com.brarevio.integration.mraid.enumerations.PlacementType;
import com.brarevio.integration.mraid.enumerations.State;
import com.brarevio.integration.mraid.settings.ExpandProperties;
import com.brarevio.integration.mraid.settings.OrientationProperties;
import com.brarevio.integration.mraid.settings.ResizeProperties;
import com.brarevio.integration.mraid.utils.ConfigurationChangeListener;
import com.brarevio.integration.mraid.utils.OrientationPropertiesListener;
import com.brarevio.integration.mraid.utils.Utilities;

import org.json.JSONObject;

/**
 * Implements the abstract JavascriptInterface utilized by mraid.js for state changes.
 * The changes are made to the MraidListener.
 */
public final class SpotXDisplayController extends SpotXBaseController implements ConfigurationChangeListener, OrientationPropertiesListener
{

	public SpotXDisplayController(SpotXBridge oSpotXBridge, SpotXWebView oSpotXWebView, Context oContext) {
		super(oSpotXBridge, oSpotXWebView, oContext);
	}
	
	/**
	 * The close request goes straight to the listener; no state change is sent from here.
	 */
	@JavascriptInterface
	public void close(){
		getSpotXWebView().getMraidListener().close();        
	}

    /**
     * Only stores the properties natively; nothing is injected back into the script.
     */
    @JavascriptInterface
    public void setExpandProperties(String sJsonParameters) {
        try {
            JSONObject oJsonObject = new JSONObject(sJsonParameters);
            // The width and height defaults are the screen size in dp, and useCustomClose defaults
            // to false.
            int width = Utilities.tryGet(oJsonObject, "width", getSpotXWebView().getMraidSettings().getScreenSize().getWidthDp());
            int height = Utilities.tryGet(oJsonObject, "height", getSpotXWebView().getMraidSettings().getScreenSize().getHeightDp());
            boolean useCustomClose = Utilities.tryGet(oJsonObject, "useCustomClose", false);
            getSpotXWebView().getMraidSettings().setExpandProperties(new ExpandProperties(width, height, useCustomClose));
        } catch (Exception oException) {
            // Malformed JSON makes the JSONObject constructor throw, and that message is returned
            // to the script.
            getSpotXBridge().sendErrorMessage(oException.getMessage(), ErrorAction.SET_EXPAND_PROPERTIES);
        }
    }   
    
    @JavascriptInterface
    public void expand(String sUrl){
    	// Nothing happens, and no error is sent, when the ad is already expanded or is an
    	// interstitial.
    	if (!(getSpotXWebView().getMraidSettings().getState() == State.EXPANDED || getSpotXWebView().getMraidSettings().getPlacementType() == PlacementType.INTERSTITIAL)) {
    		// The listener expands first and the state is set afterwards, so the script only sees
    		// EXPANDED after the native expand call has returned.
    		getSpotXWebView().getMraidListener().expand(sUrl);
    		getSpotXBridge().setState(State.EXPANDED);
    	}        
    }
	
    @JavascriptInterface
    public void playVideo(String sUrl) {
        // Invalid URLs are reported and the method returns before any Intent is built.
        if (!URLUtil.isValidUrl(sUrl)) {
            getSpotXBridge().sendErrorMessage("Url is invalid: " + sUrl, ErrorAction.PLAY_VIDEO);
            return;
        }
        try {
            Intent oIntent = new Intent(Intent.ACTION_VIEW);
            oIntent.setDataAndType(Uri.parse(sUrl), "video/*");
            getContext().startActivity(oIntent);
        } catch (Exception oException) {
            getSpotXBridge().sendErrorMessage(oException.getMessage(), ErrorAction.PLAY_VIDEO);
        }
    }
	
    @JavascriptInterface
    public void setResizeProperties(String sJsonParameters) {
        try {   
            JSONObject oJsonObject = new JSONObject(sJsonParameters);            
            // Size and offset defaults come from the default position, the close position defaults
            // to top-right, and allowOffscreen defaults to true.
            int width =  Utilities.tryGet(oJsonObject, "width", getSpotXWebView().getMraidSettings().getDefaultPosition().getWidthDp());
            int height = Utilities.tryGet(oJsonObject, "height", getSpotXWebView().getMraidSettings().getDefaultPosition().getHeightDp());
            int offsetX = Utilities.tryGet(oJsonObject, "offsetX", getSpotXWebView().getMraidSettings().getDefaultPosition().getX());
            int offsetY =  Utilities.tryGet(oJsonObject, "offsetY", getSpotXWebView().getMraidSettings().getDefaultPosition().getY());
            CustomClosePosition customClosePosition = CustomClosePosition.parseValue(Utilities.tryGet(oJsonObject, "customClosePosition", "top-right"));
            boolean allowOffscreen = Utilities.tryGet(oJsonObject, "allowOffscreen", true);           
            getSpotXWebView().getMraidSettings().setResizeProperties(new ResizeProperties(width, height, offsetX, offsetY, customClosePosition, allowOffscreen));
        } catch (Exception oException) {       
            getSpotXBridge().sendErrorMessage(oException.getMessage(), ErrorAction.SET_RESIZE_PROPERTIES);
        }
    }
    
    @JavascriptInterface
    public void resize(){
    	// Checks run in a fixed order: state and placement, then size against the screen, then
    	// whether resize properties were set. Only the first failure is reported.
    	if ((getSpotXWebView().getMraidSettings().getState() == State.EXPANDED || getSpotXWebView().getMraidSettings().getPlacementType() == PlacementType.INTERSTITIAL)) {
            getSpotXBridge().sendErrorMessage("Cannot resize when in an expanded or interstitial state.", ErrorAction.RESIZE);
        } 
    	else if (getSpotXWebView().getMraidSettings().getResizeProperties().getHeightDp() >= getSpotXWebView().getMraidSettings().getScreenSize().getHeightDp() && getSpotXWebView().getMraidSettings().getResizeProperties().getWidthDp() >= getSpotXWebView().getMraidSettings().getScreenSize().getWidthDp()) {
            getSpotXBridge().sendErrorMessage("Cannot resize beyond the max size. Some portion of the app must remain visible.", ErrorAction.RESIZE);
        } 
    	else if (!getSpotXWebView().getMraidSettings().areResizePropertiesSet()) {
            getSpotXBridge().sendErrorMessage("Resize Properties have not yet been set.", ErrorAction.RESIZE);
        } 
    	else {
            // As with expand, the listener acts before the RESIZED state is sent to the script.
            getSpotXWebView().getMraidListener().resize();
            getSpotXBridge().setState(State.RESIZED);
        }
    }
    
    @JavascriptInterface
    public void setOrientationProperties(String sJsonParameters) {
        try {
            JSONObject oJsonObject = new JSONObject(sJsonParameters);
            // allowOrientationChange defaults to true and forceOrientation to none.
            boolean bAllowOrientationChange = Utilities.tryGet(oJsonObject, "allowOrientationChange", true);
            ForceOrientation eForceOrientation = ForceOrientation.parseValue(Utilities.tryGet(oJsonObject, "forceOrientation", "none"));
            getSpotXWebView().getMraidSettings().setOrientationProperties(new OrientationProperties(bAllowOrientationChange, eForceOrientation));
            // Applied at once, so a forced orientation takes effect in the same call that sets it.
            onOrientationPropertiesChange();
        } catch (Exception oException) {
            getSpotXBridge().sendErrorMessage(oException.getMessage(), ErrorAction.SET_ORIENTATION_PROPERTIES);
        }
    }
	
	@Override
	public void onConfigurationChange(){
        // Runs on every configuration change, such as a rotation, so the webview can recompute its
        // screen metrics.
        getSpotXWebView().initializeScreenMetrics();
	}

	@Override
	public void onOrientationPropertiesChange() {
        // Orientation is only forced for interstitials in the default state
        if (getSpotXWebView().getMraidSettings().getPlacementType() != PlacementType.INTERSTITIAL) {
            return;
        }
        // Both guards must pass: an interstitial that is not in the default state, or any
        // non-interstitial, keeps its current orientation.
        if (getSpotXWebView().getMraidSettings().getState() != State.DEFAULT) {
            return;
        }
        // Every branch casts the context to Activity, so the controller must be built with an
        // Activity context or the cast throws.
        switch (getSpotXWebView().getMraidSettings().getOrientationProperties().getForceOrientation()) {
            case PORTRAIT:
                ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE:
                ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            // NONE clears any forced orientation, then applies the allowOrientationChange flag
            // through Utilities.
            case NONE:
                ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                Utilities.allowScreenOrientation(((Activity) getContext()), getSpotXWebView().getMraidSettings().getOrientationProperties().getAllowOrientationChange());
                break;
            // Any other value leaves the requested orientation as it is and only applies the
            // allowOrientationChange flag.
            default:
            	Utilities.allowScreenOrientation(((Activity) getContext()), getSpotXWebView().getMraidSettings().getOrientationProperties().getAllowOrientationChange());
                break;
        }

	}

}
