/*
 * Shows, for the fee type passed in as "router", a header with the current house's total amount
 * and address, plus a paged list of records below it. On creation two independent requests go out:
 * one fills the header, the other loads page 1 of the records. Pull-down reloads page 1 and
 * replaces the list, and pull-up asks for the next page and appends it. The fields page, list and
 * params are shared by all three request kinds, and the views must be bound before any response
 * arrives, because the callbacks write into them.
 */
package com.fenbelix.huiju.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MyPreference;
import com.ab.fragment.AbFragment;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.WYAccountHistoryBean;
import com.fenbelix.huiju.ui.adapter.WYAccountHistoryAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CWFWZFyijiaoFragment extends AbFragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	
	/**
	 * Fee type read from the arguments in onCreateView and sent as "feeType" in every request.
	 */
	private String router;
	private ImageView iv_wyfuzfimg;
	private TextView tv_wyfuzfmoney;//总计金额
	private TextView tv_wyfuzfaddr;//业主地址
	
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private WYAccountHistoryAdapter adapter;
	
	/**
	 * The one list instance the adapter is built with; refresh clears and refills it and load-more
	 * appends to it, so the adapter keeps pointing at the same object.
	 */
	private ArrayList<WYAccountHistoryBean> list=new ArrayList<WYAccountHistoryBean>();
	/**
	 * Last page requested. Refresh sets it to 1, each pull-up adds 1 before sending, and a failed
	 * pull-up takes the 1 back off: after a refresh and two pull-ups it is 3, and if a third
	 * pull-up fails it returns to 3.
	 */
	private int page=1;
	/**
	 * Rebuilt at the start of every HttpDatas call, so keys from one request never carry into the
	 * next.
	 */
	private HttpParams params;
	
	private View view;
	
	/**
	 * Stores the fee type in the argument bundle, which survives re-creation of the fragment;
	 * onCreateView reads it back under the same key.
	 */
	public static CWFWZFyijiaoFragment newInstance(String router) {
		CWFWZFyijiaoFragment newFragment = new CWFWZFyijiaoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("router", router);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() is null unless the fragment was created with arguments, as newInstance
		// does, so this line needs that factory or an equivalent bundle.
		router = getArguments().getString("router");
		view = inflater.inflate(R.layout.fg_wyfuzf, null);
		// initView must run before initData, since the request callbacks use the text views, the
		// adapter and the pull view that it binds.
		initView();
		initData();
		return view;
	}

	private void initData() {
		HttpDatas(0);//获取小区地址和缴费金额
		HttpDatas(1);//获取缴费记录
	}

	private void initView() {
		TextView tv_zjjf=(TextView) view.findViewById(R.id.tv_zjjf);
		tv_zjjf.setText("总计缴费:");//修改上端字样
		
		tv_wyfuzfmoney=(TextView) view.findViewById(R.id.tv_wyfuzfmoney);
		tv_wyfuzfaddr=(TextView) view.findViewById(R.id.tv_wyfuzfaddr);
		
		iv_wyfuzfimg=(ImageView) view.findViewById(R.id.iv_wyfuzfimg);
		iv_wyfuzfimg.setBackgroundResource(R.drawable.shequ_wuye_zhangdan_icon_chewei_b);
		
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView_fuzf);
		mListView = (ListView) view.findViewById(R.id.mListView_fuzf);
		mAbPullToRefreshView.setOnHeaderRefreshListener(CWFWZFyijiaoFragment.this);
		mAbPullToRefreshView.setOnFooterLoadListener(CWFWZFyijiaoFragment.this);
		// The adapter is created only once, so a recreated view reuses it and the existing list,
		// rebinding it to the new ListView.
		if(adapter==null){
			adapter=new WYAccountHistoryAdapter(getActivity(),list,R.layout.item_wyaccounthistory);
		}
		mListView.setAdapter(adapter);
		
	}
	
	//http请求数据方法
	private void HttpDatas(int tag){
		params=new HttpParams();
		// House id comes from the stored preference and is sent in every request kind below.
		final String houseId=MyPreference.getInstance(getActivity()).getHouseId();
		switch (tag) {
		case 0://获取可缴费的 地址和金额
			params.getHeader().setFaceCode(236);
			params.put("houseId", houseId);
			params.put("payed", 0);
			params.put("feeType", router);
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					JSONObject jObject;
					try {
						jObject = new JSONObject(json).getJSONObject("body");
						String houseAddr=jObject.getString("houseAddr");
						String totalFee=jObject.getString("totalFee");
						// Empty and "0" totals both show "¥ 0"; any other value is shown after the
						// sign, for example "125.5" becomes "¥125.5".
						if (!"0".equals(totalFee) && !"".equals(totalFee)) {
							tv_wyfuzfmoney.setText("¥" + totalFee);
						} else {
							tv_wyfuzfmoney.setText("¥ 0");
						}
						tv_wyfuzfaddr.setText("地址:   "+houseAddr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFail(String errMsg) {
				}
			});
			
			break;
		case 1://获取可缴费的历史记录
			// A refresh always restarts at page 1, whatever page load-more had reached.
			page=1;
			params.getHeader().setFaceCode(235);
			params.put("houseId", houseId);
			params.put("payed", 0);
			params.put("feeType", router);
			params.put("page", page);
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					ArrayList<WYAccountHistoryBean> repairOnlineList = JsonParseUtil.getWYAccountHistoryList(json);
					// Clearing and refilling, instead of assigning a new list, keeps the instance
					// the adapter already holds.
					list.clear();
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					// The header indicator is finished on success and on failure alike, so it
					// never stays spinning.
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
				@Override
				public void onFail(String errMsg) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});
			
			break;
		case 2://获取可缴费的历史记录上拉加载 
			// Incremented before the request so the "page" parameter names the page after the last
			// one shown.
			page++;
			params.getHeader().setFaceCode(235);
			params.put("houseId", houseId);
			params.put("payed", 0);
			params.put("feeType", router);
			params.put("page", page);
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					ArrayList<WYAccountHistoryBean> repairOnlineList = JsonParseUtil.getWYAccountHistoryList(json);
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				@Override
				public void onFail(String errMsg) {
					System.out.println("这里?????????????????????//");
					// Rolled back so the next pull-up asks for the same page again instead of
					// skipping one.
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
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Without a network no request is sent, so the indicator is finished here directly;
		// otherwise the response callback finishes it.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(1);
		}else{
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查");
			view.onHeaderRefreshFinish();
		}
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(2);
		}else{
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查");
			view.onFooterLoadFinish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking under this fragment's name; onPause ends it with the same name.
		MobclickAgent.onPageStart("CWFWZFyijiaoFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CWFWZFyijiaoFragment");
	}

}
