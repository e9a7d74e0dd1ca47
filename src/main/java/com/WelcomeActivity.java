/*
 * Runs the splash screen and decides where the app goes next. With a network, it first fetches the
 * home-carousel ad and the login reward, then either opens the guide on first launch or fetches
 * the start ad. Once the start ad arrives, the logo fades out, and the ad fades in over 3 seconds
 * while a countdown runs. When the fade-in ends, or the skip area or ad image is tapped, the app
 * opens the main or login screen. Without a network, or if the start-ad request fails, a 2-second
 * Timer task makes the same first-launch and login checks instead.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.image.AbImageLoader;
import com.ab.util.AbAppUtil;
import com.ab.util.AbFileUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Advertisementitme;
import com.fenbelix.huiju.ui.LoginActivity;
import com.fenbelix.huiju.ui.WebVIewDataActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {

	private final String TAG = getClass().getName();
	private Timer timer;// 定时器
	private Animation mFadeIn;// 淡入
	private Animation mFadeOut;// 淡出
	private ImageView imageView;// 图片
	private RelativeLayout re_img;
	private ImageView mAdce_img;// 广告图片
	private TextView tiTime;// 计时
	private MyCount myCount;// 计时器
	private RelativeLayout adver_tz;// 广告跳转布局
	/**
	 * Start-screen ads parsed from the position-0 request; only element 0 is shown, and its size
	 * decides whether the fade-out ends in the ad or in navigation.
	 */
	private List<Advertisementitme> mAdvertisementitme = new ArrayList<Advertisementitme>();
	/**
	 * Home-carousel ads from the position-1 request; element 0's id is kept in MyPreference so the
	 * same ad is processed once.
	 */
	private List<Advertisementitme> mAdvertisementitmes = new ArrayList<Advertisementitme>();
	/**
	 * Read from MyPreference; false means the guide has not been shown yet, and each branch sets
	 * it true before opening GuideActivity.
	 */
	boolean isFirstIn = false;
	private AbImageLoader mAbImageLoader = null;
	private String text;
	private Animation mFadeInScale;
	private Animation mFadeOuts;

	/**
	 * Listeners are attached before any request is sent, so a fast start-ad response already finds
	 * mFadeOut wired to its end handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		mAbImageLoader = AbImageLoader.getInstance(this);
		imageView = (ImageView) findViewById(R.id.activity_welcome_imageView1);
		re_img = (RelativeLayout) findViewById(R.id.re_img);
		mAdce_img = (ImageView) findViewById(R.id.adce_img);
		tiTime = (TextView) findViewById(R.id.tiTime);
		adver_tz = (RelativeLayout) findViewById(R.id.adver_tz);
		// 加载动画
		initAnim();
		// 3000 ms total, ticking every 1000 ms, matching the 3000 ms fade-in duration set in
		// initAnim.
		myCount = new MyCount(3000, 1000);
		timer = new Timer();
		setListener();
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			// The carousel request and the login reward are sent on every online start, even when
			// the guide is about to be shown.
			Getadvertising(3);
			if (MyPreference.getInstance(getApplicationContext()).getHasLogin()) {
				Getadvertising(2);
			}
			isFirstIn = MyPreference.getInstance(getApplicationContext())
					.getisFirstIn();
			// On first launch the start ad is never requested, so the fade-out and its handlers
			// are not triggered on this path.
			if (!isFirstIn) {
				MyPreference.getInstance(getApplicationContext()).setisFirstIn(
						true);
				Intent intent = new Intent(WelcomeActivity.this,
						GuideActivity.class);
				startActivity(intent);
				finish();
			} else {
				Getadvertising(1);
			}
		} else {
			// Runs on the Timer's background thread after 2000 ms; the same guide, main or login
			// choice is repeated in onFail and in the fade-out handler.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isFirstIn = MyPreference.getInstance(getApplicationContext())
							.getisFirstIn();
					if (!isFirstIn) {
						MyPreference.getInstance(getApplicationContext()).setisFirstIn(
								true);
						Intent intent = new Intent(WelcomeActivity.this,
								GuideActivity.class);
						startActivity(intent);
						finish();
					} else {
						if (MyPreference.getInstance(getApplicationContext())
								.getHasLogin()) {
							Intent intent = new Intent(WelcomeActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(WelcomeActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}
			}, 2000);
		}
	}

    
	// 获取启动广告数据
	private void Getadvertising(int i) {
		// i picks the request: 1 for the start ad (face code 119, position 0), 2 for the login
		// reward (face code 125), 3 for the home carousel (face code 119, position 1); any other
		// value sends nothing.
		HttpParams params = new HttpParams();
		switch (i) {
		// 获取广告
		case 1:
			params.getHeader().setFaceCode(119);
			params.put("postion", 0);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					// Raw response kept in text; items are read from the "body" array.
					text = json;
					System.out.println("广告" + json);
					JSONArray array = JSONObject.parseObject(json).getJSONArray(
							"body");
					mAdvertisementitme = JSONObject.parseArray(
							array.toJSONString(), Advertisementitme.class);
					// 无广告时由淡出动画结束后的逻辑处理跳转
					if (mAdvertisementitme.size() != 0) {
						mAbImageLoader.display(mAdce_img, mAdvertisementitme.get(0)
								.getImgs());
					}
					// Starting the fade-out whether or not ads came back hands the next step to
					// mFadeOut's end handler, which either shows the ad or navigates.
					imageView.startAnimation(mFadeOut);
				}

				@Override
				public void onFail(String errMsg) {
					// A failed start-ad request falls back to the same 2-second delayed navigation
					// used when offline.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							isFirstIn = MyPreference.getInstance(getApplicationContext())
									.getisFirstIn();
							if (!isFirstIn) {
								MyPreference.getInstance(getApplicationContext()).setisFirstIn(
										true);
								Intent intent = new Intent(WelcomeActivity.this,
										GuideActivity.class);
								startActivity(intent);
								finish();
							} else {
								if (MyPreference.getInstance(getApplicationContext())
										.getHasLogin()) {
									Intent intent = new Intent(WelcomeActivity.this,
											MainActivity.class);
									startActivity(intent);
									finish();
								} else {
									Intent intent = new Intent(WelcomeActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}
						}
					}, 2000);
				}
			});
			break;
		// 开机奖励
		case 2:
			// Both callbacks are empty, so the reward result changes nothing on this screen.
			params.getHeader().setFaceCode(125);
			params.put("oId", 0);
			params.put("rewardType", "login");
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				
				@Override
				public void onSuccess(String json) {
				}
				
				@Override
				public void onFail(String errMsg) {
				}
			});
			break;
		// 获取首页广告轮播
		case 3:
			params.getHeader().setFaceCode(119);
			params.put("postion", 1);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					System.out.println("首页广告" + json);
					JSONArray array = JSONObject.parseObject(json).getJSONArray(
							"body");

					// Only the first item is read below; an empty "body" (no start ad) is skipped.
					mAdvertisementitmes = JSONObject.parseArray(
							array.toJSONString(), Advertisementitme.class);
					// The new ad is stored only when its start-ad id differs from the one in
					// MyPreference; for example, stored 5 and received 5 skips everything below.
					if (mAdvertisementitmes.size() != 0 && MyPreference.getInstance(getApplicationContext()).getId() != mAdvertisementitmes
							.get(0).getStartAdId()) {

						// 判断是否是本地图片
						if (mAdvertisementitmes.get(0).getPlayType() == 0) {
							// PlayType 0 means a local image: the picture is downloaded to the
							// image download dir as dachenimg.png, and link is cleared first, then
							// set after the download has been queued.
							HttpApi.link = "";
							HttpApi.PlayType = mAdvertisementitmes.get(0)
									.getPlayType();
							// The returned string is ignored; the file appears later, once the
							// asynchronous download finishes.
							getImagePath(mAdvertisementitmes.get(0).getImgs());
							HttpApi.link = mAdvertisementitmes.get(0).getLink();
							MyPreference.getInstance(getApplicationContext())
									.setIs(false);

						} else {
							HttpApi.PlayType = mAdvertisementitmes.get(0)
									.getPlayType();
							HttpApi.link = "";
							// Any other PlayType takes the image from loadLink instead, so a
							// cached dachenimg.png from an earlier ad is deleted.
							HttpApi.loadLink = mAdvertisementitmes.get(0)
									.getLoadLink();
							HttpApi.link = mAdvertisementitmes.get(0).getLink();
							// 获取网络图片的地址
							String pat = AbFileUtil
									.getImageDownloadDir(WelcomeActivity.this);
							// 拼接图片地址，判断文件是否存在 如果存在删除
							File f = new File(pat + "dachenimg" + ".png");
							AbFileUtil.deleteFile(f);

							MyPreference.getInstance(getApplicationContext())
									.setIs(false);
						}
						// Saving the id after either branch is what makes the comparison above
						// skip the same ad on the next start.
						MyPreference.getInstance(getApplicationContext())
								.setId(mAdvertisementitmes.get(0)
										.getStartAdId());
					}
				}

				@Override
				public void onFail(String errMsg) {
					// PlayType 3 together with deleting the cached image marks that no carousel
					// image is available after a failed request.
					HttpApi.PlayType = 3;
					// 获取网络图片的地址
					String pat = AbFileUtil
							.getImageDownloadDir(WelcomeActivity.this);
					// 拼接图片地址，判断文件是否存在 如果存在删除
					File f = new File(pat + "dachenimg" + ".png");
					AbFileUtil.deleteFile(f);
				}
			});
			break;

		default:
			break;
		}

	}

	/**
	 * Queues an xUtils download of icon_path to <download dir>dachenimg.png, overwriting the same
	 * name each time, and returns "" at once without waiting.
	 */
	public String getImagePath(String icon_path) {
		String pat = AbFileUtil.getImageDownloadDir(WelcomeActivity.this);
		HttpUtils http = new HttpUtils();
		http.download(icon_path, pat + "dachenimg" + ".png",
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						System.out.println("===图片下载成功……");

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
		return "";
	}

	/**
	 * JPush and Umeng analytics are paired with the matching calls in onPause for page tracking.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart("WelcomeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WelcomeActivity");
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	/**
	 * Durations set here override the XML: the fade-in runs 3000 ms to match the countdown, and
	 * the fade-out runs 2000 ms.
	 */
	private void initAnim() {
		mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
		mFadeIn.setDuration(3000);
		mFadeOut = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_out);
		mFadeOut.setDuration(2000);
	}

	// 动画监听
	private void setListener() {
		// The fade-in only ever plays on the ad image, so its start and end bracket the time the
		// ad is on screen.
		mFadeIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The countdown is started from the animation start so the displayed seconds line
				// up with the 3000 ms fade-in.
				myCount.start();// 计时器
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reaching the end of the fade-in is the timeout path; only the login flag is
				// checked here, because the first-launch case never reaches the ad.
				if (MyPreference.getInstance(getApplicationContext())
						.getHasLogin()) {
					Intent intent = new Intent(WelcomeActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(WelcomeActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}); 
		 
		
		
		mFadeOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// An ad list of size 0 means no start ad, so control goes straight to the
				// first-launch and login checks below.
				if (mAdvertisementitme.size() != 0) {
					imageView.setVisibility(View.GONE);
					re_img.setVisibility(View.VISIBLE);
					mAdce_img.startAnimation(mFadeIn);

					// 跳过固定
					adver_tz.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Cancelling stops further onTick updates of tiTime before the next
							// screen opens.
							myCount.cancel();// 跳转取消定时器
							if (MyPreference.getInstance(
									getApplicationContext()).getHasLogin()) {
								Intent intent = new Intent(
										WelcomeActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							} else {
								Intent intent = new Intent(
										WelcomeActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}
					});
					// 跳转方式
					switch (mAdvertisementitme.get(0).getPlayType()) {
					// Only PlayType 1 makes the ad image clickable; for other types only the skip
					// area responds.
					case 1:
						mAdce_img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								myCount.cancel();// 跳转取消定时器

								if (MyPreference.getInstance(
										getApplicationContext()).getHasLogin()) {
									Intent intents = new Intent(
											WelcomeActivity.this,
											MainActivity.class);
									startActivity(intents);
									finish();
								} else {
									Intent intentd = new Intent(
											WelcomeActivity.this,
											LoginActivity.class);
									startActivity(intentd);
									finish();
								}

								// Main or Login is started first, then the web page, if any, so the
								// web page opens above it. getLink() must not be null here.
								if (!mAdvertisementitme.get(0).getLink()
										.equals("")) {

									Intent intent = new Intent(
											WelcomeActivity.this,
											WebVIewDataActivity.class);
									intent.putExtra("url", mAdvertisementitme
											.get(0).getLink());
									intent.putExtra("name", mAdvertisementitme
											.get(0).getAlertText());
									startActivity(intent);
								}

							}
						});
						break;

					default:
						break;
					}
				} else {
					// Same decision as the offline Timer task, but it runs on the UI thread from
					// the animation callback.
					isFirstIn = MyPreference.getInstance(
							getApplicationContext()).getisFirstIn();
					if (!isFirstIn) {
						MyPreference.getInstance(getApplicationContext())
								.setisFirstIn(true);
						Intent intent = new Intent(WelcomeActivity.this,
								GuideActivity.class);
						startActivity(intent);
						finish();
					} else {
						if (MyPreference.getInstance(getApplicationContext())
								.getHasLogin()) {
							Intent intent = new Intent(WelcomeActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(WelcomeActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}

				}
			}
		});

	}

	// 计时器
	public class MyCount extends CountDownTimer {
		/**
		 * Shows the seconds left of the ad on tiTime; onFinish does nothing, because the fade-in
		 * end does the navigation.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		// 当计时结束时走到这个下面
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2500 ms left shows "2" and 999 ms shows "0".
			tiTime.setText(millisUntilFinished / 1000 + "");
		}
	}

}
