/*
 * Holds a close-button image as a Base64-encoded PNG string and turns it into a Bitmap on request.
 * Each getBitmap call first decodes the string into raw bytes, then decodes those bytes into a new
 * Bitmap. No state changes between calls, so the result is always rebuilt, and callers that need
 * the image repeatedly can keep the returned Bitmap instead of calling again.
 */
package com.brarevio.integration.mraid.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

// This class is for holding the resource close image in a base64 string and returns it as a bitmap.
public final class CloseAlternateBitmap {

    // Base64 encoded PNG of the close image
    final private String base64 = "iVBORw0KGgoAAAANSUhEUgAAAMAAAADACAYAAABS3GwHAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAABd9JREFUeNrs3b9SG1cUgHEpcUEXlZTKG5AKOkhFif0E4Io2j8Cb2DyBTUkVlVCFki5KR6l0lNmjkWYYD5qAdK9Wu+f3zeyIcQM69/v2j7SWBgMAAAAAAAAAAAAAAAAAAAAAAAAAAAAAu8xw27/w6upq3DycNNvY+PGCabNNGj+mvQygeWIXzcP5Qn5gFZNmu258+dqLABZ7/C/ExxohfK59RBhWlv/jQv6R9cQazBYRfO9cAAv5v1lDFOBTrQiGleSP056/7PlR8EjwW43ToZ8q/cFOe1CS0cKp4vxcYe9/0Tz8Yc1QmPHJyck/k8nkYdePAOfWCpUo7lbRa4DFuf/f1gkV+bXktUDpI8CJ9UFlijpWOoCx9UHta4FdvwYAOoMAIABAAIAAAAEAAgAEAAgAEAAgAEAAgAAAAQACAAQAdJQPfXxS4/F4sL+/P9jb2xs8PT3Nt9lsZrXfwWg0ms8wtufn5/kMp9OpAHaVkP3o6GhweHg4//lHYvFub2/nC4nVhPCnp6fznciPRAj39/eDu7u7+c9OgXZI/vPz88Hx8fGr8i+PCpeXl4ODgwOWryBmEzN6Tf7lnGPGMetVcxZAS/LHnustnJ2diWCF/DGbtx4l+hJB5wOI0563yi+CzeV/GUHMXgAtE+f86yCC9eXfdPYCKEScq25yGM4ewSbyL08/V10vCGBLr1hsStYINpW/5BoIYIM9UAmyRVBK/pJrIIA1KPmafpYISspfeg0E0PLw+x5BafkF0DJxe0Ppt+f7GkEN+WP2Xb/FpPMvg8btDaXpWwQ15K81ewGscQi+ubkRwZblj5n34b6qXtwL9PDwIIItyx8z7wO9+f8AIiB/6gBEQP70AYiA/OkDyBwB+QWQNgLyCyBtBOQXQNoIyC+AtBGQXwBpIyC/ANJGQH4BpI2A/AJIGwH5BZA2AvILIG0E5BdA2gjIL4C0EZBfAGkjIL8A0kZAfgGkjYD8AkgbAfkFkDYC8gsgbQTkb48PRvD/ESylLR3Baz+TXwApIyC/U6CUp0PkF4AIyC8AEZBfACIgvwBEQH4BiID8AhAB+QUgAvILQATkF0D6CMgvAEAAu0qtuzqXZPtGewGQXwQCIL8IBEB+EQiA/CIQAPlFIADyi0AA5BeBAMgvAgGQXwQC6J78cW9Pxm+03yV8LEqL8r+8sa3WR664ec4RYOflz/KN9gIg/8pbmkUggLTyi0AA6eUXgQDSyy8CAaSXXwQCSC+/CASQXn4RCCC9/CIQQHr5RSCA9PKLQADp5ReBANLLLwIBpJdfBAJIL78IBJBefhEIIL38IhBAevlFIID08otAAOnlF4EA0ssvgsQBkF8EaQMgvwjSBrC/v0/+liKI2QugZU5PT8nfUgQ1Zi+AdzAajQbj8Zj8LUUQs481EECLpz/kbzeCrp8GCSCJ/LUiEECLPD8/k7/lCEqtgQDW4OnpifwtR1BiDQSwJtPpdKM9UFb5S0UQs481EECL3N/fk7+lCNadvQAKcnd39+7DMPk3jyBmHrMXwA5cCF9fX785AvJvHkHMOmbe9QvgoBdfkbSM4OjoaHB4eDjY29t79Xrh9va28xdttSOI+cQ7vK+9wRhzjtOe2PP3Qf7eBLBcnMlkMt9i8eL16QghFjS22WzG8Hfs3eMd3phhbDHb+PeuX/D2OoAf9/Z9XKxtEjuM2B4fH3v9PH08OlIjAAgAEAAgAEAAgAAAAQACAAQACAAQACAAQACv8YuRwhEASBrAv0aKzAFMjRSVme5yABPrg8oUdWxY+q+7urr6s3k4sU6oIX/j1++7fhF8bZ1QieJuDWv8lY4C6MLev9YRIPjcbD6HBKWYLZwqzrDWX9zU+rF5+GbtUIBPjU/fOxXAiwi+NNvIGmLdPX8t+asHsIhgvIjANQHedc6/kH9a85cMt/Vsmidy0TycCwFvEP+68eXrNn7ZcNvPbnFEiAjG1hoviD39pPYeHwAAAAAAAAAAAAAAAAAAAAAAAADQVf4TYAA4mIniaY/CSAAAAABJRU5ErkJggg==";

    // Construction

    public CloseAlternateBitmap() {
    }

    // Public methods

    public Bitmap getBitmap() {
        // Base64.DEFAULT accepts the standard alphabet. Malformed input would make decode throw
        // IllegalArgumentException before any image work starts.
        byte[] array = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null rather than throwing when the bytes cannot be read as an
        // image, so callers should check for null.
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }
}
