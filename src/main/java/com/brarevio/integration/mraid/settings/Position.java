package com.brarevio.integration.mraid.settings;

/**
 * Provides a convenience wrapper of the position and size of a view.
 */
public final class Position {

    // Defaults.
    private int m_iX;
    /**
     * All four values default to 0.
     */
    private int m_iY;
    private int m_iWidthDp;
    private int m_iHeightDp;

    /**
     * Constructs an instance of <code>Position</code>.
     */
    public Position() {
    }
    
    /**
     * Constructs an instance of <code>Position</code>.
     * 
     * @param x
     *            The x-coordinate relative to the top-left of the screen.
     * @param y
     *            The y-coordinate relative to the top-left of the screen.
     * @param width
     *            The width in DPs.
     * @param height
     *            The height in DPs.
     */
    public Position(int x, int y, int width, int height) {
        // Only this constructor sets x and y. They have no setters, so they stay fixed while width
        // and height can change.
        m_iX = x;
        m_iY = y;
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
     *            The width in DPs to set.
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
     *            The height in DPs to set.
     */
    public void setHeightDp(int heightDp) {
        m_iHeightDp = heightDp;
    }
    
    /**
     * Gets the x-coordinate of this view.
     * 
     * @return The x-coordinate of this view.
     */
    public int getX() {
        // Position is not Parcelable, so MraidSettings writes both positions value by value.
        return m_iX;
    }

    /**
     * Gets the y-coordinate of this view.
     * 
     * @return The y-coordinate of this view.
     */
    public int getY() {
        return m_iY;
    }
    
    /**
     * Returns a representation of the object that formatted for logging.
     * 
     * @return A representation of the object that formatted for logging.
     */
    @Override
    public String toString() {
        return "{x:" + m_iX + "," + "y:" + m_iY + "," + "width:" + m_iWidthDp + "," + "height:"
                + m_iHeightDp + "}";
    }
}
