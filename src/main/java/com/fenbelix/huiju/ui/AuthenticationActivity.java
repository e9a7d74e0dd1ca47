/*
 * Confirms that the user owns the house stored in preferences using an SMS code. onCreate requests
 * face code 212 for the houseId. If the reply says "authed" is non-zero, it goes straight to
 * HouseAccountActivity. Otherwise it loads the candidate owners, shows the first mobile in
 * textView1 and keeps its relaId in nums. The user can cycle candidates with aut_tv, completes the
 * number in mEd_te, and requests a code (face code 102). Confirming then submits face code 227
 * with the relaId, the typed digits and the code, and opens HouseAccountActivity on success.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.fenbelix.huiju.bean.Owner;
import com.fenbelix.huiju.photoview.TimeButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationActivity extends AbActivity implements
		View.OnClickListener {
	// 返回ImageView
	private ImageView mDacks;
	// 可点击切换手机号
	private TextView mAut_tv;
	private EditText mAut_ed;// 输入的验证码
	private RelativeLayout aut_qued;// 确定按钮
	private TimeButton mAut_butt;// 获取验证码
	private TextView textView1;// 手机号码
	private EditText mEd_te;// 手机号后面部分
	/**
	 * 1-based position of the candidate shown in textView1; nums holds that candidate's relaId for
	 * the submit request.
	 */
	int num = 1;
	private int nums = 0;
	/**
	 * Starts as an empty list and is never left null, so the aut_tv handler can call size() before
	 * or after the server reply.
	 */
	private List<Owner> mOwner=new ArrayList<Owner>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.authentication_activity);
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			// The status request is only sent with a network connection; without one the screen
			// shows a toast and no candidate is loaded.
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
		iniView();
		MyApplication.activities.add(this);
		mAut_butt = (TimeButton) findViewById(R.id.aut_butt);
		mAut_butt.onCreate(savedInstanceState);
		mAut_butt.setTextAfter("秒后重新获取").setTextBefore("获取验证码");
		iniData();
		Listener();
	}

	private void iniView() {
		mDacks = (ImageView) findViewById(R.id.backs);
		mAut_tv = (TextView) findViewById(R.id.aut_tv);
		textView1 = (TextView) findViewById(R.id.textView1);
		mEd_te = (EditText) findViewById(R.id.ed_te);
		mAut_ed = (EditText) findViewById(R.id.aut_ed);
		aut_qued = (RelativeLayout) findViewById(R.id.aut_qued);
	}

	private void Listener() {
		this.mAut_tv.setOnClickListener(this);
		mAut_butt.setOnClickListener(this);
		aut_qued.setOnClickListener(this);
		mDacks.setOnClickListener(this);
	}

	private void iniData() {
	}

	/**
	 * Chooses the request by i: 1 loads the auth status, 2 sends the SMS code, 3 submits the
	 * verification. Cases 1 and 3 parse the stored houseId with Integer.parseInt, which throws
	 * NumberFormatException for a non-numeric value.
	 */
	private void HttpDatas(int i) {
		HttpParams params = new HttpParams();
		String houseId = MyPreference.getInstance(
				getApplicationContext()).getHouseId();
		switch (i) {
		case 1:
			params.getHeader().setFaceCode(212);
			params.put("houseId", Integer.parseInt(houseId));
			params.put("authWay", 1);
			HttpRequester.requst(AuthenticationActivity.this, params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							JSONObject resultBodyJsonObject = JSONObject
									.parseObject(json).getJSONObject("body");
							int Authed = resultBodyJsonObject
									.getInteger("authed");
							// authed 0 means not yet verified, so candidates are shown; any other
							// value skips this screen.
							if (Authed == 0) {
								JSONArray jsonArray =resultBodyJsonObject.getJSONArray("auths");
								mOwner = JSONObject.parseArray(jsonArray.toJSONString(),Owner.class);
								if (mOwner != null && !mOwner.isEmpty()) {
									textView1.setText(mOwner.get(0).getMobile());
									nums = mOwner.get(0).getRelaId();
								} else {
									// Replaces a null or empty parse result so later size checks
									// see an empty list.
									mOwner = new ArrayList<Owner>();
								}

							} else {
								Intent intent = new Intent(getApplicationContext(), HouseAccountActivity.class);
								startActivity(intent);
								finish();
							}

						}

						@Override
						public void onFail(String errMsg) {
							AbToastUtil.showToast(getApplicationContext(),
									errMsg);
						}
					});

			break;
		case 2:
			params.getHeader().setFaceCode(102);
			// Joins the shown number with the typed part, e.g. "ab" and "cd" give "abcd".
			params.put(
					"mobile",
					textView1.getText().toString().trim()
							+ mEd_te.getText().toString().trim());
			params.put("vtype", 5);
			HttpRequester.requst(AuthenticationActivity.this, params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							AbToastUtil.showToast(getApplicationContext(),
									"验证码已发出，请注意查收");

						}

						@Override
						public void onFail(String errMsg) {
							AbToastUtil.showToast(getApplicationContext(),
									errMsg);
						}
					});
			break;
		case 3:
			params.getHeader().setFaceCode(227);
			params.put("houseId", Integer.parseInt(houseId));
			params.put("authWay", 1);
			params.put("relaId", nums);
			// Only the typed part of the number is sent as content; the server is given the
			// candidate through relaId.
			params.put("content", mEd_te.getText().toString().trim());
			params.put("authType", 5);
			params.put("authCode", mAut_ed.getText().toString().trim());
			HttpRequester.requst(AuthenticationActivity.this, params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							System.out.println("提交验证"+ json);
							AbToastUtil.showToast(getApplicationContext(),
									"认证通过");
							Intent intent = new Intent(getApplicationContext(),HouseAccountActivity.class);
							startActivity(intent);
							finish();
						}

						@Override
						public void onFail(String errMsg) {
							AbToastUtil.showToast(getApplicationContext(),
									errMsg);
						}
					});

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backs:
			finish();

			break;
		case R.id.aut_tv:

			// Cycles through candidates with wraparound. With 3 owners and num 1, taps show index
			// 1, then 2, then num resets to 1 and index 0 is shown. With one owner it re-shows it,
			// and with none nothing happens.
			if (mOwner.size() != 0) {
				if (mOwner.size() == 1) {
					textView1.setText(mOwner.get(0).getMobile());
					nums = mOwner.get(0).getRelaId();
				} else {
					if (num < mOwner.size()) {
						num++;
						textView1.setText(mOwner.get(num - 1).getMobile());
						nums = mOwner.get(num - 1).getRelaId();
					} else {
						num = 1;
						textView1.setText(mOwner.get(num - 1).getMobile());
						nums = mOwner.get(num - 1).getRelaId();
					}
				}
			}
			break;
		case R.id.aut_butt:
			// A code is requested only once the missing part of the number is typed.
			if (mEd_te.getText().toString().trim().equals("")) {
				AbToastUtil.showToast(getApplicationContext(), "请补全手机号");
			} else {
				mAut_butt.setis(true);
				HttpDatas(2);
			}
			break;
		case R.id.aut_qued:
			// Only the code field is checked here; the typed number part may still be empty when
			// submitting.
			if (mAut_ed.getText().toString().trim().equals("")) {
				AbToastUtil.showToast(getApplicationContext(), "请输入验证码或者补全手机号");
			} else {
				HttpDatas(3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AuthenticationActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AuthenticationActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
