/*
 * Base activity that creates a ServerEngine and adds itself to the application's activity list on
 * creation, then removes itself on destruction. getHouse sends a face-code 207 request carrying
 * the stored user id on a new thread. It passes the reply body's houseStates array, or the
 * server's message, to the caller's callback. Both callbacks run on that worker thread, not the UI
 * thread.
 */
package com.fenbelix.huiju.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.MyApplication;
import com.MyPreference;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.bean.RequestHeader;
import com.fenbelix.huiju.bean.ResponseHeader;

import java.util.Collections;

public class BaseActivity extends Activity {
	public Context context;
	public ServerEngine serverEngine;
	/**
	 * No message type is handled here; returning false leaves messages to the default handling,
	 * including the what=1 error messages that getHouse sends.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
			return false;
		}
	});

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serverEngine = new ServerEngine();
		context = this;
		MyApplication.activities.add(this);
	};

	@Override
	protected void onDestroy() {
		// Removing the singleton collection drops every occurrence of this activity, even if it
		// was added more than once.
		MyApplication.activities.removeAll(Collections.singleton(this));
		super.onDestroy();
	}

	public interface GetHouseCallBack {
		public void onSuccess(JSONArray houseStates);

		public void onFailure(String errMsg);
	}

	protected void getHouse(final GetHouseCallBack getHouseCallBack) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestHeader header = new RequestHeader();
				header.setFaceCode(207);
				JSONObject hoiseJsonObject = new JSONObject();
				JSONObject head = (JSONObject) JSONObject.toJSON(header);
				JSONObject body = new JSONObject();
				// The stored user id must parse as an int.
				body.put("userId", Integer.parseInt(MyPreference.getInstance(
						getApplicationContext()).getUserId()));
				try {
					hoiseJsonObject.put("head", head);
					hoiseJsonObject.put("body", body);
					String result = ServerEngine.requst(HttpApi.URL,hoiseJsonObject.toJSONString());
					System.out.println("result:" + result);
					// A null or empty reply invokes neither callback.
					if (result != null && !result.equals("")) {
						JSONObject jSONObject = JSONObject.parseObject(result);
						JSONObject headLocal = jSONObject.getJSONObject("head");
						ResponseHeader result2 = JSONObject.parseObject(headLocal.toJSONString(), ResponseHeader.class);
						// Response code 0 is success; any other code sends its message both to the
						// handler and to onFailure.
						if (result2.getRespCode() == 0) {
							JSONObject resultBody = jSONObject.getJSONObject("body");
							JSONArray jsonArray = resultBody.getJSONArray("houseStates");
							getHouseCallBack.onSuccess(jsonArray);
						} else {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result2.getRespMsg();
							handler.sendMessage(msg);
							getHouseCallBack.onFailure(result2.getRespMsg());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getHouseCallBack.onFailure(e.getMessage());
				}
			}
		}).start();
	}
}
