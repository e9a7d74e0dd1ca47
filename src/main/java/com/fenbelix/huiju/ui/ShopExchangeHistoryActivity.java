/*
 * Shows the user's exchange records as a paged list, ten per page, fetched from interface code
 * 957. A pull-down reloads page 1 and replaces the list, and a pull-up asks for the next page and
 * appends it. The list and page fields are shared by the request callbacks and the row-click
 * handler. Tapping a row passes that record to ShopExchangeDetailActivity as the "obj" extra.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.ShopExchangeHistory;
import com.fenbelix.huiju.ui.adapter.ShopExchangeHistoryAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录
 */
public class ShopExchangeHistoryActivity extends ParentActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private ListView lv_shopchangehistory;
	private RelativeLayout collect_tis;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ShopExchangeHistoryAdapter adapter;

	/** 兑换记录数据 */
	private List<ShopExchangeHistory> list = new ArrayList<ShopExchangeHistory>();
	/**
	 * Last page requested. It is reset to 1 on refresh, raised before a load-more and lowered
	 * again if that request fails.
	 */
	private int page = 1;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_shopexchangehistory);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("兑换记录");
	}

	@Override
	protected void initView() {
		collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		lv_shopchangehistory = (ListView) findViewById(R.id.lv_shopchangehistory);
		// The adapter is created only once and starts out bound to the empty list.
		if (adapter == null) {
			adapter = new ShopExchangeHistoryAdapter(this, list, R.layout.item_shopexchangehistory);
			lv_shopchangehistory.setAdapter(adapter);
		}
		lv_shopchangehistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list object that was last passed to
				// adapter.setDatas, so the record matches the tapped row.
				if (list != null) {
					Intent intent = new Intent(ShopExchangeHistoryActivity.this, ShopExchangeDetailActivity.class);
					// The cast selects the Serializable overload of putExtra; the detail screen
					// reads the record back with getSerializableExtra("obj").
					intent.putExtra("obj", (Serializable) list.get(position));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void iniData() {
		// With no network only a toast is shown, and the list stays empty until the user pulls to
		// refresh.
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
		}

	}

	/**
	 * Mode 1 is a refresh and mode 2 is a load-more; any other value sends nothing.
	 */
	private void HttpDatas(int mode) {
		HttpParams params = new HttpParams();
		switch (mode) {
		case 1: // 下啦刷新
			page = 1;
			params.getHeader().setFaceCode(957);
			params.put("page", page);
			params.put("limit", 10);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					// On success collect_tis is hidden, and on failure it is shown.
					collect_tis.setVisibility(View.GONE);
					// The response is expected to carry the records as a JSON array under "body".
					JSONArray jsoArr = JSONObject.parseObject(json).getJSONArray("body");
					// The field is replaced with a fresh list rather than appended to, so earlier
					// pages are dropped.
					list = JSONObject.parseArray(jsoArr.toJSONString(), ShopExchangeHistory.class);
					adapter.setDatas(list);
					// Both callbacks end the header animation, so the refresh indicator stops
					// whether the request succeeds or fails.
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}

				@Override
				public void onFail(String errMsg) {
					collect_tis.setVisibility(View.VISIBLE);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});
			break;
		case 2: // 上拉加载
			page++;
			params.getHeader().setFaceCode(957);
			params.put("page", page);
			params.put("limit", 10);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					collect_tis.setVisibility(View.GONE);
					JSONArray jsoArr = JSONObject.parseObject(json).getJSONArray("body");
					List<ShopExchangeHistory> list2 = JSONObject.parseArray(jsoArr.toJSONString(), ShopExchangeHistory.class);
					// New records are appended to the current list, so rows already shown keep
					// their positions.
					list.addAll(list2);
					adapter.setDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();
				}

				@Override
				public void onFail(String errMsg) {
					// Undoes the increment so the next pull-up asks for the same page again. For
					// example, page 1 goes to 2, the request fails, and page returns to 1.
					page--;
					AbToastUtil.showToast(getApplicationContext(), "没有更多了");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
			// No request was sent, so the footer animation has to be ended here.
			view.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (AbAppUtil.isNetworkAvailable(this)) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(this, "暂无网络，请先检查");
			view.onHeaderRefreshFinish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopExchangeHistoryActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopExchangeHistoryActivity");
		MobclickAgent.onPause(this);
	}
}
