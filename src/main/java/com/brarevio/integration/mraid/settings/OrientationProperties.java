package com.brarevio.integration.mraid.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarevio.integration.mraid.enumerations.ForceOrientation;

/**
 * Provides a convenience wrapper of the JSON supported properties availble for
 * setting orientation properties.
 */
public final class OrientationProperties implements Parcelable {

    // Defaults.
    private boolean m_bAllowOrientationChange = true;
    /**
     * Defaults: orientation changes are allowed and no orientation is forced.
     */
    private ForceOrientation m_eForceOrientation = ForceOrientation.NONE;

    /**
     * Constructs an instance of <code>OrientationProperties</code>.
     */
    public OrientationProperties() {
        
    }
    
    /**
     * Constructs an instance of <code>OrientationProperties</code>.
     * 
     * @param allowOrientationChange
     *            If changing orientation is allowed.
     * @param forceOrientation
     *            The forced orientation of the ad.
     */
    public OrientationProperties(
            boolean allowOrientationChange, ForceOrientation forceOrientation) {
        // The enum is stored as given, so null is not replaced by NONE.
        m_bAllowOrientationChange = allowOrientationChange;
        m_eForceOrientation = forceOrientation;
    }

    /**
     * Determines if ad will be allowed to change orientation.
     * 
     * @return <code>true</code> if the ad is allowed to change orientation.
     */
    public boolean getAllowOrientationChange() {
        return m_bAllowOrientationChange;
    }

    /**
     * Set whether or not ad is allowed to change orientation.
     * 
     * @param mAllowOrientationChange
     *            <code>true</code> if the ad is allowed to change orientation.
     */
    public void setAllowOrientationChange(boolean mAllowOrientationChange) {
        this.m_bAllowOrientationChange = mAllowOrientationChange;
    }

    /**
     * Gets the orientation for the ad.
     * 
     * @return The orientation for the ad.
     */
    public ForceOrientation getForceOrientation() {
        return m_eForceOrientation;
    }

    /**
     * Sets the orientation for the ad.
     * 
     * @param mForceOrientation
     *            The orientation for the ad.
     */
    public void setForceOrientation(ForceOrientation mForceOrientation) {
        this.m_eForceOrientation = mForceOrientation;
    }

    /**
     * Allows the settings to be set simultaneously.
     * 
     * @param allowOrientationChange
     *            The <code>boolean</code> value to set.
     * @param forceOrientation
     *            The <code>ForceOrientation</code> value to set.
     */
    public void setValues(
            boolean allowOrientationChange, ForceOrientation forceOrientation) {
        // This does the same as the two setters in one call, so both values change together.
        m_bAllowOrientationChange = allowOrientationChange;
        m_eForceOrientation = forceOrientation;
    }

    /**
     * Returns a representation of the object that formatted for logging.
     * 
     * @return A representation of the object that formatted for logging.
     */
    @Override
    public String toString() {
        return "{allowOrientationChange:" + m_bAllowOrientationChange + ","
                + "forceOrientation:" + m_eForceOrientation + "}";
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
        // boolean is 8 bits.
        out.writeByte((byte) (m_bAllowOrientationChange ? 1 : 0));

        // Serialize the enumeration.
        out.writeSerializable(m_eForceOrientation);
    }

    /**
     * Android looks this field up by the name CREATOR, so the name must stay.
     */
    public static final Parcelable.Creator<OrientationProperties> CREATOR = new Creator<OrientationProperties>() {

        @Override
        public OrientationProperties createFromParcel(Parcel source) {

            return new OrientationProperties(source);
        }

        @Override
        public OrientationProperties[] newArray(int size) {

            return new OrientationProperties[size];
        }
    };

    /**
     * The byte must be read before the enum, the order writeToParcel used. Reading them the other
     * way round misreads both values.
     */
    private OrientationProperties(Parcel source) {
        // boolean is 8 bits.
        m_bAllowOrientationChange = (source.readByte() != 0);

        // De-serialize the enumeration.
        m_eForceOrientation = (ForceOrientation) source.readSerializable();
    }
}
