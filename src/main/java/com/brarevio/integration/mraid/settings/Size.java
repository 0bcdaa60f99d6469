package com.brarevio.integration.mraid.settings;

/**
 * Provides a convenience wrapper of the size of a view.
 */
public final class Size {

    // Defaults.
    private int m_iWidthDp;
    /**
     * Both values default to 0. Size is not Parcelable, so MraidSettings writes the screen size
     * and max size into its parcel value by value.
     */
    private int m_iHeightDp;

    /**
     * Constructs an instance of <code>Size</code>.
     */
    public Size() {
        
    }
    
    /**
     * Constructs an instance of <code>Size</code>.
     * 
     * @param width
     *            The width in DP of the ad.
     * @param height
     *            The height of the ad in DP.
     */
    public Size(int width, int height) {
        // Values are stored as given, and negative values are not rejected.
        m_iWidthDp = width;
        m_iHeightDp = height;
    }

    /**
     * Gets the width in DPs.
     * 
     * @return The width in DPs.
     */
    public int getWidthDp() {
        return m_iWidthDp;
    }

    /**
     * Sets the width in DPs.
     * 
     * @param widthDp
     *            The width value to set. This <em>is</em> assumed to be in DPs. 
     */
    public void setWidthDp(int widthDp) {
        // Setters change this object in place, and MraidSettings hands out the same instance, so
        // the change is seen there too.
        m_iWidthDp = widthDp;
    }

    /**
     * Gets the height in DPs.
     * 
     * @return The height in DPs.
     */
    public int getHeightDp() {
        return m_iHeightDp;
    }

    /**
     * Sets the height in DPs.
     * 
     * @param heightDp
     *            The height value to set. This <em>is</em> assumed to be in
     *            DPs.
     */
    public void setHeightDp(int heightDp) {
        m_iHeightDp = heightDp;
    }

    /**
     * Returns a representation of the object that formatted for logging.
     * 
     * @return A representation of the object that formatted for logging.
     */
    @Override
    public String toString() {
        return "{width:" + m_iWidthDp + "," + "height:" + m_iHeightDp + "}";
    }
}
