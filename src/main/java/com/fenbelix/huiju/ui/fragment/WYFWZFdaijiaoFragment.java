/*
 * Shows, for the house stored in preferences, a fee summary (address and total) and a paged
 * history list, sending payed as 1 and the router argument as the feeType. onCreateView reads
 * router, binds the views, and then initData sends the summary request followed by the page-1 list
 * request. A pull down reloads page 1 and a pull up appends the next page, each after a network
 * check. These requests share the page counter and the list backing the adapter. Umeng page timing
 * starts in onResume and ends in onPause.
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

public class WYFWZFdaijiaoFragment extends AbFragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	private View view;
	private String router;
	/**
	 * Rebuilt by every HttpDatas call, so it holds only the parameters of the request built last.
	 */
	private HttpParams params;
	private WYAccountHistoryAdapter adapter;
	private TextView tv_wyfuzfaddr;
	private TextView tv_wyfuzfmoney;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	/**
	 * Reset to 1 by a refresh, raised before a load-more and lowered again if that load fails.
	 */
	private int page=1;//分页请求第几页
	/**
	 * Built into the adapter once; a refresh replaces its contents in place and a load-more
	 * appends to it.
	 */
	private ArrayList<WYAccountHistoryBean> list = new ArrayList<WYAccountHistoryBean>();
	
	
	/**
	 * The router value is stored under "router"; onCreateView expects these arguments and reads
	 * the value back as the feeType of every request.
	 */
	public static WYFWZFdaijiaoFragment newInstance(String router){
		WYFWZFdaijiaoFragment newFragment = new WYFWZFdaijiaoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("router", router);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		router = args.getString("router");
		view = inflater.inflate(R.layout.fg_wyfuzf, null);
		initView();
		initData();
		return view;
	}
	
	private void initData() {
		// The summary (0) and page 1 (1) are sent back to back without waiting for each other, so
		// their replies can arrive in either order; each updates different views.
		HttpDatas(0);
		HttpDatas(1);
	}



	private void initView() {
		TextView tv_zjjf = (TextView) view.findViewById(R.id.tv_zjjf);
		tv_zjjf.setText("欠费总额:");
		tv_wyfuzfmoney = (TextView) view.findViewById(R.id.tv_wyfuzfmoney);
		tv_wyfuzfaddr = (TextView) view.findViewById(R.id.tv_wyfuzfaddr);
		ImageView iv_wyfuzfimg=(ImageView) view.findViewById(R.id.iv_wyfuzfimg);
		iv_wyfuzfimg.setBackgroundResource(R.drawable.shequ_wuye_zhangdan_icon_wuyefei_b);
		mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView_fuzf);
		mListView = (ListView)view.findViewById(R.id.mListView_fuzf);
	
		//为AbPullToRefreshView设置刷新和加载监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		//将适配器添加到listView中
		if(adapter==null){
			adapter = new WYAccountHistoryAdapter(getActivity(), list,R.layout.item_wyaccounthistory);
		}
		mListView.setAdapter(adapter);
	}
	
	private void HttpDatas(int i){
		params = new HttpParams();
		// The house id is read from preferences again for every request, so a change there applies
		// from the next request on.
		String houseId = MyPreference.getInstance(getActivity()).getHouseId();
		// 0 fetches the summary, 1 reloads page 1 and 2 appends the next page; other values send
		// nothing.
		switch (i) {
		case 0:
			params.getHeader().setFaceCode(236);
			params.put("houseId",houseId );
			params.put("payed", 1);
			params.put("feeType", router);	
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				public void onSuccess(String json) {
					try {
						JSONObject jsonObject=new JSONObject(json);
						// Both fields are read before any view is set; org.json getString throws
						// JSONException when a key is missing, and the catch then leaves both
						// views unchanged.
						JSONObject body = jsonObject.getJSONObject("body");
						String houseAddr=body.getString("houseAddr");
						String totalFee=body.getString("totalFee");
						// A zero or empty total shows "¥ 0" with a space; any other string is
						// appended as it is, e.g. "128.50" gives "¥128.50".
						if("0".equals(totalFee)||"".equals(totalFee)){
							tv_wyfuzfmoney.setText("¥ 0");
						}else{
							tv_wyfuzfmoney.setText("¥"+totalFee);
						}				
						tv_wyfuzfaddr.setText("地址:   "+houseAddr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFail(String err) {
				}
			});
			break;
		case 1:
			// The counter is reset before the request, so a later load-more continues from page 2.
			page=1;
			params.getHeader().setFaceCode(235);
			params.put("houseId", houseId);
			params.put("payed", 1);
			params.put("feeType", router);	
			params.put("page", page);
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					ArrayList<WYAccountHistoryBean> repairOnlineList = JsonParseUtil.getWYAccountHistoryList(json);
					// Clearing and refilling keeps the same list object the adapter was built
					// with, instead of swapping in a new one.
					list.clear();
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					// The refresh is finished on both success and failure, so the pull-down
					// indicator stops either way.
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}

				
				@Override
				public void onFail(String errMsg) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});
			break;
		case 2://加载
			// The counter advances before the request, e.g. from 1 to 2 on the first pull up.
			page++;
			params.getHeader().setFaceCode(235);
			params.put("houseId", houseId);
			params.put("payed", 1);
			params.put("feeType", router);	
			params.put("page", page);
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					ArrayList<WYAccountHistoryBean> repairOnlineList = JsonParseUtil.getWYAccountHistoryList(json);
					// The new page is appended after the rows already shown, and the whole list is
					// passed to the adapter again.
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				
				@Override
				public void onFail(String errMsg) {
					// A failure is shown as the end of the data: a failed request for page 4
					// returns the counter to 3, so the next pull asks for page 4 again.
					page--;
					System.out.println("=============这=========?");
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
		//获取网络数据(判断网络)
		if(AbAppUtil.isNetworkAvailable(getActivity())){	
			HttpDatas(1);
		}else{
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查");
			// Without a network the refresh is finished at once, so the indicator does not stay
			// open with no request sent.
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}

	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		//判断网络
		if(AbAppUtil.isNetworkAvailable(getActivity())){	
			HttpDatas(2);
		}else{
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查");
			// The same check applies to load-more; the footer is finished so a later pull can
			// start again.
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}
	
	public void onResume() {
		super.onResume();
		// The page name given here must match the one passed to onPageEnd in onPause, so Umeng can
		// pair the two calls.
		MobclickAgent.onPageStart("WYFWZFdaijiaoFragment");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WYFWZFdaijiaoFragment");
	}
	

}
