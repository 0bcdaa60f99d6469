/*
 * Shared constants: defaults for close, orientation and offscreen settings, the matching property
 * key names, dialog text for saving an image, and bracketed app and device parameter names.
 */
package com.brarevio.integration.mraid.utils;

/**
 * @class Constants
 * 
 * @brief  A class to hold constants for the SDK
 */

public class Constants
{
	/**
	 * @name         Constants
	 * @brief        Constructor for Constants class. Just defaults.
	 * @param        N/A
	 * @return       N/A
	 * @exception    N/A     
	 * @see          N/A
	 */
	public Constants()
	{
		//Do nothing
	}
	
	
	/* Default values */
	public static final String SPOTX_MRAID_WEB_BROWSER_URL = "SpotXMraidWebBrowserUrl";
	/**
	 * Measured in dp; at density 2.0, Utilities.dipToPixel turns 50 into (int)(100 + 0.5) = 100
	 * pixels.
	 */
	public static final int CLOSE_BUTTON_DIMENSION_DP = 50;
	/**
	 * Utilities.tryGet casts a looked-up value to its default's class, so a Boolean default
	 * accepts only a JSON boolean and otherwise falls back to the default.
	 */
	public static final boolean DEFAULT_VALUE_USE_CUSTOM_CLOSE = false;
	public static final boolean DEFAULT_VALUE_ALLOW_ORIENTATION_CHANGE = true;
	public static final String DEFAULT_VALUE_FORCE_ORIENTATION = "none";
	public static final String DEFAULT_VALUE_CUSTOM_CLOSE_POSITION = "top-right";
	public static final boolean DEFAULT_VALUE_ALLOW_OFFSCREEN = true;
	/**
	 * JSONObject lookups match keys exactly, including case, so these camelCase spellings must
	 * stay as written.
	 */
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String USE_CUSTOM_CLOSE = "useCustomClose";
	public static final String ALLOW_ORIENTATION_CHANGE = "allowOrientationChange";
	public static final String FORCE_ORIENTATION = "forceOrientation";
	public static final String OFFSET_X = "offsetX";
	public static final String OFFSET_Y = "offsetY";
	public static final String CUSTOM_CLOSE_POSITION = "customClosePosition";
	public static final String ALLOW_OFFSCREEN = "allowOffscreen";
	public static final String SAVE_IMAGE_TITLE = "Save Image";
	public static final String SAVE_IMAGE_MESSAGE = "Download and Save image?";

	/**
	 * Brackets nest a field under a group, here sdkversion under app.
	 */
	public static final String APP_SDK_VERSION = "app[sdkversion]";
	public static final String APP_NAME = "app[name]";
	public static final String APP_VERSION = "app[version]";
	public static final String APP_BUNDLE = "app[bundle]";
	public static final String APP_DOMAIN = "app[domain]";
	
	/**
	 * The sha1 suffix fits what Utilities.sha1HashString returns: 40 lowercase hex characters,
	 * since SHA-1 gives 20 bytes.
	 */
	public static final String DEVICE_ADVERTISTING_ID_HASH = "device[dpidsha1]";
	public static final String DEVICE_CONNECTION_TYPE = "device[connectiontype]";
	public static final String DEVICE_OS = "device[os]";
	public static final String DEVICE_OS_VERSION = "device[osv]";
	public static final String DEVICE_MAKE = "device[make]";
	public static final String DEVICE_MODEL = "device[model]";
	public static final String DEVICE_TYPE = "device[devicetype]";
	/**
	 * Geo fields nest two levels deep, under device and then geo.
	 */
	public static final String DEVICE_GEO_LAT = "device[geo][lat]";
	public static final String DEVICE_GEO_LONG = "device[geo][long]";
	public static final String DEVICE_GEO_COUNTRY_CODE = "device[geo][country]";
	public static final String DEVICE_IP = "device[ip]";
	public static final String DEVICE_CARRIER = "device[carrier]";
	public static final String DEVICE_IMEI_HASH = "device[didsha1]";
	
	public static final String URL_PARAM_CB = "cb";
	
	public static final String PREFETCH = "prefetch";
	public static final String AUTOINIT = "autoinit";
}
