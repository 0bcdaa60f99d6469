/*
 * Lists the places a custom close control may sit, each carrying the hyphenated text that toString
 * returns.
 */
package com.brarevio.integration.mraid.enumerations;

public enum CustomClosePosition {

	TOP_LEFT("top-left", 0),
	TOP_RIGHT("top-right", 1),
	TOP_CENTER("top-center", 2),
	CENTER("center", 3),
	BOTTOM_LEFT("bottom-left", 4),
	BOTTOM_RIGHT("bottom-right", 5),
	BOTTOM_CENTER("bottom-center", 6);

	private String mDescription;
	private int mValue;

	private CustomClosePosition(String description, int value) {
		this.mDescription = description;
		this.mValue = value;
	}


	public String toString() {
		return this.mDescription;
	}


	/**
	 * Matches against toString ignoring case, so "Top-Right" gives TOP_RIGHT; unmatched text
	 * throws IllegalArgumentException, and null throws NullPointerException.
	 */
	public static CustomClosePosition parseValue(String valueToParse) {
		for (CustomClosePosition value : CustomClosePosition.values()) {
			if (valueToParse.equalsIgnoreCase(value.toString())) {
				return value;
			}
		}
		throw new IllegalArgumentException("The value attempting to be parsed cannot be matched with a ForceOrientation value");
	}

}
