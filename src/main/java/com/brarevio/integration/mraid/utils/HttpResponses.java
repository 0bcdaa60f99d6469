/*
 * Reads a single header from an Apache HTTP response, using a ResponseHeader constant's toString
 * as the header name; LOCATION, for example, looks up "Location".
 */
package com.brarevio.integration.mraid.utils;

import com.brarevio.integration.mraid.enumerations.ResponseHeader;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Reads values out of an org.apache.http response.
 */
public class HttpResponses
{
	/**
	 * Returns the value of the first header of that name in the response, or null where the
	 * response has none.
	 */
	public static String extractHeader(HttpResponse oResponse, ResponseHeader eHeader)
	{
		Header oHeader = oResponse.getFirstHeader(eHeader.toString());
		return oHeader == null ? null : oHeader.getValue();
	}
}
