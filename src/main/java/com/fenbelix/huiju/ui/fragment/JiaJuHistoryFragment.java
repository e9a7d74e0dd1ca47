/*
 * Shows the household recycling records as a paged list fetched from the server, ten rows per
 * request. A request for page 1 goes out when the view is created if the network is up, and again
 * on a pull-down refresh; a pull-up asks for the next page and appends it. A ContentObserver
 * registered in iniData also reloads page 1 whenever its URI is notified, and it is unregistered
 * in onDestroyView. The page counter, the row list and the adapter are shared by both kinds of
 * request and their callbacks.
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
 * 功能描述：家居回收记录
 */

public class JiaJuHistoryFragment extends AbFragment implements AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener {
	
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private WasteRecoveryAdapter adapter;
	private RelativeLayout collect_tis;
	/**
	 * One-based number of the last page requested: refresh sets it to 1, a footer load raises it
	 * before sending and lowers it again if that load fails.
	 */
	private int page=1;
	private List<WasteRecovery> mWasteRecovery= new ArrayList<WasteRecovery>();
	/**
	 * Kept in a field so onDestroyView can unregister the same instance that iniData registered.
	 */
	private ContentObserver mObserver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view= inflater.inflate(R.layout.recycle_history_fragment, null);
		 collect_tis = (RelativeLayout) view.findViewById(R.id.collect_tis);
		 // Without network no request is sent; the empty-state tip collect_tis is shown instead.
		 if (AbAppUtil.isNetworkAvailable(getActivity())) {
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
		mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
		mListView = (ListView)view.findViewById(R.id.mListView);
	}


	private void iniData() {
		Uri uri = Uri.parse("content://dateChange1");
		// new Handler() binds to the looper of the thread running onCreateView, so onChange runs
		// there and can touch the views.
		mObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				HttpDatas(1);
			}
		};
		// With notifyForDescendants set to true, notifications on URIs below this one also trigger
		// a reload.
		getActivity().getContentResolver().registerContentObserver(uri, true, mObserver);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		adapter=new WasteRecoveryAdapter(getActivity(), mWasteRecovery);
		mListView.setAdapter(adapter);
		
	}
	
	private void Listener() {
		
	}

	/**
	 * Flag 1 reloads the first page and flag 2 fetches the next one; any other value sends
	 * nothing. Both send face code 314, page as a string, limit 10 and typeId 1.
	 */
	private void HttpDatas(int i) {
		HttpParams params = new HttpParams();
		switch (i) {
		case 1:
			  page=1;
			  params.getHeader().setFaceCode(314);
			  params.put("page",page+"");
			  params.put("limit",10);
			  params.put("typeId",1);
			  HttpRequester.requst(getActivity(),params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String responeValue) {
					System.out.println("回收记录"+responeValue);
					// The response must be a JSON object whose "body" field is an array.
					JSONArray resultBodyJsonObject=JSONObject.parseObject(responeValue).getJSONArray("body");
					if (mWasteRecovery.size()!=0) {
						mWasteRecovery.clear();
					}
					mWasteRecovery=JSONObject.parseArray(resultBodyJsonObject.toJSONString(), WasteRecovery.class);
			        // setDatas replaces the adapter's rows with the freshly parsed first page.
			        adapter.setDatas(mWasteRecovery);
			        mAbPullToRefreshView.onHeaderRefreshFinish();
			        // The tip is hidden on any successful response, whatever the number of rows.
			        collect_tis.setVisibility(View.GONE);
				}
				  @Override
				  public void onFail(String responeValue) {
					  mAbPullToRefreshView.onHeaderRefreshFinish();
					  collect_tis.setVisibility(View.VISIBLE);
				  }
			});
			break;
		case 2:
			  // Raised before sending so the request asks for the following page; for example,
			  // after pages 1 and 2 it becomes 3.
			  page++;
			  params.getHeader().setFaceCode(314);
			  params.put("page",page+"");
			  params.put("limit",10);
			  params.put("typeId",1);
			  HttpRequester.requst(getActivity(),params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String responeValue) {
					System.out.println("回收记录"+responeValue);
					JSONArray resultBodyJsonObject=JSONObject.parseObject(responeValue).getJSONArray("body");
					mWasteRecovery=JSONObject.parseArray(resultBodyJsonObject.toJSONString(), WasteRecovery.class);
			        // addDatas appends this page to the adapter, while the field now holds only
			        // this page's rows.
			        adapter.addDatas(mWasteRecovery);
			        mAbPullToRefreshView.onFooterLoadFinish();
				}
				  @Override
				  public void onFail(String responeValue) {
					  mAbPullToRefreshView.onFooterLoadFinish();
					  // Rolling back lets the next pull-up retry the same page; a failed request
					  // for page 4 leaves page at 3.
					  page--;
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
		// The same page name is passed to onPageEnd in onPause, so the two calls pair up as one
		// Umeng page visit.
		MobclickAgent.onPageStart("JiaJuHistoryFragment");
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JiaJuHistoryFragment");
	}

	@Override
	public void onDestroyView() {
		// Unregistered before super so no further onChange reloads arrive after the view is gone.
		getActivity().getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroyView();
	}
}
