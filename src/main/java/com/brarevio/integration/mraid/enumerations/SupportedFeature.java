/*
 * Lists the device features an ad can ask about, each with a support flag that starts out false.
 */
package com.brarevio.integration.mraid.enumerations;

public enum SupportedFeature {

	SMS("sms", 0, false),
	TEL("tel", 1, false),
	CALENDAR("calendar", 2, false),
	STORE_PICTURE("storePicture", 3, false),
	INLINE_VIDEO("inlineVideo", 4, false);

	private String mDescription;
	private int mValue;
	private boolean mIsSupported;


	private SupportedFeature(String description, int value, boolean isSupported) {
		this.mDescription = description;
		this.mValue = value;
		this.mIsSupported = isSupported;
	}


	/**
	 * The flag is stored on the shared enum constant, so setting it changes the answer for every
	 * caller in the process until it is set again.
	 */
	public static void setIsSupported(SupportedFeature feature, boolean isSupported) {
		feature.mIsSupported = isSupported;
	}
	
	public static boolean getIsSupported(SupportedFeature feature) {
		return feature.mIsSupported;
	}


	public String toString() {
		return this.mDescription;
	}

}
