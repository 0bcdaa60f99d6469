/*
 * Holds the device's advertising identifier and limit-ad-tracking flag, which are fetched once on
 * a background thread. The constructor starts an AsyncTask. Its doInBackground queries
 * AdvertisingIdClient and packs both values into a two-slot string array, and onPostExecute copies
 * them into the fields on the main thread. Until that happens, the getters return null and false,
 * so a caller reading right after construction sees those defaults. If
 * cancelBackgroundAdvertisingTask runs before the task completes, the results are never stored.
 */
package com.brarevio.integration.mraid.information;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

// This class is for holding information about the advertising identifier.
public final class AdvertisingInformation {

    private static final String LOGTAG = "AdvertisingInformation";

    /**
     * Kept only so the background task can pass it to AdvertisingIdClient.
     */
    private Context m_oContext;
    private boolean m_bIsLimitAdTracking;
    private String m_strAdvertisingId;

    private GetAdvertisingInformationTask mGetAdvertisingInformationTask;

    // Construction

    public AdvertisingInformation(Context context) {
        m_oContext = context;

        // Run the background task for getting advertising information.
        mGetAdvertisingInformationTask = new GetAdvertisingInformationTask();
        // execute returns at once, so the constructor finishes before any identifier is available.
        mGetAdvertisingInformationTask.execute();
    }

    // Public methods

    public String getSpotXSdkVersion() {
        // A fixed string that does not depend on any fetched data.
        return "1.0";
    }

    public String getAdvertisingIdHash() {
        return m_strAdvertisingId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return m_bIsLimitAdTracking;
    }

    public void logAdertisingInformation() {
        StringBuilder oStringBuilder = new StringBuilder();
        oStringBuilder.append("\n");
        oStringBuilder.append("getAdvertisingIdHash: " + getAdvertisingIdHash() + "\n");
        oStringBuilder.append("isLimitAdTrackingEnabled: " + isLimitAdTrackingEnabled() + "\n");
        Log.d(LOGTAG, oStringBuilder.toString());
    }

    // Background task for getting the advertising information.

    public void cancelBackgroundAdvertisingTask() {
        // Passing true lets a running lookup be interrupted, and a cancelled AsyncTask skips
        // onPostExecute, so both fields keep their defaults.
        mGetAdvertisingInformationTask.cancel(true);
    }

    private class GetAdvertisingInformationTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Both slots stay null if the lookup throws, and that null array still reaches
            // onPostExecute.
            String[] adInfo = new String[2];
            try {
                AdvertisingIdClient.Info oAdvertisingIdClientInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_oContext);
                adInfo[0] = oAdvertisingIdClientInfo.getId();
                adInfo[1] = Boolean.toString(oAdvertisingIdClientInfo.isLimitAdTrackingEnabled());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return adInfo;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            m_strAdvertisingId = result[0];
            // Boolean.parseBoolean(null) gives false, so a failed lookup leaves the flag false
            // rather than throwing.
            m_bIsLimitAdTracking = Boolean.parseBoolean(result[1]);
            Log.d(LOGTAG, "onPostExecute AdId: " + m_strAdvertisingId + " limited: " + m_bIsLimitAdTracking);
        }
    }

}
