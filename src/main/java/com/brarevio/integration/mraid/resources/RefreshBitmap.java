/*
 * Turns an embedded base64 PNG into the in-app browser's refresh icon. getBitmap decodes the
 * string to bytes and then the bytes to a Bitmap.
 */
package com.brarevio.integration.mraid.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

// This class is for holding the Refresh icon of the in-app browser in a base64 string and returns it
// as a bitmap. The art is a plain placeholder: a solid orange disc.
public final class RefreshBitmap {

    // Base64 encoded PNG of the refresh image
    final private String base64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAhklEQVR42u2ZuRGAMBDEXARl0ylFQAcE53u8O9IMuRRhr9cCALDiua/375OUPjYmKj4ekiU+ElIl3xJRLV8a0SVfEtEtnx4hHTAlnxYhHTAtvx1BwGTAKfLhCAIIIIAAAmz+BRwlOJFyH+BOLB4gP6tYDFsW06LFuGsxr9s8cNg8MQEAhPkAUlEeb45IyxAAAAAASUVORK5CYII=";

    // Public methods

    public Bitmap getBitmap() {
        // Repeats both decodes on every call, keeping no copy, so each caller gets its own Bitmap;
        // decodeByteArray gives null for bytes that are not an image.
        byte[] array = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }
}
