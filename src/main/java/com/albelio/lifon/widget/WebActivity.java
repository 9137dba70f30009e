/*
 * Shows a URL from the launching intent in a ProgressWebView, under a toolbar whose title comes
 * from the intent or, failing that, from the page. onCreate reads the extras and closes at once on
 * an empty URL. It then runs initWebView and initToolbar, which starts the load, and shows a timed
 * loading dialog. For the subway-map URL, locateCity first appends a city fragment before loadUrl
 * runs; that fragment comes from the stored default location or from a fresh location request.
 * Lifecycle methods pass resume, pause and stop on to the web view, and back key presses are
 * turned into web history steps.
 */
package com.albelio.lifon.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.amap.api.maps2d.model.LatLng;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.widget.webview.ProgressWebView;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import unnamed.DisplayUtil;
import unnamed.Logger;
import unnamed.MapRouteLocator;
import unnamed.PriorityTask;
import unnamed.TaskExecutor;

public class WebActivity extends BaseWebActivity{

	/**
	 * Intent extra keys read in onCreate; start fills URL_KEY and TITLE_KEY, and PULL_REFRESH_KEY
	 * defaults to true when absent.
	 */
	public static final String		URL_KEY = "WebActivity:url";
	public static final String		TITLE_KEY = "WebActivity:title";
	public static final String		PULL_REFRESH_KEY = "WebActivity:enable_pull_refresh";

	private static final String 	ELEME_HOST = "m.ele.me";
	/**
	 * Matched as a substring in loadUrl; matching pages get an initial scale of 120 percent.
	 */
	private static final CharSequence AMAP_HOST = "mo.amap.com";

	// City codes mapped to the ids appended to the subway map URL
	private static final HashMap<String,String> CITY_CODES = new HashMap<String,String>(){{
		// Keys are the stored city code. For example "010" maps to "110000", so the subway URL
		// becomes index.html#110000; a code not listed leaves the URL unchanged.
		put("010", "110000");
		put("021", "310000");
		put("020", "440100");
		put("0755", "440300");
		put("0431", "220100");
		put("028", "510100");
		put("023","500000");
		put("0411", "210200");
		put("0451", "230100");
		put("0757", "440600");
		put("0571", "330100");
		put("0871", "530100");
		put("025", "320100");
		put("024", "210100");
		put("0512","320500");
		put("022", "120000");
		put("027", "420100");
		put("029","610100");
		put("1852", "810000");
		put("0371", "410100");
		put("0574", "330200");
		put("0731", "430100");
		put("0510", "320200");
	}};

	private Toolbar mToolbar;
	private ProgressWebView webView;
	private EmptyLayout emptyLayout;

