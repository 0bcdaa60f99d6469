/*
 * Exercises the utility bridge that ad scripts call, for calendar events and for saving a picture.
 * setUp gives each test a fresh harness with its stub ad server, plus an ad shown in a host
 * activity, and takes the bridge object registered on the ad's web view under the name
 * SpotXUtility. tearDown closes the harness. A failure is detected by the last script run in the
 * web view ending with the name of the failing method.
 */
package com.brarevio.integration.mraid;

import static com.brarevio.integration.mraid.AdHarness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;

import com.brarevio.integration.mraid.controllers.SpotXUtilityController;
import com.brarevio.integration.mraid.stubs.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;

@RunWith(RobolectricTestRunner.class)
public class SpotXUtilityControllerTest {

    private AdHarness harness;
    private ActivityController<Activity> host;
    private Activity activity;
    private SpotXWebView webView;
    private SpotXUtilityController utility;

    @Before
    public void setUp() throws Exception {
        harness = new AdHarness();
        host = host();
        activity = host.get();
        webView = webView(shown(activity, new SpotXProperties()));
        utility = js(webView, "SpotXUtility");
    }

    @After
    public void tearDown() {
        harness.close();
    }

    @Test
    public void calendarEventOpensTheEventEditor() {
        // The times carry a +0000 offset, so they must become the epoch milliseconds of the same
        // UTC instants. A transparency of "transparent" must map to AVAILABILITY_FREE.
        utility.createCalendarEvent("{\"description\":\"Launch party\",\"start\":\"2026-12-24T18:00+0000\","
                + "\"end\":\"2026-12-24T20:30+0000\",\"location\":\"Main hall\",\"transparency\":\"transparent\"}");

        // getNextStartedActivity returns the intent the controller started, or null when none was
        // started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("vnd.android.cursor.item/event", intent.getType());
        assertEquals("Launch party", intent.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(Instant.parse("2026-12-24T18:00:00Z").toEpochMilli(),
                intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(Instant.parse("2026-12-24T20:30:00Z").toEpochMilli(),
                intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Main hall", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(CalendarContract.Events.AVAILABILITY_FREE,
                intent.getIntExtra(CalendarContract.Events.AVAILABILITY, -1));
    }

    @Test
    public void calendarEventWithAReminderOrABadStartIsAnError() {
        // The start here is valid, so this error comes from the reminder entry alone.
        utility.createCalendarEvent("{\"description\":\"d\",\"start\":\"2026-12-24T18:00+0000\",\"reminder\":\"-600\"}");
        assertTrue(lastScript(webView).endsWith(",\"createCalendarEvent\");"));

        // A start that cannot be parsed is also an error. The null check that follows shows that
        // neither bad call started an activity.
        utility.createCalendarEvent("{\"description\":\"d\",\"start\":\"Christmas Eve\"}");
        assertTrue(lastScript(webView).endsWith(",\"createCalendarEvent\");"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storePictureSavesThePictureOnceConfirmed() throws Exception {
        // The page's call arrives on the web view's JavaScript bridge thread, not the main thread.
        Thread page = new Thread(() -> utility.storePicture(harness.server.url(AdServerStub.PICTURE_PATH)));
        // The test waits for the thread to end before reading the dialog, so the dialog has to
        // come from work that the call handed to the main thread.
        page.start();
        page.join();
        idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is downloaded until the positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download completes asynchronously, so the test waits for the completion toast
        // instead of checking the file at once.
        await(() -> "Download complete.".equals(ShadowToast.getTextOfLatestToast()));

        // The file name comes from the last segment of PICTURE_PATH, and the file lands under
        // Pictures on external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/stub-picture.png");
        // Matching bytes show that the file holds exactly what the server sent.
        assertArrayEquals(harness.server.picture(), Files.readAllBytes(saved.toPath()));

        // The activity comes back with its saved fragments after its process died.
        Bundle state = new Bundle();
        host.saveInstanceState(state);
        // If a fragment saved here cannot be recreated from the bundle, setup throws and the test
        // fails.
        Robolectric.buildActivity(Activity.class).setup(state);
    }

    @Test
    public void storePictureOfAMissingPictureIsAnErrorAndSavesNothing() {
        // The stub answers this path with 404.
        utility.storePicture(harness.server.url("/missing.png"));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The error is reported only after the failed download, hence the wait.
        await(() -> lastScript(webView).endsWith(",\"storePicture\");"));

        // The error script carries the HTTP status code.
        assertTrue(lastScript(webView).contains("404"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/missing.png").exists());
    }

    @Test
    public void storePictureOfAnInvalidUriIsAnErrorWithoutDialog() {
        // The space makes the host invalid, so the error is reported at once: no dialog is shown
        // and there is nothing to wait for.
        utility.storePicture("http://bad host/picture.png");

        assertTrue(lastScript(webView).endsWith(",\"storePicture\");"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
