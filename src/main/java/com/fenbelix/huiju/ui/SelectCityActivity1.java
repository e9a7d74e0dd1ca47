/*
 * Works like the city picker with keyword search, but leads to SelectCommunityActivity1 and passes
 * the id_biaoshi value from its own intent on to that screen. Every change in the search box
 * triggers a full-list or keyword request. requestSeq lets only the newest response refill the
 * list the adapter shows. A tap saves the chosen city id in MyPreference.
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

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.SelectCity;
import com.fenbelix.huiju.ui.adapter.SelectCityAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 * 
 */
public class SelectCityActivity1 extends ParentActivity {
	private EditText et_inputcity;
	private ListView lv_selectCity;
	private List<SelectCity> list = new ArrayList<SelectCity>();
	private SelectCityAdapter adapter;
	/**
	 * Raised by each HttpDatas call. Responses compare it with the number they were sent under.
	 */
	private int requestSeq;

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_selectcity);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("选择城市");
	}

	@Override
	protected void initView() {
		lv_selectCity = (ListView) findViewById(R.id.lv_selectcity);
		if (adapter == null) {
			adapter = new SelectCityAdapter(this, list, R.layout.item_selectcity);
			lv_selectCity.setAdapter(adapter);
		}

		et_inputcity = (EditText) findViewById(R.id.et_inputcity);
		et_inputcity.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String keywords = et_inputcity.getText().toString().trim();
				// Text that trims to empty asks for all cities rather than searching for an empty
				// keyword.
				if (!TextUtils.isEmpty(keywords)) {
					HttpDatas(1, keywords);
				} else {
					HttpDatas(0, "");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		lv_selectCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(SelectCityActivity1.this,
						SelectCommunityActivity1.class);
				String cityId = list.get(arg2).getCityId();
				it.putExtra("cityId", cityId);
				it.putExtra("id", 1);
				// Forwards id_biaoshi unchanged, or 0 when this screen was started without it.
				it.putExtra("id_biaoshi", getIntent().getIntExtra("id_biaoshi", 0));
				startActivity(it);
				// Saved as soon as a row is tapped, before any community is chosen.
				MyPreference.getInstance(getApplicationContext()).setCityIdxz(
						cityId);
			}
		});

	}

	public void HttpDatas(int id, String str) {
		HttpParams httpParams = new HttpParams();
		// Captured once per call, for example 3 for the third request. Its callbacks act only if
		// requestSeq is still 3.
		final int seq = ++requestSeq;
		switch (id) {
		case 0:// 获取所有城市
			httpParams.getHeader().setFaceCode(800);
			HttpRequester.requst(SelectCityActivity1.this, httpParams,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							if (seq != requestSeq) return;
							ArrayList<SelectCity> data = JsonParseUtil
									.getCityList(json);
							list.clear();
							list.addAll(data);
							// The list is cleared and refilled in place, so the adapter keeps the
							// same list object it was built with.
							adapter.setDatas(list);
						}

						@Override
						public void onFail(String errMsg) {
							System.out.println("得到所有的城市列表失败");
						}
					});
			break;
		case 1:// 动态查询
			httpParams.getHeader().setFaceCode(801);
			httpParams.put("keywords", str);// 关键字
			HttpRequester.requst(this, httpParams, new OnApiResponseListener() {
				@Override
				public void onSuccess(String json) {
					if (seq != requestSeq) return;
					ArrayList<SelectCity> data = JsonParseUtil
							.getCityList(json);
					list.clear();
					list.addAll(data);
					adapter.setDatas(list);
				}

				@Override
				public void onFail(String errMsg) {
					// Only a message is printed, so the list keeps its previous rows after a
					// failed search.
					System.out.println("根据关键字搜索城市列表失败");
				}
			});
			break;
		}
	}

	@Override
	protected void iniData() {
		HttpDatas(0, "");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelectCityActivity1");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectCityActivity1");
		MobclickAgent.onPause(this);
	}

}
