package com.brarevio.integration.mraid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.brarevio.integration.mraid.enumerations.ErrorAction;
import com.brarevio.integration.mraid.enumerations.PlacementType;
import com.brarevio.integration.mraid.enumerations.State;
import com.brarevio.integration.mraid.information.AdvertisingInformation;
import com.brarevio.integration.mraid.information.ApplicationInformation;
import com.brarevio.integration.mraid.information.DeviceInformation;
import com.brarevio.integration.mraid.resources.CloseAlternateBitmap;
import com.brarevio.integration.mraid.utils.Constants;
import com.brarevio.integration.mraid.utils.MraidListener;
import com.brarevio.integration.mraid.utils.Utilities;
import com.brarevio.integration.mraid.utils.VpaidEventListener;

import java.util.Set;

/**
 * This is the main view control class for interacting with the SpotX MRAID SDK. There are two
 * ways an SpotXView can exist within a container view. First, it is created programmatically by
 * explicitly calling one of the SpotXView's constructors. Alternatively, it is included
 * in a layout file and constructed by inflating it from a layout file.
 * <p/>
 * If you explicitly create an instance of the SpotXView, you need to explicitly add it to a
 * ViewGroup (by making a call similar to: rootView.addView(spotXView), where rootView
 * is the parent view).
 * <p/>
 * To initialize the SpotXView, call initialize on the object, providing a valid SpotX Channel ID
 * and a non-empty publisher domain.
 */
public final class SpotXView extends FrameLayout implements MraidListener {

    private static final String LOGTAG = "SpotXView";
    private ImageButton m_oCloseButton;
    private SpotXWebView m_oSpotXWebView;
    private SpotXWebView m_oTwoPartWebView = null;
    private Context m_oContext;
    private DeviceInformation m_oDeviceInformation;
    private int m_iChannelId;
    private String m_strPublisherDomain;
    private SpotXProperties m_mapSpotXProperties;
    private ViewGroup.LayoutParams m_oDefaultLayoutParams;
    /**
     * Holds the position in the parent, in pixels, saved by resize, which close reads back.
     */
    private int[] m_oDefaultMainLayoutXYCoordinates;
    private FrameLayout m_oPlaceholderLayout;
    private int m_iCloseButtonId;
    private PlacementType m_ePlacementType;
    private String m_strUrl;
    private int m_iPlaceholderIndex;
    private ApplicationInformation m_oApplicationInformation;
    private AdvertisingInformation m_oAdvertisingInformation;
    private Handler mHandler;
    private boolean mAdLoaded = false;
    private VpaidEventListener mVpaidEventListener;

    public SpotXView(Context context) {
        super(context);
        m_oDefaultMainLayoutXYCoordinates = new int[2];
        m_iChannelId = -1;
        m_strPublisherDomain = null;
        m_ePlacementType = PlacementType.INLINE;
        // The layout editor preview skips construct, so no Activity or permission check runs and
        // the Handler stays null.
        if (!isInEditMode()) {
            construct(context);
        }
    }

    public SpotXView(Context context, PlacementType placementType) {
        super(context);
        m_oDefaultMainLayoutXYCoordinates = new int[2];
        m_iChannelId = -1;
        m_strPublisherDomain = null;
        m_ePlacementType = placementType;
        if (!isInEditMode()) {
            construct(context);
        }
    }

