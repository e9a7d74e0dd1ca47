/*
 * Shows a pull-to-refresh list of waste recovery records that the server returns in pages of ten.
 * onCreateView starts a first-page request if the network is up, then binds the views, registers a
 * content observer and attaches the adapter. Pull-down and the observer both call HttpDatas(1),
 * which resets the page to 1 and replaces the shown rows. Pull-up calls HttpDatas(2), which asks
 * for the next page and appends it. The page counter is shared by both branches and is stepped
 * back when a next-page request fails.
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

/**
 * 废品回收记录
 */
public class BaoHistoryFragment extends AbFragment implements
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
	private AbPullToRefreshView mAbPullToRefreshView = null;// 上拉和下拉刷新布局
	private ListView mListView = null;// 1.回收记录列表
	/**
	 * Page number of the last page asked for, starting at 1. A refresh resets it to 1 and each
	 * load-more raises it; if that load fails it is lowered again, so after pages 1 and 2 load and
	 * page 3 fails it is back to 2.
	 */
	private int page = 1;// 2.请求页
	private WasteRecoveryAdapter adapter;
	/**
	 * Handed to the adapter when the adapter is built; both success handlers then reassign this
	 * field to the freshly parsed page, so afterwards it holds the latest response.
	 */
	private List<WasteRecovery> mWasteRecovery = new ArrayList<WasteRecovery>();// 3.废品回收集合
	/**
	 * Placeholder shown when there is no network or a refresh fails, and hidden once a refresh
	 * succeeds.
	 */
	private RelativeLayout collect_tis;//4.布局
	/**
	 * Kept so onDestroyView can unregister the same instance.
	 */
	private ContentObserver mObserver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recycle_history_fragment, null);
		collect_tis = (RelativeLayout) view.findViewById(R.id.collect_tis);
		// Only the first load is guarded by this check; the refresh and load-more paths request
		// without it.
		if(AbAppUtil.isNetworkAvailable(getActivity())) {//1.判断网络是否可用
			// The handlers of this request use mAbPullToRefreshView and adapter, which are only
			// assigned in iniView and iniData below.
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
	// 初始化控件
	private void iniView(View view) {
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
	}
	
	private void iniData() {
		// The observer is registered for this URI and its descendants, so a ContentResolver
		// notifyChange on it reloads page one.
		Uri uri = Uri.parse("content://dateChange1");
		// The Handler binds to the thread running onCreateView, the main thread, so onChange can
		// update views.
		mObserver = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						super.onChange(selfChange);
						HttpDatas(1);
					}
				};
		getActivity().getContentResolver().registerContentObserver(uri, true, mObserver);
		
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		adapter = new WasteRecoveryAdapter(getActivity(), mWasteRecovery);
		mListView.setAdapter(adapter);
		
	}
	
	// 添加事件
	private void Listener() {
		
	}
	
	// 获取废品回收记录
	private void HttpDatas(int i) {
		HttpParams params = new HttpParams();
		// 1 reloads from the first page and 2 fetches the next one; any other value builds params
		// but sends nothing.
		switch (i) {
			case 1:
				page = 1;
				// Both branches send the same header code, limit and typeId; only page differs.
				// The page goes as a string while limit and typeId go as numbers.
				params.getHeader().setFaceCode(314);
				params.put("page", page + "");
				params.put("limit", 10);
				params.put("typeId", 0);
				
				HttpRequester.requst(getActivity(), params,
						new OnApiResponseListener() {
							
							@Override
							public void onSuccess(String json) {
								System.out.println("回收记录" + json);
								JSONArray resultBodyJsonObject = JSONObject.parseObject(json).getJSONArray("body");// 1.
								//2.解释body
								if (mWasteRecovery.size() != 0) {
									mWasteRecovery.clear();// 3.如果集合不为空就清空集合
								}
								//4.实体类
								mWasteRecovery = JSONObject.parseArray(resultBodyJsonObject.toJSONString(), WasteRecovery.class);							
								// setDatas replaces the adapter's rows with this page alone, so a
								// refresh drops any pages appended earlier.
								adapter.setDatas(mWasteRecovery);// 5.adapter
								
								mAbPullToRefreshView.onHeaderRefreshFinish();// 6.停止刷新
								// Hides the placeholder that a failed refresh or missing network
								// may have shown.
								collect_tis.setVisibility(View.GONE);//7.布局
							}
							
							@Override
							public void onFail(String errMsg) {
								mAbPullToRefreshView.onHeaderRefreshFinish();
								collect_tis.setVisibility(View.VISIBLE);// 获取数据失败设为可见
							}
						});
				break;
				
			case 2:// 上滑加载新的数据
				// Raised before the request is built, so that it asks for the following page;
				// right after a refresh this sends page 2.
				page++;// 增加
				params.getHeader().setFaceCode(314);
				params.put("page", page + "");
				params.put("limit", 10);
				params.put("typeId", 0);
				HttpRequester.requst(getActivity(), params,
						new OnApiResponseListener() {
							
							@Override
							public void onSuccess(String json) {
								System.out.println("回收记录" + json);
								JSONArray resultBodyJsonObject = JSONObject.parseObject(json).getJSONArray("body");										
								mWasteRecovery = JSONObject.parseArray(resultBodyJsonObject.toJSONString(), WasteRecovery.class);							
								// Appends the new page after the rows already shown.
								adapter.addDatas(mWasteRecovery);
								mAbPullToRefreshView.onFooterLoadFinish();
							}
							
							@Override
							public void onFail(String errMsg) {
								mAbPullToRefreshView.onFooterLoadFinish();
								// Undoes the increment so the next pull-up asks for the same page
								// again; any failure is reported as there being no more data.
								page--;
								AbToastUtil.showToast(getActivity(), "没有更多了");
							}
						});
				break;
		}
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {// 顶部刷新
		HttpDatas(1);
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {// 底部
		HttpDatas(2);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers the visible span.
		MobclickAgent.onPageStart("BaoHistoryFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BaoHistoryFragment");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Null check and reset make a second call skip unregistering.
		if (mObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
	}
}
