/*
 * Carries out MRAID utility calls that an ad's JavaScript makes through the web view. It forwards
 * VPAID events to the host's listener, opens the system calendar editor prefilled from a JSON
 * description, and downloads a picture into storage after the user confirms. Calls arrive on the
 * JavaScript bridge thread, so all UI work is posted to the Activity's UI thread; with a context
 * that is not an Activity, calendar and picture requests end without any message. Failures go back
 * to the ad through the bridge's sendErrorMessage, tagged with an ErrorAction. Saving a picture
 * runs storePicture, then a confirmation dialog, then a retained headless fragment whose AsyncTask
 * does the download.
 */
package com.brarevio.integration.mraid.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.brarevio.integration.mraid.SpotXWebView;
import com.brarevio.integration.mraid.bridge.SpotXBridge;
import com.brarevio.integration.mraid.enumerations.ErrorAction;
import com.brarevio.integration.mraid.enumerations.ResponseHeader;
import com.brarevio.integration.mraid.enumerations.VpaidEvent;
import com.brarevio.integration.mraid.utils.HttpResponses;
import com.brarevio.integration.mraid.utils.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class SpotXUtilityController extends SpotXBaseController {

    private static final String LOGTAG = "SpotXUtilityController";


    public SpotXUtilityController(SpotXBridge spotXBridge, SpotXWebView spotXWebView, Context context) {
        super(spotXBridge, spotXWebView, context);
    }


    /**
     * This will notify the end application of the VPAID event that is fired.
     *
     * @param eventParameter
     */
    @JavascriptInterface
    public void vpaidEvent(String eventParameter) {
        // Without a registered listener the event text is never parsed, so any name is ignored;
        // with a listener, parseValue throws IllegalArgumentException for text that matches no
        // VpaidEvent.
        if (this.getSpotXWebView().getVpaidEventListener() != null) {
            VpaidEvent event = VpaidEvent.parseValue(eventParameter);
            this.getSpotXWebView().getVpaidEventListener().onVpaidEvent(event);
        }
    }


    /**
     * This will create and fire an intent to the Android Calendar event editor. JSON parameters must
     * be passed in.
     *
     * @param jsonParameters JSON properties defining the Calendar event.
     */
    @JavascriptInterface
    public void createCalendarEvent(String jsonParameters) {

        try {

            // The format is created per call and takes minute precision plus a numeric zone offset
            // such as -0500; text that does not fit, for example with seconds after the minutes,
            // makes parse throw, and the catch below reports it.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");

            JSONObject jsonObject = new JSONObject(jsonParameters);


            // An edit intent with the event item type opens a new-event editor prefilled from the
            // extras below; the user still has to save it.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");

            // description and start are required, because getString throws JSONException when
            // either is absent and the intent is then never started; the JSON description becomes
            // the event title, while summary below becomes its body.
            String description = jsonObject.getString("description");
            intent.putExtra(CalendarContract.Events.TITLE, description);


            String start = jsonObject.getString("start");
            long dateTimeStart = df.parse(start).getTime();
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dateTimeStart);

            if (jsonObject.has("end")) {
                String end = jsonObject.getString("end");
                long dateTimeEnd = df.parse(end).getTime();
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dateTimeEnd);
            }

            if (jsonObject.has("summary")) {
                String summary = jsonObject.getString("summary");
                intent.putExtra(CalendarContract.Events.DESCRIPTION, summary);

            }

            if (jsonObject.has("location")) {
                String location = jsonObject.getString("location");
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
            }

            // Any transparency other than exactly "transparent" (case-sensitive), for example
            // "opaque", marks the time as busy.
            if (jsonObject.has("transparency")) {
                if (jsonObject.getString("transparency").equals("transparent")) {
                    intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE);
                } else {
                    intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                }
            }

            // These throws come after the intent is filled but before it is started, so a request
            // carrying a reminder or a recurrence opens no editor at all and is reported as an
            // error.
            if (jsonObject.has("reminder")) {
                throw new UnsupportedOperationException("Reminders are not supported");
            }

            if (jsonObject.has("recurrence")) {
                throw new UnsupportedOperationException("Recurrency rules are not supported");
            }

            // With a non-Activity context the built intent is dropped and no error is sent.
            if (this.getContext() instanceof Activity) {
                ((Activity) this.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SpotXUtilityController.this.getContext().startActivity(intent);
                    }
                });
            }

        } catch (Exception ex) {
            // Every failure here, whether from JSON, date parsing or an unsupported field, reaches
            // the ad as a CREATE_CALENDAR_EVENT error with the exception's message.
            this.getSpotXBridge().sendErrorMessage(ex.getMessage(), ErrorAction.CREATE_CALENDAR_EVENT);
        }
    }


    /**
     * This will store the picture specified by trying to download it. It will prompt the user
     * to confirm they want to download and store the picture.
     *
     * @param uri
     */
    @JavascriptInterface
    public void storePicture(String uri) {

        // A malformed URI is reported and leaves pictureUri null, and confirmPictureDownload
        // ignores null, so no dialog follows.
        URI pictureUri = null;
        try {
            pictureUri = new URI(uri);
        } catch (URISyntaxException use) {
            this.getSpotXBridge().sendErrorMessage(use.getMessage(), ErrorAction.STORE_PICTURE);
        }

        confirmPictureDownload(pictureUri);
    }


    /**
     * This will attempt to prompt the user to confirm whether or not they want to download and
     * save the picture being passed in.
     *
     * @param pictureUri
     */
    private void confirmPictureDownload(final URI pictureUri) {

        // The page calls in on the web view's JavaScript bridge thread, so the dialog is built
        // and shown on the UI thread, as createCalendarEvent starts its activity.
        if (pictureUri != null && this.getContext() instanceof Activity) {
            ((Activity) this.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SpotXUtilityController.this.getContext());
                    AlertDialog alertDialog = builder
                            .setTitle("Save Image")
                            .setMessage("Download and Save image?")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Only OK starts the download; cancelling or dismissing the
                                    // dialog drops the request without telling the ad.
                                    saveImage(pictureUri);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .setCancelable(true)
                            .create();
                    alertDialog.show();
                }
            });
        }

    }


    /**
     * Attempts to launch the task fragment which will download and store the image.
     *
     * @param pictureUri
     */
    private void saveImage(final URI pictureUri) {

        // The tag is not checked first, so each confirmed save adds its own headless fragment; a
        // non-Activity context skips the save without an error.
        if (this.getContext() instanceof Activity) {
            FragmentManager fragmentManager = ((Activity) this.getContext()).getFragmentManager();
            SavePictureTaskFragment savePictureTaskFragment = new SavePictureTaskFragment(pictureUri, this);
            fragmentManager.beginTransaction()
                    .add(savePictureTaskFragment, "SavePictureTaskFragment")
                    .commit();
        }
    }


    /**
     * Task fragment that wraps the Async Task that downloads and stores a picture. If the MRAID
     * controller gets removed from its window, this fragment should attempt to persist. The
     * FragmentManager takes only a public static class, so it is handed the controller it reports to.
     */
    public static class SavePictureTaskFragment extends Fragment {

        private SavePictureTask mTask;
        private URI mPictureUri;
        /**
         * The controller is used from the background thread for error reports and from
         * onPostExecute as the toast's context.
         */
        private SpotXUtilityController mController;


        public SavePictureTaskFragment(URI pictureUri, SpotXUtilityController controller) {
            this.mPictureUri = pictureUri;
            this.mController = controller;
        }


        /**
         * The FragmentManager recreates a saved fragment through this constructor after the
         * process died; such a fragment has no picture or controller left.
         */
        public SavePictureTaskFragment() {
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // retain the fragment across activity recreations.
            this.setRetainInstance(true);

            // A fragment rebuilt through the no-argument constructor has no URI and starts no
            // task; because the instance is retained, onCreate does not run again on activity
            // recreation, so a running download is not restarted.
            if (mPictureUri != null) {
                mTask = new SavePictureTask();
                mTask.execute(mPictureUri);
            }
        }


        /**
         * The streams live in fields so the finally block can close whichever ones were opened;
         * failed is set on the background thread and read on the UI thread in onPostExecute.
         */
        private class SavePictureTask extends AsyncTask<URI, Integer, Void> {

            InputStream pictureInputStream;
            OutputStream pictureOutputStream;
            boolean failed;


            @Override
            protected Void doInBackground(URI... urls) {

                // The result of mkdirs is not checked; if the directory is missing, opening the
                // output file throws and that URI is reported as failed.
                File savePath = Utilities.getPictureStoragePath();
                savePath.mkdirs();

                // onCreate passes a single URI, but each URI in the varargs is handled on its own:
                // one failure does not stop the rest, though it marks the whole run as failed.
                for (URI url : urls) {

                    try {
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(url);
                        // execute the request
                        HttpResponse httpResponse = httpClient.execute(httpGet);
                        // an error reply carries no picture, so it is reported and nothing is saved.
                        if (httpResponse.getStatusLine().getStatusCode() != 200) {
                            // The status line, such as "HTTP/1.1 404 Not Found", becomes the error
                            // message in the catch below; any code other than 200 counts as a
                            // failure.
                            throw new IOException(httpResponse.getStatusLine().toString());
                        }
                        // retrieve the pictureInputStream
                        pictureInputStream = httpResponse.getEntity().getContent();

                        // name the file after the redirect location, if there is one.
                        String location = HttpResponses.extractHeader(httpResponse, ResponseHeader.LOCATION);
                        if (location != null) {
                            // url is replaced only to choose the file name; the bytes still come
                            // from the response already received.
                            url = URI.create(location);
                        }
                        // Only the last path segment is kept, so a same-named file in savePath is
                        // overwritten; an empty path gives an empty name, the output resolves to
                        // savePath itself, and opening it throws.
                        String pictureName = new File(url.getPath()).getName();
                        File pictureFile = new File(savePath, pictureName);
                        pictureOutputStream = new FileOutputStream(pictureFile);

                        // Copies in 65536-byte chunks and writes only lengthRead bytes of each
                        // read, so a short final read adds no stale buffer bytes.
                        int bufferSize = 1024 * 64;
                        byte[] bytes = new byte[bufferSize];

                        int lengthRead;
                        while ((lengthRead = pictureInputStream.read(bytes)) != -1) {
                            pictureOutputStream.write(bytes, 0, lengthRead);
                        }

                    } catch (Exception ex) {
                        // Once any URI fails, failed stays true for this task; the error is sent
                        // straight from the background thread.
                        failed = true;
                        mController.getSpotXBridge().sendErrorMessage(ex.getMessage(), ErrorAction.STORE_PICTURE);
                    } finally {
                        // Close errors are swallowed, including the NullPointerException raised
                        // when the request failed before a stream was opened.
                        try {
                            pictureInputStream.close();
                        } catch (Exception ex) {
                            // close quietly
                        }
                        try {
                            pictureOutputStream.close();
                        } catch (Exception ex) {
                            // close quietly
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void v) {
                // A failed download was reported to the ad, and the user is not told it completed.
                if (failed) {
                    return;
                }
                // Reached only when no URI failed.
                Toast toast = Toast.makeText(mController.getContext(), "Download complete.", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

}
