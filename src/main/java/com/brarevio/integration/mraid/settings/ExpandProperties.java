package com.brarevio.integration.mraid.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Provides a convenience wrapper of the JSON supported properties availble for
 * expanding an ad.
 */
public final class ExpandProperties implements Parcelable {

     // Defaults.
    private int m_iWidthDp;
    /**
     * With the no-argument constructor both sizes stay 0 and useCustomClose stays false until a
     * setter runs.
     */
    private int m_iHeightDp;
    private boolean m_bUseCustomClose = false;
    
    /**
     * Constructs an instance of <code>ExpandProperties</code>.
     */
    public ExpandProperties() {
        
    }
    
    /**
     * Constructs an instance of <code>ExpandProperties</code>.
     * 
     * @param width
     *            The width in DP of the expanded ad.
     * @param height
     *            The height of the expanded ad.
     * @param useCustomClose
     *            Determines if the JavaScript API will supply its own 'close'
     *            control.
     */
    public ExpandProperties(int width, int height, boolean useCustomClose) {
        // Values are stored as given. Zero or negative sizes are not checked here.
        m_iWidthDp = width;
        m_iHeightDp = height;
        m_bUseCustomClose = useCustomClose;
    }

    /**
     * Gets the width of the expanded ad.
     * 
     * @return Returns the width of the expanded ad in DP.
     */
    public int getWidthDp() {
        return m_iWidthDp;
    }

    /**
     * Sets the width of the expanded ad.
     * 
     * @param widthDp
     *            The width in DP of the expanded ad.
     */
    public void setWidthDp(int widthDp) {
        m_iWidthDp = widthDp;
    }

    /**
     * Gets the height of the expanded ad in DP.
     * 
     * @return Returns the height of the expanded ad in DP.
     */
    public int getHeightDp() {
        return m_iHeightDp;
    }

    /**
     * Sets the height of the expanded ad in DP.
     * 
     * @param heightDp
     *            The height in DP of the expanded ad.
     */
    public void setHeightDp(int heightDp) {
        m_iHeightDp = heightDp;
    }

    /**
     * Gets whether or not the JavaScript is responsible for closing the web
     * view.
     * 
     * @return -
     */
    public boolean useCustomClose() {
        return m_bUseCustomClose;
    }

    /**
     * Sets the flag that indicates the JavaScript is responsible for closing
     * the web view.
     * 
     * @param useCustomClose
     *            -
     */
    public void setUseCustomClose(boolean useCustomClose) {
        m_bUseCustomClose = useCustomClose;
    }

    /**
     * Returns a pretty-printed String representation of the
     * <code>ExpandProperties</code> object.
     * 
     * @return A representation of this object suitable for logging.
     */
    @Override
    public String toString() {
        return "{width:" + m_iWidthDp + "," + "height:" + m_iHeightDp + ","
                + "useCustomClose:" + m_bUseCustomClose + "}";
    }

    /**
     * @see Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @see Parcelable
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (width, height, flag) must match the reads in the Parcel constructor.
        // Swapping any two of them shifts every later field on read.
        out.writeInt(m_iWidthDp);
        out.writeInt(m_iHeightDp);
        // The flag goes out as one byte, 1 or 0. The reader treats any non-zero byte as true.
        out.writeByte((byte) (m_bUseCustomClose ? 1 : 0));
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, so the
     * name must stay.
     */
    public static final Parcelable.Creator<ExpandProperties> CREATOR = new Creator<ExpandProperties>() {

        @Override
        public ExpandProperties createFromParcel(Parcel source) {

            return new ExpandProperties(source);
        }

        @Override
        public ExpandProperties[] newArray(int size) {

            return new ExpandProperties[size];
        }
    };

    /**
     * Reads width, height and flag in exactly the order writeToParcel wrote them.
     */
    private ExpandProperties(Parcel source) {
        m_iWidthDp = source.readInt();
        m_iHeightDp = source.readInt();
        m_bUseCustomClose = (source.readByte() != 0);
    }
}
