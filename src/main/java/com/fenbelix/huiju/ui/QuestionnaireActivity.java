/*
 * Shows a community survey page inside a WebView. On creation it binds the views, wires the back
 * button and, if the network is up, sends a request carrying the stored community id. The
 * response's body is bound to a Questionnaire, and that object's survey URL is loaded into the
 * WebView. Links open in the same WebView with a progress dialog shown for each page, and the back
 * key walks that page history before closing the screen. The activity adds itself to the shared
 * MyApplication.activities list on creation and removes itself on destroy.
 */
package com.fenbelix.huiju.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Questionnaire;
import com.fenbelix.huiju.utilss.CustomProgress;
import com.umeng.analytics.MobclickAgent;

public class QuestionnaireActivity extends AbActivity implements View.OnClickListener{
	private String url="";
	private WebView question_activity_webView;
	private Button question_activity_btn_back;
	private CustomProgress dialog;
	private RelativeLayout collect_tis;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire_activity);
		initView();
		initData();
		Listener();
		if (AbAppUtil
				.isNetworkAvailable(getApplicationContext())) {
			// getGuide has only case 1; without a network no request is made and only a toast is
			// shown, so the WebView stays empty.
			getGuide(1);
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
		MyApplication.activities.add(this);
	}
	private void getGuide(int i) {
		HttpParams params = new HttpParams();
		switch(i){
		case 1:
			params.getHeader().setFaceCode(234);
			// parseInt throws NumberFormatException if the stored community id is not a decimal
			// integer, so in that case the request is never sent.
			params.put("communityId", Integer.parseInt(MyPreference.getInstance(getApplicationContext()).getCommunityId()));
					
			HttpRequester.requst(this, params,new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String result) {
					System.out.println("调查问卷"+result);
					// The reply is read as an object whose body field holds the questionnaire;
					// body is serialized back to text and bound to Questionnaire so its survey URL
					// can be read.
					com.alibaba.fastjson.JSONObject resultJsonObject = JSONObject
							.parseObject(result);
					JSONObject resultBodyJsonObject = resultJsonObject
							.getJSONObject("body");
					Questionnaire mQuestionnaire = JSONObject
							.parseObject(resultBodyJsonObject.toJSONString(),Questionnaire.class);
					loadingWeb(mQuestionnaire.getSurveyUrl());
				}

				@Override
				public void onFail(String errMsg) {
					// A failure only reveals the collect_tis layout; nothing retries the request.
					collect_tis.setVisibility(View.VISIBLE);
				}
			});
			break;
		}
		
		
	}
	private void initView() {
		question_activity_webView = (WebView) findViewById(R.id.question_activity_webView);
		question_activity_btn_back = (Button) findViewById(R.id.question_activity_btn_back);
		collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);
	}

	private void initData() {
	}

	private void Listener() {
		question_activity_btn_back.setOnClickListener(this);
			
	}


	private void loadingWeb(String url) {
		// The dialog is fetched before the client is set so that the page callbacks below can show
		// and close it.
		dialog = CustomProgress.getInstance(this);
		WebSettings webSettings=question_activity_webView.getSettings();//获得设置
		webSettings.setJavaScriptEnabled(true);  //支持js
		webSettings.setAllowFileAccess(true);    //支持访问文件
		webSettings.setSupportZoom(false);        // 不支持缩放
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setBuiltInZoomControls(false);//不显示缩放控件
		webSettings.setDefaultFontSize(20);//设置默认字体大小
		question_activity_webView.loadUrl(url);
		//重写上WebViewClient，这样就使用了自己定义的WebView(WebView显示网页的方式)，而不是用默认的浏览器
		question_activity_webView.setWebViewClient(new WebViewClient() {
			//页面跳转时在当前WebView中加载
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the new URL in this same view and returning true keeps navigation in-app
				// and builds the history that back() walks.
				view.loadUrl(url);
				return true;
			 }
			
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				// The dialog is shown at every page start, including each link followed inside the
				// WebView, and closed again in onPageFinished.
				dialog.showDialog(getApplicationContext());
				super.onPageStarted(view, url, favicon);
			}
			
			/*页面加载完成时调用*/
			@Override
			public void onPageFinished(WebView view, String url) {
				if (dialog!=null) {
					dialog.closeDialog(getApplicationContext());
				}
				
				super.onPageFinished(view, url);
			}
			
			/*加载资源时调用*/
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			
			/** 报告错误信息 **/
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
	      // Consuming the back key routes it through back() instead of the default finish.
	      if(keyCode == KeyEvent.KEYCODE_BACK){ //表示按返回键 时的操作
	              back();    //后退
	              return true;    //已处理
	      }
	      return super.onKeyDown(keyCode, event);
     }
 	private void back() {
		// Steps back through the WebView history first; the activity finishes only once no earlier
		// page remains.
		if (question_activity_webView.canGoBack())
			question_activity_webView.goBack();
		else
			finish();
	}
	@Override
	public void onClick(View v) {
			// Only the back button is given this listener, so any click closes the screen.
			finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls are paired across onResume and onPause so the analytics
		// agent can time each visit.
		MobclickAgent.onPageStart("QuestionnaireActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QuestionnaireActivity");
		MobclickAgent.onPause(this);
	}  

	@Override
	protected void onDestroy() {
		// Removal here balances the add in onCreate.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
