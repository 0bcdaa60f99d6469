/*
 * Lists the orientation locks an ad may request, with "none" meaning no lock; toString gives the
 * lowercase name.
 */
package com.brarevio.integration.mraid.enumerations;

public enum ForceOrientation {

	PORTRAIT("portrait", 0),
	LANDSCAPE("landscape", 1),
	NONE("none", 2);


	private String mDescription;
	private int mValue;


	private ForceOrientation(String description, int value) {
		this.mDescription = description;
		this.mValue = value;
	}


	public String toString() {
		return this.mDescription;
	}


	/**
	 * Matches ignoring case, so "LANDSCAPE" gives LANDSCAPE; any other text throws
	 * IllegalArgumentException.
	 */
	public static ForceOrientation parseValue(String valueToParse) {
		for (ForceOrientation value : ForceOrientation.values()) {
			if (valueToParse.equalsIgnoreCase(value.toString())) {
				return value;
			}
		}
		throw new IllegalArgumentException("The value attempting to be parsed cannot be matched with a ForceOrientation value");
	}

}
