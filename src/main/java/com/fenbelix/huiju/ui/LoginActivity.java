/*
 * Drives the sign-in screen: onClick routes taps to a password visibility toggle, to the reset or
 * registration screens, to a guest entry, or to HttpDatas(1), which checks the phone and password
 * fields and sends them with face code 100. On success the reply's body is mapped onto a UserBean,
 * and its ids, token, community and profile fields are written to MyPreference and to HttpApi's
 * static fields. Then HttpDatas(3) sends a login reward request, and the user's tags and alias go
 * to JPush through mHandler. The activity adds itself to MyApplication.activities on create,
 * removes every entry for itself on destroy, and reports page start and end to Umeng analytics
 * around resume and pause.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.MainActivity;
import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.bean.UserBean;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginActivity extends AbActivity implements View.OnClickListener{
	private ServerEngine serverEngine;
	/**
	 * 手机号码
	 */
	private EditText editTextPhoneNum;

	/**
	 * 密码
	 */
	private EditText editTextPassword;
	/**
	 * 显示密码按钮
	 */
	private Button btnShowPass;
	/**
	 * 下拉按钮
	 */
	private Button btnPulldown;
	/**
	 * 登录button
	 */
	private Button btnLogin;
	/**
	 * 忘记密码
	 */
	private TextView textViewFindPass;
	/**
	 * 注册
	 */
	private TextView textRegist;
	/**
	 * 游客登录
	 */
	private TextView textAdminLogin;
	/**
	 * 是否显示密码
	 */
	private boolean isShowPWD;
	
	////////////////////////////极光推送////////////////////////////////
	private static final String TAG = "LoginActivity";
    /**
     * These are the two message codes mHandler switches on; the payload rides in obj, a String
     * alias for MSG_SET_ALIAS and a Set of tags for MSG_SET_TAGS.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
	  
	 /**
	  * This is an instance field, so it keeps its contents across calls: a second successful login
	  * adds to the tags already held instead of starting empty. The LinkedHashSet drops duplicates
	  * and keeps insertion order.
	  */
	 Set<String> tagSet = new LinkedHashSet<String>();
	 
	 /**
	  * Each JPush call passes only the alias or only the tags, with the other argument null, and
	  * gives the matching callback below so a retry can re-post the same message.
	  */
	 private final Handler mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
		        case MSG_SET_ALIAS:
		        	//调用JPush API设置Alias
		        	JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
	
					break;
	
				case MSG_SET_TAGS:
					//调用JPush API设置Tags
					JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
					break;
				
				default:
				}
			}
	 };
	//设置别名
	  private final TagAliasCallback mAliasCallback = new TagAliasCallback(){
	
			// Code 0 is only logged. On 6002 the same alias is re-posted to mHandler after 60000
			// ms (1000 * 60) if TimeUtils reports a connection; otherwise it logs and stops. Any
			// other code is logged as an error and not retried.
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs ;
				switch (code) {
				case 0:
					logs = "别名成功";
					Log.i(TAG, logs);
					break;
				case 6002:
					//延迟60秒来调用Handler设置别名
					logs = "别名失败重新打" ;
					Log.i(TAG, logs);
					if(TimeUtils.isConnected(getApplicationContext())){
						// The retry passes through handleMessage again, so repeated 6002 results
						// keep retrying once a minute while connected.
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					} else {
						Log.i(TAG, "No network");
					}
					break;
				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
				}
			}
	  };
	
	//设置标签
	  private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
			// This works like the alias callback but logs nothing. Only code 6002 with a live
			// connection schedules a retry, which re-sends the tags set that JPush passed back.
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs = null;
				switch (code) {
				case 0:
					break;
				case 6002:
					//延迟60秒来调用Handler设置标签
					if(TimeUtils.isConnected(getApplicationContext())){
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
					} 
					break;
				default:
					logs = "Failed with errorCode = " + code;
				}
			}
	    };
	    ////////////////////////极光推送结束/////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be found in initView before Listener attaches click handlers; in the other
		// order setOnClickListener would be called on null fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		MyApplication.activities.add(this);
		initView();
		initData();
		Listener();
	}

	private void initView() {
		editTextPhoneNum = (EditText) findViewById(R.id.login_activity_editText1);
		editTextPassword = (EditText) findViewById(R.id.login_activity_editText2);
		btnShowPass = (Button) findViewById(R.id.login_activity_btn_showpass);
		btnLogin = (Button) findViewById(R.id.user_lo);
		textViewFindPass = (TextView) findViewById(R.id.login_forget_mima);
		textRegist = (TextView) findViewById(R.id.login_regist);
		textAdminLogin=(TextView) findViewById(R.id.youge_login);
	}

	private void Listener() {	
		btnLogin.setOnClickListener(this);
		textRegist.setOnClickListener(this);
		btnShowPass.setOnClickListener(this);
		textViewFindPass.setOnClickListener(this);
		textAdminLogin.setOnClickListener(this);
	}
	
	private void initData() {
	} 

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.login_activity_btn_showpass:
				// Each tap flips isShowPWD. Going from false to true switches to a
				// visible-password input type and swaps the icon; the next tap restores masked
				// input.
				isShowPWD = !isShowPWD;
				if (isShowPWD) {
					editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					btnShowPass.setBackgroundResource(R.drawable.login_activity_iconfont_icon);
				} else {
					editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					btnShowPass.setBackgroundResource(R.drawable.login_activity_iconfont1_icon);
				}
				break;
			case R.id.user_lo:
				// With no network the tap does nothing: no request is sent and no message is
				// shown.
				if(AbAppUtil.isNetworkAvailable(getApplicationContext())) {
					HttpDatas(1);
				}
				break;
			case R.id.login_forget_mima:
				intent = new Intent(this, ResetPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.login_regist:
				intent = new Intent(this, RegistActivity.class);
				startActivity(intent);
				// This adds the activity to MyApplication.activities again, so the list can hold
				// it more than once; the removeAll in onDestroy clears every copy.
				MyApplication.activities.add(this);
				break;
			// Guest entry sets MyPreference.numd to 0 and HttpApi.YKLoginTag to 1. If
			// getCommunityIdxz returns an empty value, it opens SelectCityActivity and keeps this
			// screen; otherwise it sets numd to 1, opens MainActivity and finishes.
			case R.id.youge_login:
					MyPreference.getInstance(getApplicationContext());
					MyPreference.numd = 0;
					if(MyPreference.getInstance(getApplicationContext()).getCommunityIdxz().equals("")) {
						Intent inten=new Intent(getApplicationContext(),SelectCityActivity.class);
					startActivity(inten);
						HttpApi.YKLoginTag = 1;
						MyApplication.activities.add(this);
				   }
					else{
						MyPreference.getInstance(getApplicationContext());
						MyPreference.numd = 1;
						 intent=new Intent(this,MainActivity.class);
						startActivity(intent);
						HttpApi.YKLoginTag = 1;
						finish();
				    }
				break;
			default:
				break;
		}
	}
	/**
	 *登陆业务网络请求
	 **/
	public void HttpDatas(int request_type) {
		// request_type picks the call: 1 is login, 2 sends face code 111 with no parameters and
		// toasts on success, and 3 sends the login reward. Any other value does nothing.
		final HttpParams httpParams = new HttpParams();
		switch (request_type) {
		case 1:
			httpParams.getHeader().setFaceCode(100);
			String phoneNum = editTextPhoneNum.getText().toString().trim();
			String passWord = editTextPassword.getText().toString().trim();
			// Both fields are trimmed first, so a field of only spaces counts as empty. The checks
			// run before the progress dialog appears, so a failed check shows a toast and leaves
			// no dialog open.
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(getApplicationContext(), "手机号为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(passWord)) {
				Toast.makeText(getApplicationContext(), "密码为空", Toast.LENGTH_SHORT).show();
			} else {
				AbDialogUtil.showProgressDialog(this, 0, "登录中...");
				httpParams.put("userName", phoneNum);
				httpParams.put("userPwd",passWord);
				HttpRequester.requst(this, httpParams, new OnApiResponseListener() {
					@Override
					public void onSuccess(String obj) {
						// Only the body object of the reply is mapped onto UserBean, and the later
						// getCfg() calls need that body to include a cfg object.
						JSONObject resultBodyJsonObject = JSONObject//JSONObject.parseObject()对json对象进行解析
								.parseObject(obj)//阿里巴巴的一个jar包
								.getJSONObject("body");//取出body部分
						UserBean userBean = JSONObject.parseObject(//通过userBean数据类型来存储userBean中的数据
								resultBodyJsonObject.toJSONString(),UserBean.class);
						// Numeric ids are stored as strings by appending "", so a community id of
						// 7 is saved as "7".
						MyPreference.getInstance(getApplicationContext()).setUserId(userBean.getUserId()+"");
						String userId = MyPreference.getInstance(getApplicationContext()).getUserId();
						System.out.println("==== 登录成功后的userid====" + userId);
						MyPreference.getInstance(getApplicationContext()).setToken(userBean.getToken());
						MyPreference.getInstance(getApplicationContext()).setUID(userBean.getUid());
						MyPreference.getInstance(getApplicationContext()).setHouseId(userBean.getCfg().getHouseId()+"");
						MyPreference.getInstance(getApplicationContext()).setCommunityId(userBean.getCfg().getCommunityId()+"");
						MyPreference.getInstance(getApplicationContext()).setCityId(userBean.getCfg().getCityId()+"");
						MyPreference.getInstance(getApplicationContext()).setNickName(userBean.getNickName()+"");
						//最终将登录信息存储在了本地
						MyPreference.getInstance(getApplicationContext()).setHasLogin(true);
						MyPreference.getInstance(getApplicationContext()).setPhone(userBean.getMobile());
						MyPreference.getInstance(getApplicationContext()).setUsername(userBean.getUserName());
						// The token and user id are copied into HttpApi's static fields before the
						// reward request HttpDatas(3) is sent.
						HttpApi.Token = userBean.getToken();
						HttpApi.UserId = userBean.getUserId();
						HttpDatas(3);//进行奖励登录操作
						// This clears the guest flag that the guest path in onClick sets to 1.
						HttpApi.YKLoginTag = 0;
						HttpApi.TCTag = 0;
						//----------------上传极光推送id----------------
						if(userBean.getCfg().getCommunityId()!=0){
							tagSet.add("userId_"+userBean.getUserId());
							tagSet.add("communityId_"+userBean.getCfg().getCommunityId());
							tagSet.add("PH_"+userBean.getMobile());
							String alias = userBean.getUserId()+"";
							// Both requests are queued on mHandler instead of calling JPush here,
							// and the tags message is queued before the alias message.
							mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
							mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, "UR_"+alias));
						}else{
							tagSet.add("userId_"+userBean.getUserId());
							tagSet.add("PH_"+userBean.getMobile());
							String alias = userBean.getUserId()+"";
							mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
							mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, "UR_"+alias));
							System.out.println();
						}
						
						//------------结束----------------
						if(MyPreference.getInstance(getApplicationContext()).getCommunityIdxz().equals("")) {
							Intent intent3 = new Intent(getApplicationContext(), SelectCityActivity.class);
							startActivity(intent3);
							MyApplication.activities.add(LoginActivity.this);
							finish();
					    } 
						else{
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);//跳转到MainActivity
							startActivity(intent);
							finish();
					    }
						// finish() only schedules teardown, so the dialog is removed while the
						// activity is still alive.
						AbDialogUtil.removeDialog(LoginActivity.this);
					}

					@Override
					public void onFail(String error) {
						// On failure the error text is shown and the dialog closed, and the screen
						// stays open for another try.
						AbToastUtil.showToast(getApplicationContext(),error);
						AbDialogUtil.removeDialog(LoginActivity.this);
					}
				});
			}
			break;
		case 2:
			httpParams.getHeader().setFaceCode(111);
			HttpRequester.requst(this, httpParams, new OnApiResponseListener() {
				@Override
				public void onSuccess(String obj) {
					AbToastUtil.showToast(getApplicationContext(), "删除成功");
				}
				@Override
				public void onFail(String error) {}
			});
			break;
		case 3:
			httpParams.getHeader().setFaceCode(125);
			// The reward is sent with oId 0 and rewardType login. Both outcomes are ignored, so a
			// failed reward never changes the login flow.
			httpParams.put("oId", 0);
			httpParams.put("rewardType", "login");
			HttpRequester.requst(this, httpParams, new OnApiResponseListener() {
				@Override
				public void onSuccess(String obj) {}
				@Override
				public void onFail(String error) {
				}
			});
			break;
		default:
			break;
		}
	}
	
	///////////统计分析开始//////////////
	@Override
	public void onResume() {
		super.onResume();
		// Page timing is reported under the fixed name LoginActivity, with onPageStart paired
		// against onPageEnd in onPause.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
	/////////////////统计分析结束////////////////
	

	@Override
	protected void onDestroy() {
		// removeAll with a singleton set removes every reference to this activity, which covers
		// the repeated adds from onCreate, the register tap and login success.
		MyApplication.activities.removeAll(Collections.singleton(this));
		super.onDestroy();
	}
}
