/*
 * Runs the sign-up screen, where the user types a phone number, an SMS code, a password and an
 * extra field sent as "mobileOrUid". Tapping the code button sends a face-code 108 request. Only
 * when that succeeds does it start a 60-second lockout timer and send a face-code 102 request.
 * Registering sends face code 101. On success it stores the returned user in MyPreference and in
 * HttpApi's static fields, fires a face-code 125 request, and opens SelectCityActivity or
 * MainActivity. The agreement toggle and the countdown switch the register and code buttons
 * between clickable and unclickable.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MainActivity;
import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

public class RegistActivity extends AbActivity implements android.view.View.OnClickListener{	
	private EditText nameEditText,codeEditText,passwordEditText,regist_activity_editText_pa;
	private Button codeButton,registButton;
	private ImageView xieyi_button;
	/**
	 * True while the agreement is accepted; it starts true, so the register button works as soon
	 * as the screen opens.
	 */
	private boolean state = true;
	private TextView youge_regist_login;
	private Button backButton;
	private Button btnShowPass;
	/**
	 * Starts false, matching a password field that is hidden at first; each tap on btnShowPass
	 * flips it.
	 */
	private boolean isShowPWD;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_activity);
		// This activity can be added to the shared list more than once (again from the login link
		// and after registering), which is why onDestroy uses removeAll.
		MyApplication.activities.add(this);
		// Created before the views so the code-request callback always finds a timer; 60000 ms
		// with 1000 ms ticks gives about 60 countdown updates.
		time = new TimeCount(60000, 1000);
		initView();
		initData();
		Listener();
	}
	
	private void initView(){
		nameEditText = (EditText) findViewById(R.id.regist_activity_editText_name);
		codeEditText = (EditText) findViewById(R.id.regist_activity_editText_code);
		passwordEditText = (EditText) findViewById(R.id.regist_activity_editText_password);
		regist_activity_editText_pa = (EditText) findViewById(R.id.regist_activity_editText_pa);
		codeButton = (Button) findViewById(R.id.regist_activity_btn_code);
		registButton = (Button) findViewById(R.id.regist_activity_btn_regist);
		xieyi_button = (ImageView) findViewById(R.id.xieyi_button);
		youge_regist_login = (TextView) findViewById(R.id.youge_regist_login);
		btnShowPass = (Button) findViewById(R.id.login_activity_btn_showpass);
		findViewById(R.id.back_imgh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void Listener(){
		codeButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		xieyi_button.setOnClickListener(this);
		youge_regist_login.setOnClickListener(this);
		btnShowPass.setOnClickListener(this);
	}
	
	private void initData(){
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_activity_btn_showpass://显示密码
			// Flips the flag, then applies the matching input type and icon, so field and icon
			// always agree.
			isShowPWD = isShowPWD ? false : true;
			if(isShowPWD){//当前显示密码
				passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);//显示密码
				btnShowPass.setBackgroundResource(R.drawable.login_activity_iconfont_icon);
			}else{//当前不显示密码
				passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);//隐藏密码
				btnShowPass.setBackgroundResource(R.drawable.login_activity_iconfont1_icon);
			}
			break;
		case R.id.regist_activity_btn_code://点击获取验证码
			// Only the length of the untrimmed text is checked, so any 11 characters pass and
			// "1380000000" (10 digits) gets the toast.
			if(nameEditText.getText().toString().length()==11){
				// Case 2 goes first; case 1 is sent only from case 2's success callback.
				HttpDatas(2);
			}else{
				AbToastUtil.showToast(getApplicationContext(), "请输入正确的手机号");
			}
			break;
		case R.id.xieyi_button://同意协议
			// Turning the agreement off makes the register button unclickable; turning it on
			// restores it, and state records which one applies.
			if(state){
				xieyi_button.setBackgroundResource(R.drawable.juxing);
				registButton.setClickable(false);
				state = false;
			}else{
				xieyi_button.setBackgroundResource(R.drawable.juxing1);
				registButton.setClickable(true);
				state = true;
			}
			break;
		case R.id.regist_activity_btn_regist://点击注册
			// The empty-field checks and the progress dialog live in HttpDatas(3), not here.
			HttpDatas(3);
			break;
		case R.id.youge_regist_login:
			Intent intent = new Intent(this, SelectCityActivity.class);
			startActivity(intent);
			// Sets the static flag to 1 on this path; a successful registration sets it back to 0.
			HttpApi.YKLoginTag = 1;
			MyApplication.activities.add(this);
			break;
		}
	}
	
	/**
	 * Sends one request by number: 1 and 2 deal with the SMS code, 3 registers and 4 is the
	 * follow-up after registering. Each call builds fresh HttpParams, so no fields carry over
	 * between calls, and any other number does nothing.
	 */
	public void HttpDatas(int val){
		HttpParams params = new HttpParams();
		switch (val) {
		case 1:
			params.getHeader().setFaceCode(102);
			params.put("mobile", nameEditText.getText().toString().trim());
			params.put("vtype", 1);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					JSONObject resultJsonObject = JSONObject.parseObject(json);
					resultJsonObject.getJSONObject("body");
				}

				@Override
				public void onFail(String errMsg) {
					AbToastUtil.showToast(getApplicationContext(), "获取验证码失败，请重新获取");
				}
			});
			break;
		case 2:
			params.getHeader().setFaceCode(108);
			params.put("mobile", nameEditText.getText().toString().trim());
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					JSONObject resultJsonObject = JSONObject.parseObject(json);
					resultJsonObject.getJSONObject("body");
					// The countdown starts only after the server accepts the number, so a failed
					// request leaves the code button usable.
					time.start();
					HttpDatas(1);
				}

				@Override
				public void onFail(String errMsg) {
					// Shows the server's error text as is, unlike case 1, which shows a fixed
					// message.
					AbToastUtil.showToast(getApplicationContext(), errMsg);
				}
			});
			break;
		case 3:
			params.getHeader().setFaceCode(101);
			String phoneNum = nameEditText.getText().toString().trim();
			String code = codeEditText.getText().toString().trim();
			String passWord = passwordEditText.getText().toString().trim();
			// Fields are checked in order: phone, code, password. Only the first empty one gets a
			// toast and no request is sent. Values are trimmed first, so "   " counts as empty.
			if(TextUtils.isEmpty(phoneNum)){
				Toast.makeText(this.getApplicationContext(), "手机号为空", Toast.LENGTH_SHORT).show();
			}else{
				if(TextUtils.isEmpty(code)){
					Toast.makeText(this.getApplicationContext(), "验证码为空", Toast.LENGTH_SHORT).show();
				}else{
					if(TextUtils.isEmpty(passWord)){
						Toast.makeText(this.getApplicationContext(), "密码为空", Toast.LENGTH_SHORT).show();
					}else{
							// Both callbacks below remove this dialog, so it is never left on
							// screen after a reply.
							AbDialogUtil.showProgressDialog(this,
									0,
									"注册中...");
									params.put("mobile", phoneNum);
									params.put("password", passWord);
									params.put("smsCode", code);
									// The fourth field is sent trimmed even when it is empty.
									params.put("mobileOrUid", regist_activity_editText_pa.getText().toString().trim());
									HttpRequester.requst(this, params, new OnApiResponseListener() {
										 
									@Override
									public void onSuccess(String json) {
										HttpApi.YKLoginTag = 0;
										JSONObject resultJsonObject = JSONObject.parseObject(json);
										JSONObject resultBodyJsonObject = resultJsonObject.getJSONObject("body");
										// Re-serialises the body and binds it to UserBean. The
										// calls below dereference getCfg(), so the body is
										// expected to include cfg.
										UserBean userBean = JSONObject.parseObject(resultBodyJsonObject.toJSONString(), UserBean.class);
										// Numbers become strings by appending "". Note that a null
										// nick name would be stored as the text "null", since Java
										// turns null into "null" when concatenating.
										MyPreference.getInstance(getApplicationContext()).setUserId(userBean.getUserId()+"");
										MyPreference.getInstance(getApplicationContext()).setToken(userBean.getToken());
										MyPreference.getInstance(getApplicationContext()).setUID(userBean.getUid());
										MyPreference.getInstance(getApplicationContext()).setHouseId(userBean.getCfg().getHouseId()+"");
										MyPreference.getInstance(getApplicationContext()).setCommunityId(userBean.getCfg().getCommunityId()+"");
										MyPreference.getInstance(getApplicationContext()).setCityId(userBean.getCfg().getCityId()+"");
										MyPreference.getInstance(getApplicationContext()).setNickName(userBean.getNickName()+"");
										MyPreference.getInstance(getApplicationContext()).setHasLogin(true);
										MyPreference.getInstance(getApplicationContext()).setPhone(userBean.getMobile());
										MyPreference.getInstance(getApplicationContext()).setUsername(userBean.getUserName());
										// Besides the stored preferences, the token and user id
										// are also kept in HttpApi's static fields.
										HttpApi.Token = userBean.getToken();
										HttpApi.UserId = userBean.getUserId();
										// Sent without waiting; both callbacks of case 4 are
										// empty, so its outcome does not change the navigation
										// below.
										HttpDatas(4);	
										// An empty stored community id sends the user to
										// SelectCityActivity and keeps this screen open (re-added
										// to the list). Any other value opens MainActivity and
										// finishes this one.
										if (MyPreference.getInstance(getApplicationContext()).getCommunityIdxz().equals("")) {
											Intent intent = new Intent(getApplicationContext(), SelectCityActivity.class);
											startActivity(intent);
											MyApplication.activities.add(RegistActivity.this);
										}else {
											Intent intent = new Intent(RegistActivity.this,
													MainActivity.class);
											startActivity(intent);
											finish();
										}
										// Runs after whichever branch was taken.
										AbDialogUtil.removeDialog(RegistActivity.this);
									}
									
									@Override
									public void onFail(String errMsg) {
										AbToastUtil.showToast(getApplicationContext(), errMsg);
										AbDialogUtil.removeDialog(RegistActivity.this);
									}
								});
					}
				}
			}
			break;

		case 4:
			params.getHeader().setFaceCode(125);
			params.put("oId", 0);//缺省
			params.put("rewardType", "login");//缺省
			// Both callbacks are empty, so success and failure look the same to the user.
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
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
	/**
	 * Assigned in onCreate and cancelled in onDestroy.
	 */
	private TimeCount time;
	/**
	 * Each tick sets the code button to its waiting look and makes it unclickable; onFinish
	 * restores it. Whole seconds come from integer division, e.g. 45300 ms left shows "(45)
	 * 秒后可重新发送".
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			codeButton.setText("重新获取验证码");
			// Re-enables the code button that every tick disabled.
			codeButton.setClickable(true);
			codeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			codeButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
			// Repeated on every tick, so the button stays locked even if something else made it
			// clickable during the countdown.
			codeButton.setClickable(false);
			codeButton.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegistActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegistActivity"); // （仅有Activity的应用） 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息。
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Removes every copy of this activity from the shared list, not just the first one.
		MyApplication.activities.removeAll(Collections.singleton(this));
		// Stops the countdown so its callbacks no longer update the button after the screen is
		// gone.
		time.cancel();
		super.onDestroy();
	}
	
}
