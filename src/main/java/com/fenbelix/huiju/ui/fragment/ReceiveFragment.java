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

import com.MyPreference;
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
import com.fenbelix.huiju.bean.CollectingRecords;
import com.fenbelix.huiju.bean.ResponseHeader;
import com.fenbelix.huiju.ui.adapter.ReceiveAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ReceiveFragment extends AbFragment implements AbPullToRefreshView.OnFooterLoadListener,
AbPullToRefreshView.OnHeaderRefreshListener {
    private ReceiveAdapter adapter;
    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView mListView;
    /**
     * Backing list handed to ReceiveAdapter; later data reaches the list view through
     * adapter.setDatas/addDatas rather than this field.
     */
    List<CollectingRecords> mEntry = new ArrayList<CollectingRecords>();
    /**
     * Last page requested: reset to 1 on refresh, increased before a footer load and decreased
     * again if that load fails.
     */
    private int page = 1;     //记录listView的页数
    private RelativeLayout collect_tis;  //暂无记录提示图标
    private ContentObserver mDateObserver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.collecting_express, null);
		// 加载数据
		if(AbAppUtil.isNetworkAvailable(getActivity())){
			HttpDatas(1);//已领取1，待领取2
		}else{
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查网络");
		}
		iniView(view);
		iniData();
		Listener();
		return view;
	}
	/*
	 * 初始化控件
	 */
	private void iniView(View view) {
		mAbPullToRefreshView=(AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
		mListView=(ListView)view.findViewById(R.id.mListView);
		collect_tis=(RelativeLayout)view.findViewById(R.id.collect_tis);
		
	}
	private void Listener() {
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}
	private void iniData() {
		//监听领取了包裹
		Uri uri = Uri.parse("content://dateChange");
		// The Handler is created on the main thread, so onChange and the reload it starts run
		// there.
		mDateObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
				// 已领取  :1
				HttpDatas(1);
				}
		};
		getActivity().getContentResolver().registerContentObserver(uri, true, mDateObserver);
		
		adapter = new ReceiveAdapter(getActivity(), mEntry);
        mListView.setAdapter(adapter);
	}
	
	/**
	 * @param methodType 使用的方法类型
	 */
	public void HttpDatas(int methodType) {
		// 创建请求参数
		HttpParams params = new HttpParams();
		switch (methodType) {
		case 1:
			// A refresh always restarts at page 1, so the next footer load continues from page 2.
			page = 1;
			// 已领取  :1   待领取  :2
			params.getHeader().setFaceCode(500);
			params.put("page",page+"");
			params.put("limit", 10);
			params.put("state", 1);
			
			// 发送数据
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							System.out.println("已领取"+json);
							JSONObject resultJsonObject = JSONObject
									.parseObject(json);
							JSONObject resultHeadJsonObject = resultJsonObject
									.getJSONObject("head");
							ResponseHeader responseHeader = JSONObject
									.parseObject(resultHeadJsonObject.toJSONString(),
											ResponseHeader.class);
							// Each successful reply stores the server's time in the shared
							// MyPreference.Time.
							MyPreference.Time = responseHeader.getServerTime();
							JSONArray jsonArray = resultJsonObject
									.getJSONArray("body");
							// setDatas replaces whatever pages were shown with this first page.
							adapter.setDatas(JSONObject.parseArray(jsonArray
									.toJSONString(), CollectingRecords.class));
							collect_tis.setVisibility(View.GONE);
							mAbPullToRefreshView.onHeaderRefreshFinish();
						}

						@Override
						public void onFail(String errMsg) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
							collect_tis.setVisibility(View.VISIBLE);
						}
					});
		break;
		case 2:
			// Example: with pages 1 and 2 shown, a footer load requests page 3; if it fails, page
			// returns to 2 so the next pull asks for page 3 again.
			page++;
			// 已领取  :1   待领取  :2
			params.getHeader().setFaceCode(500);
			params.put("page",page);
			params.put("limit", 10);
			params.put("state", 1);
			// 发送数据
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							JSONObject resultJsonObject = JSONObject
									.parseObject(json);
							JSONObject resultHeadJsonObject = resultJsonObject
									.getJSONObject("head");
							ResponseHeader responseHeader = JSONObject
									.parseObject(resultHeadJsonObject.toJSONString(),
											ResponseHeader.class);
							MyPreference.Time = responseHeader.getServerTime();
							JSONArray jsonArray = resultJsonObject
									.getJSONArray("body");

							// addDatas appends this page below the rows already shown.
							adapter.addDatas(JSONObject.parseArray(jsonArray
									.toJSONString(), CollectingRecords.class));
							mAbPullToRefreshView.onFooterLoadFinish();
						}

						@Override
						public void onFail(String errMsg) {
							page--;
							// Any failure of a load-more request is reported to the user as no
							// more data.
							AbToastUtil.showToast(getActivity(), "没有更多数据");
							mAbPullToRefreshView.onFooterLoadFinish();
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
	public void onDestroyView() {
		// Unregistering here stops reloads once the view and its list are gone; nulling the field
		// makes a repeated call do nothing.
		if (mDateObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(mDateObserver);
			mDateObserver = null;
		}
		super.onDestroyView();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReceiveFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReceiveFragment");
	}
}
