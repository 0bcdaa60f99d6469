/*
 * Checks that the ad properties and the MRAID settings survive a Parcel, the form they take when
 * handed to another activity. The first test writes a whole Intent and reads it back. The second
 * writes the settings on their own and compares their toString output, so it proves only the
 * fields that toString prints.
 */
package com.brarevio.integration.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.brarevio.integration.mraid.enumerations.PlacementType;
import com.brarevio.integration.mraid.settings.MraidSettings;
import com.brarevio.integration.mraid.settings.Position;
import com.brarevio.integration.mraid.settings.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpotXPropertiesTest {

    @Test
    public void propertiesTravelInAnIntent() {
        SpotXProperties properties = new SpotXProperties();
        properties.setCloseButtonEnabled(true);
        properties.setCloseButtonVisibleDelay(500);
        properties.put("custom_key", "custom value");
        // The properties go in as a Parcelable extra under the interstitial activity's key, the
        // same way another activity would receive them.
        Intent intent = new Intent().putExtra(SpotXInterstitialActivity.EXTRA_PROPERTIES, properties);

        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading; otherwise reading starts at the end of
        // what was written.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Extras are unparcelled lazily. Without this class loader, the custom Parcelable class
        // cannot be found when the extra is read.
        received.setExtrasClassLoader(SpotXProperties.class.getClassLoader());
        SpotXProperties travelled = received.getParcelableExtra(SpotXInterstitialActivity.EXTRA_PROPERTIES);

        assertTrue(travelled.isCloseButtonEnabled());
        assertEquals(500, travelled.getCloseButtonVisibleDelayMilliseconds());
        assertEquals("custom value", travelled.getPropertiesMap().get("custom_key"));
    }

    @Test
    public void mraidSettingsSurviveAParcel() {
        MraidSettings settings = new MraidSettings(PlacementType.INTERSTITIAL);
        settings.setIsViewable(true);
        settings.setScreenSize(new Size(360, 640));
        settings.setMaxSize(new Size(360, 600));
        settings.setDefaultPosition(new Position(0, 40, 360, 600));
        // The current and default positions differ, so a mix-up between them in the parcel order
        // would change the compared text.
        settings.setCurrentPosition(new Position(10, 50, 300, 250));

        Parcel parcel = Parcel.obtain();
        settings.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        assertEquals(settings.toString(), MraidSettings.CREATOR.createFromParcel(parcel).toString());
    }
}