	private String mUrl;
	private boolean pullToRefresh;
	private String title;
	/**
	 * Created by showLoadingDialog and dismissed either by its delayed task or in onDestroy.
	 */
	private AlertDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_content);
		overridePendingTransition(R.anim.in_from_right, R.anim.in_from_right);

		findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		setSwipeEnabled(true);

		mUrl = getIntent().getStringExtra(URL_KEY);
		title = getIntent().getStringExtra(TITLE_KEY);
		pullToRefresh = getIntent().getBooleanExtra(PULL_REFRESH_KEY,true);
		// A missing or empty URL closes the activity before any view setup, so the code below can
		// rely on mUrl being non-empty.
		if(TextUtils.isEmpty(mUrl)){
			onBackPressed();
			return;
		}

		// ELEME_HOST pages always lose pull-to-refresh, overriding the extra.
		if(mUrl.contains(ELEME_HOST))
			pullToRefresh = false;


		Logger.i("WebActivity","mUrl="+mUrl);
		// initWebView must come first, because initToolbar may call loadUrl, which needs webView
		// and emptyLayout.
		initWebView();
		initToolbar();
		showLoadingDialog();
		// An intent title set here wins, because the title listener only applies page titles while
		// the title field is empty.
		if(!TextUtils.isEmpty(title))
			mToolbar.setTitle(title);

	}

	private void initWebView(){
		emptyLayout = (EmptyLayout)findViewById(R.id.wc_empty_layout);
		webView = (ProgressWebView)findViewById(R.id.wc_webview);

		// Settings and the download listener are applied only when the inner WebView exists.
		WebView wv = webView.getWebView();
		if(wv != null){
			WebSettings webSettings = wv.getSettings();
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
			webSettings.setSupportZoom(true);
			// Downloads are not handled in the app: the URL is handed to whatever activity handles
			// ACTION_VIEW for it.
			wv.setDownloadListener(new DownloadListener() {
				public void onDownloadStart(
						String url,
						String userAgent,
						String contentDisposition,
						String mimetype,
						long contentLength) {
					Logger.d("webActivity","url="+url);
					Logger.d("webActivity","userAgent="+userAgent);
					Logger.d("webActivity","contentDisposition="+contentDisposition);
					Logger.d("webActivity","mimetype="+mimetype);
					Logger.d("webActivity","contentLength="+contentLength);
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}});
		}
		webView.setOnTitleListener(new ProgressWebView.OnTitleListener() {
			@Override
			public void onTitleReceived(String title) {
				// Reads the activity field, not the parameter, so page titles are ignored whenever
				// an intent title was given.
				if(TextUtils.isEmpty(WebActivity.this.title))
					mToolbar.setTitle(title);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.getWebView().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the inner WebView directly, then calls the same public onPause again through
		// reflection; reflection failures are swallowed so they do not interrupt onPause.
		webView.getWebView().onPause();
		// Pause the web view once more through reflection
		try {
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(webView.getWebView(), (Object[]) null);
		} catch (ClassNotFoundException e) {
            // ignored
		} catch (NoSuchMethodException e) {
            // ignored
		} catch (IllegalAccessException e) {
            // ignored
		} catch (InvocationTargetException e) {
            // ignored
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the web view can go back, the down event is consumed and the step back happens in
		// onKeyUp; otherwise onBackPressed closes the activity before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				return true;
			}
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Every back release is consumed here and asks the web view to go back.
			webView.goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void initToolbar(){
		mToolbar = (Toolbar)findViewById(R.id.toolbar);
		mToolbar.setBackgroundResource(R.drawable.toobar_webactivity);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mToolbar.findViewById(R.id.toolbar_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Only URLs containing this exact subway-map address take the locating path; every other
		// URL loads at once.
		if (mUrl.contains("http://mo.amap.com/subway/index.html")) {
			locateCity();
		} else {
			loadUrl();
		}
	}

	/**
	 * Appends a city fragment to mUrl, then loads it. With a stored default city code this happens
	 * synchronously; otherwise the empty layout shows loading while a location is requested, and
	 * the page loads only once a location arrives.
	 */
	private void locateCity() {
		App.LocationInfo defaultInfo = App.getDefaultLocation();
		if (defaultInfo != null && !TextUtils.isEmpty(defaultInfo.cityCode)) {
			String bdCode = defaultInfo.cityCode;
			String amapCode = CITY_CODES.get(bdCode);
			if (!TextUtils.isEmpty(amapCode)) {
				mUrl += "#" + amapCode;
			}
			loadUrl();
		} else {
			emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
			MapRouteLocator.getInstance(this).requestLocation(new MapRouteLocator.LocationCallback() {
				@Override
				public void onLocationReceived(BDLocation bdLocation) {
					// Callbacks arriving after stopped is set are dropped, so the views are not
					// touched once the activity has stopped.
					if (stopped) return;
					if (bdLocation != null) {
						App.LocationInfo info = App.getDefaultLocation();
						// Updates the shared default location, which the synchronous branch of
						// locateCity reads on later calls.
						info.latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
						// The stored code is converted through cityCodeMap, and the fragment
						// lookup below uses that converted code.
						info.cityCode = MapRouteLocator.cityCodeMap.get(bdLocation.getCityCode());

						String bdCode = info.cityCode;
						String amapCode = CITY_CODES.get(bdCode);
						// When cityCodeMap has no entry, info.cityCode is null, the lookup misses
						// and the page loads without a fragment.
						if (!TextUtils.isEmpty(amapCode))
							mUrl += "#" + amapCode;

						emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
						loadUrl();
					} else {
						emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
					}
				}

				@Override
				public void onLocationError(int error, String content) {
					if (stopped) return;
					// Codes 22 and 30 show the network-error state; 31 and every other code show
					// the no-location state.
					switch (error) {
						case 22:
							emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
							break;
						case 30:
							emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
							break;
						case 31:
							emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
							break;
						default:
							emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
							break;
					}
				}
			});
		}
	}

	public static void start(Context context,String url,String title){
		Intent intent = new Intent(context,WebActivity.class);
		intent.putExtra(WebActivity.URL_KEY,url);
		intent.putExtra(WebActivity.TITLE_KEY,title);
		// FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context, such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		webView.stopLoading();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing before teardown, so its window is not leaked
		// with the activity.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		super.onDestroy();
	}

	private void loadUrl() {
		webView.loadUrl(mUrl);
		if (mUrl.contains(AMAP_HOST)) {
			WebView wv = webView.getWebView();
			if (wv != null) wv.setInitialScale(120);
		}
		// Pull-to-refresh is set on every load, so the ELEME_HOST override from onCreate holds for
		// each page loaded.
		if(!pullToRefresh){
			webView.setPullToRefresh(false);
		}else{
			webView.setPullToRefresh(true);
		}
	}

	protected void showLoadingDialog() {
		// Any failure while building the dialog, such as a drawable that is not an
		// AnimationDrawable, is printed, and the activity goes on without the dialog.
		try {
			View view = View.inflate(this, R.layout.layout_web_loading, null);
			loadingDialog = new AlertDialog.Builder(this, R.style.dialog).setView(view).create();
			ImageView iv = (ImageView)view.findViewById(R.id.loading_img);
			((AnimationDrawable)iv.getDrawable()).start();
			// dpToPx turns 150 by 160 dp into pixels for this display; the window is sized after
			// create and before show.
			loadingDialog.getWindow().setLayout(DisplayUtil.dpToPx(this, 150f), DisplayUtil.dpToPx(this, 160f));
			loadingDialog.show();
			// Dismisses the dialog 1.5 seconds later whatever the page state; the check skips a
			// dialog already closed in onDestroy.
			TaskExecutor.postDelayed(new PriorityTask() {
				@Override
				public void execute() {
					if(loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
				}
			},1500L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
