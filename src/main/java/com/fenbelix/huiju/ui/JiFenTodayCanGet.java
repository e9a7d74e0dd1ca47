/*
 * Shows the user's daily point-earning tasks (posting, reading and sharing) with today's progress,
 * fetched from the server with request code 126. The request is sent from iniData and again from
 * every onResume, and each success replaces mEarnpoints and rewrites the three text rows. Each
 * parsed entry is matched to a row by its exact name, and its progress is computed from its limit
 * and remaining score. The buttons open the posting screen, which first needs a house id, or
 * HuilifeActivity for reading and sharing. onResume and onPause report page start and end to Umeng
 * analytics in pairs.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Earnpoints;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class JiFenTodayCanGet extends ParentActivity {

	private ImageView mFaitie_button;

	private TextView mTv_yuedu_explain;

	private TextView mTv_share_explain;

	private TextView mTv_yuedu;

	private ImageView mShare_button;

	private TextView mTv_fatie_explain;

	private WebView mWebView;

	private TextView mTv_share;

	private TextView mTv_fatie;

	private ImageView mYuedu_button;

	/**
	 * Holds only the entries from the latest successful response, because onSuccess reassigns it
	 * to a freshly parsed list.
	 */
	private List<Earnpoints> mEarnpoints = new ArrayList<Earnpoints>();

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_jifentodaycanget);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("赚积分");
	}

	@Override
	protected void initView() {
		mTv_fatie = (TextView) findViewById(R.id.tv_fatie); // 发帖
		mTv_fatie_explain = (TextView) findViewById(R.id.tv_fatie_explain);
		mFaitie_button = (ImageView) findViewById(R.id.faitie_button);

		mTv_yuedu = (TextView) findViewById(R.id.tv_yuedu); // 阅读
		mTv_yuedu_explain = (TextView) findViewById(R.id.tv_yuedu_explain);
		mYuedu_button = (ImageView) findViewById(R.id.yuedu_button);

		mTv_share = (TextView) findViewById(R.id.tv_share); // 分享
		mTv_share_explain = (TextView) findViewById(R.id.tv_share_explain);
		mShare_button = (ImageView) findViewById(R.id.share_button);

		// Only the explain texts are resized: 480 px wide screens get 9, the other listed widths
		// get 11, and any other width keeps the size from the layout.
		switch (MyApplication.SCREEN_WIDTH) {
		case 480:
			mTv_fatie_explain.setTextSize(9);
			mTv_yuedu_explain.setTextSize(9);
			mTv_share_explain.setTextSize(9);
			break;
		case 540:
			mTv_fatie_explain.setTextSize(11);
			mTv_yuedu_explain.setTextSize(11);
			mTv_share_explain.setTextSize(11);
			break;
		case 720:
			mTv_fatie_explain.setTextSize(11);
			mTv_yuedu_explain.setTextSize(11);
			mTv_share_explain.setTextSize(11);
			break;
		case 1080:
			mTv_fatie_explain.setTextSize(11);
			mTv_yuedu_explain.setTextSize(11);
			mTv_share_explain.setTextSize(11);
			break;
		case 1440:
			mTv_fatie_explain.setTextSize(11);
			mTv_yuedu_explain.setTextSize(11);
			mTv_share_explain.setTextSize(11);
			break;
		default:
			break;
		}
	}

	@Override
	protected void iniData() {
		// Without a network no request is sent, and the rows keep whatever text the layout gave
		// them.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
		// Listeners are attached whether or not the request was sent, so the buttons still work
		// offline.
		mFaitie_button.setOnClickListener(this);
		mYuedu_button.setOnClickListener(this);
		mShare_button.setOnClickListener(this);
	}

	private void HttpDatas(int type) {
		HttpParams httpParams = new HttpParams();
		// Only type 1 sends a request; any other type builds the params and does nothing with
		// them.
		switch (type) {
		case 1:
			// Face code 126 selects the earn-points query; the listener below reads a "body" array
			// from its response.
			httpParams.getHeader().setFaceCode(126);
			HttpRequester.requst(this, httpParams,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String bodyStr) {
							JSONObject bodyObject = JSONObject
									.parseObject(bodyStr);
							JSONArray jsonObject = bodyObject
									.getJSONArray("body");
							if (mEarnpoints.size() != 0) {
								mEarnpoints.clear();
							}
							mEarnpoints = JSONObject.parseArray(
									jsonObject.toJSONString(), Earnpoints.class);
							// An entry whose name matches none of the three strings is skipped,
							// and a row whose entry is absent keeps its previous text.
							for (int i = 0; i < mEarnpoints.size(); i++) {
								if (mEarnpoints.get(i).getName().equals("社区发帖")) {
									// Points earned today are the limit minus what is still
									// available: limit 10 with surplus 4 gives 6, shown as
									// "社区发帖(6/10)".
									int scorenum = mEarnpoints.get(i)
											.getScoreLimit()
											- mEarnpoints.get(i)
													.getSurplusScore();
									mTv_fatie.setText("社区发帖(" + scorenum + "/"
											+ mEarnpoints.get(i).getScoreLimit() + ")");
									mTv_fatie_explain.setText("发帖即送积分，每日限"
											+ mEarnpoints.get(i).getScoreLimit() + "个积分");
								}else if (mEarnpoints.get(i).getName().equals("阅读文章")) {
									int scorenum = mEarnpoints.get(i)
											.getScoreLimit()
											- mEarnpoints.get(i)
													.getSurplusScore();
									mTv_yuedu.setText("阅读文章(" + scorenum + "/"
											+ mEarnpoints.get(i).getScoreLimit() + ")");
									mTv_yuedu_explain.setText("阅读文章超过8秒即送积分，每日限"
											+ mEarnpoints.get(i).getScoreLimit() + "个积分");
								}else if (mEarnpoints.get(i).getName().equals("分享文章")) {
									int scorenum = mEarnpoints.get(i)
											.getScoreLimit()
											- mEarnpoints.get(i)
													.getSurplusScore();
									mTv_share.setText("分享文章(" + scorenum + "/"
											+ mEarnpoints.get(i).getScoreLimit() + ")");
									mTv_share_explain.setText("分享文章即送积分，每日限"
											+ mEarnpoints.get(i).getScoreLimit() + "个积分");
								}
							}
							
						}

						@Override
						public void onFail(String msg) {
							// On failure the server message is shown as a toast and the rows are
							// left unchanged.
							AbToastUtil.showToast(getApplicationContext(), msg);
						}
					});
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.faitie_button:
			// A house id of "0" or "" counts as no house: the user gets a toast and the posting
			// screen is not opened.
			if ("0".equals(MyPreference.getInstance(getApplicationContext())
					.getHouseId())|| ""
					.equals(MyPreference.getInstance(getApplicationContext()).getHouseId())) {
				AbToastUtil.showToast(getApplicationContext(), "您还没有房屋，请认证房屋");
				break;
			}
			Intent mintent = new Intent(this,Pushctivity.class);
			startActivity(mintent);
			break;
		case R.id.yuedu_button:
			// The reading and sharing buttons both open the same HuilifeActivity.
			Intent intent = new Intent(this,HuilifeActivity.class);
			startActivity(intent);
			break;
		case R.id.share_button:
			Intent intent2 = new Intent(this,HuilifeActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeating the request here re-fetches the counts each time the screen returns to the
		// foreground, for example after finishing a task.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			HttpDatas(1);
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}

		// Page start here pairs with onPageEnd in onPause, under the same "JiaDActivity"-style
		// page name "JiFenTodayCanGet".
		MobclickAgent.onPageStart("JiFenTodayCanGet");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JiFenTodayCanGet");
		MobclickAgent.onPause(this);
	}
}
