package com.brarevio.integration.mraid.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarevio.integration.mraid.enumerations.CustomClosePosition;

/**
 * Provides a convenience wrapper of the JSON supported properties availble for
 * resizing.
 */
public final class ResizeProperties implements Parcelable {

    // Defaults.
    private int m_iWidthDp;
    /**
     * Defaults: zero size and offsets, the close control at TOP_RIGHT, and offscreen resizing
     * allowed.
     */
    private int m_iHeightDp;
    private int m_iOffsetX;
    private int m_iOffsetY;
    private CustomClosePosition m_eCustomClosePosition = CustomClosePosition.TOP_RIGHT;
    private boolean m_bAllowOffscreen = true;

    /**
     * Constructs an instance of <code>ResizeProperties</code>.
     */
    public ResizeProperties() {
    }
    
    /**
     * Constructs an instance of <code>ResizeProperties</code>.
     * 
     * @param width
     *            The width in DPs of the resize bounds.
     * @param height
     *            The height in DPs of the resize bounds.
     * @param offsetX
     *            The x-offset in DPs relative to the top-left of the default ad
     *            position.
     * @param offsetY
     *            The y-offset in DPs relative to the top-left of the default ad
     *            position.
     * @param customClosePosition
     *            The close position.
     * @param allowOffscreen
     *            <code>True</code> if resizing off screen is allowed; false
     *            otherwise.
     */
    public ResizeProperties(int width, int height,
            int offsetX, int offsetY,
            CustomClosePosition customClosePosition, boolean allowOffscreen) {
        // Values are stored as given. Neither sizes nor offsets are checked, and a null close
        // position is kept.
        m_iWidthDp = width;
        m_iHeightDp = height;
        // Offsets count from the top-left of the default ad position. For example, offsetX -20
        // puts the left edge 20 DP to the left of it.
        m_iOffsetX = offsetX;
        m_iOffsetY = offsetY;
        m_eCustomClosePosition = customClosePosition;
        m_bAllowOffscreen = allowOffscreen;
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
     *            The width to set.
     */
    public void setWidthDp(int widthDp) {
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
     *            The height to set.
     */
    public void setHeight(int heightDp) {
        // This method is named setHeight rather than setHeightDp. It sets the value that
        // getHeightDp returns.
        m_iHeightDp = heightDp;
    }

    /**
     * Gets the X offset in DPs from the default position.
     * 
     * @return The X offset in DPs from the default position.
     */
    public int getOffsetX() {
        return m_iOffsetX;
    }

    /**
     * Sets the X offset in DPs from the default position.
     * 
     * @param mOffsetX
     *            The x-offset in DPs to set.
     */
    public void setOffsetX(int mOffsetX) {
        this.m_iOffsetX = mOffsetX;
    }

    /**
     * Gets the y offset in DPs from the default position.
     * 
     * @return The y offset in DPs from the default position.
     */
    public int getOffsetY() {
        return m_iOffsetY;
    }

    /**
     * Sets the y offset in DPs from the default position.
     * 
     * @param mOffsetY
     *            The y-offset in DPs to set.
     */
    public void setOffsetY(int mOffsetY) {
        this.m_iOffsetY = mOffsetY;
    }

    /**
     * Gets the custom close position.
     * 
     * @return The custom close position.
     */
    public CustomClosePosition getCustomClosePosition() {
        return m_eCustomClosePosition;
    }

    /**
     * Sets the custom close position.
     * 
     * @param mCustomClosePosition
     *            The custom close position.
     */
    public void setCustomClosePosition(CustomClosePosition mCustomClosePosition) {
        this.m_eCustomClosePosition = mCustomClosePosition;
    }

    /**
     * Gets whether offscreen resizing is allowed.
     * 
     * @return <code>true</code> if offscreen resizing is allowed.
     */
    public boolean getAllowOffscreen() {
        return m_bAllowOffscreen;
    }

    /**
     * Sets whether offscreen resizing is allowed.
     * 
     * @param mAllowOffscreen
     *            <code>true</code> if offscreen resizing is allowed.
     */
    public void setAllowOffscreen(boolean mAllowOffscreen) {
        this.m_bAllowOffscreen = mAllowOffscreen;
    }

    /**
     * Presents a human readable version of the object suitable for logging.
     * 
     * @return A human readable version of the object suitable for logging.
     */
    @Override
    public String toString() {
        return "{width:" + m_iWidthDp + "," + "height:" + m_iHeightDp + "," + "offsetX:" + m_iOffsetX
                + "," + "offsetY:" + m_iOffsetY + "," + "customClosePosition:"
                + m_eCustomClosePosition + "," + "allowOffscreen:" + m_bAllowOffscreen + "}";
    }

    /**
     * @see Parcelable
     */
    @Override
    public int describeContents() {
        // Returns 0 because nothing here holds a file descriptor.
        return 0;
    }

    /**
     * @see Parcelable
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order is the four ints, then the enum, then the flag byte. The Parcel constructor
        // reads in this same order, so adding a field here needs the same change there.
        out.writeInt(m_iWidthDp);
        out.writeInt(m_iHeightDp);
        out.writeInt(m_iOffsetX);
        out.writeInt(m_iOffsetY);

        // Serialize the enumeration.
        out.writeSerializable(m_eCustomClosePosition);

        // boolean is 8 bits.
        out.writeByte((byte) (m_bAllowOffscreen ? 1 : 0));
    }

    /**
     * Android looks this field up by the name CREATOR, so the name must stay.
     */
    public static final Parcelable.Creator<ResizeProperties> CREATOR = new Creator<ResizeProperties>() {

        @Override
        public ResizeProperties createFromParcel(Parcel source) {

            return new ResizeProperties(source);
        }

        @Override
        public ResizeProperties[] newArray(int size) {

            return new ResizeProperties[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Any mismatch shifts every
     * later value.
     */
    private ResizeProperties(Parcel source) {
        m_iWidthDp = source.readInt();
        m_iHeightDp = source.readInt();
        m_iOffsetX = source.readInt();
        m_iOffsetY = source.readInt();

        // De-serialize the enumeration.
        m_eCustomClosePosition = (CustomClosePosition) source.readSerializable();

        // boolean is 8 bits.
        m_bAllowOffscreen = (source.readByte() != 0);
    }
}
