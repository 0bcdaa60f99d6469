package com.brarevio.integration.mraid.utils;

/**
 * @interface OrientationPropertiesListener
 * 
 * @brief  Base interface for when Activities or other views want to be alerted to orientation changes 
 */

public interface OrientationPropertiesListener 
{
	/**
	 * Called after the orientation properties have been updated.
	 */
	public void onOrientationPropertiesChange();
}
