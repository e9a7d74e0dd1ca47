/*
 * Shows a paged list of referred friends, each row with an avatar, nickname plus mobile, and that
 * friend's own friend count, inside a pull-to-refresh view. ParentActivity's hooks set the layout,
 * title and views, then iniData fetches page 1. Pulling the header refetches page 1 and replaces
 * the rows; pulling the footer fetches the next page and appends. The activity owns a single row
 * list, and after setDatas the adapter holds a reference to that same list. The page field is the
 * only paging state: it is raised before each load-more and lowered again when that load fails.
 */
package com.fenbelix.huiju.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.FriendsInfo;
import com.fenbelix.huiju.utilss.ImageLoader;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 惠友明细列表界面*/
public class FriendsIntegralDetailActivity extends ParentActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener  {
	
	 private ListView lv_integraldetail;//列表布局   明细列表 
	 private RelativeLayout collect_tis;
	 private MyAdapter adapter;
	 private AbPullToRefreshView mAbPullToRefreshView;//下拉刷新  上拉加载
	 /**
	  * Last page requested. It is reset to 1 on refresh and raised before each load-more, so after
	  * a refresh and two successful loads-more it is 3.
	  */
	 private int page=1;
	 private HttpParams params;
	 /**
	  * Backing rows shared with the adapter by reference, so changes here show after the next
	  * notifyDataSetChanged. They are cleared only when a page-1 request succeeds.
	  */
	 private ArrayList<FriendsInfo> list=new ArrayList<FriendsInfo>();

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_integraldetail);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("惠友明细");
	}

	@Override
	protected void initView() {
		collect_tis = (RelativeLayout)findViewById(R.id.collect_tis);
		mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
    	mAbPullToRefreshView.setOnFooterLoadListener(this);
		lv_integraldetail = (ListView) findViewById(R.id.lv_integraldetail);
		// Creates and attaches the adapter only once, so a repeated initView call keeps the
		// existing adapter and its rows.
		if(adapter==null){
			adapter = new MyAdapter();
			lv_integraldetail.setAdapter(adapter);
		}
	}

	@Override
	protected void iniData() {
		HttpDatas(1);
	}
	/**
	 * Type 1 loads the first page and replaces the rows; type 2 loads page+1 and appends. Any
	 * other value builds params and sends nothing. Each call replaces the params field with a
	 * fresh HttpParams.
	 */
	private void  HttpDatas(final int type){
		 params=new HttpParams();
		switch (type) {
		case 1:
			// Reset before the request, so a following load-more asks for page 2.
			page=1;
			 params.getHeader().setFaceCode(123);
		     params.put("page", page);
		     HttpRequester.requst(FriendsIntegralDetailActivity.this, params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					collect_tis.setVisibility(View.GONE);
					System.out.println();
					ArrayList<FriendsInfo> repairOnlineList = JsonParseUtil.getFriendsList(json);
					// Clearing before addAll makes a refresh replace the rows instead of
					// duplicating the first page.
					list.clear();
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					// Every outcome of a header request must end the header animation, or the view
					// stays in its refreshing state.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					
				}
				
				@Override
				public void onFail(String errMsg) {
					// A failed first page shows the error overlay and leaves the rows from any
					// earlier success listed.
					collect_tis.setVisibility(View.VISIBLE);
					mAbPullToRefreshView.onHeaderRefreshFinish();
					// Reads head.respCode when the error text is JSON; text that is not JSON lands
					// in the catch and only prints a stack trace.
					try {
						JSONObject jsonObject=new JSONObject(errMsg);
						JSONObject jsonObject2 = jsonObject.getJSONObject("head");
						String respCode = jsonObject2.getString("respCode");
						if("404".equals(respCode)){
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
			break;
		case 2:
			// Incremented before sending. For example, page 2 becomes 3, and the request asks for
			// page 3.
			page=page+1;
			 params.getHeader().setFaceCode(123);
		     params.put("page", page);
		     HttpRequester.requst(FriendsIntegralDetailActivity.this, params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					collect_tis.setVisibility(View.GONE);
					ArrayList<FriendsInfo> repairOnlineList = JsonParseUtil.getFriendsList(json);
					// Appends without clearing, so rows from earlier pages stay above the new
					// ones.
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
					mAbPullToRefreshView.onFooterLoadFinish();
					
				}
				
				@Override
				public void onFail(String errMsg) {
					// Undoes the increment so the next pull asks for the same page again. Every
					// failure, whatever its cause, is reported to the user as "no more".
					page = page - 1;
					AbToastUtil.showToast(getApplicationContext(),"没有更多了");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			});
			break;

		default:
			break;
		}
	}
	//上拉加载
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// With no network the request is skipped and the footer animation is ended at once, so the
		// view does not stay loading.
		if(AbAppUtil.isNetworkAvailable(FriendsIntegralDetailActivity.this)){
			HttpDatas(2);	
		}else{
			AbToastUtil.showToast(FriendsIntegralDetailActivity.this, "暂无网络，请先检查");
			mAbPullToRefreshView.onFooterLoadFinish();
			return;
		}
	}
	//下拉刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Same guard as load-more, but a refresh goes through type 1 and ends the header animation
		// instead.
		if(AbAppUtil.isNetworkAvailable(FriendsIntegralDetailActivity.this)){
			HttpDatas(1);	
		}else{
			AbToastUtil.showToast(FriendsIntegralDetailActivity.this, "暂无网络，请先检查");
			mAbPullToRefreshView.onHeaderRefreshFinish();
			return;
		}
	}
	/**
	 * Reports page start and session resume to MobclickAgent under the class name; onPause ends
	 * the same page label.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FriendsIntegralDetailActivity");
	    MobclickAgent.onResume(this); 
	}
	public void onPause() {
		super.onPause(); 
		MobclickAgent.onPageEnd("FriendsIntegralDetailActivity");
		MobclickAgent.onPause(this); 
	}
	private class ViewHolder{
		private ImageView iv_integraldetailimg;
		private TextView tv_integraldetailname,tv_integraldetailcount;
	}
	/**
	 * Reads rows only from the list given to setDatas. getItem returns null and getItemId returns
	 * 0 for every position, so row data is read by indexing the list.
	 */
	private class MyAdapter extends BaseAdapter {
		private ArrayList<FriendsInfo> list;
		@Override
		public int getCount() {
			// Stays 0 until setDatas is first called, so the list renders empty before any
			// response.
			return list==null?0:list.size();
		}
		public void setDatas(ArrayList<FriendsInfo> list){
			this.list=list;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// New views are inflated and their three child views cached in a ViewHolder tag;
			// recycled views take the holder from the tag and skip the lookups.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=View.inflate(context, R.layout.item_integraldetail, null);
				holder.iv_integraldetailimg=(ImageView) convertView.findViewById(R.id.iv_integraldetailimg);
				holder.tv_integraldetailname=(TextView) convertView.findViewById(R.id.tv_integraldetailname);
				holder.tv_integraldetailcount=(TextView) convertView.findViewById(R.id.tv_integraldetailcount) ;
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The name and mobile are joined with parentheses. For example, nickname "A" and
			// mobile "1380000" give "A(1380000)".
			holder.tv_integraldetailname.setText(list.get(position).getNickName()+"("+list.get(position).getMobile()+")");	
			holder.tv_integraldetailcount.setText("已有惠友: "+list.get(position).getNumber() );
			// Binds the row's icon URL to the recycled ImageView through the shared ImageLoader
			// instance.
			ImageLoader.getInstance().loadImage(list.get(position).getIcon(), holder.iv_integraldetailimg,true);
			return convertView;
		}
	}
}
