/*
 * Shows the user's points screen: a list header with two point totals, and below it a paged list
 * of point records loaded over HTTP and refreshed by pull-down and pull-up. Every network call
 * goes through HttpDatas, whose integer mode picks the request: 1 reloads the first page, 2
 * appends the next page, and 3 and 4 fetch the two totals for the header. Modes 1 and 2 share the
 * page field. The adapter is bound to the list in initView before any request is sent. The
 * title-bar button opens the rules screen and the header row opens the JiFenTodayCanGet screen.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.JiFenBean;
import com.fenbelix.huiju.ui.adapter.MyJiFenAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是我的积分界面
 */
public class MyJiFenActivity extends ParentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, AdapterView.OnItemClickListener {

	/**
	 * Its header and footer callbacks arrive in onHeaderRefresh and onFooterLoad, and each of
	 * those paths ends by calling the matching finish method so the indicator is dismissed.
	 */
	private AbPullToRefreshView mAbPullToRefreshView; // 刷新控件
	
	private ListView my_jifen_listView;


/**
 * Empty-state hint: hidden when the first page loads and shown again when that request fails.
 */
private RelativeLayout collect_tis;

	private ImageView header_left;
private TextView submit;
private MyJiFenAdapter adapter;
/**
 * Current page of the records list: mode 1 resets it to 1, and mode 2 increments it before
 * requesting and decrements it again on failure.
 */
private int page=1;
private RelativeLayout rl_todaycanget;
	private  TextView my_jifen;
	private TextView by_jifen;
	private ImageView mImg_jif;
	/**
	 * The success callbacks reassign this field to the freshly parsed page, so it holds only the
	 * last response and not every row the adapter shows.
	 */
	private List<JiFenBean> list=new ArrayList<JiFenBean>();
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.my_jifen);
		MyApplication.activities.add(MyJiFenActivity.this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("我的积分");
	}

	@Override
	protected void initView() {
		collect_tis = (RelativeLayout) findViewById(R.id.collect_tis);

		submit = (TextView) findViewById(R.id.submit);
		header_left = (ImageView) findViewById(R.id.header_left);

		submit.setVisibility(View.VISIBLE);
		submit.setText("积分规则");

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		my_jifen_listView = (ListView) findViewById(R.id.my_jifen_listView);

		// The header layout is inflated on its own and added with addHeaderView, so the two totals
		// and the today row scroll with the list; the header is added before setAdapter, which
		// older Android versions require.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jifen_list_view, null);
		rl_todaycanget = (RelativeLayout) view.findViewById(R.id.rl_todaycanget);
		my_jifen = (TextView) view.findViewById(R.id.my_jifen);
		by_jifen = (TextView) view.findViewById(R.id.by_jifens);
		mImg_jif=(ImageView)view.findViewById(R.id.img_jif);
		my_jifen_listView.addHeaderView(view);
		adapter = new MyJiFenAdapter(context, list,R.layout.my_jifen_lisview_item);
		my_jifen_listView.setAdapter(adapter);
		// Fetches both totals (modes 3 and 4) and the first page (mode 1); each callback writes
		// only its own views, so the order of the replies does not matter.
		if(AbAppUtil.isNetworkAvailable(getApplicationContext())){
			
			HttpDatas(3);
			HttpDatas(4);
		    HttpDatas(1);
			
		}else{
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请先检查");
			
		}
		Listener();
		
	}

	private void Listener() {
		// 刷新
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// submit, header_left and rl_todaycanget all go to onClick, which switches on the view id.
		submit.setOnClickListener(this);
		header_left.setOnClickListener(this);
		rl_todaycanget.setOnClickListener(this);
	}

	@Override
	protected void iniData() {
		my_jifen_listView.setOnItemClickListener(this);
		
	}
	
	

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Without network the footer is finished at once so the loading indicator does not stay
		// up.
		if(AbAppUtil.isNetworkAvailable(this)){
			
			HttpDatas(2);//加载更多
		}else{
			AbToastUtil.showToast(this, "暂无网络，请先检查");
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Reloads page 1 and both totals; only the mode 1 callbacks call onHeaderRefreshFinish.
		if(AbAppUtil.isNetworkAvailable(this)){
			HttpDatas(1);
			HttpDatas(3);
			HttpDatas(4);
		}else{
			AbToastUtil.showToast(this, "暂无网络，请先检查");
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	}

	
	public void HttpDatas(int i) {
		 HttpParams httpParams=new HttpParams();
		
		switch(i){
		case 1:
			page=1;
			httpParams.getHeader().setFaceCode(117);
			httpParams.put("page", page);
			httpParams.put("limit", 8);
			HttpRequester.requst(MyJiFenActivity.this, httpParams,new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					// The first page replaces the adapter's contents through setDatas, unlike mode
					// 2, which appends.
					collect_tis.setVisibility(View.GONE);//有数据时隐藏提示
					JSONObject resultJsonObject=JSONObject.parseObject(json);
					JSONArray jsonArray=resultJsonObject.getJSONArray("body");
					if(list.size()!=0){
						list.clear();
					}
					list=JSONObject.parseArray(jsonArray.toJSONString(), JiFenBean.class);
					adapter.setDatas(list);
					mAbPullToRefreshView.onHeaderRefreshFinish();//停止加载刷新
				}
				
				@Override
				public void onFail(String errMsg) {
					// On failure the hint is shown and the header indicator is stopped; the
					// adapter keeps the rows it already had.
					list.clear();
					collect_tis.setVisibility(View.VISIBLE);//没有数据显示提示
					mAbPullToRefreshView.onHeaderRefreshFinish();

				}
			});
			break;
		case 2:
			// Example: after the first load page is 1; pull-up makes it 2 and requests page 2 of 8
			// records; if that fails, page drops back to 1, so the next pull-up asks for page 2
			// again.
			page++;
			httpParams.getHeader().setFaceCode(117);
			httpParams.put("page", page);
			httpParams.put("limit", 8);
			HttpRequester.requst(MyJiFenActivity.this, httpParams, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					JSONObject resultJsonObject = JSONObject.parseObject(json);
					JSONArray jsonArray = resultJsonObject.getJSONArray("body");
				
					list = JSONObject.parseArray(jsonArray.toJSONString(), JiFenBean.class);
					// addDatas appends the parsed page below the rows already shown.
					adapter.addDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();

				}

				@Override
				public void onFail(String errMsg) {
					page--;
					AbToastUtil.showToast(getApplicationContext(), "没有更多了");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			break;
			case 3:
				// Face code 118 with scoreType 0 returns the total shown in my_jifen.
				httpParams.getHeader().setFaceCode(118);
				httpParams.put("scoreType", 0);
				HttpRequester.requst(MyJiFenActivity.this,httpParams, new OnApiResponseListener() {
					
					@Override
					public void onSuccess(String json) {
						JSONObject resultJsonObject = JSONObject.parseObject(json);
						JSONObject jsonObject=resultJsonObject.getJSONObject("body");
						String score=jsonObject.getString("score");
						String surplusScore=jsonObject.getString("surplusScore");
						my_jifen.setText(score);
						// A surplusScore of "0" hides mImg_jif; nothing in this class makes it
						// visible again.
						if(surplusScore.equals("0")){
							mImg_jif.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onFail(String errMsg) {
					
					}
				});
				break;
				case 4:
					httpParams.getHeader().setFaceCode(118);
					// The same request with scoreType 1 fills by_jifen.
					httpParams.put("scoreType", 1);
					HttpRequester.requst(MyJiFenActivity.this,httpParams, new OnApiResponseListener() {
						
						@Override
						public void onSuccess(String json) {
						
							JSONObject resultJsonObject = JSONObject.parseObject(json);
							JSONObject jsonObject=resultJsonObject.getJSONObject("body");
							String score=jsonObject.getString("score");
							jsonObject.getString("surplusScore");
							by_jifen.setText(score);
						}
					
						
						@Override
						public void onFail(String errMsg) {
						
						}
					});
					break;
		}
	}

	

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View view) {
		// Rules and today rows start new screens; the back arrow finishes this one.
		switch (view.getId()) {
		case R.id.submit:
			Intent intent=new Intent(MyJiFenActivity.this,JiFenGActivity.class);
			startActivity(intent);
			break;
			
		case R.id.header_left:
			finish();
			break;
		case R.id.rl_todaycanget:
			Intent todaycanget=new Intent(MyJiFenActivity.this,JiFenTodayCanGet.class);
			startActivity(todaycanget);
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: onPageStart and onResume here pair with onPageEnd and onPause in
		// onPause.
		MobclickAgent.onPageStart("MyJiFenActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyJiFenActivity");
		MobclickAgent.onPause(this);
	}


}
