/*
 * Names the HTTP response headers the code reads; toString gives the header's wire name, which is
 * the text that lookups use.
 */
package com.brarevio.integration.mraid.enumerations;

public enum ResponseHeader {

	LOCATION("Location", 0);


	private String mDescription;
	private int mValue;


	private ResponseHeader(String description, int value) {
		this.mDescription = description;
		this.mValue = value;
	}


	public String toString() {
		return this.mDescription;
	}

}
