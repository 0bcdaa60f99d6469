package com.brarevio.integration.mraid.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarevio.integration.mraid.enumerations.PlacementType;
import com.brarevio.integration.mraid.enumerations.State;

/**
 * Provides a container for the getters and setters that are available to MRAID
 * JavaScript.
 */
public class MraidSettings implements Parcelable {

    // Defaults.
    private State m_eState = State.LOADING;
    /**
     * A new instance starts LOADING and INLINE, not viewable, with zero sizes and positions and
     * default property objects.
     */
    private PlacementType m_ePlacementType = PlacementType.INLINE;
    private boolean m_bIsViewable = false;
    private Size m_oScreenSize = new Size();
    private Size m_oMaxSize = new Size();
    private Position m_oDefaultPosition = new Position();
    private Position m_oCurrentPosition = new Position();
    private ExpandProperties m_oExpandProperties = new ExpandProperties();
    private OrientationProperties m_oOrientationProperties = new OrientationProperties();
    private ResizeProperties m_oResizeProperties = new ResizeProperties();
    /**
     * This becomes true only through setResizeProperties, and no shown code clears it. The default
     * ResizeProperties object therefore never counts as set.
     */
    private boolean m_bAreResizePropertiesSet = false;
    
    /**
     * Constructs an instance of <code>MraidSettings</code>.
     * 
     * @param placementType
     *            Indicates the initial placement type.
     */
    public MraidSettings(PlacementType placementType) {
        // State is not a parameter, so it starts as LOADING.
        setPlacementType(placementType);
    }

    /**
     * Gets the state of MRAID
     * 
     * @return The state of MRAID
     */
    public State getState() {
        return m_eState;
    }

    /**
     * Sets the state of MRAID
     * 
     * @param state
     *            The new state of MRAID
     */
    public void setState(State state) {
        m_eState = state;
    }

    public boolean getIsViewable() {
        return m_bIsViewable;
    }

    /**
     * Sets the viewability state of MRAID
     * 
     * @param isViewable
     *            <code>true</code> if the ad is viewable; <code>false</code>
     *            otherwise.
     */
    public void setIsViewable(boolean isViewable) {
        m_bIsViewable = isViewable;
    }

    /**
     * Gets the maximum size allowed for this ad
     * 
     * @return The maximum size allowed for this ad
     */
    public Size getMaxSize() {
        // Getters return the held object itself, so a caller's changes to it show up in these
        // settings. Setters likewise keep the caller's object rather than a copy.
        return m_oMaxSize;
    }

    /**
     * Sets the maximum size allowed for this ad
     * 
     * @param maxSize
     *            The maximum size allowed for this ad
     */
    public void setMaxSize(Size maxSize) {
        // The value is stored as given, null included.
        m_oMaxSize = maxSize;
    }

    /**
     * Gets the current position of this ad
     * 
     * @return The current position of this ad
     */
    public Position getCurrentPosition() {
        return m_oCurrentPosition;
    }

    /**
     * Sets the current position of this ad
     * 
     * @param currentPosition
     *            The current position of this ad
     */
    public void setCurrentPosition(Position currentPosition) {
        m_oCurrentPosition = currentPosition;
    }

    /**
     * Gets the orientation properties
     * 
     * @return The orientation properties
     */
    public OrientationProperties getOrientationProperties() {
        return m_oOrientationProperties;
    }

    /**
     * Sets the orientation properties
     * 
     * @param orientationProperties
     *            The orientation properties
     */
    public void setOrientationProperties(OrientationProperties orientationProperties) {
        m_oOrientationProperties = orientationProperties;
    }

    /**
     * Gets the placement type
     * 
     * @return The placement type
     */
    public PlacementType getPlacementType() {
        return m_ePlacementType;
    }

    /**
     * Sets the placement type
     * 
     * @param placementType
     *            The placement type
     */
    public void setPlacementType(PlacementType placementType) {
        m_ePlacementType = placementType;
    }

    /**
     * Gets the size of the screen
     * 
     * @return The size of the screen
     */
    public Size getScreenSize() {
        return m_oScreenSize;
    }

    /**
     * Sets the size of the screen
     * 
     * @param screenSize
     *            The size of the screen
     */
    public void setScreenSize(Size screenSize) {
        m_oScreenSize = screenSize;
    }

    /**
     * Gets the default position of this ad
     * 
     * @return The default position of this ad
     */
    public Position getDefaultPosition() {
        return m_oDefaultPosition;
    }

    /**
     * Sets the default position of this ad
     * 
     * @param defaultPosition
     *            The default position of this ad
     */
    public void setDefaultPosition(Position defaultPosition) {
        m_oDefaultPosition = defaultPosition;
    }

    /**
     * Sets the expand properties for this ad.
     * 
     * @param expandProperties
     *            An instance of <code>ExpandProperties</code> containing the
     *            desired values.
     */
    public void setExpandProperties(ExpandProperties expandProperties) {
        m_oExpandProperties = expandProperties;
    }

