/*
 * Lists the MRAID ad container states, from loading through hidden; toString gives the lowercase
 * state name.
 */
package com.brarevio.integration.mraid.enumerations;

public enum State {

	LOADING("loading", 0),
	DEFAULT("default", 1),
	EXPANDED("expanded", 2),
	RESIZED("resized", 3),
	HIDDEN("hidden", 4);

	private String mDescription;
	private int mValue;

	private State(String description, int value) {
		this.mDescription = description;
		this.mValue = value;
	}


	public String toString() {
		return this.mDescription;
	}

}
