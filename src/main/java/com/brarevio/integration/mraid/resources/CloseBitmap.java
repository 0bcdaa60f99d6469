/*
 * Turns an embedded base64 PNG into the in-app browser's close icon: getBitmap decodes the string
 * to bytes, then the bytes to a Bitmap.
 */
package com.brarevio.integration.mraid.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

// This class is for holding the Close icon of the in-app browser in a base64 string and returns it
// as a bitmap. The art is a plain placeholder: a solid red square.
public final class CloseBitmap {

    // Base64 encoded PNG of the close image
    final private String base64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAQUlEQVR42u3PQQkAQAgAQePYP8oV0gY+T5BZ2AATIUnS0MuszQEAAAAAAAAAAAAAAAAAAAAAAAAAAAAA/gMkSadrfdSEeTbPVEwAAAAASUVORK5CYII=";

    // Public methods

    public Bitmap getBitmap() {
        // Decodes afresh on every call and keeps nothing, so each caller gets a new Bitmap;
        // decodeByteArray returns null if the bytes are not an image.
        byte[] array = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }
}
