/*
 * Displays a rich-media ad page in a WebView and connects it to native code through a bridge and
 * four controllers exposed to page script. Construction runs initialize(), which requires an
 * Activity context. It configures settings and clients, registers for activity lifecycle and
 * configuration changes, and starts downloading the default URL. The downloaded HTML is loaded
 * with its mraid.js tag removed. When the page finishes, the bundled MRAID script is appended to
 * its head, and initializeMraid() pushes supports, placement, screen metrics, viewability and
 * state before signalling ready. Navigation away from the default URL goes to an in-app or
 * external browser.
 */
package com.brarevio.integration.mraid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brarevio.integration.mraid.bridge.SpotXBridge;
import com.brarevio.integration.mraid.controllers.SpotXBaseController;
import com.brarevio.integration.mraid.controllers.SpotXBrowserController;
import com.brarevio.integration.mraid.controllers.SpotXDisplayController;
import com.brarevio.integration.mraid.controllers.SpotXUtilityController;
import com.brarevio.integration.mraid.enumerations.PlacementType;
import com.brarevio.integration.mraid.enumerations.State;
import com.brarevio.integration.mraid.enumerations.SupportedFeature;
import com.brarevio.integration.mraid.resources.SpotXMraidJavaScript;
import com.brarevio.integration.mraid.settings.MraidSettings;
import com.brarevio.integration.mraid.utils.ConfigurationChangeBroadcastReceiver;
import com.brarevio.integration.mraid.utils.DownloadWebPageTask;
import com.brarevio.integration.mraid.utils.HttpRequestListener;
import com.brarevio.integration.mraid.utils.MraidListener;
import com.brarevio.integration.mraid.utils.Utilities;
import com.brarevio.integration.mraid.utils.VpaidEventListener;

import java.io.InputStream;

/**
 * Registers itself as the application's activity lifecycle callback so it can follow pause, resume
 * and destruction of the activity it was created in; events from every other activity are ignored.
 */
public final class SpotXWebView extends WebView implements Application.ActivityLifecycleCallbacks
{
	
	private final static String LOGTAG = "SpotXWebView";
	
	/**
	 * Context passed to the constructor; the cast in initialize means it must be an Activity, and
	 * the lifecycle callbacks compare incoming activities against it by identity.
	 */
	private Context m_oContext;
	private WebSettings m_oWebSettings;
	private DisplayMetrics m_oDisplayMetrics;
	private SpotXBridge m_oSpotXBridge;
	
	private SpotXBaseController m_oSpotXBaseController;
	private SpotXDisplayController m_oSpotXDisplayController;
	private SpotXUtilityController m_oSpotXUtilityController;
	private SpotXBrowserController m_oSpotXBrowserController;
	private ConfigurationChangeBroadcastReceiver m_oConfigurationChangeReceiver;
	
	private MraidSettings m_oMraidSettings;
	private MraidListener m_oMraidListener;
	
	private HttpRequestListener m_oHttpRequestListener;
	
	/**
	 * URL downloaded at initialization and used as the base URL for the loaded HTML.
	 * shouldOverrideUrlLoading lets the WebView load it in place; loadUrl overwrites it.
	 */
	private String m_oDefaultUrl;
	private FrameLayout m_oRootView;
	
	/**
	 * Default ad size in dp, set by initializeScreenMetrics from the view's own size, or from the
	 * full screen size for interstitials.
	 */
	private int m_iDefaultWidthDp;
	private int m_iDefaultHeightDp;
	
	private SpotXProperties m_mapSpotXProperties;

	/**
	 * False from onPageStarted until onPageFinished; injectJavaScript drops every script while it
	 * is false.
	 */
	private boolean isPageFinished;

  private VpaidEventListener mVpaidEventListener;

	/**
	 * In edit mode (layout previews) initialize is skipped, so no bridge, controllers or download
	 * exist; these three constructors use an INLINE placement and set no listener, URL or
	 * properties.
	 */
	public SpotXWebView(Context context)
	{
		super(context);
		if (isInEditMode() == false)
		{
			initialize(context);
		}
	}

