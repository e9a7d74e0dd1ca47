package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MyApplication;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Rental;
import com.fenbelix.huiju.ui.adapter.MyReleaseAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的房源
 */
public class MyReleaseActivity extends AbActivity implements
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
	private ImageView mBacks;// 返回按钮
	/**
	 * The success callbacks reassign this field to the latest parsed page, so it does not track
	 * every row the adapter shows.
	 */
	List<Rental> datas = new ArrayList<Rental>();
	private MyReleaseAdapter adapter;
	private ImageView mRelease;// 发布
	private ListView mListView;// listview
	private AbPullToRefreshView mAbPullToRefreshView; // 刷新控件
	private RelativeLayout collect_tis;
	/**
	 * Kept in a field so onDestroy can unregister it.
	 */
	private ContentObserver houseObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.my_release_activity);
		MyApplication.activities.add(this);
		// Without network only a toast is shown and the list stays empty until the observer fires.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			HttpDatas(1);// 获取数据
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请先检查网络");
		}
		iniView();
		iniData();
		Listener();
	}

	private void iniView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);
		mBacks = (ImageView) findViewById(R.id.backs);
		mRelease = (ImageView) findViewById(R.id.release);
	}

	private void iniData() {
		adapter = new MyReleaseAdapter(MyReleaseActivity.this, datas);
		mListView.setAdapter(adapter);
		
		
		Uri uri = Uri.parse("content://house");  
		  
		//需要监听url路径，true表示同一url下应用，也可能子路径
		houseObserver = new ContentObserver(
				new Handler()) {

			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// Any notified change reloads page 1, which also resets page.
				HttpDatas(1);
			}
		};
		getContentResolver().registerContentObserver(uri, true, houseObserver);
	}

	/**
	 * Shared by both request modes: type 1 sets it to 1, type 2 steps it forward and back on
	 * failure.
	 */
	private int page = 1;// 网络请求页数

	private void Listener() {
		// 刷新
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		mBacks.setOnClickListener(this);
		mRelease.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backs:
			finish();
			break;
		case R.id.release:
			Intent intent = new Intent(MyReleaseActivity.this,
					PushHouseActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取网络数据
	 * 
	 */
	private void HttpDatas(int type) {
		HttpParams httpParams = new HttpParams();

		switch (type) {
		case 1:
			page = 1;
			httpParams.getHeader().setFaceCode(602);

			httpParams.put("page", page);
			httpParams.put("limit", 10);
			HttpRequester.requst(MyReleaseActivity.this, httpParams,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							System.out.println("我的"+json);
							JSONObject resultJsonObject = JSONObject
									.parseObject(json);
							// A successful reply hides the empty hint before the rows are
							// replaced.
							collect_tis.setVisibility(View.GONE);
							JSONArray jsonArray = resultJsonObject
									.getJSONArray("body");
							if (datas.size() != 0) {
								datas.clear();
							}
							datas = JSONObject.parseArray(jsonArray.toJSONString(), Rental.class);
							// setDatas replaces the adapter's rows with this first page.
							adapter.setDatas(datas);
							mAbPullToRefreshView.onHeaderRefreshFinish();
						}

						@Override
						public void onFail(String errMsg) {
							// On failure the empty hint is shown; rows already loaded stay in the
							// adapter.
							collect_tis.setVisibility(View.VISIBLE);
							mAbPullToRefreshView.onHeaderRefreshFinish();
						}
					});
			break;
		case 2:
			// Example: with page at 1, this requests page 2 of 10 records; a failure drops page
			// back to 1, so the next request asks for page 2 again.
			page++;
			httpParams.getHeader().setFaceCode(602);
			httpParams.put("page", page);
			httpParams.put("limit", 10);
			HttpRequester.requst(MyReleaseActivity.this, httpParams,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							System.out.println("我的+"+json);
							JSONObject resultJsonObject = JSONObject
									.parseObject(json);
							JSONArray jsonArray = resultJsonObject
									.getJSONArray("body");
							datas = JSONObject.parseArray(jsonArray.toJSONString(), Rental.class);
							// addDatas appends the parsed page below the existing rows.
							adapter.addDatas(datas);
							mAbPullToRefreshView.onFooterLoadFinish();
						}

						@Override
						public void onFail(String errMsg) {
							page--;
							AbToastUtil.showToast(
									MyReleaseActivity.this.getApplicationContext(),
									"没有更多了");
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					});
			break;
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pull-down only ends the indicator; no request is sent, so new data comes from the
        // observer or a fresh screen.
        mAbPullToRefreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
        // Pull-up likewise only ends the footer indicator without loading another page.
        mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyReleaseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyReleaseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Removes the activity from the shared activities list and unregisters the observer before
		// super.onDestroy; nulling the field makes a repeated call skip the unregister.
		MyApplication.activities.remove(this);
		if (houseObserver != null) {
			getContentResolver().unregisterContentObserver(houseObserver);
			houseObserver = null;
		}
		super.onDestroy();
	}
}
