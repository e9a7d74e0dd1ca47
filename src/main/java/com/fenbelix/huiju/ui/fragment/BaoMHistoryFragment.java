/*
 * Lists waste recovery records with typeId 4 in a pull-to-refresh ListView, ten rows per server
 * page. The first page loads from onCreateView when the network is available, and again on
 * pull-down or when a change is notified on the watched content URI. Pull-up raises the shared
 * page counter and appends the next page; a failed pull-up lowers the counter again. The observer
 * is registered in iniData and unregistered in onDestroyView.
 */
package com.fenbelix.huiju.ui.fragment;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.fragment.AbFragment;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.WasteRecovery;
import com.fenbelix.huiju.ui.adapter.WasteRecoveryAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaoMHistoryFragment extends AbFragment implements
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	/**
	 * Page last requested, 1-based: set to 1 by each refresh, raised by each load-more and lowered
	 * back if that load fails.
	 */
	private int page = 1;
	private WasteRecoveryAdapter adapter;
	/**
	 * Passed to the adapter's constructor, then reassigned by each success handler to the page
	 * just parsed.
	 */
	private List<WasteRecovery> mWasteRecovery = new ArrayList<WasteRecovery>();
	/**
	 * Placeholder layout, shown when offline or after a failed refresh and hidden after a
	 * successful one.
	 */
	private RelativeLayout collect_tis;
	/**
	 * Held so the same observer can be unregistered when the view is destroyed.
	 */
	private ContentObserver mDateChangeObserver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recycle_history_fragment, null);
		collect_tis = (RelativeLayout) view.findViewById(R.id.collect_tis);
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			// Started before iniView and iniData run; its handlers rely on the pull view and
			// adapter those methods assign.
			HttpDatas(1);
		} else {
			collect_tis.setVisibility(View.VISIBLE);
			AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
		}
		iniView(view);
		iniData();
		Listener();
		return view;
	}

	private void iniView(View view) {
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
	}

	private void iniData() {
		// Watches this URI and its descendants; any notifyChange there triggers a full first-page
		// reload through onChange.
		Uri uri = Uri.parse("content://dateChange1");
		// Built with a Handler on the main thread, so onChange runs where views may be changed.
		mDateChangeObserver = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						super.onChange(selfChange);
						HttpDatas(1);
					}
				};
		getActivity().getContentResolver().registerContentObserver(uri, true,
				mDateChangeObserver);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// The adapter starts with the field's list, which is empty at this point.
		adapter = new WasteRecoveryAdapter(getActivity(), mWasteRecovery);
		mListView.setAdapter(adapter);
	}

	private void Listener() {

	}

	private void HttpDatas(int i) {
		HttpParams params = new HttpParams();
		// 1 means reload from page one and 2 means load the next page; other values send no
		// request.
		switch (i) {
			case 1:
				page = 1;
				params.getHeader().setFaceCode(314);
				params.put("page", page + "");
				params.put("limit", 10);
				// Sent in both branches, so refresh and load-more page through the same filtered
				// set.
				params.put("typeId", 4);
				HttpRequester.requst(getActivity(), params,
						new OnApiResponseListener() {

							@Override
							public void onSuccess(String json) {
								System.out.println("回收记录" + json);

								JSONArray resultBodyJsonObject = JSONObject
										.parseObject(json).getJSONArray("body");

								// Emptied before the field is pointed at the new parsed list.
								if (mWasteRecovery.size() != 0) {
									mWasteRecovery.clear();
								}
								mWasteRecovery = JSONObject.parseArray(
										resultBodyJsonObject.toJSONString(),
										WasteRecovery.class);
								// Replaces all rows with this first page.
								adapter.setDatas(mWasteRecovery);

								mAbPullToRefreshView.onHeaderRefreshFinish();
								// Hides the placeholder after data arrives.
								collect_tis.setVisibility(View.GONE);
							}

							@Override
							public void onFail(String errMsg) {
								mAbPullToRefreshView.onHeaderRefreshFinish();
								// Shows the placeholder when a refresh cannot fetch data.
								collect_tis.setVisibility(View.VISIBLE);
							}
						});
				break;

			case 2:// 上滑加载新的数据
				// Incremented before sending, so after a refresh this requests page 2.
				page++;// 增加
				params.getHeader().setFaceCode(314);
				params.put("page", page + "");
				params.put("limit", 10);
				params.put("typeId", 4);
				HttpRequester.requst(getActivity(), params,
						new OnApiResponseListener() {

							@Override
							public void onSuccess(String json) {
								System.out.println("回收记录" + json);

								JSONArray resultBodyJsonObject = JSONObject
										.parseObject(json).getJSONArray("body");

								mWasteRecovery = JSONObject.parseArray(
										resultBodyJsonObject.toJSONString(),
										WasteRecovery.class);
								// Adds this page's rows after those already listed.
								adapter.addDatas(mWasteRecovery);
								
								mAbPullToRefreshView.onFooterLoadFinish();
							}

							@Override
							public void onFail(String errMsg) {
								mAbPullToRefreshView.onFooterLoadFinish();
								// Restores the previous page number so the next pull-up retries
								// the same page.
								page--;
								AbToastUtil.showToast(getActivity(), "没有更多了");
							}
						});
				break;
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		HttpDatas(1);// 顶部刷新
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		HttpDatas(2);// 底部
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page record; onPause ends it.
		MobclickAgent.onPageStart("BaoMHistoryFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BaoMHistoryFragment");
	}

	@Override
	public void onDestroyView() {
		// Unregisters before super.onDestroyView; the null reset keeps a repeat call from
		// unregistering twice.
		if (mDateChangeObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(mDateChangeObserver);
			mDateChangeObserver = null;
		}
		super.onDestroyView();
	}

}
