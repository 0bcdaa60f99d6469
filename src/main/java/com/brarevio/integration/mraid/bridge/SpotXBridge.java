/*
 * Turns native events and settings changes into JavaScript calls run inside the ad's webview. Each
 * method builds a one-line script and passes it to the webview's injectJavaScript. Setters first
 * store the value in the webview's MRAID settings, then send the value read back from those
 * settings, so the script and the native side hold the same record. Most calls target the spotx
 * object, but expand, orientation and resize properties go to the mraid object. The only state
 * kept is the webview reference given at construction.
 */
package com.brarevio.integration.mraid.bridge;

import com.brarevio.integration.mraid.SpotXWebView;
import com.brarevio.integration.mraid.enumerations.CustomClosePosition;
import com.brarevio.integration.mraid.enumerations.ErrorAction;
import com.brarevio.integration.mraid.enumerations.Event;
import com.brarevio.integration.mraid.enumerations.ForceOrientation;
import com.brarevio.integration.mraid.enumerations.PlacementType;
import com.brarevio.integration.mraid.enumerations.State;
import com.brarevio.integration.mraid.enumerations.SupportedFeature;
import com.brarevio.integration.mraid.settings.ExpandProperties;
import com.brarevio.integration.mraid.settings.OrientationProperties;
import com.brarevio.integration.mraid.settings.Position;
import com.brarevio.integration.mraid.settings.ResizeProperties;
import com.brarevio.integration.mraid.settings.Size;

/**
 * Fires JavaScript commands into the webview to control and interact with the ad.
 */

public final class SpotXBridge {

	/**
	 * Both the target of every injected script and the owner of the MRAID settings that the
	 * setters update.
	 */
	private SpotXWebView m_oSpotXWebView;

    public SpotXBridge(SpotXWebView oSpotXWebView) {
        m_oSpotXWebView = oSpotXWebView;
    }

    /**
     * The message and the action both reach the script as quoted string arguments; a null message
     * skips escaping and is concatenated as the text null.
     */
    public void sendErrorMessage(String sMessage, ErrorAction eErrorAction) {
        // Escape the message so it stays inside the JavaScript string literal
        String sEscapedMessage = sMessage == null ? null : sMessage.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        // The ErrorAction is inserted through its toString, so that text is what the script
        // receives as the action name.
        String sJs = "spotx.fireErrorEvent(\"" + sEscapedMessage + "\",\"" + eErrorAction + "\");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    public void sendReady() {
        String sJs = "spotx.fireEvent(\"" + Event.READY + "\");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    /**
     * Settings are updated before the script call so native checks that read the state, such as
     * expand and resize in the display controller, already see the new value.
     */
    public void setState(State eNewState) {
        m_oSpotXWebView.getMraidSettings().setState(eNewState);
        String sJs = "spotx.setState(\"" + eNewState + "\");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    public void setPlacementType(PlacementType ePlacementType) {
        m_oSpotXWebView.getMraidSettings().setPlacementType(ePlacementType);
        String sJs = "spotx.setPlacementType(\"" + ePlacementType + "\");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    /**
     * The boolean is concatenated unquoted, giving the script a literal true or false rather than
     * a string.
     */
    public void setIsViewable(boolean bIsViewable) {
        m_oSpotXWebView.getMraidSettings().setIsViewable(bIsViewable);
        String sJs = "spotx.setViewable(" + bIsViewable + ");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    /**
     * The Size object's toString is spliced in as the call's argument, so its text must form a
     * valid JavaScript expression.
     */
    public void setScreenSize(int iWidth, int iHeight) {
        m_oSpotXWebView.getMraidSettings().setScreenSize(new Size(iWidth, iHeight));
        String sJs = "spotx.setScreenSize(" + m_oSpotXWebView.getMraidSettings().getScreenSize() + ");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    public void setMaxSize(int iWidth, int iHeight) {
        m_oSpotXWebView.getMraidSettings().setMaxSize(new Size(iWidth, iHeight));
        String sJs = "spotx.setMaxSize(" + m_oSpotXWebView.getMraidSettings().getMaxSize() + ");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    /**
     * Builds a Position from the four values, stores it, and sends the stored object's text as the
     * argument.
     */
    public void setCurrentPosition(int x, int y, int iWidth, int iHeight) {
        m_oSpotXWebView.getMraidSettings().setCurrentPosition(new Position(x, y, iWidth, iHeight));
        String sJs = "spotx.setCurrentPosition(" + m_oSpotXWebView.getMraidSettings().getCurrentPosition() + ");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    public void setDefaultPosition(int x, int y, int iWidth, int iHeight) {
        m_oSpotXWebView.getMraidSettings().setDefaultPosition(new Position(x, y, iWidth, iHeight));
        String sJs = "spotx.setDefaultPosition(" + m_oSpotXWebView.getMraidSettings().getDefaultPosition() + ");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    /**
     * Sent to mraid rather than spotx, like the orientation and resize property setters below.
     */
    public void setExpandProperties(int iWidth, int iHeight, boolean bUseCustomClose) {
        m_oSpotXWebView.getMraidSettings().setExpandProperties(new ExpandProperties(iWidth, iHeight, bUseCustomClose));
        String sJs = "mraid.setExpandProperties(" + m_oSpotXWebView.getMraidSettings().getExpandProperties() + ");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    /**
     * Stores and forwards orientation properties the same way as the public setters, but is
     * reachable only from inside this class.
     */
    private void setOrientationProperties(boolean bAllowOrientationChange, ForceOrientation eForceOrientation) {
        m_oSpotXWebView.getMraidSettings().setOrientationProperties(new OrientationProperties(bAllowOrientationChange, eForceOrientation));
        String sJs = "mraid.setOrientationProperties(" + m_oSpotXWebView.getMraidSettings().getOrientationProperties() + ");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    /**
     * The close-position offsets and the enum go into one ResizeProperties object, whose text
     * becomes the single script argument.
     */
    private void setResizeProperties(int iWidth, int iHeight, int iCustomClosePositionX, int iCustomClosePositionY, CustomClosePosition eCustomClosePosition, boolean bAllowOffscreen) {
        m_oSpotXWebView.getMraidSettings().setResizeProperties(new ResizeProperties(iWidth, iHeight, iCustomClosePositionX, iCustomClosePositionY, eCustomClosePosition, bAllowOffscreen));
        String sJs = "mraid.setResizeProperties(" + m_oSpotXWebView.getMraidSettings().getResizeProperties() + ");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    /**
     * Support flags live in a static table on SupportedFeature. The value is read back from it and
     * sent quoted, so the script gets the string "true" or "false" and not a boolean, unlike
     * setViewable.
     */
    public void setSupports(SupportedFeature eSpotXSupportedFeature, boolean bIsSupported) {
        SupportedFeature.setIsSupported(eSpotXSupportedFeature, bIsSupported);
        String sJs = "spotx.setSupports(\"" + eSpotXSupportedFeature.toString() + "\",\"" + SupportedFeature.getIsSupported(eSpotXSupportedFeature) + "\");";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    /**
     * These four commands change no native settings; each only asks the script to act on the ad.
     */
    public void startAd()
    {
        String sJs = "spotx.startAd();";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    public void pauseAd() {
        String sJs = "spotx.pauseAd();";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    public void resumeAd() {
        String sJs = "spotx.resumeAd();";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

    public void stopAd() {
        String sJs = "spotx.stopAd();";
        m_oSpotXWebView.injectJavaScript(sJs);
    }

}
