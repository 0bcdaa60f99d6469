/*
 * Turns an embedded base64 PNG into the in-app browser's back icon. getBitmap first decodes the
 * string to bytes and then the bytes to a Bitmap.
 */
package com.brarevio.integration.mraid.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

// This class is for holding the Back icon of the in-app browser in a base64 string and returns it
// as a bitmap. The art is a plain placeholder: a solid blue triangle pointing left.
public final class PreviousBitmap {

    // Base64 encoded PNG of the back image
    final private String base64 = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAlUlEQVR42u2Yuw2AMBDFsgqzsTerhIoOIQL3tZ4lelsCkrsxhBBCiKJs+zHbil9PW/FWAXfiLQKexEsHvBEvGbAiXirgi3iJgD/iqQEW4ikBluKhAR7iIQGe4q4BEeIuAZHipgEZ4gpAvUKYjxjzG8UcZJirBOYyh7lOYwYazEiJGeoxaxXMYguzWsQsdzHrdSGEEGGckd7CPRxjgYEAAAAASUVORK5CYII=";

    // Public methods

    public Bitmap getBitmap() {
        // Each call decodes again and hands back a new Bitmap that the caller owns;
        // decodeByteArray yields null instead of throwing when the bytes are not an image.
        byte[] array = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }
}