	public SpotXWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (isInEditMode() == false)
		{
			initialize(context);
		}
	}

	public SpotXWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (isInEditMode() == false)
		{
			initialize(context);
		}
	}
	
	/**
	 * Listener, URL and properties are stored before initialize because initialize starts
	 * downloading m_oDefaultUrl and its callbacks report through the listener.
	 */
	public SpotXWebView(
		final Context context, 
		final MraidListener mraidListener,
		final PlacementType placementType,
		final String url,
		final SpotXProperties spotXProperties
	)
	{
		super(context);
		m_oMraidListener = mraidListener; 
		m_oDefaultUrl = url;
		m_mapSpotXProperties = spotXProperties;
		if (isInEditMode() == false)
		{
			initialize(context, placementType);
		}
	}
	
	/**
	 * Reports each new size to the page as the current position: the on-screen location is passed
	 * as returned by getLocationOnScreen, in pixels, while width and height are converted to dp.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int ow, final int oh)
	{
		super.onSizeChanged(w, h, ow, oh);
		if (isInEditMode() == false)
		{
			final int[] screenLocation = new int[2];
			this.getLocationOnScreen(screenLocation);
			
			final int currentWidthDp = Utilities.pixelToDip(w, m_oContext);
			final int currentHeightDp = Utilities.pixelToDip(h, m_oContext);
			
			m_oSpotXBridge.setCurrentPosition(
				screenLocation[0],
				screenLocation[1],
				currentWidthDp,
				currentHeightDp
			);
		}
	}
	
	/**
	 * Overload destroy() to clean up the WebView. It destroys the WebView and then
	 * unregisters from the activity lifecycle callbacks.
	 */
	
	@Override
	public void destroy()
	{	
		super.destroy();
		// Runs after super.destroy(); any failure while unregistering is caught and printed
		// inside, so destroy() does not throw from this step.
		unregisterFromActivityCallbacks();
	}
	
	/**
	 * This method unregisters the activity lifecycle callbacks registered on this view and the
	 * underlying activity within which this object is running, and its configuration change receiver
	 */
	
	private void unregisterFromActivityCallbacks()
	{
		Log.d(LOGTAG,"unregisterFromActivityCallbacks");
		// An exception from the first call skips the receiver's unregister; either failure is only
		// printed.
		try {
			((Activity)m_oContext).getApplication().unregisterActivityLifecycleCallbacks(this);
			m_oConfigurationChangeReceiver.unregister();
		} catch (Exception ignore) {
			//if an error occurred here, the activity may not have actually been registered as a listener
			ignore.printStackTrace();
		}
	}
	
	/**
	 * Viewability sent to the page comes from isShown(), which is true only when this view and all
	 * its ancestors are visible; the parent comparison is computed only for logging.
	 */
	@Override 
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		Log.d(LOGTAG,"onVisibilityChanged - parent.visibility " + ((ViewGroup)this.getParent()).getVisibility() + " this.getVisibility: " + getVisibility() + " isShown: " + isShown());
		boolean bVisible = (((ViewGroup)this.getParent()).getVisibility() == this.getVisibility());
		Log.d(LOGTAG,"bVisible = " + bVisible);
		Log.d(LOGTAG,"isShown(): " + isShown());
		Log.d(LOGTAG,"getIsViewable: " + getMraidSettings().getIsViewable());
		// update the viewable status whenever visibility changes
		if (m_oSpotXBridge != null)
		{
			m_oSpotXBridge.setIsViewable(isShown());
		}
	}

	/**
	 * Records the URL as the new default before loading, so shouldOverrideUrlLoading later lets
	 * navigation to it stay in this view; a NullPointerException from the WebView load is printed,
	 * not thrown.
	 */
	@Override
	public void loadUrl(final String url)
	{
		m_oDefaultUrl = url;
		try
		{
			super.loadUrl(url);
		}
		catch (NullPointerException npe)
		{
			npe.printStackTrace();
		}
	}
	
	@Override
	public String toString()
	{
		return "Class: " + this.getClass().getSimpleName() + " Id: " + this.getId();
	}
	
	/**
	 * Views created without a placement, including those inflated from layouts, default to INLINE.
	 */
	private void initialize(Context context)
	{
		initialize(context, PlacementType.INLINE);
	}
	
	/**
	 * Runs from a constructor. The context is cast to Activity to register lifecycle callbacks, so
	 * any other context type throws ClassCastException before anything else is set up. Order
	 * matters: the bridge must exist before the controllers that take it, and the controllers
	 * before they are exposed to page script as SpotXBase, SpotXDisplay, SpotXUtility and
	 * SpotXBrowser.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private synchronized void initialize(
		final Context context,
		final PlacementType placementType
	)
	{
		((Activity)context).getApplication().registerActivityLifecycleCallbacks(this);
		
		m_oContext = context;
		m_oDisplayMetrics = context.getResources().getDisplayMetrics();
		
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		
		m_oWebSettings = this.getSettings();
		
		// allow autoplay videos within the webview
		if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			m_oWebSettings.setMediaPlaybackRequiresUserGesture(false);
		}
		
		m_oWebSettings.setJavaScriptEnabled(true);
		// JavaScript is required by the ad and by the injected script; file access stays off.
		m_oWebSettings.setAllowFileAccess(false);
		
		m_oWebSettings.setBuiltInZoomControls(true);
		
		m_oWebSettings.setAppCacheEnabled(false);
		// Caching is off so every load fetches the page again.
		m_oWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			m_oWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}
		
		m_oWebSettings.setSupportZoom(true);
	
		// m_oMraidSettings is null on the call from a constructor, so settings are built from the
		// placement passed in.
		if (m_oMraidSettings == null)
		{
			m_oMraidSettings = new MraidSettings(placementType);
		}
		
		this.setWebChromeClient(
			new SpotXWebChromeClient("SpotX")
		);
		
		this.setWebViewClient(
			new SpotXWebViewClient()
		);
	
		m_oSpotXBridge = new SpotXBridge(this);
		
		m_oSpotXBaseController = new SpotXBaseController(
			m_oSpotXBridge,
			this,
			m_oContext
		);
		
		m_oSpotXDisplayController = new SpotXDisplayController(
			m_oSpotXBridge,
			this,
			m_oContext
		);
		
		// screen metrics are re-sent on each configuration change, until the callbacks are unregistered
		m_oConfigurationChangeReceiver = new ConfigurationChangeBroadcastReceiver(m_oSpotXDisplayController);
		m_oConfigurationChangeReceiver.register(m_oContext);
		
		m_oSpotXUtilityController = new SpotXUtilityController(
			m_oSpotXBridge,
			this,
			m_oContext
		);
		
		m_oSpotXBrowserController = new SpotXBrowserController(
			m_oSpotXBridge,
			this,
			m_oContext
		);
		
		addJavascriptInterface(
			m_oSpotXBaseController,
			"SpotXBase"
		);
		
		addJavascriptInterface(
			m_oSpotXDisplayController,
			"SpotXDisplay"
		);
		
		addJavascriptInterface(
			m_oSpotXUtilityController,
			"SpotXUtility"
		);
		
		addJavascriptInterface(
			m_oSpotXBrowserController,
			"SpotXBrowser"
		);
		
		// Download results arrive here: a body is passed to loadHttpWebPage, and a failure message
		// goes to the listener's onReceivedError together with a class name.
		m_oHttpRequestListener = new HttpRequestListener()
		{
			@Override
			public void onResult(String result)
			{
				loadHttpWebPage(result);
			}

			@Override
			public void onFailure(String result)
			{
				SpotXWebView.this.getMraidListener().onReceivedError(result, getClass().getSimpleName());
			}
		};
		// The page is fetched by DownloadWebPageTask rather than loadUrl so its HTML can be
		// filtered before display.
		new DownloadWebPageTask(m_oHttpRequestListener).execute(
			m_oDefaultUrl
		);
	}
	
	/**
	 * A null or empty body loads a fixed fallback URL instead; because that goes through this
	 * class's loadUrl, the fallback also becomes the default URL.
	 */
	private void loadHttpWebPage(String httpResponse)
	{
		if ((httpResponse == null) || (httpResponse.isEmpty() == true)) 
		{
			final String res404 = "http://swiftthemes.com/blog/wp-content/uploads/2010/06/404-error.png";
			this.loadUrl(res404);
		}
		else 
		{
			// strip any mraid.js script tag, MRAID is injected once the page has finished loading
			String filteredHTML = httpResponse.replaceAll(
				"(<script){1}.*(src=\"mraid.js\"){1}.*((\\/>){1}|(<\\/script>){1})",
				""
			);
			// The pattern removes a single-line tag that starts with <script, contains
			// src="mraid.js" and ends with /> or </script>; for example <script
			// src="mraid.js"></script> becomes empty. The default URL is used as base so relative
			// links resolve against it.
			this.loadDataWithBaseURL(m_oDefaultUrl, filteredHTML, "text/html", "UTF-8", null);
		}
	}
	
	public MraidSettings getMraidSettings()
	{
		return m_oMraidSettings;
	}
	
	public SpotXDisplayController getDisplayController()
	{
		return m_oSpotXDisplayController;
	}
	
	public MraidListener getMraidListener()
	{
		return m_oMraidListener;
	}
	
	public SpotXBridge getSpotXBridge()
	{
		return m_oSpotXBridge;
	}

	/**
	 * Looked up from the window's android.R.id.content view and cached; a null result is not
	 * cached, so the lookup repeats on the next call.
	 */
	public FrameLayout getRootLayout()
	{
		if (m_oRootView == null)
		{
			// returns a reference to the root view as defined
			// by android.R.id.content so that modal views such
			// as alerts can be placed inside this root view
			m_oRootView = (FrameLayout)this.getRootView().findViewById(
				android.R.id.content
			);
		}
		
		return m_oRootView;
	}

	/**
	 * Scripts are dropped, not queued, when null, empty or sent before onPageFinished. They run
	 * only when the context is an Activity, posted to its UI thread because WebView calls must
	 * happen on that thread.
	 */
	public void injectJavaScript(
		final String javascript
	)
	{
		if ((javascript == null) || (javascript.isEmpty() == true) || ( this.isPageFinished == false))
		{
			return;
		}
		
		if (m_oContext instanceof Activity)
		{
			((Activity)m_oContext).runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						// The raised priority stays on the UI thread after this runnable ends.
						android.os.Process.setThreadPriority(
							android.os.Process.THREAD_PRIORITY_DISPLAY
						);
						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
						{
							// Support API 19+ ONLY
							SpotXWebView.this.evaluateJavascript(
								javascript,
								new ValueCallback<String>()
								{
									// The script's return value is discarded.
									@TargetApi(11)
									@Override
									public void onReceiveValue(String stringCallback)
									{
									}
								}
							);
						}
						else
						{
							// older API levels run the script through a javascript: URL, past this
							// class's loadUrl so the ad's address stays the default URL
							final String js = "javascript:" + javascript;
							SpotXWebView.super.loadUrl(js);   
						}
					}
				}
			);
		}
		
	}
	
	/**
	 * Reads a script from the app's assets. Names not ending in .js throw
	 * IllegalArgumentException; any read error is printed and yields null, which injectJavaScript
	 * then ignores. The stream is closed in finally whether or not reading succeeded.
	 */
	private String parseJavaScriptAssetFile(final String scriptFileName)
	{
		if (scriptFileName.endsWith(".js") == false)
		{
			throw new IllegalArgumentException(
				scriptFileName + " is not a recognized JavaScript file"
			);
		}
		
		String result = null;
		InputStream inputStream = null;
		
		try
		{
			inputStream = m_oContext.getAssets().open(
				scriptFileName
			);
			
			result = Utilities.inputStreamToString(
				inputStream
			);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (Exception ignore)
				{
					ignore.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	
	@SuppressWarnings("unused")
	private void injectJavaScriptFile(String fileName)
	{
		String javascriptFromFile  = parseJavaScriptAssetFile(fileName);
		injectJavaScript(javascriptFromFile);
	}
	
	/**
	 * Wraps the script in a self-invoking function that creates a script element and appends it to
	 * the head. The argument is appended unquoted after script.innerHTML =, so it must already be
	 * a JavaScript expression, such as a quoted string literal, whose value is the script text.
	 * The wrapper goes through injectJavaScript, so it is dropped unless the page has finished.
	 */
	private void injectJavaScriptIntoHtml(final String javaScript)
	{
         if ((javaScript == null) || (javaScript.isEmpty() == true)) 
		{ return; }
         
		final StringBuilder stringBuilder = new StringBuilder(
			"(function() { \n"
		);
		
		stringBuilder.append(
			"var parent = document.getElementsByTagName('head').item(0);\n"
		);
		
		//create new <script> tag
		stringBuilder.append(
			"var script = document.createElement('script');\n"
		);
		
		//add attributes to <script> tag
		stringBuilder.append(
			"script.setAttribute ('type', 'text/javascript');\n"
		);
		
		//inject JS
		stringBuilder.append(
			"script.innerHTML = "
		);
		stringBuilder.append(
			javaScript
		); 
		stringBuilder.append(
			"\n"
		);

		//attach <script> tag to <head>
		stringBuilder.append(
			"parent.appendChild(script);\n"
		);
		
		stringBuilder.append(
			"})();"
		);
		
		injectJavaScript(stringBuilder.toString());
	}
	
	/**
	 * Supports, placement type, screen metrics, viewability and DEFAULT state are all set before
	 * sendReady, so the page has complete values when told it is ready. Metrics use the view's
	 * current width and height, which are 0 before layout. Viewability here is getVisibility() ==
	 * VISIBLE, unlike isShown() in onVisibilityChanged.
	 */
	public void initializeMraid()
	{
		initializeSupports();
		m_oSpotXBridge.setPlacementType(m_oMraidSettings.getPlacementType());
		initializeScreenMetrics();
		m_oSpotXBridge.setIsViewable(this.getVisibility() == View.VISIBLE);
		m_oSpotXBridge.setState(State.DEFAULT);
		m_oSpotXBridge.sendReady();
	}
	
	/**
	 * Each feature is reported as supported only when the app holds the matching permission: TEL
	 * needs CALL_PHONE, SMS needs SEND_SMS, CALENDAR needs both read and write calendar, and
	 * STORE_PICTURE needs write external storage plus mounted storage. INLINE_VIDEO is always
	 * reported.
	 */
	public void initializeSupports()
	{
		m_oSpotXBridge.setSupports(
			SupportedFeature.TEL,
			Utilities.checkPermission(m_oContext, "android.permission.CALL_PHONE")
		);
		
		m_oSpotXBridge.setSupports(
			SupportedFeature.SMS,
			Utilities.checkPermission(m_oContext, "android.permission.SEND_SMS")
		);
		
		m_oSpotXBridge.setSupports(
			SupportedFeature.CALENDAR,
			Utilities.checkPermission(m_oContext, "android.permission.WRITE_CALENDAR") &&
			Utilities.checkPermission(m_oContext, "android.permission.READ_CALENDAR")
		);
		
		m_oSpotXBridge.setSupports( 
			SupportedFeature.STORE_PICTURE, 
			Utilities.checkPermission(m_oContext, "android.permission.WRITE_EXTERNAL_STORAGE") &&
			Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
		);
		
		m_oSpotXBridge.setSupports(
			SupportedFeature.INLINE_VIDEO, 
			true
		);
	}
	
	/**
	 * Sends screen size, max size, current and default positions in dp. Screen size comes from
	 * display metrics; for inline ads max, current and default sizes all come from the view's own
	 * size, with its on-screen location as position. Expand properties are always the full screen
	 * size with false as the third argument.
	 */
	public void initializeScreenMetrics()
	{
		final int screenWidthDp = Utilities.pixelToDip(
			m_oDisplayMetrics.widthPixels,
			m_oDisplayMetrics.density
		);
		
		final int screenHeightDp = Utilities.pixelToDip(
			m_oDisplayMetrics.heightPixels,
			m_oDisplayMetrics.density
		);
		
		m_oSpotXBridge.setScreenSize(screenWidthDp , screenHeightDp);
	
		int maxWidthDp = Utilities.pixelToDip(
			this.getWidth(),
			m_oDisplayMetrics.density
		);
		
		int maxHeightDp = Utilities.pixelToDip(
			this.getHeight(),
			m_oDisplayMetrics.density
		);
		
		// Default size uses the Context overload of pixelToDip while max size uses the density
		// overload; both start from the same pixel width and height.
		m_iDefaultWidthDp = Utilities.pixelToDip(
			this.getWidth(),
			m_oContext
		);
		
		m_iDefaultHeightDp = Utilities.pixelToDip(this.getHeight(),
			m_oContext
		);
		
		// define the size and position of the ad unit
		
		final int[] screenLocation = new int[2];
		this.getLocationOnScreen(screenLocation);
		
		int currentWidthDp = m_iDefaultWidthDp;
		int currentHeightDp = m_iDefaultHeightDp;
		
		// Example: an interstitial on a 360 by 640 dp screen reports position (0,0) and 360 by 640
		// for max, current and default sizes, whatever the view's measured size; the default size
		// fields are overwritten too.
		if (this.getMraidSettings().getPlacementType() == PlacementType.INTERSTITIAL)
		{
			// interstitials cover the whole screen
			screenLocation[0] = 0;
			screenLocation[1] = 0;
			maxWidthDp = screenWidthDp;
			maxHeightDp = screenHeightDp;
			currentWidthDp = screenWidthDp;
			currentHeightDp = screenHeightDp;
			
			m_iDefaultWidthDp = screenWidthDp;
			m_iDefaultHeightDp = screenHeightDp;
		}
		
		m_oSpotXBridge.setExpandProperties(
			screenWidthDp,
			screenHeightDp,
			false
		);
		
		// provide the WebView with information about screen size.
		
		m_oSpotXBridge.setMaxSize(
			maxWidthDp,
			maxHeightDp
		);
		m_oSpotXBridge.setCurrentPosition(
			screenLocation[0],
			screenLocation[1],
			currentWidthDp,
			currentHeightDp
		);
		m_oSpotXBridge.setDefaultPosition(
			screenLocation[0],
			screenLocation[1],
			m_iDefaultWidthDp,
			m_iDefaultHeightDp
		);
	}
	
	/**
	 * Keeps the page flag current, decides which navigations stay in this view and injects the
	 * MRAID script each time a page finishes.
	 */
	private class SpotXWebViewClient extends WebViewClient
	{
		private final String LOGTAG = "SpotXWebViewClient";
		
	    public SpotXWebViewClient()
	    {
	        super();
	    }
	    
	    @Override
	    public void onScaleChanged(
	    	final WebView view,
	    	final float oldScale,
	    	final float newScale
	    )
	    {
	    	Log.d(LOGTAG,"onScaleChanged view: " + view + " oldScale: " + oldScale + " newScale: " + newScale);
	    	super.onScaleChanged(view, oldScale, newScale);
	    }
	    
	    @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			// Cleared first so scripts sent while the new page loads are dropped; if the URL
			// cannot be parsed the method returns without calling super.
			SpotXWebView.this.isPageFinished = false;

			try
			{
				Uri.parse(url);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// ignore
				return;
			}

	        super.onPageStarted(view, url, favicon);
		}
	    
		/**
		 * Returns false to let this WebView load the URL itself, true once it has been handed
		 * elsewhere. Hosts containing search-error stay here; a null host or bad URL throws inside
		 * the try and falls through to the default-URL check. Other URLs open in
		 * SpotXBrowserController when the properties ask for the internal browser on API 19+,
		 * otherwise through an ACTION_VIEW intent.
		 */
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			try
			{
				final Uri uri = Uri.parse(url);
				
				if (uri.getHost().contains("search-error") == true)
				{
					return false;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// ignore
			}
			
			if (url.equals(m_oDefaultUrl) == true)
			{
				return false;
			}
			else 
			{
				if (m_mapSpotXProperties.getUseInternalBrowser() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
				{
					m_oSpotXBrowserController.open(url);
				} 
				else 
				{
					// use the external browser, the internal one needs API 19+
					final Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(url)
					);
					browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component leaves the choice of app to the system; if none can
					// handle it, the exception is printed and the link is not opened.
					browserIntent.setComponent(null);
					
					try
					{
						m_oContext.startActivity(browserIntent);
					}
					catch (ActivityNotFoundException ex)
					{
						ex.printStackTrace();
					}
				}
				return true;
			}
			
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url)
	    {
	    	// we should inject mraid into the web content to get this working
	    	// for mraid 2.0 
	    	
	    	isPageFinished = true;
			
			// isPageFinished was set just above, which injectJavaScript requires; a new
			// SpotXMraidJavaScript supplies the script on every finish, so each loaded page gets
			// it.
			SpotXWebView.this.injectJavaScriptIntoHtml(
				new SpotXMraidJavaScript().getJavaScriptString()
			);
	    }

		/**
		 * Reports the error description to the listener and hides the whole view with GONE.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
					
			SpotXWebView.this.getMraidListener().onReceivedError(description, this.getClass().getSimpleName());
			view.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows page alert, confirm and prompt calls as native dialogs and forwards console errors;
	 * returning true from each handler tells the WebView the call was handled here.
	 */
	private class SpotXWebChromeClient extends WebChromeClient
	{

		private final String LOGTAG = "SpotXWebChromeClient";
		/**
		 * Dialog title: starts as the constructor value and is replaced by each page title
		 * received.
		 */
		private String m_oTitle;
		
		public SpotXWebChromeClient(final String title)
		{
			super();
			
			m_oTitle = title;
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			m_oTitle = title;
		}
		
		@Override
		public boolean onJsAlert(
			WebView view,
			String url,
			String message,
			final JsResult result
		)
		{
			// The alert cannot be dismissed by back or outside touch, so OK is the only way to
			// resolve the JsResult and resume the page script.
			new AlertDialog.Builder(m_oContext)
			.setTitle(m_oTitle)
			.setMessage(message)
			.setPositiveButton(
				android.R.string.ok,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialogInterface, int i)
					{
						result.confirm();
					}
				}
			)
			.setCancelable(false)
			.create()
			.show();

			return true;
		}

		@Override
		public boolean onJsConfirm(
			WebView view, 
			String url, 
			String message, 
			final JsResult result
		)
		{
			// Cancel and dismissal both resolve with cancel, so the page's confirm call always
			// gets an answer.
			new AlertDialog.Builder(m_oContext)
			.setTitle(m_oTitle)
			.setMessage(message)
			.setPositiveButton(
				android.R.string.ok,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialogInterface, int i) 
					{
						result.confirm();
					}
				}
			)
			.setNegativeButton(
				android.R.string.cancel,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialogInterface, int i) 
					{
						result.cancel();
					}
				}
			)
			.setOnCancelListener(
				new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialogInterface)
					{
						result.cancel();
					}
				}
			)
			.create()
			.show();

			return true;
		}

		@Override
		public boolean onJsPrompt(
			WebView view,
			String url,
			String message,
			String defaultValue, 
			final JsPromptResult result
		)
		{
			// The field starts with the page's default value; OK returns its current text, while
			// Cancel or dismissal returns cancel.
			final EditText editText = new EditText (m_oContext);
			editText.setText(defaultValue);
			
			new AlertDialog.Builder(m_oContext)
			.setTitle(m_oTitle)
			.setMessage(message)
			.setView(editText)
			.setPositiveButton(
				android.R.string.ok, 
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialogInterface, int i) 
					{
						String text = editText.getText().toString();  // send a command to JScript by passing text in editText
						result.confirm(text);
					}
				}
			) 
			.setNegativeButton(
				android.R.string.cancel,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialogInterface, int i) 
					{
						result.cancel();
					}
				}
			)
			.setOnCancelListener(
				new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialogInterface)
					{
						result.cancel();
					}
				}
			)
			.create()
			.show();

			return true;
		}

		/**
		 * Only ERROR messages are logged and sent to the listener; every level returns true, which
		 * marks the message as handled here.
		 */
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage)
		{
			if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR)
			{
				Log.e(LOGTAG, consoleMessage.message());
				
				SpotXWebView.this.getMraidListener().onReceivedError(consoleMessage.message(), this.getClass().getSimpleName());
			}
			
			return true;
		}
	}
	
	/**
     * Implementation of the interface methods
     */
	
	@Override
	public void onActivityCreated(
		final Activity activity,
		final Bundle bundle
	)
	{
	}
	
	@Override
	public void onActivityStarted(final Activity activity)
	{
	}
	
	/**
	 * Resumes the WebView only for the activity this view was created in; a NullPointerException
	 * from onResume is swallowed.
	 */
	@Override
	public void onActivityResumed(final Activity activity)
	{
		// if the passed in reference is the current SpotXWebView then this Activity
    	// must be resuming back into the foreground, so start the view back up
    	
    	if (m_oContext instanceof Activity)
		{
    		if (m_oContext == activity)
    		{
    			try
    			{
    				this.onResume();
    			}
    			catch (NullPointerException npe){}
    		}
		}
	}
	
	/**
	 * Pauses the WebView only for its own activity; a NullPointerException from onPause is
	 * swallowed.
	 */
	@Override
	public void onActivityPaused(final Activity activity)
	{
		// if the passed in reference is the current SpotXWebView then this Activity
    	// must be going into the background, so pause the view
    	
    	if (m_oContext instanceof Activity)
		{
    		if (m_oContext == activity)
    		{
    			try
    			{
    				this.onPause();
    			}
    			catch (NullPointerException npe){}
    		}
		}
	}
	
	@Override
	public void onActivityStopped(final Activity activity)
	{
	}
	
	@Override
	public void onActivitySaveInstanceState(
		final Activity activity,
		final Bundle bundle
	)
	{
	}
	
	/**
	 * Only the view's own activity triggers this: the listener's close() runs first, then the
	 * lifecycle callback and configuration receiver are removed so later activity events no longer
	 * reach this view.
	 */
	@Override
	public void onActivityDestroyed(final Activity activity)
	{
		// if the passed in reference is the current SpotXWebView then this Activity
		// is being destroyed, so close the ad unit and stop listening

		if (m_oContext instanceof Activity)
		{
			if (m_oContext == activity)
			{
				this.getMraidListener().close();
				this.unregisterFromActivityCallbacks();
			}
		}
	}


  public VpaidEventListener getVpaidEventListener() {
    return mVpaidEventListener;
  }

  public void setVpaidEventListener(VpaidEventListener vpaidEventListener) {
    this.mVpaidEventListener = vpaidEventListener;
  }
  

}
