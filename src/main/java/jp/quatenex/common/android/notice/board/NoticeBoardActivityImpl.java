/*
 * Runs a board screen on behalf of a host Activity. onCreate reads the intent extras, looks up the
 * BoardInfo and builds the views: a header above a frame that holds the WebView with a hidden
 * error overlay on top. It then appends query parameters to a base URL and loads it. Callbacks
 * from the WebView reach the webViewOn* methods through the WebViewClient given to
 * setWebViewClient. That client is read when the WebView is configured, so it must be set before
 * onCreate. The other lifecycle methods start and stop cookie sync, and file chooser results come
 * back through handleActivityResult by request code.
 */
package jp.quatenex.common.android.notice.board;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.model.CSFormData;
import jp.quatenex.common.android.notice.model.LanSchmePair;
import jp.quatenex.common.android.notice.notification.view.WebViewErrorView;
import jp.quatenex.common.android.notice.res.NoticeImages;
import jp.quatenex.common.android.notice.util.DeviceParameterInjectionUtils;
import jp.quatenex.common.android.notice.util.LanLinkUtil;
import jp.quatenex.common.android.notice.util.NoticeCookieManager;
import jp.quatenex.common.android.notice.util.UiUtils;

public class NoticeBoardActivityImpl {

	protected Activity activity;

	protected LinearLayout rootLayout;

	protected WebView webView;

	protected BoardInfo boardInfo;

	/**
	 * Handed to the WebView in configureWebView, so it only takes effect if setWebViewClient was
	 * called before the views are built.
	 */
	protected WebViewClient webViewClient;
	
	protected WebViewErrorView errorView;
	
	/**
	 * Single-URI upload callback matched to request code 1 in handleActivityResult; it is cleared
	 * after delivery.
	 */
	private ValueCallback<Uri> fileUploadCallback;

	/**
	 * Multi-URI callback stored by onShowFileChooser and answered when request code 100 comes
	 * back.
	 */
	private ValueCallback<Uri[]> fileUploadCallbackArray;

	private LogObject log = new LogObject("LAN-Board");

	public NoticeBoardActivityImpl(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The WebView is added before the error view. FrameLayout draws later children on top, so a
	 * visible error view covers the page.
	 */
	private void addWebLayout(LinearLayout rootLayout) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		FrameLayout frameLayout = new FrameLayout(activity);
		addWebView(frameLayout);
		addErrorView(frameLayout);
		rootLayout.addView(frameLayout, params);
	}