    /**
     * Gets the expand properties for this ad.
     * 
     * @return An instance of <code>ExpandProperties</code> containing the
     *         values for this ad.
     */
    public ExpandProperties getExpandProperties() {
        return m_oExpandProperties;
    }

    /**
     * Sets the resize properties for this ad.
     * 
     * @param resizeProperties
     *            An instance of <code>ResizeProperties</code> containing the
     *            desired values.
     */
    public void setResizeProperties(ResizeProperties resizeProperties) {
        m_oResizeProperties = resizeProperties;
        // The flag is raised even when the argument is null.
        m_bAreResizePropertiesSet = true;
    }

    /**
     * Gets the resize properties for this ad.
     * 
     * @return An instance of <code>ResizeProperties</code> containing the
     *         values for this ad.
     */
    public ResizeProperties getResizeProperties() {
        return m_oResizeProperties;
    }

    /**
     * Gets whether or not resize properties have been set for the ad.
     * 
     * @return <code>true</code> if the ad's resize properties have been set;
     *         <code>false</code> otherwise.
     */
    public boolean areResizePropertiesSet() {
        return m_bAreResizePropertiesSet;
    }

    /**
     * Returns the pretty printed version of the MRAID settings
     * 
     * @return The pretty printed version of the MRAID settings
     */
    @Override
    public String toString() {
        return "MraidSettings: {\n" + "m_eState: " + m_eState + "\n"
                + "m_ePlacementType: " + m_ePlacementType + "\n"
                + "m_bIsViewable: " + m_bIsViewable + "\n" + "m_oScreenSize: "
                + m_oScreenSize + "\n" + "mMaxSize: " + m_oMaxSize + "\n"
                + "m_oDefaultPosition: " + m_oDefaultPosition + "\n"
                + "m_oCurrentPosition: " + m_oCurrentPosition + "\n"
                + "m_oExpandProperties: " + m_oExpandProperties + "\n"
                + "m_oOrientationProperties: " + m_oOrientationProperties + "\n"
                + "m_oResizeProperties: " + m_oResizeProperties + "\n"
                + "m_bAreResizePropertiesSet: " + m_bAreResizePropertiesSet + "\n" + "}";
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
        // Every field goes into the parcel. Sizes and positions are not Parcelable, so their
        // values are written one by one.
        out.writeSerializable(m_eState);
        out.writeSerializable(m_ePlacementType);
        out.writeByte((byte) (m_bIsViewable ? 1 : 0));
        out.writeInt(m_oScreenSize.getWidthDp());
        out.writeInt(m_oScreenSize.getHeightDp());
        out.writeInt(m_oMaxSize.getWidthDp());
        out.writeInt(m_oMaxSize.getHeightDp());
        out.writeInt(m_oDefaultPosition.getX());
        out.writeInt(m_oDefaultPosition.getY());
        out.writeInt(m_oDefaultPosition.getWidthDp());
        out.writeInt(m_oDefaultPosition.getHeightDp());
        out.writeInt(m_oCurrentPosition.getX());
        out.writeInt(m_oCurrentPosition.getY());
        out.writeInt(m_oCurrentPosition.getWidthDp());
        out.writeInt(m_oCurrentPosition.getHeightDp());
        // Each nested object writes its own fields here, with flags 0. This order must match the
        // reads in the Parcel constructor.
        out.writeParcelable(m_oExpandProperties, 0);
        out.writeParcelable(m_oOrientationProperties, 0);
        out.writeParcelable(m_oResizeProperties, 0);
        out.writeByte((byte) (m_bAreResizePropertiesSet ? 1 : 0));
    }

    /**
     * Android finds this field by the name CREATOR. It builds instances through the private Parcel
     * constructor, which reads the placement type from the parcel.
     */
    public static final Parcelable.Creator<MraidSettings> CREATOR = new Creator<MraidSettings>() {

        @Override
        public MraidSettings createFromParcel(Parcel source) {

            return new MraidSettings(source);
        }

        @Override
        public MraidSettings[] newArray(int size) {
            return new MraidSettings[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them; arguments are read left to right.
     */
    private MraidSettings(Parcel source) {
        // A null state that was written out reads back as null.
        m_eState = (State) source.readSerializable();
        m_ePlacementType = (PlacementType) source.readSerializable();
        m_bIsViewable = (source.readByte() != 0);
        m_oScreenSize = new Size(source.readInt(), source.readInt());
        m_oMaxSize = new Size(source.readInt(), source.readInt());
        m_oDefaultPosition = new Position(source.readInt(), source.readInt(), source.readInt(), source.readInt());
        m_oCurrentPosition = new Position(source.readInt(), source.readInt(), source.readInt(), source.readInt());
        // The app's class loader is needed to find the nested Parcelable classes.
        m_oExpandProperties = source.readParcelable(ExpandProperties.class.getClassLoader());
        m_oOrientationProperties = source.readParcelable(OrientationProperties.class.getClassLoader());
        m_oResizeProperties = source.readParcelable(ResizeProperties.class.getClassLoader());
        // This is the last byte of the parcel: 1 or 0, with any non-zero value read as true.
        m_bAreResizePropertiesSet = (source.readByte() != 0);
    }
}
