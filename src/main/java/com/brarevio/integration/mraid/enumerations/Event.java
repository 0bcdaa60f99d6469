/*
 * Names the MRAID events a page can listen for; toString gives the camel-case event name, for
 * example "stateChange".
 */
package com.brarevio.integration.mraid.enumerations;

public enum Event {

	READY("ready", 0),
	ERROR("error", 1),
	STATE_CHANGE("stateChange", 2),
	VIEWABLE_CHANGE("viewableChange", 3),
    SIZE_CHANGE("sizeChange", 4);


	private String mDescription;
	private int mValue;


	private Event(String description, int value) {
		this.mDescription = description;
		this.mValue = value;
	}


	public String toString() {
		return this.mDescription;
	}

}
