/*
 * Lists the user's houses and lets the user switch the current house or go pick a community.
 * onCreate requests the list with face code 207 when the network is up, then builds the views
 * around an empty list; the response replaces grouplist and installs a fresh adapter. Tapping a
 * row sends face code 209 with that house's id. On success the community and house ids are stored
 * in preferences, only the tapped row stays marked as selected, and a content URI change is
 * broadcast so observers can reload. The response callback uses the list view found in initView,
 * which runs right after the request is issued.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.MyApplication;
import com.MyPreference;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.bean.HouseBean;
import com.fenbelix.huiju.ui.adapter.ListViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增房屋activity
 */
public class AddHouseActivity extends BaseActivity {
	private LinearLayout comm_addhouse_linearLayout;// 小区选择
	private Button assessment_activity_button_back;
	private ListView comm_addhouse_listView;
	private ListViewAdapter adapter;
	/**
	 * The list starts empty so the first adapter has a list to show; loaded data replaces this
	 * reference rather than filling it.
	 */
	private List<HouseBean> grouplist = new ArrayList<HouseBean>();
	private ServerEngine serverEngine;
	private int selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_addhouse_activity);
		MyApplication.activities.add(this);
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
		initView();
	}

	private void initView() {
		comm_addhouse_linearLayout = (LinearLayout) findViewById(R.id.comm_addhouse_linearLayout);
		comm_addhouse_listView = (ListView) findViewById(R.id.comm_addhouse_listView);
		adapter = new ListViewAdapter(getApplicationContext(), grouplist);
		comm_addhouse_listView.setAdapter(adapter);
		// 设置listView中的点击事件
		comm_addhouse_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				sethouse(position);

			}
		});

		// 点击选择小区
		comm_addhouse_linearLayout = (LinearLayout) findViewById(R.id.comm_addhouse_linearLayout);
		comm_addhouse_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SelectCityActivity1.class);
				intent.putExtra("id_biaoshi", 2);
				startActivity(intent);

			}
		});
		// 返回
		assessment_activity_button_back = (Button) findViewById(R.id.assessment_activity_button_back);
		assessment_activity_button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	private void sethouse(final int position) {
		HttpParams params = new HttpParams();
		params.getHeader().setFaceCode(209);
		params.put("houseId",grouplist.get(position).getHouseId());
		HttpRequester.requst(this, params, new OnApiResponseListener() {
			@Override
			public void onSuccess(String json) {
				AbToastUtil.showToast(getApplicationContext(), "切换成功");
				// Both ids are stored as strings built from the tapped row's bean values.
				MyPreference.getInstance(getApplicationContext()).setCommunityId(new StringBuilder(String.valueOf(grouplist.get(position).getCommunityId())).toString());
				MyPreference.getInstance(getApplicationContext()).setHouseId(new StringBuilder(String.valueOf(grouplist.get(position).getHouseId())).toString());
				// Every row flagged 1 is cleared before the tapped row is flagged, which leaves a
				// single selected entry.
				for(int i = 0; i < grouplist.size(); i++){
					if(grouplist.get(i).getSelected()==1){
						grouplist.get(i).setSelected(0);
					}
				}
				grouplist.get(position).setSelected(1);
				adapter.notifyDataSetChanged();
				// Notifying this URI through the content resolver tells observers registered for
				// it that the current house choice changed.
				Uri uri = Uri.parse("content://communityIdshequ");
				context.getContentResolver().notifyChange(uri,null);
			}

			// A failed switch leaves the stored ids and the selection marks untouched.
			@Override
			public void onFail(String errMsg) {

			}
		});

	}

	public void HttpDatas(int type) {

		HttpParams params = new HttpParams();
		switch (type) {
		case 1:
			params.getHeader().setFaceCode(207);
			HttpRequester.requst(AddHouseActivity.this, params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							JSONObject parseObject = JSONObject.parseObject(json);
							JSONObject resultHeadJsonObject = parseObject.getJSONObject("body");
							// The houses arrive as the houseStates array under body, and each
							// element maps to a HouseBean.
							JSONArray featureBeans = resultHeadJsonObject.getJSONArray("houseStates");
							grouplist = JSONArray.parseArray(featureBeans.toJSONString(), HouseBean.class);

							// grouplist now points at a new list, so a new adapter is built on it
							// and set on the view.
							adapter = new ListViewAdapter(getApplicationContext(),grouplist);
							comm_addhouse_listView.setAdapter(adapter);

						}

						// A failed load leaves the empty list on screen.
						@Override
						public void onFail(String errMsg) {

						}
					});
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause under the same name.
		MobclickAgent.onPageStart("AddHouseActivity"); //统计页面
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("AddHouseActivity");
	    MobclickAgent.onPause(this);
	}

}
