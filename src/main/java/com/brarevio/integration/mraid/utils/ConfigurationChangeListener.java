/*
 * Callback interface the configuration-change receiver calls once per matching broadcast.
 */
package com.brarevio.integration.mraid.utils;

public interface ConfigurationChangeListener 
{
	public void onConfigurationChange();
}
