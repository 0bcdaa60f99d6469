package com.brarevio.integration.mraid.utils;

/**
 * @interface MraidListener
 * 
 * @brief  Base interface for when Activities or other views want to be alerted to tasks (Open, Expand, etc.). 
 */

public interface MraidListener 
{
	/**
	 * Implemented by whatever hosts the ad, to carry out each requested action.
	 */
	public void close();
	public void expand(String sUrl);
	public void resize();
	public void onReceivedError(String sFail, String sUrlToLoad);
	public void adLoadedSetVisible();
}
