/*
 * Settings screen that routes taps on its rows to the feedback, disclaimer and about screens, and
 * whose last row wipes cached data and the signed-in session before sending the user to the login
 * screen. initView looks up the rows, iniData makes this activity their click listener, and
 * onClick dispatches on the tapped view's id. The clearing path builds an AbTask item. Its get()
 * clears downloaded files and in-memory bitmaps. Its update() removes the stored key for the
 * current user, revokes share-platform authorisations through deleteOauth, blanks the saved
 * preferences, finishes every registered activity and opens LoginActivity.
 */
package com.fenbelix.huiju.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.ab.cache.image.AbImageBaseCache;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.utilss.ArticleDao;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

public class ShezhiActivity extends ParentActivity {
	private RelativeLayout feedback_shezhi, disclaimer_shezhi,
			guanyu_shezhi, rl_setting_btopenlock;
	private ImageView header_left;
	private TextView tv_num;
	private BluetoothAdapter btAdapter;

	protected void setContentLayout() {
		setContentView(R.layout.me_fragment_activity);
		// Registering in the shared MyApplication.activities list lets the clear-cache path finish
		// this screen together with every other registered one.
		MyApplication.activities.add(this);
	}

	protected void loadHeadData() {
		setHeadTitleName("设置");
	}

	protected void initView() {
		// 返回
		header_left = (ImageView) findViewById(R.id.header_left);
		// 意见反馈
		feedback_shezhi = (RelativeLayout) findViewById(R.id.feedback_shezhi);
		// 免责声明
		disclaimer_shezhi = (RelativeLayout) findViewById(R.id.disclaimer_shezhi);
		// 关于我们
		guanyu_shezhi = (RelativeLayout) findViewById(R.id.guanyu_shezhi);
		// 清空缓存并退出登录
		rl_setting_btopenlock = (RelativeLayout) findViewById(R.id.rl_setting_btopenlock);

	}

