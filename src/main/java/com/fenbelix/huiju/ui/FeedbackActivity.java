/*
 * Feedback form that posts the question text and contact info to HttpApi.URL on a background
 * thread. A TextWatcher keeps a remaining-character counter against a 140-character limit. The
 * worker thread parses the response head and passes the outcome to handler, which shows a toast on
 * the main thread and closes the screen on success.
 */
package com.fenbelix.huiju.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.bean.FeedbackBean;
import com.fenbelix.huiju.bean.RequestHeader;
import com.fenbelix.huiju.bean.ResponseHeader;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 意见反馈
 * 
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private TextView mFeedback_submit;
	private ServerEngine serverEngine;

	private Button newstore_activity_btn_back;
	
	private EditText et_content1;
	EditText content;
	TextView hasnumTV;
	/**
	 * Character limit for the question field; the counter shows num minus the current length.
	 */
	int num = 140;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_home);
		// Registered in the shared activities list and removed again in onDestroy.
		MyApplication.activities.add(this);
		initView();
		iniData();
	}

	/**
	 * 初始化
	 */
	public void initView() {
		serverEngine = new ServerEngine();
		newstore_activity_btn_back = (Button) findViewById(R.id.newstore_activity_btn_back);
		et_content1= (EditText) findViewById(R.id.et_content1);
		content = (EditText) findViewById(R.id.et_content);
		hasnumTV = (TextView) findViewById(R.id.tv_num);
		mFeedback_submit = (TextView) findViewById(R.id.submit);
		mFeedback_submit.setText("提交");
		mFeedback_submit.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置监听
	 */
	public void iniData() {
		mFeedback_submit.setOnClickListener(this);
		newstore_activity_btn_back.setOnClickListener(this);
		// Shows the full allowance, 140, before any typing.
		hasnumTV.setText(num+"");
		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void afterTextChanged(Editable s) {
				// With 10 characters typed, the counter shows 130; past the limit it goes negative
				// until the trim below takes effect.
				int number = num - s.length();
				hasnumTV.setText(number + "");
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// temp holds the text captured in onTextChanged; above 140 characters, the span
				// from one before the selection start to the selection end is deleted and the text
				// is written back.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so afterTextChanged can check its length.
				temp = s;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newstore_activity_btn_back:
			finish();
			break;
		case R.id.submit:
			// Without a network, only a toast is shown and no thread is started.
			if(AbAppUtil.isNetworkAvailable(FeedbackActivity.this)){
				getFeedBack();
			}else{
				AbToastUtil.showToast(this, "暂无网络，请先检查");
			}
		}

	}

	private void getFeedBack() {
		// The network call runs off the main thread, and results come back only through handler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestHeader requestHeader = new RequestHeader();
				requestHeader.setFaceCode(301);
				JSONObject jsonObject = new JSONObject();
				JSONObject headJsonObject = (JSONObject) JSONObject.toJSON(requestHeader);
				FeedbackBean feedbackBean = new FeedbackBean();
				// Both fields are read from this worker thread and trimmed before being sent.
				feedbackBean.setQuesstion(content.getText().toString().trim());
				feedbackBean.setContactWay(et_content1.getText().toString().trim());

				JSONObject bodyObject = (JSONObject) JSONObject.toJSON(feedbackBean);

				jsonObject.put("head", headJsonObject);
				jsonObject.put("body", bodyObject);
				System.out.println(jsonObject.toJSONString());
				String result = ServerEngine.requst(HttpApi.URL,
						jsonObject.toJSONString());

				// A null or empty result sends no message, so the screen stays open with no feedback
				// shown.
				if (null != result && !result.equals("")) {

					JSONObject resultJsonObject = JSONObject
							.parseObject(result);

					JSONObject resultHeadJsonObject = resultJsonObject
							.getJSONObject("head");

					ResponseHeader responseHeader = JSONObject.parseObject(
							resultHeadJsonObject.toJSONString(),
							ResponseHeader.class);
					// respCode 0 sends message 0 (success); any other code sends message 1
					// carrying respMsg for the toast.
					if (responseHeader.getRespCode() == 0) {
						JSONObject resultBodyJsonObject = resultJsonObject
								.getJSONObject("body");
						handler.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = responseHeader.getRespMsg();
						handler.sendMessage(msg);
					}

				}
			}

		}).start();
	}

	/**
	 * Created during construction of the activity, so messages from the worker thread are handled
	 * on the main thread.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "提交反馈成功",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	 public void onResume() {
		    super.onResume();
		    MobclickAgent.onPageStart("FeedbackActivity"); //统计页面
		    MobclickAgent.onResume(this);
		  }
		  public void onPause() {
		    super.onPause();
		    MobclickAgent.onPageEnd("FeedbackActivity"); 
		    MobclickAgent.onPause(this);
		  }

	@Override
	protected void onDestroy() {
		// Removes this activity from the shared list that onCreate added it to.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
