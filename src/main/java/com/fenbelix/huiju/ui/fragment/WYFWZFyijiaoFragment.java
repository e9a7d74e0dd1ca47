/*
 * Shows, for the house stored in preferences, a fee summary (address and paid total) and a paged
 * history list, sending payed as 0 and the router argument as the feeType. After onCreateView
 * binds the views, initData sends the summary request and then the page-1 list request. A pull
 * down starts again from page 1 and a pull up appends the next page, each only when a network is
 * available. The list backing the adapter and the page counter are shared by these requests. Umeng
 * page timing starts in onResume and ends in onPause.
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

public class WYFWZFyijiaoFragment extends AbFragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	private View view;
	private String router;
	/**
	 * Replaced by a new HttpParams in every HttpDatas call, so it reflects only the request built
	 * last.
	 */
	private HttpParams params;
	private WYAccountHistoryAdapter adapter;
	private TextView tv_wyfuzfaddr;
	private TextView tv_wyfuzfmoney;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	/**
	 * Set to 1 by a refresh, raised before each load-more and lowered again when that load fails.
	 */
	private int page=1;//分页请求第几页
	/**
	 * Given to the adapter when the adapter is created; refreshes refill this same object and
	 * load-more appends to it.
	 */
	private ArrayList<WYAccountHistoryBean> list = new ArrayList<WYAccountHistoryBean>();
	
	
	
	/**
	 * Stores router under "router" in the arguments; onCreateView expects them and uses the value
	 * as the feeType parameter.
	 */
	public static WYFWZFyijiaoFragment newInstance(String router){
		WYFWZFyijiaoFragment newFragment = new WYFWZFyijiaoFragment();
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
		// The summary and page-1 requests are sent without waiting for each other, so their
		// replies may come back in either order; they update separate views.
		HttpDatas(0);
		HttpDatas(1);
	}



	private void initView() {
		TextView tv_zjjf = (TextView) view.findViewById(R.id.tv_zjjf);
		tv_zjjf.setText("总计缴费:");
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
		// Preferences are read again for each request, so each request uses the stored house id at
		// the time it is sent.
		String houseId = MyPreference.getInstance(getActivity()).getHouseId();
		// 0 loads the summary, 1 reloads page 1 and 2 loads the next page; any other value does
		// nothing.
		switch (i) {
		case 0:
			params.getHeader().setFaceCode(236);
			params.put("houseId",houseId );
			params.put("payed", 0);
			params.put("feeType", router);	
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				public void onSuccess(String json) {
					try {
						JSONObject jsonObject=new JSONObject(json);
						// houseAddr and totalFee are both read before either view is set; a
						// missing key makes getString throw JSONException, and after the catch
						// neither view has changed.
						JSONObject body = jsonObject.getJSONObject("body");
						String houseAddr=body.getString("houseAddr");
						String totalFee=body.getString("totalFee");
						// A total of "0" or an empty string shows "¥ 0"; otherwise the string is
						// shown after the sign, e.g. "56" gives "¥56".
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
			// A refresh always asks for page 1, and a later load-more then continues from page 2.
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
					// The list is emptied and refilled in place, keeping the object the adapter
					// was created with.
					list.clear();
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}

				
				@Override
				public void onFail(String errMsg) {
					// The header refresh is finished on failure as well, so the pull-down
					// indicator stops.
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			});
			break;
		case 2://加载
			// The counter goes up before the request is built, e.g. from 2 to 3 on the second pull
			// up.
			page++;
			params.getHeader().setFaceCode(235);
			params.put("houseId", houseId);
			params.put("payed", 0);
			params.put("feeType", router);	
			params.put("page", page);
			HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					System.out.println();
					ArrayList<WYAccountHistoryBean> repairOnlineList = JsonParseUtil.getWYAccountHistoryList(json);
					// The new rows are appended to the existing ones, and the full list is passed
					// to the adapter again.
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();
				}
				@Override
				public void onFail(String errMsg) {
					System.out.println("这里?????????????????????//");
					// A failed load is shown as the end of the data, and the counter steps back:
					// after a failed page 3 it is 2 again, so the next pull retries page 3.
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
		//获取网络数据(判断网络)
		if(AbAppUtil.isNetworkAvailable(getActivity())){	
			HttpDatas(1);
		}else{
			AbToastUtil.showToast(getActivity(), "暂无网络，请先检查");
			// With no network the refresh is closed at once, since no request will call
			// onHeaderRefreshFinish.
			view.onHeaderRefreshFinish();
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
			// Closing the footer here lets the user pull up again once a network is available.
			view.onFooterLoadFinish();
		}
	}
	
	public void onResume() {
		super.onResume();
		// Umeng pairs this start with the onPageEnd call in onPause through the same page name, so
		// both strings must match.
		MobclickAgent.onPageStart("WYFWZFyijiaoFragment");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WYFWZFyijiaoFragment");
	}


	
}
