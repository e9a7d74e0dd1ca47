/*
 * Lets a user reset their password by phone: they enter a phone number, request a verification
 * code, then submit the phone number, new password and code. Clicks on the close icon, the code
 * button, the eye button and the submit area all go through one onClick switch. That switch checks
 * the input and the network before HttpDatas sends one of two requests. A successful reset closes
 * the screen, and a failed request shows the server's message as a toast. The activity adds itself
 * to MyApplication.activities on create, removes itself on destroy, and reports page start and end
 * to the analytics agent.
 */
package com.fenbelix.huiju.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.MyApplication;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.photoview.TimeButton;
import com.umeng.analytics.MobclickAgent;

public class ResetPasswordActivity extends AbActivity implements View.OnClickListener {
	private ImageView mDacks;// 关闭
	private EditText mPhones;// 手机号
	private EditText mPass;// 密码
	private EditText mYanzm;// 验证码
	private RelativeLayout mSubmit;// 提交
	/**
	 * Starts false, so the password field begins masked and the first click on the eye button
	 * reveals it.
	 */
	private boolean isShowPWD;// 是否显示密码
	private Button btnShowPass;// 是否显示密码
	private TimeButton bu_onck;// 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.reset_password_activity);
		MyApplication.activities.add(this);
		// The code button is looked up here, before iniView, because its countdown texts are set
		// on the next lines.
		bu_onck = (TimeButton) findViewById(R.id.bu_onck);
		bu_onck.onCreate(savedInstanceState);
		bu_onck.setTextAfter("秒后重新获取").setTextBefore("获取验证码");
		iniView();
		iniData();
		// Listener must run after iniView, since it attaches this activity to the views that
		// iniView finds.
		Listener();
	}

	/**
	 * 初始化控件
	 */
	private void iniView() {
		mDacks = (ImageView) findViewById(R.id.backs);
		mPhones = (EditText) findViewById(R.id.phones);
		mPass = (EditText) findViewById(R.id.pass);
		mYanzm = (EditText) findViewById(R.id.yanzm);
		mSubmit = (RelativeLayout) findViewById(R.id.submit);
		btnShowPass = (Button) findViewById(R.id.login_activity_btn_showpass);
	}

	private void Listener() {
		mDacks.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		bu_onck.setOnClickListener(this);
		btnShowPass.setOnClickListener(this);
	}

	private void iniData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backs:// 关闭
			finish();
			break;
		case R.id.submit:// 提交
			// The fields are checked in the order phone, new password, code, and only the first
			// empty one is reported; whitespace-only input counts as empty because of trim.
			if (TextUtils.isEmpty(mPhones.getText().toString().trim())) {
				AbToastUtil.showToast(getApplicationContext(), "请输入手机号");
			} else if (TextUtils.isEmpty(mPass.getText().toString().trim())) {
				AbToastUtil.showToast(getApplicationContext(), "请输入新密码");
			} else if (TextUtils.isEmpty(mYanzm.getText().toString().trim())) {
				AbToastUtil.showToast(getApplicationContext(), "请输入验证码");
			} else {
				if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
					HttpDatas(2);
				} else {
					AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
				}
			}
			break;
		case R.id.login_activity_btn_showpass:// 是否显示密码
			// Flips the flag: false becomes true (plain text, open-eye icon), and true becomes
			// false (masked again, closed-eye icon).
			isShowPWD = isShowPWD ? false : true;
			if (isShowPWD) {
				mPass.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				btnShowPass
						.setBackgroundResource(R.drawable.login_activity_iconfont_icon);
			} else {
				mPass.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				btnShowPass
						.setBackgroundResource(R.drawable.login_activity_iconfont1_icon);
			}
			break;
		case R.id.bu_onck:// 获取验证码
			if (TextUtils.isEmpty(mPhones.getText().toString().trim())) {
				AbToastUtil.showToast(getApplicationContext(), "请输入手机号");
			} else if (AbStrUtil.isMobileNo(mPhones.getText().toString()
					.trim())) {
				// Reached only when the number passes AbStrUtil.isMobileNo. A number such as "123"
				// gets the toast asking for a correct number and sends no request, while submit
				// only checks that the fields are non-empty.
				bu_onck.setis(true);
				if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
					HttpDatas(1);
				} else {
					AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
				}
			} else {
				AbToastUtil.showToast(getApplicationContext(), "请输入正确的手机号");
			}
			break;
		}
	}

	/**
	 * Builds one request from the current field values: id 1 asks for a code and id 2 submits the
	 * reset. Any other id sends nothing.
	 */
	private void HttpDatas(int id) {
		HttpParams params = new HttpParams();
		switch (id) {
		case 1:// 获得验证码
			params.getHeader().setFaceCode(102);
			params.put("mobile", mPhones.getText().toString().trim());// 手机号
			params.put("vtype", 3);// 验证码的类型，3-重置密码
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					AbToastUtil
							.showToast(getApplicationContext(), "验证码已发出，请注意查收");
				}

				@Override
				public void onFail(String errMsg) {
					AbToastUtil.showToast(getApplicationContext(), errMsg);
				}
			});
			break;
		case 2:// 重置密码
			params.getHeader().setFaceCode(103);
			params.put("mobile", mPhones.getText().toString().trim());// 手机号
			params.put("smsCode", mYanzm.getText().toString().trim());// 验证码
			params.put("password", mPass.getText().toString().trim());// 新密码
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					AbToastUtil.showToast(getApplicationContext(), "重置成功，请登录");
					// The screen closes only on success, so after a failure the user can correct
					// the fields and submit again.
					finish();
				}

				@Override
				public void onFail(String errMsg) {
					AbToastUtil.showToast(getApplicationContext(), errMsg);
				}
			});
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResetPasswordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResetPasswordActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the shared list no longer holds this finished
		// activity.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
