/*
 * Lets the user pick a residential community from a server-side list and hands the chosen id and
 * name back to the caller as the activity result. HttpDatas fetches either the list for one city
 * through interface 802 or a keyword search within that city through interface 803, and fills the
 * shared list that the adapter displays. The cityId field is the city every request uses: it
 * starts from the launching intent and is replaced when the city picker returns. A running request
 * counter lets the text watcher fire freely while only the newest response reaches the list.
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

public class SelectCommunityActivity_fuwu extends ParentActivity  {
	
	private SelectCommunityAdapter adapter;
	private ListView lv_selectcommunity;
	private List<SelectCommunity> list = new ArrayList<SelectCommunity>();
	private TextView tv_changeCity;
	private EditText et_selectcommunity;
	private String cityId;
	/**
	 * Read from the launching intent with default 0; any nonzero value hides the change-city
	 * button.
	 */
	private int id;
	/**
	 * Raised by every HttpDatas call; each response callback compares its captured copy against
	 * it.
	 */
	private int requestSeq;

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_selectcommunity);
		// initView reads id to decide the button's visibility, so this must be set before initView
		// runs.
		id=getIntent().getIntExtra("id", 0);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("选择小区");
	}
	
	@Override
	protected void initView() {
	    tv_changeCity=(TextView) findViewById(R.id.submit);
	    if(id!=0){
	    	tv_changeCity.setVisibility(View.GONE);
	    }else {
	    	tv_changeCity.setVisibility(View.VISIBLE);
		}
	    tv_changeCity.setText("切换城市");
	    //跳转到城市列表
	    tv_changeCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SelectCityActivity_fuwu.class);
				// Request code 1 is the case onActivityResult handles to reload with the picked
				// city.
				startActivityForResult(intent, 1);
			}
		});
	    
		lv_selectcommunity=(ListView) findViewById(R.id.lv_selectcommunity);
		// The adapter wraps the same list object that the response callbacks clear and refill, so
		// it has to exist before any response arrives.
		if (adapter == null) {
			adapter = new SelectCommunityAdapter(SelectCommunityActivity_fuwu.this, list, R.layout.item_selectcommunity);
			lv_selectcommunity.setAdapter(adapter);
		}
		
		//搜索小区
		et_selectcommunity=(EditText) findViewById(R.id.et_selectcommunity);
		// Every keystroke sends a request, and only the response to the latest request replaces
		// the whole list.
		et_selectcommunity.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String select = et_selectcommunity.getText().toString().trim();
				// Text that trims to nothing, such as only spaces, reloads the full city list
				// instead of searching for blanks.
				if (!TextUtils.isEmpty(select)) {
					System.out.println("cityId===  "+cityId);
					// cityId here is the field, which iniData sets to the communityCityId that the
					// first list load used, and onActivityResult replaces when a city is picked.
					HttpDatas(1, select,cityId);
				} else {
					HttpDatas(0, "",cityId);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//列表Item监听事件
		lv_selectcommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes the list backing the adapter, so the tapped row maps directly to the
				// community shown.
				String communityId = list.get(pos).getCommunityId();
				System.out.println("小区ID=== "+communityId);
                Intent intent = new Intent();
                // The caller reads the choice back under the keys commitId and commitName.
                intent.putExtra("commitId", list.get(pos).getCommunityId());
                intent.putExtra("commitName", list.get(pos).getCommunityName());
    			setResult(RESULT_OK, intent);
    			finish();
				
			}
			
		});
	}
	
	public void HttpDatas(int flag, String select,String cityId) {
		HttpParams httpParams = new HttpParams();
		// The counter is raised before the flag is checked, so even a flag that sends nothing
		// makes every pending response stale. Example: typing "a" then "ab" gives seq 1 and 2; if
		// the reply for 1 arrives after 2 was sent, it is dropped.
		final int seq = ++requestSeq;
		switch (flag) {
		case 0:
			httpParams.getHeader().setFaceCode(802);
            httpParams.put("cityId", cityId);
            HttpRequester.requst(SelectCommunityActivity_fuwu.this, httpParams, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					// A stale reply returns here before touching the list, so an older full-list
					// response cannot overwrite a newer search result.
					if (seq != requestSeq) return;
					ArrayList<SelectCommunity> allCityList = JsonParseUtil.getCommunityList(json);
					list.clear();
					list.addAll(allCityList);
					adapter.setDatas(list);
				}
				
				@Override
				public void onFail(String errMsg) {
					// Failures are not checked against requestSeq and leave the current list
					// unchanged.
					System.out.println("得到所有的城市列表失败");
				}
			});
			break;
		case 1:
			httpParams.getHeader().setFaceCode(803);
            httpParams.put("keywords", select);
            httpParams.put("cityId", cityId);
            HttpRequester.requst(SelectCommunityActivity_fuwu.this, httpParams, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
					if (seq != requestSeq) return;
					ArrayList<SelectCommunity> cityList =  JsonParseUtil.getCommunityList(json);
					list.clear();
					list.addAll(cityList);
					adapter.setDatas(list);
				}
				
				@Override
				public void onFail(String errMsg) {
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
	    String communityCityId=getIntent().getStringExtra("communityCityId");
	    // Stored in the field so later searches from the text watcher stay in the same city.
	    cityId = communityCityId;
		HttpDatas(0, "",communityCityId);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		switch (requestCode) {
		case 1:
			if (mIntent != null) {
				// Any non-null result intent is accepted here without checking resultCode, and the
				// full list for the new city is loaded even if the search box still holds text.
				cityId = mIntent.getExtras().getString("cityId");
				HttpDatas(0, "",cityId);
				}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired by this name, so it must match the string passed to
		// onPageEnd in onPause.
		MobclickAgent.onPageStart("SelectCommunityActivity_fuwu"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectCommunityActivity_fuwu");
		MobclickAgent.onPause(this);
	}
	
}
