/*
 * Distinguishes an ad placed inline within content from an interstitial one; toString gives the
 * lowercase name.
 */
package com.brarevio.integration.mraid.enumerations;

public enum PlacementType {

	INLINE("inline", 0),
	INTERSTITIAL("interstitial", 1);


	private String mDescription;
	private int mValue;


	private PlacementType(String description, int value) {
		this.mDescription = description;
		this.mValue = value;
	}


	public String toString() {
		return this.mDescription;
	}

}
