/*
 * Shows the shops for one tag in the stored community as a paged list. onCreateView reads the int
 * tag from the arguments and sends the page-1 request if a network is available. It then binds the
 * views and the adapter. Each footer pull calls HttpDatas(2) to append the next page. The page
 * counter is shared by both requests: it is reset by the page-1 request, raised by each footer
 * load and lowered again when a load fails. Pull-down refresh is switched off.
 */
package com.fenbelix.huiju.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.MyPreference;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.shopss;
import com.fenbelix.huiju.ui.adapter.TradingAreaAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈界面的fragment
 */
public class TradingAreaFragment extends Fragment implements AbPullToRefreshView.OnFooterLoadListener{
	
	/**
	 * Read from the arguments under the key TAG and sent as the "tag" request parameter;
	 * Bundle.getInt gives 0 when no int was stored under that key.
	 */
	private int tag;
	
	public static final String TAG = "TradingAreaFragment";
	private ListView mListView;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Last page requested: 1 after a first-page load, raised before each footer load and lowered
	 * again on failure.
	 */
	private int page = 1;
	private TradingAreaAdapter adapter;
	private RelativeLayout collect_tis;
	/**
	 * Passed to the adapter in iniData, then replaced by a freshly parsed list after each
	 * successful page-1 load.
	 */
	List<shopss> list = new ArrayList<shopss>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trading_area_fragment, null);
		Bundle args = getArguments();
		tag = args.getInt(TAG);
		// With no network only a toast appears; since header refresh is disabled, the list stays
		// empty until a footer pull succeeds.
		if(AbAppUtil.isNetworkAvailable(getActivity())){
			// The handlers of this request use adapter and collect_tis, which iniView and iniData
			// assign just below; they depend on the reply arriving after onCreateView has
			// finished.
			HttpDatas(1);
		}else{
			AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
		}
		iniView(view);
		iniData();
		return view;
	}
	
	/**
	 * 获取网络数据
	 * @param i
	 */
	private void HttpDatas(int i){
		HttpParams params = new HttpParams();
		// 1 reloads from page 1 and 2 fetches the next page; any other value sends nothing.
		switch (i) {
		case 1:
			page = 1;
			params.getHeader().setFaceCode(701);
			params.put("page", page);
			params.put("tag", tag);
			//截取社区id 
			params.put("communityId", MyPreference.getInstance(getActivity()).getCommunityIdxz());
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					System.out.println("店铺列表"+json);
					JSONObject parseObject = JSONObject.parseObject(json);
					// The shops are read from body.shops and turned into beans by converting that
					// array back to JSON text and parsing it as shopss.
					JSONArray jsonArray = parseObject.getJSONObject("body").getJSONArray("shops");
					if(list.size() != 0){
						list.clear();
					}
					// The field now points at a new list that is handed to the adapter; the
					// earlier list was emptied first.
					list = JSONObject.parseArray(jsonArray.toJSONString(),shopss.class);
					adapter.setDatas(list);
					// The collect_tis view is shown only when the page-1 request fails and is
					// hidden again once one succeeds.
					collect_tis.setVisibility(View.GONE);
				}
				
				@Override
				public void onFail(String errMsg) {
					collect_tis.setVisibility(View.VISIBLE);
				}
			});
			break;
		case 2:
			// The counter advances before the request, e.g. from 1 to 2 on the first footer pull.
			page++;
			params.getHeader().setFaceCode(701);
			params.put("page", page);
			params.put("tag", tag);
			//截取社区id
			params.put("communityId", MyPreference.getInstance(getActivity()).getCommunityIdxz());
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					System.out.println("店铺列表"+json);
					JSONObject parseObject = JSONObject.parseObject(json);
					JSONArray jsonArray = parseObject.getJSONObject("body").getJSONArray("shops");
					// Later pages go straight into the adapter through addDatas and are not added
					// to list here.
					adapter.addDatas(JSONObject.parseArray(jsonArray.toJSONString(),shopss.class));
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				
				@Override
				public void onFail(String errMsg) {
					// A failure is taken as the end of the data: after a failed request for page 3
					// the counter returns to 2, so the next pull asks for page 3 again.
					page--;
					AbToastUtil.showToast(getActivity(), "没有更多了");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			break;

		default:
			break;
		}
	}
	
	/**
	 * 初始化控件
	 * @param view
	 */
	private void iniView(View view){
		mListView = (ListView) view.findViewById(R.id.listview);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		collect_tis = (RelativeLayout) view.findViewById(R.id.collect_tis);
	}

	/**
	 * 初始化数据
	 */
	private void iniData(){
		// Only footer loading stays enabled, so the first page is loaded just once, from
		// onCreateView.
		mAbPullToRefreshView.setPullRefreshEnable(false);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		adapter = new TradingAreaAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
	}
	
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		HttpDatas(2);
	}

}
