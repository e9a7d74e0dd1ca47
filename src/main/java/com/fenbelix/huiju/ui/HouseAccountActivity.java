/*
 * Lists the resident accounts for the user's current house. onCreate inflates the layout and
 * attaches a HouseAccountAdapter over an empty list. Only when a network is available does it then
 * request the residents for the house id stored in MyPreference. On success, the body.residents
 * array is parsed into Resident beans and handed to the adapter. The activity adds itself to
 * MyApplication.activities on create and removes itself on destroy.
 */
package com.fenbelix.huiju.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Resident;
import com.fenbelix.huiju.ui.adapter.HouseAccountAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//住户账户 页面
public class HouseAccountActivity extends AbActivity implements View.OnClickListener{
	private ListView mListView;//家人列表
	/**
	 * Starts empty for the adapter. Each successful response replaces it with a newly parsed list
	 * rather than filling it in place.
	 */
	private List<Resident> mResident=new ArrayList<Resident>();//账户 集合
	private HouseAccountAdapter adapter;//适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.house_account_activity);
		MyApplication.activities.add(this);
		iniView();
		inidata();
		Listener();
		// Without a network only a toast is shown; the list stays empty and nothing retries the
		// request.
		if(AbAppUtil.isNetworkAvailable(getApplicationContext())){
			HttpDatas(1);
		}else{
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
			return;
		}
	}
	private void iniView() {
		mListView = (ListView)findViewById(R.id.mListView);
		findViewById(R.id.backs).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void Listener() {
		
	}
	private void inidata() {
		adapter=new HouseAccountAdapter(getApplicationContext(),mResident);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
	
	}
	private  void HttpDatas(final int type){
		HttpParams params=new HttpParams();
		// The house id is stored as a string and passed through Integer.parseInt, so a non-numeric
		// value throws NumberFormatException before any request is sent.
		String houseId = MyPreference.getInstance(getApplicationContext()).getHouseId();
		switch (type) {
		case 1:
			params.getHeader().setFaceCode(210);
			params.put("houseId", Integer.parseInt(houseId));
			HttpRequester.requst(HouseAccountActivity.this, params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					System.out.println("账户"+json);
					JSONObject b=JSONObject.parseObject(json);
					// Expects the shape {"body":{"residents":[...]}} and yields one Resident per
					// array element.
					JSONArray jsonArray = b.getJSONObject("body").getJSONArray("residents");
					 mResident=JSONObject.parseArray(jsonArray.toJSONString(),Resident.class);
					 // The new list must be handed to the adapter, because mResident now refers to
					 // a different object than the one given to the adapter's constructor.
					 adapter.setDatas(mResident);
				}
				
				@Override
				public void onFail(String errMsg) {
					// Shows the raw error text as the toast message.
					AbToastUtil.showToast(getApplicationContext(), errMsg);
				}
			});
			break;

		default:
			break;
		}
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HouseAccountActivity");
	    MobclickAgent.onResume(this); 
	}
	public void onPause() {
		super.onPause(); 
		MobclickAgent.onPageEnd("HouseAccountActivity");
		MobclickAgent.onPause(this); 
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, keeping the shared activity list in step with the add in
		// onCreate.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
