package com.brarevio.integration.mraid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilities 
{
	private static final String LOGTAG = "Utilities";
	
	/**
	 * The int code passed to each constant is not stored. Only the description is kept, and
	 * toString returns it.
	 */
	public enum ConnectivityState
	{
		CONNECTED("Connected", 0),
		DISCONNECTED("Disconnected", 2),
		UNKNOWN("Unknown", 4),
		NOT_SUPPORTED("Not Supported", 5);
		
		private String mDescription;
		ConnectivityState(String desc, int code) 
		{
			mDescription = desc;
		}
		public String toString() {return mDescription;}
		
	};
	
	/**
	 * @name         Utilities
	 * @brief        Constructor for Utilities class. Just defaults.
	 * @param        N/A
	 * @return       N/A
	 * @exception    N/A     
	 * @see          N/A
	 */
	public Utilities()
	{
		//Do nothing
	}
	
	/**
	 * @name         enableDebugging
	 * @brief        Enable WebView debugging on API 19+ if the build is debuggable
	 * @param        context
	 * @return       N/A
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static void enableDebugging(Context context)
	{
		// WebView.setWebContentsDebuggingEnabled only exists from API 19.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
		    int flags = context.getApplicationInfo().flags;
		    
		    // The &= overwrites flags with the masked value. The result is nonzero only when
		    // FLAG_DEBUGGABLE is set.
		    if (0 != (flags &= ApplicationInfo.FLAG_DEBUGGABLE))
		    {
		    	WebView.setWebContentsDebuggingEnabled(true);
		    }
		}
	}
	
	/**
	 * @name         checkPermission
	 * @brief        Utility function to quickly check for manifest permission
	 * @param        oContext
	 * @param        permission
	 * @return       N/A
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static boolean checkPermission(Context oContext, String permission) 
	{
		// This passes if either the calling process or this app holds the permission.
		int iRes = oContext.checkCallingOrSelfPermission(permission);
		
		return (iRes == PackageManager.PERMISSION_GRANTED);  
	}
	
	
	/**
	 * getType is a ConnectivityManager network type, such as TYPE_WIFI. The result is UNKNOWN
	 * without ACCESS_NETWORK_STATE, and NOT_SUPPORTED when getNetworkInfo has no entry for that
	 * type.
	 */
	public static ConnectivityState getConnectivityState(Context context, int getType) 
	{
	    if (Utilities.checkPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) 
	    {  
	    	final ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	NetworkInfo networkInfo = manager.getNetworkInfo(getType);
	    
	        if(networkInfo == null) return ConnectivityState.NOT_SUPPORTED;

	        if(networkInfo.isConnected()) return ConnectivityState.CONNECTED;
	        else return ConnectivityState.DISCONNECTED;
	    }
	    else return ConnectivityState.UNKNOWN;
	}
	
	
	/**
	 * @name         inputStreamToByteArray
	 * @brief        Convert the information from an input stream to a byte array
	 * @param        inputStream
	 * @return       byte[]
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static byte[] inputStreamToByteArray(InputStream inputStream)
	{
		int iTemp;
		ByteArrayOutputStream oStream = null;
		byte[] data = null;
		
		try
		{
			oStream = new ByteArrayOutputStream();

	        // Reads one byte per call. If reading fails, or the stream is null, null is returned,
	        // because data is only assigned after the loop completes.
	        while((iTemp = inputStream.read()) != -1)
	        {
	        	oStream.write(iTemp);
	        }
	        
	        data = oStream.toByteArray();	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally 
		{
			if (oStream != null)
			{
				try 
				{
					oStream.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		
        return data;
	}
	
	
	/**
	 * @name         inputStreamToString
	 * @brief        Convert the information from an input stream to a string
	 * @param        inputStream
	 * @return       String
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static String inputStreamToString(InputStream inputStream)
	{
		Reader oReader = null;
		StringBuilder oStringBuilder = new StringBuilder();
		int iTemp;
		
	    try 
	    {
	        // Decodes as UTF-8 one char at a time. On a read error the text read so far is
	        // returned; a null stream gives an empty string.
	        oReader = new InputStreamReader(inputStream,"UTF-8");    
	    	
	        while((iTemp = oReader.read()) != -1)
	        {
	        	oStringBuilder.append((char) iTemp);
	        }
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	 try 
	    	 {
	    		 // oReader is still null when the stream was null. The resulting
	    		 // NullPointerException is caught and printed.
	    		 oReader.close();
			 } 
	    	 catch (Exception e) 
	    	 {
	    		 e.printStackTrace();
	    	}
	    }
	    
	    return oStringBuilder.toString();
	}
	
	/**
	 * @name         parseJsonToObject  
	 * @brief        Convert the JSON information to an object of the given class
	 * @param        json
	 * @param        objectClass 
	 * @return       <T> T
	 * @exception    N/A
	 * @see          N/A
	 */
	private  <T> T parseJsonToObject(JSONObject json, Class<T> objectClass) 
													    throws IllegalAccessException, InstantiationException, JSONException, 
													           NoSuchMethodException, InvocationTargetException
	{
		//Create an instance of the object to return and fill the fields of the class
		T object = objectClass.newInstance();

		//Get all of the fields declared within the class
		final Field[] fields = object.getClass().getDeclaredFields();
	    // Every declared field must have a key in json, otherwise json.get throws JSONException.
	    // Static fields are included too.
	    for(Field field : fields)
	    {
	    	 field.setAccessible(true);
	    	 Log.d(LOGTAG, "---------------------------------------------");
	    	 
	    	 Log.d(LOGTAG, "Field: " + field.toString());
	    	 
	    	 /* See if the field type is primitive. The reason for the check is because the reflection reports primitive types
	    	  * as part of the Class Field, where the other Objects like String and Date could be of any type. The other issue is
	    	  * that the JSONObject returned native Objects for what we assume to be primitive and String types.  
	    	  */
	    	 
	    	 //Get the type of the Object as defined by the object's class
    		 Class<?> fieldType = field.getType();
    		 Log.d(LOGTAG, "fieldType: " + fieldType.toString());
    		 
	    	 //Wrapper class for the field type from the map 
    		 Class<?> wrapperType = map.get(fieldType);
    		 // A field type that is not a key of map makes wrapperType null, and this line then
    		 // throws NullPointerException.
    		 Log.d(LOGTAG, "wrapperType: " + wrapperType.toString());
    		 
    		 //Determine the key name to grab it from the JSON field
	    	 String fieldName = field.getName();
	    	 Log.d(LOGTAG, "fieldName: " + fieldName);

	    	 /* Grab the object from the JSON object (use reflection to cast it accordingly and fill the field for the class */
	    	 Object objectFromJson = json.get(fieldName);
	    	 Log.d(LOGTAG, "objectFromJson: " + objectFromJson);

	    	 Object newObjectOfType = null;
	    	 if(fieldType.isPrimitive())
	    	 {
	    		 //Get the constructor of the type so we can create a new instance with the object
	    		 Constructor<?> wrapperConstructor = wrapperType.getDeclaredConstructor(new Class[]{fieldType});
	    		 
	    		 //Create a new instance of the class we are creating
	    		 newObjectOfType = wrapperConstructor.newInstance(objectFromJson);
	    		 Log.d(LOGTAG, "newObjectOfType: " + newObjectOfType.toString());
	    	 }
	    	 else if(fieldType.equals(String.class))
	    	 {
	    		 Method valueOfMethod = wrapperType.getMethod("valueOf", Object.class);
	    		 Log.d(LOGTAG, "valueOfMethod check " );
	    		 // valueOf is static, so the object argument is ignored. JSONObject.NULL becomes
	    		 // the text "null".
	    		 newObjectOfType = valueOfMethod.invoke(object, objectFromJson);
	    		 Log.d(LOGTAG, "newObjectOfType: " + newObjectOfType.toString());
	    	 }
	    	 else if(fieldType.equals(Date.class))
	    	 {
	    		 /* Date fields are not parsed; the field is set to null */
	    	 }
	    	 
	    	 //Set the field on the object with our new value
	    	field.set(object, newObjectOfType);
	    }
	    
		return object;
	}
	

	/**
	 * @name         pixelToDip
	 * @brief        Convert pixel value to dip/dp. From the MRAID spec: Scale an "independent pixel" (dp)
	 * 				 to the number of actual device pixels. This number will vary across devices and is 
	 * 				 what device designers have chosen to present as the number of pixels per inch (ppi) 
	 * 				 is increased or decreased. In order to keep the on-screen size of such objects consistent 
	 * 				 across device and pixel density, you should always use independent pixels when measuring
	 * 				 on-screen user interface components.
	 * @param        iDip - device pixels
	 * @return       N/A
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static int pixelToDip(int iDip, float fDensity) 
	{ 
		// Adding 0.5 before truncating rounds half up for non-negative input: 150 px at density
		// 1.5 gives 100, and 101 px at 2.0 gives 51. This overload does not reject negatives,
		// which truncate toward zero. A density of 0 yields Integer.MAX_VALUE.
		return (int)((iDip / fDensity) + 0.5f);
	}
	
	
	/**
	 * @name         dipToPixel
	 * @brief        Convert dip/dp value to pixel. From the MRAID spec: Scale an "independent pixel" (dp)
	 * 				 to the number of actual device pixels. This number will vary across devices and is 
	 * 				 what device designers have chosen to present as the number of pixels per inch (ppi) 
	 * 				 is increased or decreased. In order to keep the on-screen size of such objects consistent 
	 * 				 across device and pixel density, you should always use independent pixels when measuring
	 * 				 on-screen user interface components.
	 * @param        iDip - density pixel
	 * @return       N/A
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static int dipToPixel(int iDip, float fDensity) 
	{
		// For example, 50 dp at density 2.0 gives 100 px, and 25 dp at 1.5 gives 37.5 + 0.5, which
		// truncates to 38.
		return (int)((iDip * fDensity) + 0.5f);
	}
	
	
	/**
	 * @name         pixelToDip
	 * @brief        Convert pixel value to dip/dp. From the MRAID spec: Scale an "independent pixel" (dp)
	 * 				 to the number of actual device pixels. This number will vary across devices and is 
	 * 				 what device designers have chosen to present as the number of pixels per inch (ppi) 
	 * 				 is increased or decreased. In order to keep the on-screen size of such objects consistent 
	 * 				 across device and pixel density, you should always use independent pixels when measuring
	 * 				 on-screen user interface components.
	 * @param        iDip - device pixels
	 * @return       N/A
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static int pixelToDip(int iDip, Context oContext) 
	{ 
		//Handle basic input checking
		if(null == oContext) 
		{
			throw new IllegalArgumentException("Context passed cannot be null");
		}
		// Negative input is rejected because the +0.5 rounding is only correct for non-negative
		// values.
		if(iDip < 0)
		{
			throw new IllegalArgumentException("Pixel dimensions cannot be negative");
		}
		
		//Get the current display context from the context provided
		float fDensity = oContext.getResources().getDisplayMetrics().density;
		return (int)((iDip / fDensity) + 0.5f);
	}
	
	
	/**
	 * @name         dipToPixel
	 * @brief        Convert dip/dp value to pixel. From the MRAID spec: Scale an "independent pixel" (dp)
	 * 				 to the number of actual device pixels. This number will vary across devices and is 
	 * 				 what device designers have chosen to present as the number of pixels per inch (ppi) 
	 * 				 is increased or decreased. In order to keep the on-screen size of such objects consistent 
	 * 				 across device and pixel density, you should always use independent pixels when measuring
	 * 				 on-screen user interface components.
	 * @param        iDip - density pixel
	 * @return       N/A
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static int dipToPixel(int iDip, Context oContext) 
	{
		//Handle basic input checking
		if(null == oContext) 
		{
			throw new IllegalArgumentException("Context passed cannot be null");
		}
		if(iDip < 0)
		{
			throw new IllegalArgumentException("Dips dimensions cannot be negative");
		}
		
		//Get the current display context from the context provided
		float fDensity = oContext.getResources().getDisplayMetrics().density;
		return (int)((iDip * fDensity) + 0.5f);
	}
	
	
	/**
	 * @name         tryGet
	 * @brief        Try to grab the field from the class and the proper type
	 * @param        jsonObject
	 * @param        field
	 * @param        defaultValue
	 * @return       <T> objectToReturn
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static <T> T tryGet(final JSONObject jsonObject, final String field, final T defaultValue)
	{
	    //Fall back to the default value if the lookup or cast fails
	    Object objectToReturn = defaultValue;
		
		try
		{
		    // Check what kind of object we expect as output
		    Class<?> returnTypeClass = defaultValue.getClass();

			objectToReturn = returnTypeClass.cast(jsonObject.get(field));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	    return (T)objectToReturn;
	}
	
	
	/**
	 * @name         allowScreenOrientation
	 * @brief        Utility routine for locking the screen orientation at it's current state OR allowing
	 * 				 the screen to rotate based on device orientation events. If allowScreenState is enabled,
	 * 				 the Activity is allowed free rotation.
	 * 				 This is normally for ads that are being forced into a landscape or portrait orientation. 
	 * @param        oActivity
	 * @param        allowScreenState
	 * @return       N/A
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static void allowScreenOrientation(Activity oActivity, boolean allowScreenState)
	{
		int currentOrientation = oActivity.getResources().getConfiguration().orientation;
	    
		if( !allowScreenState )
		{
			//Lock to the current orientation (SCREEN_ORIENTATION_LOCKED) - API 18 and higher
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) oActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		    else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) oActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    else oActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} 
		else oActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	
	/**
	 * @name         getPictureStoragePath
	 * @brief        Get the Pictures directory on external storage
	 * @param        N/A
	 * @return       File
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static File getPictureStoragePath() 
	{

	    // Points at the external storage root's Pictures folder. The directory is not created
	    // here.
	    return new File(Environment.getExternalStorageDirectory(), "Pictures");
	}
	
	
	/**
	 * @name         sha1HashString
	 * @brief        To hash a string using SHA1
	 * @param        pass_string
	 * @return       Hex string of the hash, or null on failure
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static String sha1HashString(String pass_string)
	{
		MessageDigest digest;
		byte[] input;
		String sha1String = null;

		try 
		{
			digest = MessageDigest.getInstance("SHA-1");
			input = pass_string.getBytes("UTF-8");
			digest.update(input, 0, input.length);
			// input is reused to hold the 20-byte digest.
			input = digest.digest();
			// This gives 40 lowercase hex chars. The method returns null when pass_string is null
			// or hashing throws.
			sha1String = convertToHex(input);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return sha1String;
	}
	
	
	/**
	 * @name         convertToHex
	 * @brief        Convert bytes to a lowercase hex string 
	 * @param        data
	 * @return       String
	 * @exception    N/A     
	 * @see          N/A
	 */
	private static String convertToHex(byte[] data) 
	{ 
	    StringBuilder buf = new StringBuilder();
	    byte[] list_of_bytes = data;
	    
	    for(byte x : list_of_bytes)
	    {
	    	// The byte is sign-extended before >>>, so the 0x0F mask is needed to keep the high
	    	// nibble in 0..15. For example, 0xAB gives "ab" and 0x05 gives "05"; leading zeros are
	    	// kept.
	    	int halfbyte = (x >>> 4) & 0x0F;
	    	int two_halfs = 0;
	    	
	    	// The loop runs exactly twice, because two_halfs goes 0 then 1: high nibble first,
	    	// then low.
	    	do
	    	{
	    		buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
	    		halfbyte = x & 0x0F;
	    	} while(two_halfs++ < 1);
	    }
	    
	    return buf.toString();
	} 
	
	
	/**
	 * @name         isTablet()
	 * @brief        Check whether the screen size is large or bigger
	 * @param        oContext
	 * @return       boolean
	 * @exception    N/A     
	 * @see          N/A
	 */
	public static boolean isTablet(Context oContext)
	{
	    // Only the size bits are compared. Both LARGE and XLARGE count, since the size constants
	    // increase with screen size.
	    return (oContext.getResources().getConfiguration().screenLayout 
	            & Configuration.SCREENLAYOUT_SIZE_MASK) 
	            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/*
	 * Map containing primitive type mapped with the object that represents the primitive
	 */
	private static final Map<Class<?>, Class<?>> map;


	static 
	{
	    map = new HashMap<Class<?>,Class<?>>();
	    
	    // Primitive-to-wrapper lookup for parseJsonToObject. Date and String map to themselves so
	    // their lookups are not null.
	    map.put(boolean.class, Boolean.class);
	    map.put(byte.class, Byte.class);
	    map.put(short.class, Short.class);
	    map.put(char.class, Character.class);
	    map.put(int.class, Integer.class);
	    map.put(long.class, Long.class);
	    map.put(float.class, Float.class);
	    map.put(double.class, Double.class);
	    
	    map.put(Date.class, Date.class);
	    map.put(String.class, String.class);
	}
	
	private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Returns IDs from 1 to 0x00FFFFFF (16,777,215) in order and then wraps to 1. compareAndSet
	 * retries when another thread moved the counter first, so concurrent callers get distinct
	 * values within one cycle. Keeping the top byte zero keeps these IDs apart from aapt resource
	 * IDs.
	 */
	private static int generateViewId()
	{
		int iResult,iNewValue;
		
	    for (;;)
	    {
	        iResult = sNextGeneratedId.get();
	        iNewValue = iResult + 1;
	        
	        if( iNewValue > 0x00FFFFFF )
	        {
		        iNewValue = 1; // Roll over to 1, not 0.
	        }
	        
	        if( sNextGeneratedId.compareAndSet(iResult, iNewValue) )
	        {
	            return iResult;
	        }
	    }
	}

	public static int generateValidId()
	{
		int iViewId = -1;
    	
		// View.generateViewId only exists from API 17. The local counter is separate from the
		// platform one.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 )
		{
			iViewId = generateViewId();
		}
		else
    	{
			iViewId = View.generateViewId();
    	}
		
		return iViewId;
	}
}
