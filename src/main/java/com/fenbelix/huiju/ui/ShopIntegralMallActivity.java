package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyPreference;
import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.ShopIntegralMall;
import com.fenbelix.huiju.ui.adapter.ShopIntegralMallAdapter;
import com.fenbelix.huiju.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShopIntegralMallActivity extends ParentActivity {
	private MyGridView gv_shopintegralmall;
	private ShopIntegralMallAdapter adapter;
	private TextView mBenyue;
	private LinearLayout ll_shopimmore,ll_shopimjf,ll_shopimjfgz,ll_shopimhistory;
	/**
	 * Starts empty so that initView can build the adapter before any data arrives; HttpData later
	 * swaps in the parsed list.
	 */
	private List<ShopIntegralMall> list=new ArrayList<>();
	private ContentObserver scoreObserver;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_shopintegralmall);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("积分商城");
	}

	@Override
	protected void initView() {
		gv_shopintegralmall=(MyGridView) findViewById(R.id.gv_shopintegralmall);
		if(adapter==null){
		adapter=new ShopIntegralMallAdapter(this, list, R.layout.item_shophotexchange);
		gv_shopintegralmall.setAdapter(adapter);
		}
		mBenyue = (TextView) findViewById(R.id.benyue);
		ll_shopimmore=(LinearLayout)findViewById(R.id.ll_shopimmore);
		ll_shopimmore.setOnClickListener(this);
		ll_shopimjf=(LinearLayout)findViewById(R.id.ll_shopimjf);
		ll_shopimjf.setOnClickListener(this);
		ll_shopimjfgz=(LinearLayout)findViewById(R.id.ll_shopimjfgz);
		ll_shopimjfgz.setOnClickListener(this);
		ll_shopimhistory=(LinearLayout)findViewById(R.id.ll_shopimhistory);
		ll_shopimhistory.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_shopimjf:
			// Only the personal points tile checks for a logged-in user; the rules, history and
			// more tiles open without any check.
			if (MyPreference.getInstance(this).getHasLogin()) {
				Intent intent1 = new Intent(ShopIntegralMallActivity.this, MyJiFenActivity.class);
				startActivity(intent1);
			} else {
				AbToastUtil.showToast(ShopIntegralMallActivity.this, "您还没有登录，请先登录");
			}
			
			break;
		case R.id.ll_shopimjfgz:
			Intent intent2 = new Intent(ShopIntegralMallActivity.this, JiFenGActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_shopimhistory:
			Intent intent3 = new Intent(ShopIntegralMallActivity.this, ShopExchangeHistoryActivity.class);
			startActivity(intent3);
			break;

		case R.id.ll_shopimmore:
			Intent intent = new Intent(ShopIntegralMallActivity.this, ShopHotChangeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void iniData() {
         // Without a network neither request is sent, but the click handler and the score observer
         // below are still installed, so a later change notification still sends the score
         // request.
         if(AbAppUtil.isNetworkAvailable(this)){
        	 HttpData();
        	 HttpDatas();
         }else{
        	 AbToastUtil.showToast(this,"暂无网络，请先检查");
         }
         gv_shopintegralmall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

        	 @Override
        	 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        		 Bundle b = new Bundle();
        		 // The position is looked up in the current list field, which HttpData reassigns
        		 // on success, so clicks match the most recently loaded products; the product id
        		 // is passed to the detail screen under the key id.
        		 b.putInt("id",list.get(arg2).getProductId());
        		 nextActivity(ShopsDetailsActivity.class, b);
        	 }
		});
         Uri uri = Uri.parse("content://shopkyjf");
         // A Handler built with no arguments uses the calling thread's Looper, so onChange and the
         // score refresh it starts run on the thread that ran iniData.
         scoreObserver = new ContentObserver(new Handler()) {
        	 public void onChange(boolean selfChange) {
        		 super.onChange(selfChange);
        		 HttpDatas();
        	 }
         };
         getContentResolver().registerContentObserver(uri, true, scoreObserver);
	}
	
	
	 /**
	     * 当月积分
	     */
		private void HttpDatas() {
			HttpParams params = new HttpParams();
			params.getHeader().setFaceCode(118);
			params.put("scoreType", 1);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					JSONObject parseObject = JSONObject.parseObject(json);
					JSONObject jsonObject = parseObject.getJSONObject("body");
					// The score is read as a string directly from body and shown with the points
					// suffix; for example, a body of {score: 120} gives the label 120积分.
					String score = jsonObject.getString("score");
					mBenyue.setText(score + "积分");
				}

				@Override
				public void onFail(String errMsg) {

				}
			});
		}

	/**
	 * 获取列表
	 */
		private void HttpData() {
			HttpParams params = new HttpParams();
			params.getHeader().setFaceCode(950);
			params.put("page", 1);
			params.put("limit", 4);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					System.out.println("=======请求成功json=======" + json);
					JSONObject parseObject = JSONObject.parseObject(json);
					JSONArray resultBodyJsonObject = parseObject.getJSONArray("body");
					// Parses body as an array of ShopIntegralMall and stores it in the field
					// before handing it to the adapter, so the click handler's lookups stay in
					// step with the grid.
					list = JSONObject.parseArray(resultBodyJsonObject.toJSONString(), ShopIntegralMall.class);
					adapter.setDatas(list);
				}

				@Override
				public void onFail(String errMsg) {
					System.out.println("=======请求失败errMsg=======" + errMsg);
				}
			});
		}
		
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShopIntegralMallActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopIntegralMallActivity"); 
		MobclickAgent.onPause(this);
	}
	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops later notifications from calling HttpDatas on
		// a finished activity; setting the field to null makes a repeated call do nothing.
		if (scoreObserver != null) {
			getContentResolver().unregisterContentObserver(scoreObserver);
			scoreObserver = null;
		}
		super.onDestroy();
	}
}
