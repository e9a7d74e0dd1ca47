/*
 * Collects a visitor pass request in one of two modes, chosen by two tabs: a car pass keyed by
 * plate number, or a person pass keyed by phone number. Both modes also need a validity entry. The
 * count field holds the mode. Tab clicks restyle the tabs, swap the visible input row and clear
 * every field. The add button calls HttpData, which checks the inputs for the current mode and
 * sends them, with the stored house id and user name, through HttpRequester.
 */
package com.fenbelix.huiju.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加访客通行证
 */
public class VisitorAddPassActivity extends ParentActivity {

	private TextView tv_car, tv_people;
	private Button bt_addpass;
	private EditText et_addpass1, et_addpass2, et_addpass3;
	/**
	 * Current mode: 1 for car, 2 for person. It decides the visible row, the interface code and
	 * which EditText HttpData reads.
	 */
	private int count = 1;
	private LinearLayout ll_carnum, ll_phonenum;
	private HttpParams params;

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_addvisitorpass);
		// 添加Activity到容器中
				MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("添加通行");
	}

	@Override
	protected void initView() {
		tv_car = (TextView) findViewById(R.id.tv_car);
		tv_car.setOnClickListener(this);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_people.setOnClickListener(this);
		// 有效期
		et_addpass2 = (EditText) findViewById(R.id.et_addpass2);
		bt_addpass = (Button) findViewById(R.id.bt_addpass);
		et_addpass1 = (EditText) findViewById(R.id.et_addpass1);
		et_addpass3 = (EditText) findViewById(R.id.et_addpass3);
		bt_addpass.setOnClickListener(this);
		ll_carnum = (LinearLayout) findViewById(R.id.ll_carnum);
		ll_phonenum = (LinearLayout) findViewById(R.id.ll_phonenum);
		// count starts at 1, so the car row is shown first.
		if (1 == count) {
			ll_carnum.setVisibility(View.VISIBLE);
			ll_phonenum.setVisibility(View.GONE);
		} else if (2 == count) {
			ll_phonenum.setVisibility(View.VISIBLE);
			ll_carnum.setVisibility(View.GONE);
		}
	}

	// 点击事件
	public void onClick(View v) {
		// ParentActivity's own click handling runs first for every click, before this class checks
		// its ids.
		super.onClick(v);
		switch (v.getId()) {
		// 汽车
		case R.id.tv_car:
			// Both branches apply the same car-tab look; only the branch coming from person mode
			// has to set count back to 1.
			if (1 == count) {
				ll_carnum.setVisibility(View.VISIBLE);
				ll_phonenum.setVisibility(View.GONE);

				tv_car.setBackgroundResource(R.drawable.tianjiatongxingdianji);
				tv_car.setTextColor(getResources().getColor(R.color.c));
				tv_people.setBackgroundResource(R.drawable.tianjiatongxingweidianji);
				tv_people.setTextColor(getResources().getColor(R.color.d));
			} else if (2 == count) {
				ll_carnum.setVisibility(View.VISIBLE);
				ll_phonenum.setVisibility(View.GONE);

				tv_car.setBackgroundResource(R.drawable.tianjiatongxingdianji);
				tv_car.setTextColor(getResources().getColor(R.color.c));
				tv_people.setBackgroundResource(R.drawable.tianjiatongxingweidianji);
				tv_people.setTextColor(getResources().getColor(R.color.d));
				count = 1;
			}
			// All three fields are cleared, including the shared validity field, so nothing typed
			// in one mode is sent in the other.
			et_addpass1.setText("");
			et_addpass2.setText("");
			et_addpass3.setText("");
			break;
		// 人员
		case R.id.tv_people:
			// Mirrors the car case: both branches apply the person-tab look, and only the branch
			// coming from car mode sets count to 2.
			if (1 == count) {
				ll_phonenum.setVisibility(View.VISIBLE);
				ll_carnum.setVisibility(View.GONE);

				tv_people.setBackgroundResource(R.drawable.tianjiatongxingdianji);
				tv_people.setTextColor(getResources().getColor(R.color.c));
				tv_car.setBackgroundResource(R.drawable.tianjiatongxingweidianji);
				tv_car.setTextColor(getResources().getColor(R.color.d));
				count = 2;
			} else if (2 == count) {
				ll_phonenum.setVisibility(View.VISIBLE);
				ll_carnum.setVisibility(View.GONE);

				tv_people.setBackgroundResource(R.drawable.tianjiatongxingdianji);
				tv_people.setTextColor(getResources().getColor(R.color.c));
				tv_car.setBackgroundResource(R.drawable.tianjiatongxingweidianji);
				tv_car.setTextColor(getResources().getColor(R.color.d));
			}
			et_addpass1.setText("");
			et_addpass2.setText("");
			et_addpass3.setText("");
			break;
		// 添加按钮
		case R.id.bt_addpass:
			HttpData();
			break;
		default:
			break;
		}
	}

	// 请求网络-添加通行证
	private void HttpData() {
		params = new HttpParams();
		// Car mode uses face code 407 and sends the plate as vno; person mode uses 404 and sends
		// the phone as mobile. The other mode's EditText is ignored. An empty required field shows
		// a toast and returns before any request is made, and the mode field is checked before
		// validity.
		if (1 == count) {
			// 汽车
			params.getHeader().setFaceCode(407);
			String carNum = et_addpass3.getText().toString().trim();
			if (TextUtils.isEmpty(carNum)) {
				Toast.makeText(getApplicationContext(), "车牌号为空", Toast.LENGTH_SHORT).show();
				return;
			}
			params.put("vno", carNum);
		} else if (2 == count) {
			// 人员
			params.getHeader().setFaceCode(404);
			String phoneNum = et_addpass1.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(getApplicationContext(), "手机号为空", Toast.LENGTH_SHORT).show();
				return;
			}
			params.put("mobile", phoneNum);
		}

		// houseId and username come from MyPreference, not from the form, so the pass is tied to
		// whatever house id is stored there.
		String houseId = MyPreference.getInstance(getApplicationContext()).getHouseId();
		String username = MyPreference.getInstance(getApplicationContext()).getUsername();
		String validity = et_addpass2.getText().toString().trim();
		if (TextUtils.isEmpty(validity)) {
			Toast.makeText(getApplicationContext(), "有效期为空", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("houseId", houseId);
		params.put("name", username);
		// The validity text is sent as typed under expire; no format check is made here.
		params.put("expire", validity);
		// On success the screen closes. On failure the error is logged and shown, and the screen
		// stays open with its input intact.
		HttpRequester.requst(VisitorAddPassActivity.this,params, new OnApiResponseListener() {
			
			public void onSuccess(String json) {
				System.out.println("访客通行证信息++++++++");
				// 通行证添加成功
				finish();
				Toast.makeText(getApplicationContext(), "生成通行证成功", Toast.LENGTH_SHORT).show();
			}

			public void onFail(String errMsg) {
				// 通行证添加失败
				System.out.println("访客通行证信息----------------------");
				System.out.println("失败信息==  " + errMsg.toString());
				Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void iniData() {

	}
	/**
	 * Page start and session timing are reported to Umeng here and ended in onPause, so the two
	 * calls must stay paired.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VisitorAddPassActivity"); // 统计页面
		MobclickAgent.onResume(this);          // 统计时长
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VisitorAddPassActivity"); 
		MobclickAgent.onPause(this);
	}
}
