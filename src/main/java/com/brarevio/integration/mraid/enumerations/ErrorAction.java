/*
 * Names the MRAID operation an error report concerns. toString gives the JavaScript method name,
 * for example "storePicture" for STORE_PICTURE, and the constant is passed with the message to the
 * bridge's sendErrorMessage.
 */
package com.brarevio.integration.mraid.enumerations;

public enum ErrorAction {

	/**
	 * Codes follow declaration order from 0 to 24, so each constant has its own code.
	 */
	ADD_EVENT_LISTENER("addEventListener", 0),
	CREATE_CALENDAR_EVENT("createCalendarEvent", 1),
	CLOSE("close", 2),
	EXPAND("expand", 3),
	GET_CURRENT_POSITION("getCurrentPosition", 4),
	GET_DEFAULT_POSITION("getDefaultPosition", 5),
	GET_EXPAND_PROPERTIES("getExpandProperties", 6),
	GET_MAX_SIZE("getMaxSize", 7),
	GET_ORIENTATION_PROPERTIES("getOrientationProperties", 8),
	GET_PLACEMENT_TYPE("getPlacementType", 9),
	GET_RESIZE_PROPERTIES("getResizeProperties", 10),
	GET_SCREEN_SIZE("getScreenSize", 11),
	GET_STATE("getState", 12),
	GET_VERSION("getVersion", 13),
	IS_VIEWABLE("isViewable", 14),
	OPEN("open", 15),
	PLAY_VIDEO("playVideo", 16),
	REMOVE_EVENT_LISTENER("removeEventListener", 17),
	RESIZE("resize", 18),
	SET_EXPAND_PROPERTIES("setExpandProperties", 19),
	SET_ORIENTATION_PROPERTIES("setOrientationProperties", 20),
	SET_RESIZE_PROPERTIES("setResizeProperties", 21),
	STORE_PICTURE("storePicture", 22),
	SUPPORTS("supports", 23),
	USE_CUSTOM_CLOSE("useCustomClose", 24);


	private String mDescription;
	private int mValue;

	private ErrorAction(String description, int value) {
		this.mDescription = description;
		this.mValue = value;
	}


	public String toString() {
		return this.mDescription;
	}

}
