/*
 * Settings screen with three toggle images, each switching a background service on or off for the
 * current user. YyYLockService and HPOpenLockService keep their flags in MyPreference, and
 * FloatWindowService keeps a tag in ArticleDao stored as "1" for off and "2" for on. A click flips
 * the boolean that mirrors the toggle, swaps the image, saves the new state and starts or stops
 * the service. On creation, initView reads each stored state back, sets the boolean and image, and
 * starts or stops the matching service so the running services match storage. The back image
 * finishes the activity.
 */
package com.fenbelix.huiju.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.MyApplication;
import com.MyPreference;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.utilss.ArticleDao;
import com.fenbelix.huiju.utilss.ShakeListener;
import com.fenbelix.huiju.view.FloatWindowService;
import com.fenbelix.huiju.view.HPOpenLockService;
import com.fenbelix.huiju.view.MyWindowManager;
import com.fenbelix.huiju.view.YyYLockService;
import com.intelligoo.sdk.LibDevModel;
import com.umeng.analytics.MobclickAgent;

public class BluetoothActivity extends Activity implements View.OnClickListener {
	// 上次单击的时间
	private long lastClickTime = 0;
	// 最小点击时间间隔
	public static final int MIN_CLICK_DELAY_TIME = 3000;
	/**
	 * iv_onoff is bound to absb_btonoff and drives YyYLockService, while iv_xfq is bound to
	 * R.id.iv_onoff and drives the floating window.
	 */
	private ImageView iv_btback, iv_onoff, iv_xfq,iv_hponoff;
	private HttpParams params;
	private BluetoothAdapter btAdapter;
	/**
	 * Each flag holds the state its toggle currently shows, and the listeners read it to decide
	 * which way to switch, so initView sets it from storage at its end.
	 */
	private boolean checked = false,checked2 = false,checkedHP = false;
	private ArticleDao dao;
	Vibrator mVibrator;
	// 程序摇动的主要的类
	ShakeListener mShakeListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bluetooth);
		MyApplication.activities.add(this);
		dao = new ArticleDao(this);
		initView();
	}

	private void initView() {
		// The user id is read once and captured by all three listeners, so every toggle on this
		// screen saves under this id.
		final String userId = MyPreference.getInstance(BluetoothActivity.this).getUserId();
		iv_btback = (ImageView) findViewById(R.id.iv_btback);
		iv_btback.setOnClickListener(this);
		iv_onoff = (ImageView) findViewById(R.id.absb_btonoff); 			// YyYLockService 开关
		iv_onoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checked) {
					checked = false;
					iv_onoff.setBackgroundResource(R.drawable.annius);
					MyPreference.getInstance(BluetoothActivity.this).setYYYTag(userId, false);
					
					Intent intent = new Intent(BluetoothActivity.this,YyYLockService.class);
					stopService(intent);					
				} else {
					checked = true;
					iv_onoff.setBackgroundResource(R.drawable.anniuss);
					MyPreference.getInstance(BluetoothActivity.this).setYYYTag(userId, true);

					Intent intent = new Intent(BluetoothActivity.this,YyYLockService.class);
					startService(intent);
				}
			}
		});

		iv_xfq = (ImageView) findViewById(R.id.iv_onoff); // 悬浮窗
		iv_xfq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (checked2) {
					checked2 = false;
					iv_xfq.setBackgroundResource(R.drawable.annius);
					dao.addXFCTag(userId, "1");
					System.out.println("==== 设置开关状态userId ===  " + userId);
					
					// The small window is removed with the activity context before the service
					// stops, and again with the application context after.
					MyWindowManager.removeSmallWindow(BluetoothActivity.this);
					
					Intent intent = new Intent(BluetoothActivity.this,FloatWindowService.class);
					stopService(intent);
					MyWindowManager.removeSmallWindow(getApplicationContext());
					
				} else {
					checked2 = true;
					iv_xfq.setBackgroundResource(R.drawable.anniuss);
					dao.addXFCTag(userId, "2");
					System.out.println("==== 设置开关状态userId ===  " + userId);
					
					Intent intent = new Intent(BluetoothActivity.this,FloatWindowService.class);
					startService(intent);

				}
			}
		});
		
		iv_hponoff = (ImageView) findViewById(R.id.iv_hponoff); // HPOpenLockService 开关
		iv_hponoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkedHP) {
					checkedHP = false;
					iv_hponoff.setBackgroundResource(R.drawable.annius);
					MyPreference.getInstance(BluetoothActivity.this).setHPTag(userId, false);
					
					Intent intent = new Intent(BluetoothActivity.this,HPOpenLockService.class);
					stopService(intent);					
				} else {
					checkedHP = true;
					iv_hponoff.setBackgroundResource(R.drawable.anniuss);
					MyPreference.getInstance(BluetoothActivity.this).setHPTag(userId, true);

					Intent intent = new Intent(BluetoothActivity.this,HPOpenLockService.class);
					startService(intent);
				}
			}
		});
		
		// 按保存的状态恢复开关
		boolean yyyTag = MyPreference.getInstance(BluetoothActivity.this).getYYYTag(userId);
		// Restoring runs inside onCreate after the listeners are attached but before any click can
		// arrive, so each flag matches storage when the user first taps.
		checked = yyyTag;
		if (yyyTag) {
			iv_onoff.setBackgroundResource(R.drawable.anniuss);
			
			Intent intent = new Intent(BluetoothActivity.this,YyYLockService.class);
			startService(intent);
		} else {
			iv_onoff.setBackgroundResource(R.drawable.annius);
			
			Intent intent = new Intent(BluetoothActivity.this,YyYLockService.class);
			stopService(intent);
		}
		
		String findXFCTag = dao.findXFCTag(userId);
		// A missing tag leaves checked2 false and changes neither the image nor the service; only
		// "2" counts as on.
		checked2 = "2".equals(findXFCTag);
		if (findXFCTag != null) {
			if ("1".equals(findXFCTag)) {
				iv_xfq.setBackgroundResource(R.drawable.annius);

				Intent intent = new Intent(BluetoothActivity.this,FloatWindowService.class);
				stopService(intent);
			} else if ("2".equals(findXFCTag)) {
				iv_xfq.setBackgroundResource(R.drawable.anniuss);
				
				Intent intent = new Intent(BluetoothActivity.this,FloatWindowService.class);
				startService(intent);
			}
		}
		boolean hpTag = MyPreference.getInstance(BluetoothActivity.this).getHPTag(userId);
		checkedHP = hpTag;
		if (hpTag) {
			iv_hponoff.setBackgroundResource(R.drawable.anniuss);
			
			Intent intent = new Intent(BluetoothActivity.this,HPOpenLockService.class);
			startService(intent);
		} else {
			iv_hponoff.setBackgroundResource(R.drawable.annius);
			
			Intent intent = new Intent(BluetoothActivity.this,HPOpenLockService.class);
			stopService(intent);
		}
	}

	/**
	 * Returns false for a null adapter, otherwise whatever enable() reports.
	 */
	public boolean turnOnBluetooth(BluetoothAdapter adapter) {
		if (adapter != null)
			return adapter.enable();// 打开蓝牙的操作
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_btback:
			finish();
			break;
		}
	}

	/**
	 * Wraps one LibDevModel in a package-visible field.
	 */
	public class SortDev {
		LibDevModel device = null;

		public SortDev(LibDevModel device) {
			super();
			this.device = device;
		}

	}

	/**
	 * Page start and end calls use the same name so the analytics service can time this screen.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BluetoothActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BluetoothActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
