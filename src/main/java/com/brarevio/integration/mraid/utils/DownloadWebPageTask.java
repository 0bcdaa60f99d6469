package com.brarevio.integration.mraid.utils;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches one URL with GET on a background thread. The listener is then told on the main thread:
 * onResult for a 200 reply, onFailure for anything else.
 */
public class DownloadWebPageTask extends AsyncTask<String, Void, String> 
{
	private static final String LOGTAG = "DownloadWebPageTask";
	private boolean bError = false;
	private HttpRequestListener mListener = null;
	
	/**
	 * @name         DownloadWebPageTask
	 * @brief        Constructor for DownloadWebPageTask
	 * @param        listener
	 * @return       N/A
	 * @exception    N/A     
	 * @see          N/A
	 */
	public DownloadWebPageTask(HttpRequestListener listener) 
	{
		super();
		mListener = listener;
	}
	
	
	/**
	 * @name         doInBackground
	 * @brief        Overridden method that will perform the web page download on a background thread
	 * @param        urls
	 * @return       The page content or an error message
	 * @exception    N/A     
	 * @see          N/A
	 */
	@Override
	protected String doInBackground(String... urls) 
	{
		URL oURL = null;
		String sResult = "";
		
		try 
		{
			// Only the first URL is used. Calling execute with no arguments throws
			// ArrayIndexOutOfBoundsException here, which is not caught.
			oURL = new URL(urls[0]);
			sResult = downloadUrl(oURL);
		} 
		catch(MalformedURLException mue)
		{	
			bError = true;
			mue.printStackTrace();
	        sResult = "Bad URL: " + urls[0];
		} 
		catch (IOException e) 
		{
			bError = true;
			e.printStackTrace();
	        sResult = "Process error requesting HTML here?";
		}
		
		return sResult;
	}
	
	
	/**
	 * @name         onPostExecute
	 * @brief        Method to be called after the task has been executed
	 * @param        result
	 * @return       N/A
	 * @exception    N/A     
	 * @see          N/A
	 */
	@Override
	protected void onPostExecute(String result) 
	{
	    // bError is set either by a caught exception or by a non-200 status. For a non-200 reply
	    // whose body was read, result is that body; otherwise it is one of the fixed messages.
	    if( bError ) mListener.onFailure(result);
	    else mListener.onResult(result);  
	}
	
	
	/**
	 * @name         downloadUrl
	 * @brief        Download the HTML for a given URL; a response code other than 200 marks the task as failed
	 * @param        oURL
	 * @return       The page content
	 * @exception    IOException for issues downloading and reading the page
	 * @see          N/A
	 */
	private String downloadUrl(URL oURL) throws IOException 
	{
		InputStream oInputStream = null;
		InputStream oErrorStream = null;
	    String sContent = null;
	    
	    try 
	    {
	        HttpURLConnection oConnection = (HttpURLConnection) oURL.openConnection();
	        // Both timeouts are in milliseconds: 15 s to connect and 10 s between reads.
	        oConnection.setReadTimeout(10000);
	        oConnection.setConnectTimeout(15000);
	        oConnection.setRequestMethod("GET");
	        oConnection.setDoInput(true);
	        oConnection.connect();
	        
	        //Check the response code from the server
	        int iResponseCode = oConnection.getResponseCode();
	        oConnection.getResponseMessage();
	        
	        //Get the input and error streams and parse them to strings
	        // An error status has its body in the error stream, where getInputStream would throw.
	        // The error stream is null for a success.
	        oErrorStream = oConnection.getErrorStream();
	        oInputStream = oErrorStream != null ? oErrorStream : oConnection.getInputStream();
	        sContent = Utilities.inputStreamToString(oInputStream);
	        
	        // Any status but 200, including other 2xx codes, sends the content to onFailure.
	        switch(iResponseCode){
            case 200: break;
            default: bError = true; break;
            } 
	    } 
	    finally 
	    {
	        // Both streams are closed here, even if reading threw.
	        if (oInputStream != null) 
	        {
	            oInputStream.close();
	        }
	        if(oErrorStream != null)
	        {
	        	oErrorStream.close();
	        }
	    }

	    return sContent;
	}
}
