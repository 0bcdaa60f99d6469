/*
 * Callback interface that hands each VpaidEvent value to an implementer.
 */
package com.brarevio.integration.mraid.utils;

import com.brarevio.integration.mraid.enumerations.VpaidEvent;

public interface VpaidEventListener 
{
	public void onVpaidEvent(VpaidEvent enEvent);
}
