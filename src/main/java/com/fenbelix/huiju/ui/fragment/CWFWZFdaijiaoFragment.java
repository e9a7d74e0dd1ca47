/*
 * Shows the fees for the house stored in MyPreference, filtered by the fee type passed in through
 * newInstance and sent with payed set to 1. Two request kinds share HttpDatas. Branch 0 fetches a
 * summary that fills the total and address header. Branches 1 and 2 page through the fee list,
 * replacing or appending rows in one list held by the adapter. Pull-down and pull-up check the
 * network first and finish the spinner at once when offline.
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

//停车费用的待缴费fragment
public class CWFWZFdaijiaoFragment extends AbFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Shows the total as "¥" plus the server value, or "¥ 0" when it is zero or empty.
	 */
	private TextView tv_wyfuzfmoney;// 1.总价
	private TextView tv_wyfuzfaddr;// 2.地址
	private AbPullToRefreshView mAbPullToRefreshView;// 3.拉动刷新布局
	private ListView mListView;// 4.listVIew
	private WYAccountHistoryAdapter adapter;
	/**
	 * Current list page: 1 after a refresh, raised by each load-more and lowered again if that
	 * load fails.
	 */
	private int page = 1;// 6.页码
	/**
	 * Root view inflated in onCreateView and kept so initView can look up its children.
	 */
	private View view;// 7.view
	/**
	 * Replaced with a new object at the start of each HttpDatas call.
	 */
	private HttpParams params;// 8.params
	/**
	 * Read from the arguments and sent as feeType with every request.
	 */
	private String router;
	/**
	 * The one list the adapter is built with; the handlers change it in place and pass it back to
	 * setDatas.
	 */
	private ArrayList<WYAccountHistoryBean> list = new ArrayList<WYAccountHistoryBean>();

	/**
	 * onCreateView reads router from the arguments, so the fragment needs to be built here; with
	 * the plain constructor getArguments returns null.
	 */
	public static CWFWZFdaijiaoFragment newInstance(String router) {
		CWFWZFdaijiaoFragment newFragment = new CWFWZFdaijiaoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("router", router);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		router = getArguments().getString("router");
		view = inflater.inflate(R.layout.fg_wyfuzf, null);
		initView();
		initData();
		return view;
	}

	private void initData() {
		// Starts the summary request and the first list page together; unlike the pull handlers
		// this runs without a network check.
		HttpDatas(0);
		HttpDatas(1);
	}

	private void initView() {
		((TextView) view.findViewById(R.id.tv_zjjf)).setText("欠费总额:");
		
		tv_wyfuzfmoney = (TextView) view.findViewById(R.id.tv_wyfuzfmoney);// 1.总价
		tv_wyfuzfaddr = (TextView) view.findViewById(R.id.tv_wyfuzfaddr);// 2.地址
		((ImageView) view.findViewById(R.id.iv_wyfuzfimg)).setBackgroundResource(R.drawable.shequ_wuye_zhangdan_icon_chewei_b);
		// 获取到整个PullToRefreshView刷新控件
	 	mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView_fuzf);	
	 	mListView = (ListView) view.findViewById(R.id.mListView_fuzf);
        //为mAbPullToRefreshView添加上滑和下拉的监听器
	 	mAbPullToRefreshView.setOnHeaderRefreshListener(this);
	 	mAbPullToRefreshView.setOnFooterLoadListener(this);
		// Created only once, so if the view is rebuilt the existing adapter and its list are
		// attached to the new ListView.
		if (adapter==null) {
			adapter = new WYAccountHistoryAdapter(getActivity(), list, R.layout.item_wyaccounthistory);
		}
		mListView.setAdapter(adapter);
	}

	private void HttpDatas(int i) {
		params = new HttpParams();
		// The same house id goes into all three branches.
		String houseId = MyPreference.getInstance(getActivity()).getHouseId();
		switch (i) {
			case 0:
				params.getHeader().setFaceCode(236);
				params.put("houseId", houseId);
				params.put("payed", 1);
				params.put("feeType", router);
				
				HttpRequester.requst(getActivity(), params,new OnApiResponseListener() {
							@Override
							public void onSuccess(String json) {
								// 解析body{houseAddr:房屋地址，totalFee:欠费总额}
								try {
									JSONObject body = new JSONObject(json).getJSONObject("body");
									String houseAddr = body.getString("houseAddr");
									String totalFee = body.getString("totalFee");
									// A total of "0" or "" shows "¥ 0" with a space; any other
									// value is shown as given, so "12.5" becomes "¥12.5".
									if("0".equals(totalFee)|| "".equals(totalFee))tv_wyfuzfmoney.setText("¥ 0");
									else tv_wyfuzfmoney.setText("¥" + totalFee);
									tv_wyfuzfaddr.setText("地址:   " + houseAddr);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void onFail(String errMsg) {
							}
						});
				break;
			case 1:
				page = 1;// 1.设为一
				params.getHeader().setFaceCode(235);
				params.put("houseId", houseId);
				params.put("payed", 1);
				params.put("feeType", router);
				// Unlike the summary request, the list requests also carry the page.
				params.put("page", page);
				HttpRequester.requst(getActivity(), params,new OnApiResponseListener() {
							@Override
							public void onSuccess(String json) {
								ArrayList<WYAccountHistoryBean> repairOnlineList = JsonParseUtil
										.getWYAccountHistoryList(json);
								// Clearing and refilling keeps the same list object the adapter
								// was built with.
								list.clear();// 2.3.4.list集合清空，放入集合，用adapter刷新
								list.addAll(repairOnlineList);
								adapter.setDatas(list);
								mAbPullToRefreshView.onHeaderRefreshFinish();
							}
							@Override
							public void onFail(String errMsg) {
								mAbPullToRefreshView.onHeaderRefreshFinish();
							}
						});
				break;
			case 2:// 向上滑动
				page++;// 1.增加page
				params.getHeader().setFaceCode(235);
				params.put("houseId", houseId);
				params.put("payed", 1);
				params.put("feeType", router);
				params.put("page", page);
				HttpRequester.requst(getActivity(), params,new OnApiResponseListener() {
							@Override
							public void onSuccess(String json) {
								ArrayList<WYAccountHistoryBean> repairOnlineList = JsonParseUtil.getWYAccountHistoryList(json);
								// Appends the new page to the rows already loaded before handing
								// the list back.
								list.addAll(repairOnlineList);
								adapter.setDatas(list);
								mAbPullToRefreshView.onFooterLoadFinish();
								}
							@Override
							public void onFail(String errMsg) {
								// 加载失败时减少page
								CWFWZFdaijiaoFragment.this.page-- ;
								System.out.println("=============这=========?");
								AbToastUtil.showToast(getActivity(), "没有更多了");
								mAbPullToRefreshView.onFooterLoadFinish();
							}
						});
				break;
		}
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Offline pull-down shows a message and ends the refresh at once so the header spinner
		// does not stay open.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查");
			view.onHeaderRefreshFinish();
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Offline pull-up ends the footer load without changing the page.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查");
			view.onFooterLoadFinish();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page record; onPause ends it when the fragment leaves the screen.
		MobclickAgent.onPageStart("CWFWZFdaijiaoFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CWFWZFdaijiaoFragment");
	}
}
