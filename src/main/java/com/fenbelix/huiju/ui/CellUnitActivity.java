/*
 * Lets the user pick a house by moving through three side-by-side lists: the buildings of a
 * community, the units of the chosen building, and the houses of the chosen unit. loadHttpData
 * fetches one level per step number (1 buildings, 2 units, 3 houses). A successful step 1 or 2
 * starts the next step for the first entry, so the lists fill in a cascade. The fields positions
 * and locations hold the selected building and unit indexes; click handlers write them and the
 * requests read them, so they must point at loaded entries. Tapping a house opens
 * VerificationInformationActivity with the house id, community id, community name and id_biaoshi.
 */
package com.fenbelix.huiju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.MyApplication;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.bean.Building;
import com.fenbelix.huiju.bean.House;
import com.fenbelix.huiju.bean.Unit;
import com.fenbelix.huiju.ui.adapter.MyAdapters;
import com.fenbelix.huiju.ui.adapter.SubAdapters;
import com.fenbelix.huiju.ui.adapter.SubAdaptersb;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CellUnitActivity extends Activity implements View.OnClickListener{

	private ListView listView;
	private ListView subListView;
	private ListView roomListView;
	private ImageView mDackd;
	private MyAdapters myAdapter;
	private SubAdapters subAdapter;
	private SubAdaptersb subAdaptersb;
	private ServerEngine serverEngine;
	
	private String id = "";// 小区id
	private String name = "";// 小区名称
	private int positions = 0; // 左边listview的点击
	private int locations = 0 ;// 中间listview的点击
	private int locationd = 0;// 右边listview的点击
	private int location = 0; //点击选中条目
	/**
	 * Stays 0 when the starting intent has no "id_biaoshi" extra, and is only passed on unchanged
	 * when a house is chosen.
	 */
	private int id_biaoshi =0 ;
	
	private List<Building> mBuilding = new ArrayList<Building>();// 左边listview
	private List<Unit> mUnit = new ArrayList<Unit>();// 中间的,单元列表
	private List<House> mHouse = new ArrayList<House>();// 右边的,房屋列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Joins the shared MyApplication.activities list; onDestroy removes it again.
		MyApplication.activities.add(this);
		id = intent.getStringExtra("commitId");
		if(intent.hasExtra("id_biaoshi")){
			
			id_biaoshi = intent.getIntExtra("id_biaoshi", 0);
		}
		name = intent.getStringExtra("name");
		setContentView(R.layout.cell_unit);
		// With an empty community id nothing is requested, so all three lists stay empty.
		if (!id.equals("")) { 
			loadHttpData(1);
		}
		
		iniView();
		iniData();
		Listener();
	}

	private void iniView() {// 初始化View
		listView = (ListView) findViewById(R.id.listViews);
		subListView = (ListView) findViewById(R.id.subListViews);
		roomListView = (ListView) findViewById(R.id.roomListView);
		mDackd = (ImageView) findViewById(R.id.backd);
	}

	private void Listener() {
		mDackd.setOnClickListener(this);
	}

	private void iniData() {// 楼栋列表点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are positions in mBuilding, which is the list the adapter was built from.
				location =position;
				myAdapter.setSelectedPosition(position);
				positions  = position;
				// Resets to the first unit, because step 2 goes on to step 3 and step 3 reads
				// mUnit.get(locations) for the new building.
				locations  = 0;
				loadHttpData(2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backd:
			finish();
			break;

		default:
			break;
		}
	}

	private void loadHttpData(int step) {// 加载网络数据
		HttpParams params;
		params = new HttpParams();
		// Each step sets its own face code in the header and sends the community id, plus the
		// names chosen at the levels above.
		switch (step) {
		case 1:// 找出建筑
			params.getHeader().setFaceCode(804);
			params.put("communityId", id);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {

					JSONObject jsonObject = JSONObject.parseObject(json);
					JSONArray jsonArray = jsonObject.getJSONObject("body").getJSONArray("buildings");
					mBuilding = JSONObject.parseArray(jsonArray.toJSONString(),
							Building.class);
					// Step 2 reads mBuilding.get(positions) with positions still 0, so it runs only
					// when the response has buildings.
					if (!mBuilding.isEmpty()) {
						loadHttpData(2);
					}
					// A new adapter is built for every building response, and row 0 is highlighted
					// to match the building that step 2 loaded, since positions is still 0.
					myAdapter = new MyAdapters(CellUnitActivity.this, mBuilding);
					listView.setAdapter(myAdapter);
					myAdapter.setSelectedPosition(0);
				}

				@Override
				public void onFail(String errMsg) {

				}
			});
			break;
		case 2: // 找出单元
			params.getHeader().setFaceCode(805);
			params.put("communityId", id);
			// positions is set by a building click, or is still 0 on the first load.
			params.put("buildingName", mBuilding.get(positions).getBuildingName());
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					JSONObject jsonObject = JSONObject.parseObject(json);
					JSONArray jsonArray = jsonObject.getJSONObject("body").getJSONArray("units");
					if (mUnit.size() != 0) {
						mUnit.clear();
					}
					// Parsing gives a new list object, so the clear above only empties the list
					// that came before.
					mUnit = JSONObject.parseArray(jsonArray.toJSONString(),
							Unit.class);
					// This rebuilds the unit adapter around the new mUnit and highlights row 0,
					// which matches locations after a building change.
					selectDefult();
					subAdapter.setSelectedPosition(0);
					if (!mUnit.isEmpty()) {
						loadHttpData(3);
					} else {
						// No units, so the houses of the building chosen before are not left listed.
						mHouse.clear();
						selectHouse();
					}
					
				}

				@Override
				public void onFail(String errMsg) {

				}
			});
			break;
		case 3:// 找出房屋
			params.getHeader().setFaceCode(806);
			params.put("communityId", id);
			params.put("buildingName", mBuilding.get(positions).getBuildingName());
			// This needs a unit at index locations, so it runs only for a building with units.
			params.put("unitName", mUnit.get(locations).getUnitName());
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {

					JSONObject jsonObject = JSONObject.parseObject(json);
					JSONArray jsonArray = jsonObject.getJSONObject("body").getJSONArray("houses");
					if(mHouse.size() !=0){
						mHouse.clear();
					}
					mHouse = JSONObject.parseArray(jsonArray.toJSONString(),House.class);
					selectHouse();
				}

				@Override
				public void onFail(String errMsg) {

				}
			});
			break;
		default:
			break;
		}
	}

	private void selectDefult() {// 单元默认填充
		// A fresh adapter is made on every unit response, because mUnit is a new list object each
		// time.
		subAdapter = new SubAdapters(CellUnitActivity.this, mUnit);
		subListView.setAdapter(subAdapter);
		subAdapter.notifyDataSetChanged();
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This is set before the request, because step 3 reads locations to pick the unit
				// name.
				locations  = position;
				loadHttpData(3);
				subAdapter.setSelectedPosition(locations);
			}
		});
	}

	private void selectHouse() {// 房屋默认填充
		// As with units, the house adapter is replaced each time, because mHouse is reassigned
		// rather than refilled.
		subAdaptersb = new SubAdaptersb(CellUnitActivity.this, mHouse);
		roomListView.setAdapter(subAdaptersb);
		// Scrolls the unit list so the unit whose houses are shown stays in view.
		subListView.setSelection(locations);
		roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				locationd = position;
				subAdaptersb.setSelectedPosition(position);
				Intent intent = new Intent(getApplicationContext(),
						VerificationInformationActivity.class);
				// houseId is concatenated with an empty string so that it travels as a String
				// extra.
				intent.putExtra("id", mHouse.get(position).houseId+"");
				intent.putExtra("xqid", CellUnitActivity.this.id);
				intent.putExtra("id_biaoshi", id_biaoshi);
				intent.putExtra("communityname", name);
				startActivity(intent);
			}
		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking is paired with the matching calls in onPause.
		MobclickAgent.onPageStart("CellUnitActivity");
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CellUnitActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
