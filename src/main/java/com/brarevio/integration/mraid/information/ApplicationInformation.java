/*
 * Collects facts about the host application: its package name, label and version name, plus a
 * publisher domain supplied by the caller. The constructor looks up ApplicationInfo and
 * PackageInfo once. getAppName and getAppVersionName read those cached objects, while getAppBundle
 * asks the context on every call. If either lookup throws, the stack trace is printed and the
 * object that failed stays null. The domain is only stored and can be replaced later with
 * setAppDomain.
 */
package com.brarevio.integration.mraid.information;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

// This class is for holding information about the android application.
public final class ApplicationInformation {

    private static final String LOGTAG = "ApplicationInformation";

    private String m_strAppDomain;
    private ApplicationInfo m_oAppInfo;
    private PackageInfo m_oPackageInfo;
    private Context m_oContext;

    // Construction

    public ApplicationInformation(Context context, String publisherDomain) {
        m_oContext = context;
        m_strAppDomain = publisherDomain;

        try {
            // Flags of 0 request no extra package data, only the basic info needed for the label
            // and version name.
            m_oAppInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            m_oPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Public methods

    public String getAppBundle() {
        return m_oContext.getPackageName();
    }

    /**
     * This is the domain given to the constructor or to setAppDomain.
     */
    public String getAppDomain() {
        return m_strAppDomain;
    }

    public void setAppDomain(String publisherDomain) {
        m_strAppDomain = publisherDomain;
    }

    public String getAppName() {
        // Relies on m_oAppInfo from the constructor, so this fails if that lookup did not succeed.
        return m_oContext.getPackageManager().getApplicationLabel(m_oAppInfo).toString();
    }

    public String getAppVersionName() {
        return m_oPackageInfo.versionName;
    }

    /**
     * Calls each getter once and writes the results as a single debug log entry.
     */
    public void logApplicationInformation() {
        StringBuilder oStringBuilder = new StringBuilder();
        oStringBuilder.append("- \n");
        oStringBuilder.append("getAppBundle: " + getAppBundle() + "\n");
        oStringBuilder.append("getAppDomain: " + getAppDomain() + "\n");
        oStringBuilder.append("getAppName: " + getAppName() + "\n");
        oStringBuilder.append("getAppVersionName: " + getAppVersionName() + "\n");
        Log.d(LOGTAG, oStringBuilder.toString());
    }

}
