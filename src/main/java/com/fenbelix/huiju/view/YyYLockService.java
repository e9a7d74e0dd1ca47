/*
 * Listens for shakes in the background and ignores any shake that comes too soon after the last
 * accepted one. It then checks the OS release and Bluetooth LE support. If the stored per-user
 * setting is on, it vibrates and, one second later, sends a change notice on an unlock URI. The
 * listener is paused while this runs and is restarted by the delayed task.
 */
package com.fenbelix.huiju.view;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.Toast;

import com.MyPreference;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.utilss.ShakeListener;

import java.util.Calendar;

public class YyYLockService extends Service
{
	Vibrator mVibrator;
	ShakeListener mShakeListener = null;
	private long lastClickTime = 0;
	private final Handler mHandler = new Handler();
	/**
	 * Minimum gap in ms between accepted shakes, e.g. a shake 1500 ms after an accepted one is
	 * dropped.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 2000;

	@Override
	public IBinder onBind(Intent intent) {
		// Null refuses binding, so the service can only be started.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		openLock();
	}

	public void openLock() {
		System.out.println("====初始化摇一摇服务===");
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(getApplicationContext());
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				String uid = "";
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					lastClickTime = currentTime;

					String handSet = getHandSetInfo();
					float v;
					try {
						// The release is cut to three characters, e.g. "4.4.2" parses as 4.4.
						v = Float.valueOf(handSet);
					} catch (NumberFormatException e) {
						// If the release can't be parsed, fall back on the SDK level: 4.3 if at
						// least JELLY_BEAN_MR2, otherwise 0, which fails the check below.
						v = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? 4.3f : 0f;
					}
					if(v < Float.valueOf("4.3")){
						Toast.makeText(getApplicationContext(), "手机系统版本低,不支持开锁功能", Toast.LENGTH_SHORT).show();//手机系统版本
					}else{
						/**判断手机是否支持BLE蓝牙*/
						if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
							Toast.makeText(getApplicationContext(), "蓝牙版本低,不支持开锁功能", Toast.LENGTH_SHORT).show();  //蓝牙版本
						}else{
							AbToastUtil.showToast(getApplicationContext(), "开锁中，请稍候...");
							uid = MyPreference.getInstance(getApplicationContext()).getUserId();
							//根据用户ID是否打开摇一摇钥匙开关
							boolean state = MyPreference.getInstance(getApplicationContext()).getYYYTag(uid);
							if (state) {
								// Stops the listener so shakes during the vibration and the delay
								// are ignored.
								mShakeListener.stop();
								startVibrato();
								mHandler.postDelayed(new Runnable(){
									public void run() {
										//震动停、解锁  摇一摇钥匙
										Uri uri = Uri.parse("content://openlock");
										// Notifies any observer registered for this URI; no
										// observer is excluded.
										getApplicationContext().getContentResolver().notifyChange(uri, null);
										mVibrator.cancel();
										mShakeListener.start();
									}
								}, 1000L);
							}
						}
					}
				}
			}
		});
	}
	

	/**
	 * 获取手机系统信息
	 */
	private String getHandSetInfo() {
		// Keeps at most three characters; shorter release strings are kept whole.
		String currentapiVersion = Build.VERSION.RELEASE.substring(0, Math.min(3, Build.VERSION.RELEASE.length()));
		return currentapiVersion;
	}
	
	public void startVibrato() {
		// Pattern values are off and on durations in ms, starting with a 500 ms wait; -1 plays it
		// once.
		mVibrator.vibrate(new long[] { 500, 200, 500, 20 }, -1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("====摇一摇服务onDestroy====");
		// Drops a pending unlock task so it can't run after the service is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

}
