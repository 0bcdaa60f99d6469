package com.brarevio.integration.mraid;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;

/**
 * Key/value properties for SpotX. Besides arbitrary keys it holds
 * close_button_visible_delay (milliseconds before the Close button becomes visible),
 * close_button_enabled and use_internal_browser.
 */
public final class SpotXProperties implements Parcelable {
    private static final String LOGTAG = "SpotXProperties";

    /**
     * Every value is stored as a string, the built-in ones included. The typed getters parse on
     * each read.
     */
    private HashMap<String, String> mProperties; // this hashmap contains all parameters for the SpotXProperties class.
    
    /**
    * Strings that are the keys to HashMap object in SpotXProperties.
    */

    public final static String APP_IAB_CATEGORY = "app[cat]";

    public final static String APP_STORE_URL = "app[storeurl]";
    
    public final static String APP_SECTION_CATEGORY = "app[sectioncat]";

    private final static String CLOSE_BUTTON_ENABLED = "close_button_enabled";

    private final static String CLOSE_BUTTON_VISIBLE_DELAY = "close_button_visible_delay";

    private final static String USE_INTERNAL_BROWSER = "use_internal_browser";

    /**
     * Default values for the built-in properties.
    */

    private int mCloseButtonVisibleDelayMilliseconds = 15000;

    /**
     * The defaults are a 15000 ms delay and both flags false. The setters never change these
     * fields; they only refill a key that has gone missing.
     */
    private boolean mCloseButtonEnabled = false;
    
    private boolean mUseInternalBrowser = false;

    /** Builds the HashMap with the default values of the built-in properties.
    */
    public SpotXProperties() {
        mProperties = new HashMap();
        setCloseButtonEnabled(mCloseButtonEnabled);
        setCloseButtonVisibleDelay(mCloseButtonVisibleDelayMilliseconds);
        setUseInternalBrowser(mUseInternalBrowser);

        Log.d(LOGTAG, "Got properties: " + mProperties);
    }

    /**
     * Defaults go in first and putAll second, so the given entries win. A map holding only
     * close_button_enabled=true still keeps the 15000 ms delay.
     */
    public SpotXProperties(HashMap<String, String> properties) {
        this();  // Initializes the default values
        mProperties.putAll(properties); // override any property values
        
        Log.d(LOGTAG, "Constructor SpotXProperties");
    }

   /** Sets any property by key.
   */
    public void put(String strKey, String strValue) {
        mProperties.put(strKey, strValue);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in the getters.
     */
    HashMap getPropertiesMap() {
        return mProperties;
    }
    
    public void setUseInternalBrowser(boolean useInternalBrowser) {
        put(USE_INTERNAL_BROWSER, Boolean.toString(useInternalBrowser));
    }
    
    /**
     * A missing key is written back with the default before parsing. parseBoolean gives false for
     * anything except "true" in any case.
     */
    public boolean getUseInternalBrowser() {
        if (mProperties.get(USE_INTERNAL_BROWSER) == null)
            setUseInternalBrowser(mUseInternalBrowser);
        return Boolean.parseBoolean(mProperties.get(USE_INTERNAL_BROWSER));
    }
    
    /**
     * Sets the delay before the Close button becomes visible.
     */
    public void setCloseButtonVisibleDelay(int milliseconds) {
        put(CLOSE_BUTTON_VISIBLE_DELAY, Integer.toString(milliseconds));
    }

    public int getCloseButtonVisibleDelayMilliseconds() {
        if (mProperties.get(CLOSE_BUTTON_VISIBLE_DELAY) == null)
            setCloseButtonVisibleDelay(mCloseButtonVisibleDelayMilliseconds);
        // parseInt throws NumberFormatException for a stored value that is not a plain integer,
        // such as "15s".
        return Integer.parseInt(mProperties.get(CLOSE_BUTTON_VISIBLE_DELAY));
    }

    /**
     * Used to set the button enable
     */

    public void setCloseButtonEnabled(boolean enabled) {
        put(CLOSE_BUTTON_ENABLED, Boolean.toString(enabled));
    }

    public boolean isCloseButtonEnabled() {
        if (mProperties.get(CLOSE_BUTTON_ENABLED) == null)
            setCloseButtonEnabled(mCloseButtonEnabled);
        return Boolean.parseBoolean(mProperties.get(CLOSE_BUTTON_ENABLED));
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        Log.d(LOGTAG, "writeToParcel: " + this);
        // Only the map is written. Reading it back goes through the map constructor, which refills
        // any built-in key that is absent.
        out.writeMap(mProperties);
    }

    /**
     * This generates the CREATOR object needed by Parcelable.
     */
    public static final Parcelable.Creator<SpotXProperties> CREATOR = new Parcelable.Creator<SpotXProperties>()
    {
        @Override
        public SpotXProperties createFromParcel(Parcel in) { return new SpotXProperties(in); }
        @Override
        public SpotXProperties[] newArray(int size) { return new SpotXProperties[size]; }
    };

    /**
     * Private constructor that builds this object from a Parcel instance.
     * 
     * @param in The Parcel instance holding SpotXProperties data.
     */
    private SpotXProperties(Parcel in) {
        this((HashMap<String, String>) in.readHashMap(ClassLoader.getSystemClassLoader()));
    }


}
