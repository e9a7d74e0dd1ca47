/*
 * Lists recycling records of type 2, ten per page under request code 314, with pull-down refresh
 * and pull-up load-more. The first page is requested in onCreateView when online; otherwise a hint
 * layout and a toast appear. A content observer on a fixed URI reloads page 1 whenever that URI is
 * notified, from registration in iniData until onDestroyView unregisters it. Refresh and load-more
 * share one page counter, which a failed load-more rolls back.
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

public class JiaDHistoryFragment extends AbFragment implements AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {

	/*
	 * 下拉刷新布局
	 */
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/*
	 * 列表
	 */
	private ListView mListView = null;
	/**
	 * Page last asked for: 1 after any refresh, one higher per pull-up, one lower again after a
	 * failed pull-up.
	 */
	private int page = 1;
	
	private WasteRecoveryAdapter adapter;
	/**
	 * Empty list the adapter starts with; every successful response reassigns this field to the
	 * freshly parsed page.
	 */
	private List<WasteRecovery> mWasteRecovery = new ArrayList<WasteRecovery>();
	
	/**
	 * Shown when the initial load is impossible offline or a refresh fails, and hidden once a
	 * refresh succeeds.
	 */
	private RelativeLayout collect_tis;
	
	/**
	 * Kept so the exact registered instance can be unregistered when the view is destroyed.
	 */
	private ContentObserver mObserver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recycle_history_fragment, null);
		collect_tis = (RelativeLayout) view.findViewById(R.id.collect_tis);
		
		// This request goes out before the views and adapter are bound below, and its callbacks
		// use them, so they must be set before the response comes back.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(1);
		} else {
			collect_tis.setVisibility(View.VISIBLE);
			AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
		}

		/*
		 * 初始化控件
		 */
		iniView(view);

		/*
		 * 加载数据
		 */
		iniData();

		Listener();

		return view;
	}

	/**
	 * 初始化控件
	 */
	private void iniView(View view) {

		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
	}

	/**
	 * 初始化数据
	 */
	private void iniData() {
		
		// 该uri的数据变化时重新加载记录
		Uri mUri1 = Uri.parse("content://dateChange1");
		// Built first and stored in the field, then registered on the next statement, so
		// onDestroyView can find it.
		mObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// A change notification always restarts from page 1, replacing any pages loaded by
				// pull-up.
				HttpDatas(1);
			}
		};
		// Passing true also delivers changes made under descendant URIs of this one.
		getActivity().getContentResolver().registerContentObserver(mUri1, true, mObserver);
				
		// 下拉刷新添加回掉
		mAbPullToRefreshView.setOnHeaderRefreshListener(JiaDHistoryFragment.this);
		// 上拉加载添加回掉
		mAbPullToRefreshView.setOnFooterLoadListener(JiaDHistoryFragment.this);
		
		adapter = new WasteRecoveryAdapter(getActivity(), mWasteRecovery);
		mListView.setAdapter(adapter);
	}

	private void Listener() {
	}
	
	/**
	 * Tag 1 is a refresh that resets page to 1 and replaces the rows; tag 2 asks for page + 1 and
	 * adds its rows; other tags do nothing.
	 */
	private void HttpDatas(int tag) {
		HttpParams params=new HttpParams();
		switch (tag) {
		case 1:
			page=1;
			params.getHeader().setFaceCode(314);
			params.put("page", page+"");
			params.put("limit", 10);
			// typeId 2 selects which records this list shows; the rest of the request matches the
			// refresh and load-more pair below.
			params.put("typeId", 2);
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String json) {
					System.out.println("回收记录"+json);
					// The "body" field is expected to hold a JSON array of records.
					JSONArray  resultBodyJsonObject = JSONObject.parseObject(json).getJSONArray("body");
					if(mWasteRecovery.size()!=0)
						mWasteRecovery.clear();
					// The new page replaces this field and is given to the adapter whole through
					// setDatas.
					mWasteRecovery = JSONObject.parseArray(resultBodyJsonObject.toJSONString(), WasteRecovery.class);
					adapter.setDatas(mWasteRecovery);
					mAbPullToRefreshView.onHeaderRefreshFinish();
					
					// Data arrived, so the hint layout is hidden even when the page is empty.
					collect_tis.setVisibility(View.GONE);
				}
				
				@Override
				public void onFail(String errMsg) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					
					collect_tis.setVisibility(View.VISIBLE);
				}
			});
			
			break;
		case 2:
			// Raised first so the request names the page after the last one shown, for example 2
			// straight after a refresh.
			page++;
			params.getHeader().setFaceCode(314);
			params.put("page", page+"");
			params.put("limit", 10);
			params.put("typeId", 2);
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String json) {
					System.out.println("回收记录"+json);
					JSONArray  resultBodyJsonObject = JSONObject.parseObject(json).getJSONArray("body");
					mWasteRecovery = JSONObject.parseArray(resultBodyJsonObject.toJSONString(), WasteRecovery.class);
					// addDatas adds only the new page to the rows already displayed.
					adapter.addDatas(mWasteRecovery);
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				
				@Override
				public void onFail(String errMsg) {
					mAbPullToRefreshView.onFooterLoadFinish();
					// Lowered so the same page is requested again on the next pull-up.
					page--;
					AbToastUtil.showToast(getActivity(), "没有更多了");
				}
			});
			
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The request is sent without a network check; an offline failure ends the indicator in
		// onFail.
		HttpDatas(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		HttpDatas(2);
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters once and clears the field, so a repeat call does nothing, and does it before
		// super while the activity is still reachable.
		if (mObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here under the fragment's name and ends in onPause with the same
		// name.
		MobclickAgent.onPageStart("JiaDHistoryFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JiaDHistoryFragment");
	}

}
