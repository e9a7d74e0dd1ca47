/*
 * Hosts a web page whose address is read from MyPreference.urlString and exposes a JsInteration
 * bridge named "ctl" to it. It also signs the page in with the current community id, token and
 * user id. The bridge is attached only while the loaded URL's host matches the host of the
 * starting URL; pages on that host get a doLogin(json, 0) call when they finish loading. pay()
 * runs an Alipay PayTask on a worker thread and hands the status string back through mHandler to
 * the page's WemartJSBridgeCallBack on the main thread. An "id" extra of "1" switches the header
 * to a detail layout.
 */
package com.fenbelix.huiju.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;
import cn.wemart.sdk.app.pay.PayResult;
import cn.wemart.sdk.app.pay.PayUtils;

import com.MyApplication;
import com.MyPreference;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.bean.HuiJuUserInfo;
import com.fenbelix.huiju.js.JsInteration;
import com.umeng.analytics.MobclickAgent;

public class Advertising extends Activity {
	private WebView webView;
	/** 线程消息 */
	private static final int SDK_PAY_FLAG = 1;
	private Button mall_activity_button1;
	private TextView mall_activity_textView1;
	private final String TAG = "MallFragment";
	private String urlString;
	private View view;
	private TextView biaoti;
	private String id;
	private String jsonString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		setContentView(R.layout.mall_activity);
		MyApplication.activities.add(this);
		HuiJuUserInfo inf = new HuiJuUserInfo();
		inf.setCommunityId(MyPreference.getInstance(getApplicationContext())
				.getCommunityIdxz());
		inf.setToken(HttpApi.Token);
		inf.setUserId(MyPreference.getInstance(getApplicationContext())
				.getUserId());
		// Serialized once at creation and reused for every doLogin call, so it does not change if
		// the token or ids change later.
		jsonString = JSON.toJSONString(inf);
		id = getIntent().getStringExtra("id");

		MyPreference.getInstance(getApplicationContext());
		urlString = MyPreference.urlString;

		if (!TextUtils.isEmpty(urlString)) {
			if (urlString.contains("www.wemart.cn")) {
				// Splits on the literal '?' and inserts userId and wmode before any existing
				// query. For example, "p?a=1" with UserId 42 becomes "p?userId=42&wmode=app&a=1";
				// without a query it ends in "&".
				String[] str = urlString.split("\\?");
				String id = HttpApi.UserId + "";
				urlString = str[0] + "?userId=" + id + "&wmode=app&" + (str.length > 1 ? str[1] : "");
				System.out.println("网址" + urlString);
			}
			// webView is only set up when a URL exists; the refresh handler checks the same
			// condition before touching webView.
			initWebView();
		}
		// 退出该界面
		mall_activity_button1 = (Button) findViewById(R.id.mall_activity_button1);
		mall_activity_button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mall_activity_textView1 = (TextView) findViewById(R.id.mall_activity_textView1);
		// 刷新页面
		mall_activity_textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 如果网址不为空
				if (!TextUtils.isEmpty(urlString)) {
					webView.addJavascriptInterface(new JsInteration(Advertising.this), "ctl");
					webView.loadUrl(urlString);
				} else {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(Advertising.this, "还没有商城哦~~", 0).show();
				}
			}
		});
		biaoti = (TextView) findViewById(R.id.biaoti);
		// Detail mode for id "1": back icon, "详情" title, and no refresh button.
		if (id.equals("1")) {
			mall_activity_button1.setBackgroundResource(R.drawable.back);
			biaoti.setText("详情");
			mall_activity_textView1.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化webView
	 * */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.mall_activity_webView);
		webView.addJavascriptInterface(new JsInteration(this), "ctl");
		String ua = webView.getSettings().getUserAgentString();
		// Appends a marker to the existing user agent rather than replacing it, so the device's
		// own agent string is kept.
		webView.getSettings().setUserAgentString(
				ua + "; WemartApp/1.0; app=" + "XXX");
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = webView.getSettings();

		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);// 执行JavaScript脚本。
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setSupportZoom(false);// 不支持缩放
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setBuiltInZoomControls(false);// 设置内置的缩放控件。若为false，则该WebView不可缩放
		webSettings.setDefaultFontSize(20);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("utf-8");// 设置编码
		webSettings.setAppCacheEnabled(true);// 设置启用缓存
		webView.loadUrl(urlString);

		// 载入js浏览网页
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只有商城自己的页面能调用ctl
				if (isMallHost(url)) {
					view.addJavascriptInterface(new JsInteration(Advertising.this), "ctl");
				} else {
					view.removeJavascriptInterface("ctl");
				}
				view.loadUrl(url);// 在当前的webview中跳转到新的url
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The JSON is wrapped in single quotes in the JavaScript call, and 0 is passed as
				// the second argument.
				if (isMallHost(url)) {
					webView.loadUrl("javascript:doLogin('" + jsonString + "',"
							+ 0 + ")");
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书无效时取消加载
				super.onReceivedSslError(view, handler, error);
			}
		});

	}

	/**
	 * Compares only hosts, ignoring case, so "A.b/x" and "a.b/y" match. An empty URL, an empty
	 * urlString, or a start URL without a host gives false.
	 */
	private boolean isMallHost(String url) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(urlString)) {
			return false;
		}
		String mallHost = Uri.parse(urlString).getHost();
		return mallHost != null && mallHost.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	public void pay(final String orderInfo,
			final WemartJSBridgeCallBack callback) {
		// Converts the page-supplied order info into the string PayTask expects; the callback is
		// captured so the result reaches the same page request.
		String payInfo = PayUtils.getPayInfo(orderInfo);
		final String finalPayInfo = payInfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask ailpay = new PayTask(Advertising.this);
				// 调用支付接口
				String result = ailpay.pay(finalPayInfo);
				PayResult payResult = new PayResult(result); // 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				Message msg = new Message();
				// The status string is carried as an int in arg1 and turned back into a string in
				// handleMessage. For example, "6001" becomes 6001 and then "6001" again.
				msg.arg1 = Integer.parseInt(resultStatus);
				msg.what = SDK_PAY_FLAG;
				msg.obj = callback;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Built while the activity is created, so it is bound to the main looper and the callback runs
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				WemartJSBridgeCallBack callback = (WemartJSBridgeCallBack) msg.obj;
				String resultStatus = String.valueOf(msg.arg1);
				callback.onCallBack(resultStatus);
			}
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("Advertising"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("Advertising");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Matches the add in onCreate so the shared list does not keep a finished activity.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