    public SpotXView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_oDefaultMainLayoutXYCoordinates = new int[2];
        m_iChannelId = -1;
        m_strPublisherDomain = null;
        m_ePlacementType = PlacementType.INLINE;
        if (!isInEditMode()) {
            construct(context);
        }
    }

    public SpotXView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_oDefaultMainLayoutXYCoordinates = new int[2];
        m_iChannelId = -1;
        m_strPublisherDomain = null;
        m_ePlacementType = PlacementType.INLINE;
        if (!isInEditMode()) {
            construct(context);
        }
    }

    private void validateId(int id) {
        // Zero and negative values are rejected, so initialize can only pass a positive id to
        // setId.
        if (id <= 0)
            throw new IllegalArgumentException("Resource ID must be of a positive value");
    }

    private void construct(Context context) {
        // An Activity is required: every UI update goes through runOnUiThread, and expand and
        // resize call addContentView.
        if (!(context instanceof Activity))
            throw new IllegalArgumentException("Context passed must be of type Activity");

        m_oContext = context;

        // Ensure the Internet permission is declared
        if (!Utilities.checkPermission(m_oContext, android.Manifest.permission.INTERNET))
            throw new UnsupportedOperationException(
                    "Cannot load SpotXAd. Missing INTERNET permission in Manifest.");

        Log.d(LOGTAG, "Creating new Handler");
        // This Handler uses the Looper of the thread that builds the view. The load-timeout
        // fallback in loadAd runs on it.
        mHandler = new Handler();
        // Hide the default scrollbars
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // These are pixel values, so the empty view still takes up at least 50 by 50 pixels.
        setMinimumHeight(50);
        setMinimumWidth(50);
        setBackgroundColor(Color.BLACK);
        initializeUrlInformation();
    }

    public void initialize(int resourceId, int channelId, String publisherDomain, SpotXProperties recommendedProperties) {
        if (publisherDomain == null || publisherDomain.isEmpty()) {
            throw new IllegalArgumentException("App domain cannot be null. Please enter the domain of the app publisher");
        }

        // The information object was built without a domain, and the URL's app[domain] is read
        // from it, so it has to be set here before loadAd.
        m_oApplicationInformation.setAppDomain(publisherDomain);
        validateId(resourceId);
        setId(resourceId);
        this.m_iChannelId = channelId;
        this.m_strPublisherDomain = publisherDomain;
        // Without properties the defaults of a new SpotXProperties apply.
        this.m_mapSpotXProperties = recommendedProperties != null ? recommendedProperties : new SpotXProperties();

        // Validate input parameters
        if (this.m_iChannelId <= 0) {
            throw new IllegalArgumentException("channelId parameter value is invalid");
        }

        if (this.m_strPublisherDomain == null) {
            throw new NullPointerException("publisherDomain parameter value cannot be null");
        }

        if (this.m_strPublisherDomain.isEmpty()) {
            throw new IllegalArgumentException("publisherDomain parameter value is invalid");
        }

        initializePlaceHolderLayout();
        loadAd();
    }

    /**
     * Creates the application, advertising and device information objects whose values are
     * sent as URL params.
     */
    private void initializeUrlInformation() {
        initializeApplicationInformation();
        initializeAdvertisingInformation();
        initializeDeviceInformation();
    }

    /**
     * Gathers the advertising information that is sent as URL params.
     */
    private void initializeAdvertisingInformation() {
        m_oAdvertisingInformation = new AdvertisingInformation(m_oContext);
    }

    /**
     * Gathers the application information that is sent as URL params.
     */
    private void initializeApplicationInformation() {
        // m_strPublisherDomain is still null when construct runs this, so initialize sets the
        // domain on this object later, before the URL is built.
        m_oApplicationInformation = new ApplicationInformation(m_oContext, m_strPublisherDomain);
    }

    /**
     * Gathers the device information that is sent as URL params.
     */
    private void initializeDeviceInformation() {
        m_oDeviceInformation = new DeviceInformation(m_oContext);
    }

    /**
     * Builds the ad URL for the channel, with the application, advertising and device
     * information and the SpotX properties as query params.
     */
    private void initializeSpotXUrl() {
        String builder = "";
        Uri.Builder uriBuilder;

        Uri uri;
        builder = builder.concat(System.getProperty("mraid.adserver.url", "https://stage2.search.adserver.example/mraid/2.0/"));
        // The URL is the base path (the mraid.adserver.url system property, or the ad server's
        // address by default) followed by the channel id. Example: channel 12345 gives a path
        // ending in 2.0/12345.
        builder = builder.concat(Integer.toString(m_iChannelId));

        uriBuilder = Uri.parse(builder).buildUpon();
        uriBuilder.appendQueryParameter("prefetch", Integer.toString(0));
        uriBuilder.appendQueryParameter("autoinit", Integer.toString(0));

        // ApplicationInformation information
        uriBuilder.appendQueryParameter("app[sdkversion]", m_oAdvertisingInformation.getSpotXSdkVersion());
        uriBuilder.appendQueryParameter("app[name]", m_oApplicationInformation.getAppName());
        uriBuilder.appendQueryParameter("app[version]", m_oApplicationInformation.getAppVersionName());
        uriBuilder.appendQueryParameter("app[bundle]", m_oApplicationInformation.getAppBundle());
        uriBuilder.appendQueryParameter("app[domain]", m_oApplicationInformation.getAppDomain());

        // Advertising information
        uriBuilder.appendQueryParameter("device[dpidsha1]", m_oAdvertisingInformation.getAdvertisingIdHash());

        // Device information
        uriBuilder.appendQueryParameter("device[connectiontype]", String.valueOf(m_oDeviceInformation.getConnectionType()));
        uriBuilder.appendQueryParameter("device[os]", m_oDeviceInformation.getDeviceOS());
        uriBuilder.appendQueryParameter("device[osv]", m_oDeviceInformation.getDeviceOSVersion());
        uriBuilder.appendQueryParameter("device[make]", m_oDeviceInformation.getDeviceMake());
        uriBuilder.appendQueryParameter("device[model]", m_oDeviceInformation.getDeviceModel());
        uriBuilder.appendQueryParameter("device[devicetype]", String.valueOf(m_oDeviceInformation.getDeviceType()));
        uriBuilder.appendQueryParameter("device[geo][lat]", String.valueOf(m_oDeviceInformation.getLatitude()));
        uriBuilder.appendQueryParameter("device[geo][long]", String.valueOf(m_oDeviceInformation.getLongitude()));
        uriBuilder.appendQueryParameter("device[geo][country]", m_oDeviceInformation.getCountryCode());
        uriBuilder.appendQueryParameter("device[ip]", m_oDeviceInformation.getDeviceIpAddress());
        uriBuilder.appendQueryParameter("device[carrier]", m_oDeviceInformation.getCarrierId());
        uriBuilder.appendQueryParameter("device[didsha1]", m_oDeviceInformation.getImeiHash());

        // Cache busting
        uriBuilder.appendQueryParameter("cb", Long.toString(System.currentTimeMillis()));

        if (m_mapSpotXProperties != null && m_mapSpotXProperties.getPropertiesMap().size() > 0) {
            Set<String> keys = m_mapSpotXProperties.getPropertiesMap().keySet();

            for (String key : keys) {
                // Properties are appended after the fixed params, so a key that matches a fixed
                // name adds a second value rather than replacing it. Every value must be a String,
                // or the cast throws ClassCastException.
                uriBuilder.appendQueryParameter(key, (String) m_mapSpotXProperties.getPropertiesMap().get(key));
            }
        }

        uri = uriBuilder.build();
        String uriString = uri.toString();
        Log.d(LOGTAG, "Uri generated: \n" + uriString);
        m_strUrl = uriString;
    }

    /**
     * This method will initialize the SpotXWebView that will retrieve the HTML and use the String
     * as the main webpage within the SpotXView.
     */
    private void initializeSpotXWebView() {
        // The first load creates and attaches the web view. Later loads reuse it and load the
        // newly built URL.
        if (m_oSpotXWebView == null) {
            m_oSpotXWebView = new SpotXWebView(m_oContext, this, m_ePlacementType, m_strUrl, m_mapSpotXProperties);
            m_oSpotXWebView.setId(getId());
            addView(m_oSpotXWebView);
        } else {
            Log.d(LOGTAG, "SpotXWebView != null, loading URL " + m_strUrl);
            m_oSpotXWebView.loadUrl(m_strUrl);
        }
        // expand and resize overwrite this with this view's own layout params before close reads
        // it.
        m_oDefaultLayoutParams = m_oSpotXWebView.getLayoutParams();
    }

    /**
     * The place holder layout takes the place of the SpotXView in its parent while the view
     * is resized or expanded.
     */
    private void initializePlaceHolderLayout() {
        if (m_oPlaceholderLayout == null) {
            // The placeholder is created once. Its generated id and save flag let it keep its
            // state while it stands in for this view.
            m_oPlaceholderLayout = new FrameLayout(m_oContext);
            m_oPlaceholderLayout.setId(Utilities.generateValidId());
            m_oPlaceholderLayout.setSaveEnabled(true);
        }
    }

    /**
     * This switches channels and reloads. The new URL is built from this id when the UI-thread
     * part of loadAd runs.
     */
    public void loadAdWithNewId(int newChannelId) {
        this.m_iChannelId = newChannelId;
        loadAd();
    }

    /**
     * Causes the SpotX view to asynchronously load the ad
     */
    public synchronized void loadAd() {
        // initialize has set the properties, the defaults where none were given: the delay below
        // and enableButtonLayout read them.
        if (m_oContext instanceof Activity) {
            ((Activity) m_oContext).runOnUiThread(new Runnable() {

                // Order matters here. destroyAd resets mAdLoaded and stops the old load, the view
                // stays invisible until adLoadedSetVisible, and the URL is rebuilt with a fresh cb
                // value before it is loaded.
                public void run() {
                    destroyAd();
                    setVisibility(INVISIBLE);
                    initializeSpotXUrl();
                    initializeSpotXWebView();
                    enableButtonLayout(true, State.DEFAULT);
                }
            });

            // This fallback is posted from the calling thread when loadAd is called. If no ad has
            // loaded by the configured delay and the host is a SpotXInterstitialActivity, it hides
            // the web view and shows the close button so the user can leave.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!mAdLoaded && m_oContext instanceof SpotXInterstitialActivity) {
                        Log.d(LOGTAG, "Handler PostDelayed, set CloseButton Visible");
                        m_oSpotXWebView.setVisibility(GONE);
                        setVisibility(VISIBLE);
                        enableButtonLayout(true, State.DEFAULT);
                    }

                }
            }, m_mapSpotXProperties.getCloseButtonVisibleDelayMilliseconds());


        }
    }

    /**
     * Stops loading the current ad and hides the close button.
     */
    private void destroyAd() {
        // This resets the flag so the load-timeout fallback applies to the next load.
        mAdLoaded = false;
        if (m_oSpotXWebView != null) {
            m_oSpotXWebView.stopLoading();
        }
        enableButtonLayout(false, State.HIDDEN);
    }

    /**
     * The ImageButton that will act as the close button will be enabled or disabled based upon
     * if the property gets properly set in the SpotXProperties object (m_mapSpotXProperties).
     * When the close button is enabled it will be just at the top right of the SpotXView. A
     * resized ad always gets its close area, whatever the property says.
     */
    private void enableButtonLayout(boolean isButtonEnabled, State state) {
        int width;
        int height;
        Bitmap bitmap;
        Drawable closeButtonImage;

        // The close button appears when the caller asks for it and the properties enable it, or
        // the ad is resized. Otherwise an existing button is set to GONE but stays a child.
        if ((m_mapSpotXProperties.isCloseButtonEnabled() || state == State.RESIZED) && isButtonEnabled) {
            // The 50 dp size is converted to pixels for the current display.
            width = Utilities.dipToPixel(Constants.CLOSE_BUTTON_DIMENSION_DP, m_oContext);
            height = Utilities.dipToPixel(Constants.CLOSE_BUTTON_DIMENSION_DP, m_oContext);

            // The button and its generated id are created once and reused across loads.
            if (m_oCloseButton == null) {
                m_oCloseButton = new ImageButton(m_oContext);
                m_iCloseButtonId = Utilities.generateValidId();
                m_oCloseButton.setId(m_iCloseButtonId);
                m_oCloseButton.setBackgroundColor(Color.TRANSPARENT);
                m_oCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_oSpotXWebView.getDisplayController().close();
                    }
                }
                );
            }

            // In case the layout has not been readded yet ex: after a destroyAd
            if (findViewById(m_iCloseButtonId) == null) {
                addView(m_oCloseButton);
            }

            // In the default and expanded states the button sits in the top-right corner. In the
            // resized state it moves to the custom close position.
            if (state == State.EXPANDED || state == State.DEFAULT) {
                m_oCloseButton.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.RIGHT));
                // This drops the offsets that resize gave the close area.
                m_oCloseButton.setTranslationX(0);
                m_oCloseButton.setTranslationY(0);

                // In the default state, or if the ad doesn't use a custom close,
                // show the SpotX close button image.
                if (state == State.DEFAULT || m_oSpotXWebView.getMraidSettings().getExpandProperties().useCustomClose() == false) {
                    bitmap = new CloseAlternateBitmap().getBitmap();
                    closeButtonImage = new BitmapDrawable(
                            m_oContext.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
                    m_oCloseButton.setImageDrawable(closeButtonImage);
                }
            } else {
                m_oCloseButton.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.NO_GRAVITY));
                m_oCloseButton.setImageDrawable(null);
            }

            // This keeps the button above a web view that was added later, such as the two-part
            // web view in expand.
            bringChildToFront(m_oCloseButton);
            m_oCloseButton.setVisibility(View.VISIBLE);
        } else if (m_oCloseButton != null) {
            m_oCloseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void close() {
        // A close on an ad that is already hidden does nothing.
        if (m_oSpotXWebView.getMraidSettings().getState() == State.HIDDEN) {
            return;
        }

        if (m_oContext instanceof Activity) {
            ((Activity) m_oContext).runOnUiThread(new Runnable() {
                public void run() {
                    ViewGroup placeholderLayoutParent;
                    ViewGroup mainSpotXLayoutParent;

                    if (m_oSpotXWebView == null) {
                        return;
                    }

                    // In its own interstitial activity, closing finishes that activity. Otherwise
                    // an interstitial is only detached. After m_oContext is cleared, the Activity
                    // checks in loadAd, close, expand and resize all fail, so those calls do
                    // nothing.
                    if (m_ePlacementType == PlacementType.INTERSTITIAL &&
                            m_oContext instanceof SpotXInterstitialActivity) {
                        destroyAd();

                        ((SpotXInterstitialActivity) m_oContext).finish();
                        m_oContext = null;
                    } else if (m_ePlacementType == PlacementType.INTERSTITIAL) {
                        setVisibility(GONE);
                        ViewGroup parent = (ViewGroup) getParent();

                        if (parent != null) {
                            parent.removeView(SpotXView.this);
                        }

                        destroyAd();
                        m_oContext = null;
                    }
                    // exchange the main layout placeholder layout
                    if (m_ePlacementType == PlacementType.INLINE) {
                        // Closing from an expanded or resized state returns the ad to its inline
                        // spot. Closing from the default state hides the ad and stops it.
                        if (m_oSpotXWebView.getMraidSettings().getState() != State.DEFAULT) {
                            // A two-part expand replaced the main web view. That web view is put
                            // back so the inline ad shows the original creative.
                            if (m_oSpotXWebView.getMraidSettings().getState() == State.EXPANDED && m_oTwoPartWebView != null) {
                                removeView(m_oTwoPartWebView);
                                m_oTwoPartWebView.destroy();
                                m_oTwoPartWebView = null;
                                addView(m_oSpotXWebView, new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

                            }

                            // This restores the coordinates that resize saved before moving the
                            // view.
                            if (m_oSpotXWebView.getMraidSettings().getState() == State.RESIZED) {
                                setX(m_oDefaultMainLayoutXYCoordinates[0]);
                                setY(m_oDefaultMainLayoutXYCoordinates[1]);
                            }

                            mainSpotXLayoutParent = (ViewGroup) getParent();

                            // A refused resize put no placeholder in, and the view never left its spot.
                            if (mainSpotXLayoutParent != null && (m_oPlaceholderLayout.getParent() != null || m_oSpotXWebView.getMraidSettings().getState() != State.RESIZED)) {
                                mainSpotXLayoutParent.removeView(SpotXView.this);
                            }

                            placeholderLayoutParent = (ViewGroup) m_oPlaceholderLayout.getParent();

                            // The view is reinserted at the index and with the layout params saved
                            // before expand or resize, so the host layout looks as it did.
                            if (placeholderLayoutParent != null) {
                                placeholderLayoutParent.removeView(m_oPlaceholderLayout);
                                placeholderLayoutParent.addView(SpotXView.this, m_iPlaceholderIndex, m_oDefaultLayoutParams);
                            }

                            Utilities.allowScreenOrientation((Activity) m_oContext, true);
                            Utilities.allowScreenOrientation((Activity) getContext(), true);
                            // The close button goes back to what loadAd gives the default state.
                            enableButtonLayout(true, State.DEFAULT);
                            m_oSpotXWebView.getSpotXBridge().setState(State.DEFAULT);
                        } else {
                            m_oSpotXWebView.getSpotXBridge().setState(State.HIDDEN);
                            setVisibility(View.INVISIBLE);
                            destroyAd();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void expand(final String url) {
        // The current layout params are saved so close can restore them after the view is moved
        // into the content view. A resized view keeps those that resize saved.
        if (m_oPlaceholderLayout.getParent() == null) {
            m_oDefaultLayoutParams = getLayoutParams();
        }
        final MraidListener listener = this;
        if (m_oContext instanceof Activity) {
            ((Activity) m_oContext).runOnUiThread(new Runnable() {
                public void run() {
                    // This must run before addContentView, because a view that still has a parent
                    // cannot be added elsewhere. It leaves the placeholder in the old spot, and
                    // close later swaps this view back into that spot.
                    exchangeExpandPlaceholderView();

                    // If the url is valid create a new SpotXWebView and place it over currently placed SpotXWebView
                    if (URLUtil.isValidUrl(url) && !m_oSpotXWebView.getUrl().equals(url)) {
                        m_oTwoPartWebView = new SpotXWebView(m_oContext, listener, m_ePlacementType, url, m_mapSpotXProperties);

                        // remove the main webview and show the two part webview instead
                        removeView(m_oSpotXWebView);
                        addView(m_oTwoPartWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    }

                    ((Activity) m_oContext).addContentView(SpotXView.this, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

                    enableButtonLayout(true, State.EXPANDED);
                }
            });
        }
    }

    @Override
    public void resize() {
        // The current layout params are saved for close, as in expand, unless an earlier resize
        // has already moved the view out of its spot.
        if (m_oPlaceholderLayout.getParent() == null) {
            m_oDefaultLayoutParams = getLayoutParams();
        }

        // Current location properties
        int ado_currentX;
        int ado_currentY;
        int[] ado_locationOnScreen = new int[2];
        // Screen pixels are converted to dp so they compare directly with the dp-based resize and
        // screen-size values.
        getLocationOnScreen(ado_locationOnScreen);
        ado_currentX = Utilities.pixelToDip(ado_locationOnScreen[0], m_oContext);
        ado_currentY = Utilities.pixelToDip(ado_locationOnScreen[1], m_oContext);

        // Save the original position in the parent, which close restores with setX and setY
        if (m_oPlaceholderLayout.getParent() == null) {
            m_oDefaultMainLayoutXYCoordinates[0] = (int) getX();
            m_oDefaultMainLayoutXYCoordinates[1] = (int) getY();
        }

        // Content layout properties
        int content_baseX;
        int content_baseY;
        int content_baseWidth;
        int content_baseHeight;

        // The Active App layout
        content_baseX = Utilities.pixelToDip((int) getRootView().findViewById(android.R.id.content).getX(), m_oContext);
        content_baseY = Utilities.pixelToDip((int) getRootView().findViewById(android.R.id.content).getY(), m_oContext);
        content_baseWidth = Utilities.pixelToDip(getRootView().findViewById(android.R.id.content).getWidth(), m_oContext);
        content_baseHeight = Utilities.pixelToDip(getRootView().findViewById(android.R.id.content).getHeight(), m_oContext);

        // The properties requested by the resize
        int desiredX;
        int desiredY;
        int desiredWidthDp;
        int desiredHeightDp;
        int differenceFromEdge;

        // The offsets are relative to the view's current position. Example: at x 20 dp, offsetX 30
        // gives 50.
        desiredX = ado_currentX + m_oSpotXWebView.getMraidSettings().getResizeProperties().getOffsetX();
        desiredY = ado_currentY + m_oSpotXWebView.getMraidSettings().getResizeProperties().getOffsetY();
        desiredWidthDp = m_oSpotXWebView.getMraidSettings().getResizeProperties().getWidthDp();
        desiredHeightDp = m_oSpotXWebView.getMraidSettings().getResizeProperties().getHeightDp();

        // If they don't want it to be offscreen set the values
        if (m_oSpotXWebView.getMraidSettings().getResizeProperties().getAllowOffscreen() == false) {
            desiredWidthDp = desiredWidthDp < m_oSpotXWebView.getMraidSettings().getScreenSize().getWidthDp() ?
                    desiredWidthDp : m_oSpotXWebView.getMraidSettings().getScreenSize().getWidthDp();
            desiredHeightDp = desiredHeightDp < m_oSpotXWebView.getMraidSettings().getScreenSize().getHeightDp() ?
                    desiredHeightDp : m_oSpotXWebView.getMraidSettings().getScreenSize().getHeightDp();

            if (desiredX < content_baseX) {
                desiredX = content_baseX;
            } else if ((desiredX + desiredWidthDp) > m_oSpotXWebView.getMraidSettings().getScreenSize().getWidthDp()) {
                differenceFromEdge = (desiredX + desiredWidthDp) - m_oSpotXWebView.getMraidSettings().getScreenSize().getWidthDp();
                desiredX -= differenceFromEdge;
            }
            if (desiredY < content_baseY) {
                desiredY = content_baseY;
            } else if ((desiredY + desiredHeightDp) > m_oSpotXWebView.getMraidSettings().getScreenSize().getHeightDp()) {
                differenceFromEdge = (desiredY + desiredHeightDp) - m_oSpotXWebView.getMraidSettings().getScreenSize().getHeightDp();
                desiredY -= differenceFromEdge;
            }
        }


        int closeVisibleRectX;
        int closeVisibleRectY;
        // The close area is a 50 dp square, placed top right by default. Example: width 320 gives
        // x 270, y 0. TOP_RIGHT and any other value fall to the default.
        closeVisibleRectX = desiredWidthDp - Constants.CLOSE_BUTTON_DIMENSION_DP;
        closeVisibleRectY = 0;

        switch (m_oSpotXWebView.getMraidSettings().getResizeProperties().getCustomClosePosition()) {
            case BOTTOM_CENTER:
                // Centering subtracts half the 50 dp square. Example: width 320 gives x 135.
                closeVisibleRectX = (desiredWidthDp / 2) - Constants.CLOSE_BUTTON_DIMENSION_DP / 2;
                closeVisibleRectY = (desiredHeightDp - Constants.CLOSE_BUTTON_DIMENSION_DP);
                break;
            case BOTTOM_LEFT:
                closeVisibleRectX = 0;
                closeVisibleRectY = (desiredHeightDp - Constants.CLOSE_BUTTON_DIMENSION_DP);
                break;
            case BOTTOM_RIGHT:
                closeVisibleRectX = desiredWidthDp - Constants.CLOSE_BUTTON_DIMENSION_DP;
                closeVisibleRectY = (desiredHeightDp - Constants.CLOSE_BUTTON_DIMENSION_DP);
                break;
            case CENTER:
                closeVisibleRectX = (desiredWidthDp / 2) - Constants.CLOSE_BUTTON_DIMENSION_DP / 2;
                closeVisibleRectY = (desiredHeightDp / 2) - Constants.CLOSE_BUTTON_DIMENSION_DP / 2;
                break;
            case TOP_CENTER:
                closeVisibleRectX = (desiredWidthDp / 2) - Constants.CLOSE_BUTTON_DIMENSION_DP / 2;
                closeVisibleRectY = 0;
                break;
            case TOP_LEFT:
                closeVisibleRectX = 0;
                closeVisibleRectY = 0;
                break;
            default:
                break;
        }

        // Is the close button area within the webview and available
        if ((closeVisibleRectX + desiredX) < content_baseX || (closeVisibleRectY + desiredY) < content_baseY ||
                (closeVisibleRectX + desiredX + Constants.CLOSE_BUTTON_DIMENSION_DP) > content_baseX + content_baseWidth ||
                (closeVisibleRectY + desiredY + Constants.CLOSE_BUTTON_DIMENSION_DP) > content_baseY + content_baseHeight) {

            m_oSpotXWebView.getDisplayController().getSpotXBridge().sendErrorMessage("The close position area will not fit given the dimensions", ErrorAction.RESIZE);
            return;
        }

        // Save resized dimensions and coordinates
        final float xPixel;
        final float yPixel;
        final int widthPixel;
        final int heightPixel;
        final float closeButtonPositionX;
        final float closeButtonPositionY;
        final int baseX;
        final int baseY;
        final int baseWidth;
        final int baseHeight;
        xPixel = Utilities.dipToPixel(desiredX, m_oContext);
        yPixel = Utilities.dipToPixel(desiredY, m_oContext);
        widthPixel = Utilities.dipToPixel(desiredWidthDp, m_oContext);
        heightPixel = Utilities.dipToPixel(desiredHeightDp, m_oContext);
        closeButtonPositionX = Utilities.dipToPixel(closeVisibleRectX, m_oContext);
        closeButtonPositionY = Utilities.dipToPixel(closeVisibleRectY, m_oContext);
        baseX = content_baseX;
        baseY = content_baseY;
        baseWidth = content_baseWidth;
        baseHeight = content_baseHeight;
        if (m_oContext instanceof Activity) {
            ((Activity) m_oContext).runOnUiThread(new Runnable() {

                public void run() {
                    Log.d(LOGTAG, "content: baseX: " + baseX + " baseY: " + baseY + " baseWidth: " + baseWidth + " baseHeight: " + baseHeight);
                    // This detaches the view from its parent before addContentView re-adds it over
                    // the activity content at the resized size.
                    exchangeExpandPlaceholderView();
                    ((Activity) m_oContext).addContentView(SpotXView.this, new ViewGroup.LayoutParams(widthPixel, heightPixel));
                    setX(xPixel);
                    setY(yPixel);
                    Log.d(LOGTAG, "Resize Properties: " + m_oSpotXWebView.getMraidSettings().getResizeProperties());
                    Log.d(LOGTAG, "Added view to X: " + xPixel + " Y: " + yPixel + " width: " + widthPixel + " height: " + heightPixel);
                    bringToFront();
                    // This must come before the setX and setY below. It creates the button on
                    // first use and resets it to top-left gravity with no image, so the ad's own
                    // close graphic shows through.
                    enableButtonLayout(true, State.RESIZED);
                    m_oCloseButton.setX(closeButtonPositionX);
                    m_oCloseButton.setY(closeButtonPositionY);
                    // Orientation stays locked while resized, since the position was computed for
                    // the current screen. close unlocks it.
                    Utilities.allowScreenOrientation((Activity) m_oContext, false);
                }

            });
        }
    }

    /**
     * Replaces the SpotXView in its parent with the empty FrameLayout placeholder, at the same
     * index and size, so the SpotXView can be moved for the MRAID resize and expand.
     */
    private void exchangeExpandPlaceholderView() {
        // If the view has no parent, no placeholder is inserted and the saved index keeps its
        // previous value.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        // Already moved by a resize: the placeholder holds the spot, so the view only leaves the
        // content view.
        if (m_oPlaceholderLayout.getParent() != null) {
            parent.removeView(this);
            return;
        }

        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            if (parent.getChildAt(index) == this) {
                m_iPlaceholderIndex = index;
                break;
            }
        }

        parent.removeView(this);
        // The placeholder takes the view's current pixel size, so surrounding views do not shift
        // while the ad is moved.
        parent.addView(m_oPlaceholderLayout, m_iPlaceholderIndex, new ViewGroup.LayoutParams(
                getWidth(), getHeight()));
    }

    @Override
    public void onReceivedError(String error, String origin) {
        if (error != null && origin != null) {
            Log.d(LOGTAG, "onReceivedError: " + error + " origin: " + origin);
        }
        // A load error counts as not loaded and closes the ad. For an interstitial, that finishes
        // or detaches it.
        mAdLoaded = false;
        close();
    }

    @Override
    public void adLoadedSetVisible() {
        // This is set before posting, so the delayed fallback in loadAd sees the ad as loaded and
        // leaves the web view alone.
        mAdLoaded = true;
        if (m_oContext instanceof Activity) {
            ((Activity) m_oContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.VISIBLE);

                    // Every child is shown here, including the close button and any web view that
                    // the timeout fallback set to GONE.
                    for (int z = 0; z < getChildCount(); z++) {
                        getChildAt(z).setVisibility(View.VISIBLE);
                    }
                    // The ad starts only when both this view and its web view are actually shown.
                    if (isShown() && m_oSpotXWebView.isShown()) {
                        m_oSpotXWebView.getSpotXBridge().startAd();
                    }
                }
            });
        }
    }

    public VpaidEventListener getVpaidEventListener() {

        // The web view is created on the UI thread during loadAd, so this works only after that
        // has run.
        return m_oSpotXWebView.getVpaidEventListener();
    }

    public void setVpaidEventListener(VpaidEventListener vpaidEventListener) {
        m_oSpotXWebView.setVpaidEventListener(vpaidEventListener);
    }
}
