package com.brarevio.integration.mraid.utils;

/**
 * @interface HttpRequestListener
 * Interface for receiving the result or failure of an HTTP request. 
 */
public interface HttpRequestListener
{
	/**
	 * DownloadWebPageTask calls exactly one of these, on the main thread, per request.
	 */
	public void onResult(String sResponse);
	public void onFailure(String sFailure);
}
