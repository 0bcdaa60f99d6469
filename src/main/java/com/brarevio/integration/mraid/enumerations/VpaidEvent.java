/*
 * Maps VPAID event names, as sent by the ad's JavaScript to the utility controller, onto constants
 * that are handed to the host's listener. toString returns the event text exactly as the ad spells
 * it.
 */
package com.brarevio.integration.mraid.enumerations;

public enum VpaidEvent {

    AD_LOADED("AdLoaded", 0),
    AD_STARTED("AdStarted", 1),
    AD_STOPPED("AdStopped", 2),
    AD_SKIPPED("AdSkipped", 3),
    AD_LINEAR_CHANGE("AdLinearChange", 4),
    AD_SIZE_CHANGE("AdSizeChange", 5),
    AD_EXPANDED_CHANGE("AdExpandedChange", 6),
    AD_SKIPPABLE_STATE_CHANGE("AdSkippableStateChange", 7),
    AD_REMAINING_TIME_CHANGE("AdRemainingTimeChange", 8),
    AD_DURATION_CHANGE("AdDurationChange", 9),
    AD_VOLUME_CHANGE("AdVolumeChange", 10),
    AD_IMPRESSION("AdImpression", 11),
    AD_VIDEO_START("AdVideoStart", 12),
    AD_VIDEO_FIRST_QUARTILE("AdVideoFirstQuartile", 13),
    AD_VIDEO_MIDPOINT("AdVideoMidpoint", 14),
    AD_VIDEO_THIRD_QUARTILE("AdVideoThirdQuartile", 15),
    AD_VIDEO_COMPLETE("AdVideoComplete", 16),
    /**
     * AD_CLICKED parses from "AdClickThru", so this constant's name does not match its event text.
     */
    AD_CLICKED("AdClickThru", 17),
    AD_INTERACTION("AdInteraction", 18),
    AD_USER_ACCEPT_INVITATION("AdUserAcceptInvitation", 19),
    AD_USER_MINIMIZE("AdUserMinimize", 20),
    AD_USER_CLOSE("AdUserClose", 21),
    AD_PAUSED("AdPaused", 22),
    AD_PLAYING("AdPlaying", 23),
    AD_LOG("AdLog", 24),
    AD_ERROR("AdError", 25);


	private String mDescription;
	private int mValue;


	private VpaidEvent(String description, int value) {
		this.mDescription = description;
		this.mValue = value;
	}


	public String toString() {
		return this.mDescription;
	}


	/**
	 * Scans the constants ignoring case, so "adstarted" gives AD_STARTED; unknown text throws
	 * IllegalArgumentException, and null throws NullPointerException from equalsIgnoreCase before
	 * any match.
	 */
	public static VpaidEvent parseValue(String valueToParse) {
		for (VpaidEvent value : VpaidEvent.values()) {
			if (valueToParse.equalsIgnoreCase(value.toString())) {
				return value;
			}
		}
		throw new IllegalArgumentException("The value attempting to be parsed cannot be matched with a ForceOrientation value");
	}
}