	/**
	 * Dereferences the views that initView looks up, so it must run after initView; a row that was
	 * not found would throw here.
	 */
	protected void iniData() {

		header_left.setOnClickListener(this);
		feedback_shezhi.setOnClickListener(this);
		disclaimer_shezhi.setOnClickListener(this);
		guanyu_shezhi.setOnClickListener(this);
		rl_setting_btopenlock.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Calls super first so any clicks ParentActivity handles itself still run; ids not matched
		// below fall to the default branch and do nothing.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.feedback_shezhi:
			Intent intentf = new Intent(ShezhiActivity.this,
					FeedbackActivity.class);
			startActivity(intentf);
			break;
		case R.id.disclaimer_shezhi:
			Intent intentx = new Intent(ShezhiActivity.this,
					AgreementActivity1.class);
			startActivity(intentx);
			break;
		case R.id.guanyu_shezhi:
			Intent intentg = new Intent(ShezhiActivity.this,
					AboutUsActivity.class);
			startActivity(intentg);
			break;
		case R.id.rl_setting_btopenlock:
			// The progress dialog is removed in update(), after the preferences are reset and the
			// registered activities are finished.
			AbDialogUtil.showProgressDialog(this, 0, "正在清空缓存...");

			AbTask mAbTask = AbTask.newInstance();
			AbTaskItem item2 = new AbTaskItem();
			item2.setListener(new AbTaskListener() {

				@Override
				public void update() {
					// The user id is read before setUserId("") below, so the key deleted belongs
					// to the account being signed out; reversing the order would pass an empty id.
					ArticleDao articleDao = new ArticleDao(context);
					String userId = MyPreference.getInstance(
							getApplicationContext()).getUserId();
					articleDao.deleteBTKey(userId);
					deleteOauth();

					// Every saved field tied to the account or chosen community and city is
					// blanked so nothing from the old session survives; setHasLogin(false) is the
					// flag ShopConfirmChangeActivity checks before allowing an exchange.
					MyPreference.getInstance(getApplicationContext())
							.setCommunityId("");
					MyPreference.getInstance(getApplicationContext())
							.setCommunityname("");

					MyPreference.getInstance(getApplicationContext())
							.setHead("");
					MyPreference.getInstance(getApplicationContext()).setJson(
							"");
					MyPreference.getInstance(getApplicationContext())
							.setCityId("");
					MyPreference.getInstance(getApplicationContext())
							.setHasLogin(false);
					MyPreference.getInstance(getApplicationContext())
							.setNickName("");
					MyPreference.getInstance(getApplicationContext())
							.setCityId("");
					MyPreference.getInstance(getApplicationContext())
							.setCityIdxz("");
					MyPreference.getInstance(getApplicationContext())
							.setToken("");
					MyPreference.getInstance(getApplicationContext())
							.setUserId("");
					// Clears the static copy in HttpApi as well, because resetting the stored
					// token alone would leave it set for requests made in this process.
					HttpApi.Token = "";
					MyPreference.getInstance(getApplicationContext())
							.setCommunityIdxz("");

					// Finishes every activity in the shared list, including this one, before
					// LoginActivity is started, so the back stack keeps no screen from the
					// signed-out session.
					for (int i = 0; i < MyApplication.activities.size(); i++) {
						MyApplication.activities.get(i).finish();
					}
					AbDialogUtil.removeDialog(ShezhiActivity.this);
					AbToastUtil.showToast(ShezhiActivity.this, "缓存已清空完成");

					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
					ShezhiActivity.this.finish();
				}

				@Override
				public void get() {
					// A failure in either clear step is caught and its message shown with
					// showToastInThread instead of escaping from the task.
					try {
						// 清空下载的文件
						AbFileUtil.clearDownloadFile();
						// 清除所有内存缓存图片
						AbImageBaseCache.getInstance().clearBitmap();
					} catch (Exception e) {
						AbToastUtil.showToastInThread(ShezhiActivity.this,
								e.getMessage());
					}
				}

			});
			mAbTask.execute(item2);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the share service registered under "com.umeng.share" to delete stored authorisation for
	 * QQ, Tencent Weibo, Sina Weibo, WeChat, WeChat Moments and QQ Zone in turn; each listener
	 * only prints start and completion and ignores the status, so the user sees no result per
	 * platform.
	 */
	public void deleteOauth() {

		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		// 清理QQ授权信息
		mController.deleteOauth(ShezhiActivity.this, SHARE_MEDIA.QQ,
				new SocializeClientListener() {

					@Override
					public void onStart() {

						System.out.println("=====清理授权开始======");

					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						System.out.println("=======清理授权完成======");
					}
				});
		// 清理腾讯微博授权信息
		mController.deleteOauth(ShezhiActivity.this, SHARE_MEDIA.TENCENT,
				new SocializeClientListener() {

					@Override
					public void onStart() {
						System.out.println("=====清理授权开始======");
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						System.out.println("=======清理授权完成======");
					}
				});
		// 清理新浪微博授权信息
		mController.deleteOauth(ShezhiActivity.this, SHARE_MEDIA.SINA,
				new SocializeClientListener() {

					@Override
					public void onStart() {
						System.out.println("=====清理授权开始======");
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						System.out.println("=======清理授权完成======");
					}
				});
		// 清理微信信息
		mController.deleteOauth(ShezhiActivity.this, SHARE_MEDIA.WEIXIN,
				new SocializeClientListener() {

					@Override
					public void onStart() {
						System.out.println("=====清理授权开始======");
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						System.out.println("=======清理授权完成======");
					}
				});
		// 清理朋友圈信息
		mController.deleteOauth(ShezhiActivity.this,
				SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeClientListener() {

					@Override
					public void onStart() {
						System.out.println("=====清理授权开始======");
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						System.out.println("=======清理授权完成======");
					}
				});
		// 清理 QQ空间信息
		mController.deleteOauth(ShezhiActivity.this, SHARE_MEDIA.QZONE,
				new SocializeClientListener() {

					@Override
					public void onStart() {
						System.out.println("=====清理授权开始======");
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						System.out.println("=======清理授权完成======");
					}
				});
	}

	/**
	 * Page start and session resume are reported to MobclickAgent under the same page name that
	 * onPause closes, keeping the two calls paired.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShezhiActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShezhiActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * turn on bluetooth tools
	 * 
	 * @return false if the adapter is null, otherwise the result of enable()
	 */
	public boolean turnOnBluetooth(BluetoothAdapter mBluetoothAdapter) {
		if (mBluetoothAdapter != null) {
			return mBluetoothAdapter.enable();
		} else {
			return false;
		}
	}

}
