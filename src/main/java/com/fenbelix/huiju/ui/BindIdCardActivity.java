/*
 * Lists the user's bound cards. When the network is available, creation requests face code 115,
 * parses the reply's body array into Card objects, hands them to the adapter and resizes the list
 * to fit its rows. Each resume checks the static HttpApi.CardId flag and reloads when it is 1,
 * then resets it to 0. The add row opens AddCardActivity and the back image finishes the screen.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MyApplication;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Card;
import com.fenbelix.huiju.ui.adapter.BindIdCardAdapter;
import com.fenbelix.huiju.utilss.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BindIdCardActivity extends AbActivity implements View.OnClickListener {
	private RelativeLayout mDind_add;
	private ListView mListView;
	private List<Card> mCard = new ArrayList<Card>();
	private BindIdCardAdapter adapter;
	private ImageView mBind_back;
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MyApplication.activities.add(this);
		// The request starts before the layout and adapter exist; onSuccess uses adapter and
		// mListView, so it must be delivered after onCreate has finished.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			HttpDatas(1);
		}else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
		setAbContentView(R.layout.bind_idcard_activity);
		iniView();
		iniData();
		Listener();
	}

	private void iniView() {
		mDind_add = (RelativeLayout) findViewById(R.id.bind_add);
		mListView = (ListView) findViewById(R.id.mListView);
		mBind_back = (ImageView) findViewById(R.id.bind_back);
	}
	private void Listener(){
		mDind_add.setOnClickListener(this);
		mBind_back.setOnClickListener(this);
	}

	private void iniData() {
		adapter = new BindIdCardAdapter(this, mCard);
		mListView.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_add:
			Intent intent = new Intent(BindIdCardActivity.this, AddCardActivity.class);
			startActivity(intent);
			break;
		case R.id.bind_back:
			finish();
			break;
		}
	}

	private void HttpDatas(final int type) {
		final HttpParams params = new HttpParams();
		switch (type) {
		case 1:
			params.getHeader().setFaceCode(115);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					System.out.println("我的银行卡"+json);
					JSONArray jsonArrays = JSONObject.parseObject(json).getJSONArray("body");
					// Clearing empties the list the adapter was built with before mCard is
					// replaced by the newly parsed list.
					if(mCard.size() != 0){
						mCard.clear();
					}
					mCard = JSONObject.parseArray(jsonArrays.toJSONString(), Card.class);
					adapter.setDatas(mCard);
					// The list height is recomputed from its rows after each data change.
					Utility.setListViewHeightBasedOnChildren(mListView);
				}

				// Failures are ignored; the list keeps what it showed before.
				@Override
				public void onFail(String errMsg) {

				}
			});
			break;
		}
	}
	public void setHeight() {
		Utility.setListViewHeightBasedOnChildren(mListView);
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindIdCardActivity"); // 统计页面
		MobclickAgent.onResume(this);
		if(HttpApi.CardId == 1){
			HttpDatas(1);
			// Resetting the flag makes the reload happen once for each time the flag is set to 1.
			HttpApi.CardId = 0;
		}
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindIdCardActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
