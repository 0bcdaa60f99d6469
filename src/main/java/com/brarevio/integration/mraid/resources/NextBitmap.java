/*
 * Turns an embedded base64 PNG into the in-app browser's forward icon. getBitmap decodes the
 * string to bytes and then the bytes to a Bitmap.
 */
package com.brarevio.integration.mraid.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

// This class is for holding the Forward icon of the in-app browser in a base64 string and returns it
// as a bitmap. The art is a plain placeholder: a solid green triangle pointing right.
public final class NextBitmap {

    // Base64 encoded PNG of the forward image
    final private String base64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAhUlEQVR42u3Yxw2AMBAFUVdCJdRJu3DihizCpr/MSC7gSZbDjkFERDRp2dZdHnAueYAk5AogBZkBJCB3AKUhTwAlIW8ApSBfACUgFoBUiCUgBeIBCIV4AkIgEQBXSCTABZIBMIUA+NMW4hjlIuv+lOA5zYem+5eSsQqDre6jRcbrRERExh1y894ubvs/TAAAAABJRU5ErkJggg==";

    // Public methods

    public Bitmap getBitmap() {
        // Nothing is cached: every call repeats both decodes and returns a separate Bitmap, and
        // decodeByteArray returns null should the bytes fail to form an image.
        byte[] array = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }
}
