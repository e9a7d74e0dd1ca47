/*
 * Lets the user pick a community as a step toward choosing a unit. It loads the community list for
 * a city, searches by keyword as the user types, and refills the list the adapter shows from the
 * newest reply only. Tapping a row starts CellUnitActivity with the community id, its name and the
 * id_biaoshi extra passed on from this screen's intent, then finishes this activity. The full-list
 * request uses the city id stored in MyPreference, while the keyword search sends the city id from
 * this screen's own intent. A header button opens SelectCityActivity unless the intent held a
 * nonzero id.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.SelectCommunity;
import com.fenbelix.huiju.ui.adapter.SelectCommunityAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择小区
 */
public class SelectCommunityActivity1 extends ParentActivity {

	private EditText et_selectcommunity;
	private TextView tv_changeCity;
	private ListView lv_selectcommunity;
	/**
	 * This activity owns the list and shares it with the adapter; every reply clears and refills
	 * it in place.
	 */
	private List<SelectCommunity> list = new ArrayList<SelectCommunity>();
	private SelectCommunityAdapter adapter;
	private String cityId;
	private int id;
	/**
	 * Holds the sequence number of the newest HttpDatas call; callbacks from older calls see a
	 * different value and return without changes.
	 */
	private int requestSeq;
	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_selectcommunity);
		// A missing extra gives 0, which keeps the change-city button visible.
		id = getIntent().getIntExtra("id", 0);

		MyApplication.activities.add(SelectCommunityActivity1.this);

	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("选择小区");

	}

	@Override
	protected void initView() {

		tv_changeCity = (TextView) findViewById(R.id.submit);
		if (id!=0) {
			tv_changeCity.setVisibility(View.GONE);
		}else {
			tv_changeCity.setVisibility(View.VISIBLE);
		}
		
		tv_changeCity.setText("切换城市");
		tv_changeCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SelectCityActivity.class);
				startActivity(intent);
			}
		});

		lv_selectcommunity = (ListView) findViewById(R.id.lv_selectcommunity);
		if (adapter == null) {
			adapter = new SelectCommunityAdapter(this, list,
					R.layout.item_selectcommunity);
			lv_selectcommunity.setAdapter(adapter);
		}
		et_selectcommunity = (EditText) findViewById(R.id.et_selectcommunity);

		et_selectcommunity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String keyword = et_selectcommunity.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					System.out.println("cityId===  "+cityId);
					HttpDatas(1, keyword,cityId);
				} else {
					// Empty or whitespace-only input reloads the full list.
					HttpDatas(0, "",cityId);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lv_selectcommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The position maps straight into list because the adapter renders this same list.
				String communityId =list.get(position).getCommunityId();
				System.out.println("小区ID=== "+communityId);

				Intent intent=new Intent(getApplicationContext(),CellUnitActivity.class);
				// The extras go out under the keys commitId, id_biaoshi and name, and the
				// receiving screen has to read them with exactly these spellings.
				intent.putExtra("commitId", communityId);
				// id_biaoshi is passed on unchanged, or as 0 when this screen was started without
				// it.
				intent.putExtra("id_biaoshi", getIntent().getIntExtra("id_biaoshi", 0));
				intent.putExtra("name", list.get(position).getCommunityName());
				// This screen finishes right after starting the unit screen, so pressing back
				// there skips it.
				startActivity(intent);SelectCommunityActivity1.this.finish();
			}
		});

	}
	/**
	 * 获取小区列表和根据关键字搜索小区列表
	 * 
	 * @param type
	 *            0获取小区列表 1关键字搜索小区列表
	 * @param keyword
	 *            查询关键字
	 */
	public void HttpDatas(int type, String keyword,String cityId) {
		HttpParams params = new HttpParams();
		// For example, the initial load takes 1, and typing "a" then "ab" takes 2 and 3; a reply
		// for 2 that arrives after 3 was issued fails the check at the top of onSuccess.
		final int seq = ++requestSeq;
		switch (type) {
		case 0:// 得到所有小区列表
			params.getHeader().setFaceCode(802);
			// The full list sends the city id stored in MyPreference.
			params.put("cityId", MyPreference.getInstance(getApplicationContext()).getCityIdxz());

			HttpRequester.requst(SelectCommunityActivity1.this, params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String result) {
							if (seq != requestSeq) return;
							ArrayList<SelectCommunity> allCityList = JsonParseUtil
									.getCommunityList(result);
							list.clear();
							list.addAll(allCityList);
							adapter.setDatas(list);
						}

						@Override
						public void onFail(String errorMsg) {
							// A failure only logs, and the list keeps its previous contents.
							System.out.println("得到所有的城市列表失败");
						}
					});
			break;
		case 1:// 根据关键字搜索小区列表
			params.getHeader().setFaceCode(803);
			params.put("keywords", keyword);
			// The search instead sends the cityId argument, which comes from the intent extra read
			// in iniData and is null when that extra is absent.
			params.put("cityId", cityId);

			HttpRequester.requst(SelectCommunityActivity1.this, params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String result) {
							if (seq != requestSeq) return;
							ArrayList<SelectCommunity> list1 = JsonParseUtil
									.getCommunityList(result);
							list.clear();
							list.addAll(list1);
							adapter.setDatas(list);

						}

						@Override
						public void onFail(String errorMsg) {
							System.out.println("根据关键字搜索城市列表失败");
						}
					});
			break;

		default:
			break;
		}
	}

	@Override
	protected void iniData() {

		// Stored in a field so that later keyword searches from the text watcher can send it.
		cityId=getIntent().getStringExtra("cityId");
		HttpDatas(0, "",cityId);

	}
	
	
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("SelectCommunityActivity1");
			MobclickAgent.onResume(this);
		}
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("SelectCommunityActivity1");
			MobclickAgent.onPause(this);
		}

}
