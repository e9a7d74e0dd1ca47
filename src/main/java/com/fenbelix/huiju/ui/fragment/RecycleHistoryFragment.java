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

public class RecycleHistoryFragment extends AbFragment implements AbPullToRefreshView.OnFooterLoadListener,
AbPullToRefreshView.OnHeaderRefreshListener  {
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private WasteRecoveryAdapter adapter;
	/**
	 * Last page requested; page 1 after any refresh, one higher after each successful footer load.
	 */
	private int page = 1;     //记录listView的页数
	/**
	 * Starts as the list given to the adapter, but every response reassigns it to the freshly
	 * parsed page, so afterwards it holds only the last fetched page.
	 */
	private List<WasteRecovery> mWasteRecovery = new ArrayList<WasteRecovery>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recycle_history_fragment, null);
		// Looked up before iniView because the no-network branch just below needs it right away.
		collect_tis=(RelativeLayout)view.findViewById(R.id.collect_tis);
		if(AbAppUtil.isNetworkAvailable(getActivity())){
			HttpDatas(1);
		}else{
			collect_tis.setVisibility(View.VISIBLE);
			AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
		}
		iniView(view);
		iniData();
		Listener();
		return view;
	}
	private RelativeLayout collect_tis;
	private ContentObserver mDataObserver;
	private void iniView(View view) {
		mAbPullToRefreshView=(AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
		mListView=(ListView)view.findViewById(R.id.mListView);
		
	}
	/*
	 * 初始化数据
	 */
	private void iniData() {
		//监听数据变化
		Uri uri = Uri.parse("content://dateChange1");
        // Its Handler belongs to the main thread, so a notification reloads page 1 on that thread.
        mDataObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        HttpDatas(1);
                    }  
        };
        getActivity().getContentResolver().registerContentObserver(uri, true, mDataObserver);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// The adapter is built only after the pull listeners are set, and the first request may
		// already be in flight from onCreateView.
		adapter = new WasteRecoveryAdapter(getActivity(), mWasteRecovery);
	    mListView.setAdapter(adapter);
	}
	private void Listener() {
		
	}
	
	/**
	 * @param methodType 使用的方法类型         初始化网络数据
	 */

	private void HttpDatas(int methodType) {
		// 创建请求参数
		HttpParams params = new HttpParams();
		switch (methodType) {
		case 1:
			// A refresh resets paging so later footer loads continue from page 2.
			page = 1;
			params.getHeader().setFaceCode(314);
			params.put("page",page+"");
			params.put("limit", 10);
			params.put("typeId", 5);
			// 发送数据
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							System.out.println("回收记录"+json);
							JSONObject resultJsonObject = JSONObject.parseObject(json);
							JSONArray resultBodyJsonObject = resultJsonObject.getJSONArray("body");
							
							// Empties the list the adapter was built with before the field is
							// pointed at the newly parsed page.
							if(mWasteRecovery.size()!=0){
								mWasteRecovery.clear();
							}
							mWasteRecovery = JSONObject.parseArray(resultBodyJsonObject.toJSONString(), WasteRecovery.class);
							//返回一个值回adaper
							adapter.setDatas(mWasteRecovery);
							mAbPullToRefreshView.onHeaderRefreshFinish();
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
			// Example: with pages 1 to 3 shown, a footer load requests page 4; on failure page
			// drops back to 3.
			page++;
			params.getHeader().setFaceCode(314);
			params.put("page",page+"");
			params.put("limit", 10);
			params.put("typeId", 5);
			// 发送数据
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							System.out.println("回收记录"+json);
							JSONObject resultJsonObject = JSONObject.parseObject(json);
							JSONArray resultBodyJsonObject = resultJsonObject.getJSONArray("body");
							mWasteRecovery = JSONObject.parseArray(resultBodyJsonObject.toJSONString(), WasteRecovery.class);
							//返回一个值回adaper
							adapter.addDatas(mWasteRecovery);
							mAbPullToRefreshView.onFooterLoadFinish();
						}

						@Override
						public void onFail(String errMsg) {
							mAbPullToRefreshView.onFooterLoadFinish();
							// Rolling back keeps page on the last page loaded, so the next footer
							// pull asks for the same page again.
							page--;
							// Any load-more failure is shown to the user as the end of the list.
							AbToastUtil.showToast(getActivity(), "没有更多了");
							
						}
					});
			break;
		}
	}

	

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		HttpDatas(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		HttpDatas(2);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RecycleHistoryFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RecycleHistoryFragment");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after super.onDestroyView(); removing the observer stops notifications from
		// reloading a view that no longer exists.
		if (mDataObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(mDataObserver);
			mDataObserver = null;
		}
	}
}