	private void addErrorView(FrameLayout frameLayout) {
		errorView = new WebViewErrorView(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		frameLayout.addView(errorView, params);
		errorView.setReloadOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reloadPage();
			}
		});
		
		// Starts hidden. webViewOnReceivedError shows it; reloadPage and onBackPressed hide it
		// again.
		errorView.setVisibility(View.GONE);
	}

	private void addWebView(FrameLayout frameLayout) {
		webView = new WebView(activity);
		// configureWebView reads the webViewClient field at this moment, so a client set later is
		// not applied to this WebView.
		configureWebView();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		frameLayout.addView(webView, params);
	}

	/**
	 * Injects form values only when CS 2.0 is enabled and the page URL is a CS form URL. A null
	 * form config is replaced by five empty strings, so the injection still runs with blank
	 * fields.
	 */
	private void applyCs20Form(WebView webView, String pageUrl) {

		log.debug("try to applyCS20Form " + pageUrl);

		if (LineNoticeConfig.isCs20Enable() && DeviceParameterInjectionUtils.isCsFormUrl(pageUrl)) {

			CSFormData csFormData = LineNoticeConfig.getCsFormData();
			if (csFormData == null) {
				csFormData = new CSFormData("", "", "", "", "");
			}

			log.debug("applyCS20Form csFormData " + csFormData);

			DeviceParameterInjectionUtils.injectDeviceParameterToCsForm(webView, csFormData.mid, csFormData.phoneNumber,
					csFormData.email, csFormData.userHash, csFormData.udid);

		}

	}

	/**
	 * The view tree is built only once. Later calls reuse rootLayout and just set it as content
	 * again. addHeader reads boardInfo, so boardInfo must be set before the first call.
	 */
	private void initView() {
		if (rootLayout == null) {
			makeRootView();
			addHeader(rootLayout);
			addWebLayout(rootLayout);
		}
		activity.setContentView(rootLayout);

	}

	private void reloadPage() {
		webView.reload();
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Each helper starts with "&", so its output is appended straight after the base URL. Example:
	 * contentId "c1" with timestamp 0 gives "&contentId=c1"; with timestamp 1500 it gives
	 * "&contentId=c1&timestamp=1500".
	 */
	private void appendContentParams(StringBuilder param, String contentId, long timestamp) {
		param.append("&");
		param.append(keyValue("contentId", contentId));

		if (timestamp != 0) {
			param.append("&");
			param.append(keyValue("timestamp", timestamp + ""));
		}
	}

	private void appendDocumentParams(StringBuilder param, String documentId) {
		param.append("&");
		// String concatenation turns a null documentId into the text "null".
		param.append(keyValue("documentId", documentId + ""));
	}

	/**
	 * Example: listSize 20, newMarkTerm 7 and timestamp 0 give "&size=20&newTerm=7". A nonzero
	 * timestamp adds "&timestamp=" plus its value.
	 */
	private void appendListParams(StringBuilder param, long timestamp) {
		param.append("&");
		param.append(keyValue("size", boardInfo.listSize + ""));
		param.append("&");
		param.append(keyValue("newTerm", boardInfo.newMarkTerm + ""));

		if (timestamp != 0) {
			param.append("&");
			param.append(keyValue("timestamp", timestamp + ""));
		}
	}

	/**
	 * Pairs are appended in the map's own iteration order, and keyValue joins key and value as
	 * given, without any encoding.
	 */
	private void appendExtraParams(StringBuilder param) {
		Map<String, String> extraParams = LineNoticeConfig.getExtras();
		if (extraParams != null) {
			Iterator<String> it = extraParams.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				param.append("&");
				param.append(keyValue(key, extraParams.get(key)));
			}
		}
	}

	private void appendContentIdParam(StringBuilder param, String contentId) {
		param.append("&");
		param.append(keyValue("contentId", contentId + ""));
	}

	private String keyValue(String key, String value) {
		return key + "=" + value;
	}

	/**
	 * Only landscape and portrait are applied; any other configured value leaves the activity's
	 * orientation unchanged.
	 */
	private void applyOrientation() {
		int orientation = BoardConfig.getOrientation();
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			activity.setRequestedOrientation(orientation);
		}
	}

	private void configureWebView() {

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new AlertWebChromeClient());
		webView.setWebViewClient(webViewClient);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

	}

	/**
	 * 문의선 게시판Activity호출
	 */
	public static void startActivityWithBoard(Context context, String boardId, long timestamp) {
		// The intent targets the configured board activity but is started with the caller's
		// context. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. openType 0 tells
		// onCreate to build list parameters.
		Intent intent = new Intent(LineNoticeConfig.getContext(), BoardConfig.getBoardActivity());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("openType", 0);// board
		intent.putExtra("category", boardId);
		intent.putExtra("timestamp", timestamp);
		context.startActivity(intent);
	}

	/**
	 * 문의선에서 상세화면 Activity 호출
	 */
	public static void startActivityWithContent(Context context, String boardId, String documentId) {
		// openType 1 makes onCreate choose detail parameters from category, documentId and any
		// contentId.
		Intent intent = new Intent(LineNoticeConfig.getContext(), BoardConfig.getBoardActivity());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("openType", 1);
		intent.putExtra("category", boardId);
		intent.putExtra("documentId", documentId);
		context.startActivity(intent);
	}

	public void addHeader(LinearLayout rootLayout2) {
		String headerTitle = boardInfo.headerTitle;
		Drawable drawBackground = null;

		// A nonzero headerResId is tried first. A missing resource is swallowed, and the bundled
		// top-bar image is used instead.
		if (boardInfo.headerResId != 0) {
			try {
				drawBackground = activity.getResources().getDrawable(boardInfo.headerResId);
			} catch (Resources.NotFoundException ignored) {

			}
		}

		if (drawBackground == null) {
			drawBackground = NoticeImages.getDrawable(activity, "images/img_topbar_bg.9.png");
		}

		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				UiUtils.dp2Px(activity, 42.67));
		RelativeLayout headerLayout;
        headerLayout = new RelativeLayout(activity);
        headerLayout.setBackgroundDrawable(drawBackground);
		// Label
		RelativeLayout.LayoutParams tParam = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		tParam.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView title = new TextView(activity);
		title.setText(headerTitle);
		float fontSize = 18.67f;
		title.setTextSize(fontSize);
		title.setTextColor(Color.parseColor("#ffffff"));
		title.setTypeface(null, Typeface.BOLD);
		title.setShadowLayer(1, 0, 1, Color.parseColor("#181E2A"));

		headerLayout.addView(title, tParam);
		rootLayout2.addView(headerLayout, headerLayoutParams);
	}

	/**
	 * Lets the host set boardInfo before onCreate, which then skips its own lookup. Throws if the
	 * intent has no extras.
	 */
	public BoardInfo initBoardInfo() {
		boardInfo = BoardManager.getBoardInfo(activity.getIntent().getExtras().getString("category"));
		return boardInfo;
	}

	protected void handleActivityResult(int requestCode, int resultCode, Intent intent) {

		// Code 1 serves the single-URI callback. A canceled result or a missing intent delivers
		// null, which tells the page that no file was chosen.
		if (requestCode == 1) {
			if (fileUploadCallback == null)
				return;

			Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
			fileUploadCallback.onReceiveValue(result);
			fileUploadCallback = null;

		} else if (requestCode == 100) {
			if (fileUploadCallbackArray == null) {
				return;
			}

			// parseResult turns the chooser result into a URI array, or null when the user
			// canceled.
			Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
			fileUploadCallbackArray.onReceiveValue(result);
		}

	}

	public LinearLayout makeRootView() {
		rootLayout = new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		return rootLayout;

	}

	/**
	 * Returning true means the back press went to WebView history; false leaves it to the host's
	 * default handling.
	 */
	public boolean onBackPressed() {
		if (webView.canGoBack()) {
			errorView.setVisibility(View.GONE);
			webView.goBack();
			return true;
		}
		return false;
	}

	public void onCreate(Bundle savedInstanceState) {

		applyOrientation();

		// The intent must carry extras, and category must be non-null, because equals is called on
		// it below.
		int openType = activity.getIntent().getExtras().getInt("openType", 0);
		String category = activity.getIntent().getExtras().getString("category");
		String documentId = activity.getIntent().getExtras().getString("documentId");
		long timestamp = activity.getIntent().getExtras().getLong("timestamp", 0);
		String contentId = activity.getIntent().getExtras().getString("contentId");

		// Skips the lookup when initBoardInfo already filled boardInfo.
		if (boardInfo == null) {
			boardInfo = BoardManager.getBoardInfo(category);
		}

		NoticeCookieManager.createCookieSyncManager(activity);
		initView();
		String url;
		// help and terms have their own base URLs. The terms URL already takes documentId, so the
		// terms detail branch below appends nothing.
		if (category.equals("help")) {
			url = ApiHelper.getBoardWebHelpUrl(boardInfo.pcView);
		} else if (category.equals("terms")) {
			url = ApiHelper.getBoardWebTermsUrl(documentId);
		} else {
			url = ApiHelper.getBoardWebUrl(category);
		}
		StringBuilder param = new StringBuilder();

		// Example: category "news", openType 1, no contentId and documentId "d9" give the base URL
		// plus "&documentId=d9", followed by any extras.
		if (openType == 0) {
			appendListParams(param, timestamp);
		} else {
			if (category.equals("help")) {
				appendContentIdParam(param, documentId);
			} else if (contentId != null && contentId.length() > 0) {
				appendContentParams(param, contentId, timestamp);
			} else if (category.equals("terms")) {
				// 이용약관 상세페이지!!
			} else {
				appendDocumentParams(param, documentId);
			}
		}

		appendExtraParams(param);

		url = url + param.toString();
		webView.loadUrl(url);
	}

	/**
	 * After this call the view fields are null, so onResume and onBackPressed must not run again
	 * on this instance.
	 */
	public void onDestroy() {
		webView = null;
		rootLayout = null;
		log.debug("onDestroy");
	}

	/**
	 * Restarts the cookie sync stopped in onPause and resumes the WebView's timers.
	 */
	public void onResume() {
		NoticeCookieManager.startCookieSync();
		webView.resumeTimers();
	}

	public void webViewOnPageFinished(WebView webView2, String url) {
		log.debug("onPageFinished : " + url);
		applyCs20Form(webView2, url);

	}

	/**
	 * Only reveals the overlay; the failed page stays loaded underneath until reloadPage runs.
	 */
	public void webViewOnReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		log.debug("onReceivedError : " + errorCode + " " + description + " url:" + failingUrl);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returning false lets the WebView load the URL itself; only https links that are not PDFs
	 * take that path. Every other branch hands the URL to the browser, a market handler, the app
	 * or this activity, and returns true.
	 */
	public boolean webViewShouldOverrideUrlLoading(WebView view, String url) {
		log.debug("shouldOverrideUrlLoading : " + url);

		// httpsWeb Link
		if (LanLinkUtil.isHttpsWebLink(Uri.parse(url))) {
			// pdf
			if (LanLinkUtil.isPdfFileLink(Uri.parse(url))) {
				LanLinkUtil.sendToBrowser(view.getContext(), url);
				return true;
			} else {
				return false;
			}
		} else if (LanLinkUtil.isHttpWebLink(Uri.parse(url))) {
			// non-secured http
			LanLinkUtil.sendToBrowser(view.getContext(), url);
			return true;
		} else if (LanLinkUtil.isMarketLink(Uri.parse(url))) {
			// market link
			LanLinkUtil.sendToBrowserInCurrentTask(view.getContext(), url);
			return true;

		}

		if (LanLinkUtil.isLanLink(Uri.parse(url))) {

			LanSchmePair pair = LanLinkUtil.getLanSchemePair(url);
			// A lan link that cannot be parsed is logged and still reported as handled, so nothing
			// loads.
			if (pair == null) {
				log.debug("LanSchmePair null url:" + url);
				return true;
			}
			// The browser host opens the query externally. The user-info host sets a cookie and
			// loads the query in this view. The close host finishes the activity. Any other host
			// is rebuilt as a full scheme and sent to the app.
			if (LanLinkUtil.isLanHostBrowser(pair.host)) {
				LanLinkUtil.sendToBrowser(view.getContext(), pair.query);
			} else if (LanLinkUtil.isLanHostLanUserInfo(pair.host)) {
				LanLinkUtil.setCookieNLoadUrl(view, pair.query);
			} else if (LanLinkUtil.isLanHostClose(pair.host)) {
				activity.finish();
			} else {
				LanLinkUtil.sendLinkToApp(pair.getFullScheme());
			}
			return true;

		} else {
			LanLinkUtil.sendLinkToApp(url);
			return true;
		}

	}

	/**
	 * Builds a new frame and replaces the webView and errorView fields. rootLayout must already
	 * exist.
	 */
	public void makeContentView() {
		addWebLayout(rootLayout);

	}

	public void onPause() {
		NoticeCookieManager.stopCookieSync();
	}

	/**
	 * Clears the notice cookie each time the screen stops.
	 */
	public void onStop() {
		NoticeCookieManager.clearNoticeCookie();
	}

	/**
	 * Must be called before onCreate or makeContentView, because configureWebView reads this field
	 * when the WebView is created.
	 */
	public void setWebViewClient(WebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}

	public void webViewOnPageStarted(WebView view, String url, Bitmap favicon) {
		log.debug("onPageStarted : " + url);
	}

	/**
	 * Shows JavaScript alerts in a dialog owned by the parent activity. The page waits until the
	 * dialog confirms or cancels the JsResult.
	 */
	public class AlertWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView webview, String url, String message, final JsResult resultHandler) {

			// getParent is non-null only when this activity is embedded as a child. Otherwise the
			// method returns false, so the WebView handles the alert itself.
			Activity topActivity = activity.getParent();

			if (topActivity != null && !topActivity.isFinishing() && !topActivity.isRestricted()) {
				try {
					AlertDialog.Builder b = new AlertDialog.Builder(topActivity).setMessage(message).setPositiveButton(
							"OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// OK confirms the result and unblocks the page.
									resultHandler.confirm();
								}

							}).setCancelable(true);

					AlertDialog dialog = b.create();
					// The dialog is cancelable, so back or an outside tap ends here and cancels
					// the JsResult.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialogInterface) {
							resultHandler.cancel();
						}

					});
					dialog.show();

				} catch (Exception e) {
					// exception예외처리
				}
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Stores the callback and starts the chooser with request code 100. The result returns
		 * through handleActivityResult.
		 */
		@TargetApi(21)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> fileValueCallback, FileChooserParams fileChooserParams) {
			log.debug("onShowFileChooser ");
			fileUploadCallbackArray = fileValueCallback;

			if (activity != null) {
				activity.startActivityForResult(fileChooserParams.createIntent(), 100);
			}

			return true;
		}
	}
}
