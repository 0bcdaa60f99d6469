/*
 * Enumerates network connection kinds. Each has a readable label returned by toString and an
 * integer code from getValue, numbered 0 to 6 in declaration order, with 0 meaning unknown.
 */
package com.brarevio.integration.mraid.enumerations;

public enum ConnectionType {
	UNKNOWN("Unknown", 0),
	ETHERNET("Ethernet", 1),
	WIFI("Wifi", 2),
	CELLULAR_DATA_UNKNOWN("Cellular data - Unknown", 3),
	CELLULAR_DATA_2G("Cellular data - 2G", 4),
	CELLULAR_DATA_3G("Cellular data - 3G", 5),
	CELLULAR_DATA_4G("Cellular data - 4G", 6);

	private String mDescription;
	private int mValue;

	private ConnectionType(String description, int value) {
		this.mDescription = description;
		this.mValue = value;
	}

    public int getValue() {
        return mValue;
    }

	public String toString() {
		return this.mDescription;
	}

}
