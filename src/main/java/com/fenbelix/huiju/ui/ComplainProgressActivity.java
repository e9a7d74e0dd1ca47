/*
 * Shows one complaint's detail screen: its text, attached images, a four-step progress indicator,
 * a read-only satisfaction rating with its comment, and a list of processing records. Two requests
 * run with the complaintId from the launching Intent: one fills the detail fields through setDat,
 * the other fills the record list. setDat stores state, satisfaction, evaluation, repairId and
 * imgs in fields, which the submit button and the image grid read later. A ContentObserver repeats
 * both requests whenever a change is signalled on its URI, and it is unregistered in onDestroy.
 */
package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MyApplication;
import com.ParentActivity;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.ComplainOnline;
import com.fenbelix.huiju.bean.ComplainProgressBean;
import com.fenbelix.huiju.ui.adapter.ComplainProgressAdapter;
import com.fenbelix.huiju.ui.adapter.MyGridViewComplainAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.fenbelix.huiju.view.MyListView;
import com.fenbelix.huiju.view.YaoGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 
 * @describe  在家慧居－客户端－投诉在线详情
 * 
 */
public class ComplainProgressActivity extends ParentActivity {

	/**
	 * Four step icons, left to right; setDat marks the first N as finished according to state.
	 */
	private ImageView iv_repairprogress1;
	private ImageView iv_repairprogress2;
	private ImageView iv_repairprogress3;
	private ImageView iv_repairprogress4;
	private TextView tv_repairprogressdetails;
	private TextView tv_repairprogresscontent;
	private YaoGridView gv_repairprogress;
	private TextView tv_repairprogresscomment;
	private MyListView lv_repairprogress;
	private ComplainProgressAdapter adapter;
	/**
	 * The same list instance is handed to ComplainProgressAdapter, so it is refilled in place
	 * rather than replaced.
	 */
	private ArrayList<ComplainProgressBean> list = new ArrayList<ComplainProgressBean>();
	private ArrayList<String> imgs;
	/**
	 * Backing list of gvAdapter, refilled in place; imgs is the list from the latest detail
	 * response, and the image viewer is opened with imgs.
	 */
	private ArrayList<String> imsList = new ArrayList<String>();
	private MyGridViewComplainAdapter gvAdapter;
	/**
	 * Shared by both request methods; each call builds a new HttpParams and overwrites this field.
	 */
	private HttpParams params;
	/**
	 * Toggle for the record list: 1 means hidden, 2 means shown.
	 */
	private int count = 1;
	private TextView submit;
	private TextView tv_complainprogressyhtj;
	private TextView tv_complainprogressclz;
	private TextView tv_complainprogressdpj;
	private TextView tv_complainprogressywc;
	private LinearLayout ll_complainprogressyhpj;
	/**
	 * Filled from the detail's complaintId in setDat and passed to the comment screen as
	 * "repairId".
	 */
	private String repairId;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	/**
	 * Set only in setDat; all four hold null until the first detail response arrives.
	 */
	private String state;
	private String satisfaction;
	private String evaluation;
	private String complaintId;
	/**
	 * Kept so onDestroy can unregister the same instance.
	 */
	private ContentObserver observer;

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_complainprogress);
		// Adds this activity to the shared activities list.
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("在线咨询详情");
	}

	@Override
	protected void initView() {
		iv_repairprogress1 = (ImageView) findViewById(R.id.iv_repairprogress1);
		iv_repairprogress2 = (ImageView) findViewById(R.id.iv_repairprogress2);
		iv_repairprogress3 = (ImageView) findViewById(R.id.iv_repairprogress3);
		iv_repairprogress4 = (ImageView) findViewById(R.id.iv_repairprogress4);
		tv_repairprogressdetails = (TextView) findViewById(R.id.tv_repairprogressdetails);
		tv_repairprogresscontent = (TextView) findViewById(R.id.tv_repairprogresscontent);
		gv_repairprogress = (YaoGridView) findViewById(R.id.gv_repairprogress);
		tv_repairprogresscomment = (TextView) findViewById(R.id.tv_repairprogresscomment);
		lv_repairprogress = (MyListView) findViewById(R.id.lv_repairprogress);
		tv_complainprogressyhtj = (TextView) findViewById(R.id.tv_complainprogressyhtj);
		tv_complainprogressclz = (TextView) findViewById(R.id.tv_complainprogressclz);
		tv_complainprogressdpj = (TextView) findViewById(R.id.tv_complainprogressdpj);
		tv_complainprogressywc = (TextView) findViewById(R.id.tv_complainprogressywc);
		ll_complainprogressyhpj = (LinearLayout) findViewById(R.id.ll_complainprogressyhpj);
		radioGroup = (RadioGroup) findViewById(R.id.evaluate_acitity_radioGroup1);
		radioButton1 = (RadioButton) findViewById(R.id.evaluate_acitity_radio0);
		radioButton2 = (RadioButton) findViewById(R.id.evaluate_acitity_radio1);
		radioButton3 = (RadioButton) findViewById(R.id.evaluate_acitity_radio2);
		radioButton4 = (RadioButton) findViewById(R.id.evaluate_acitity_radio3);
		// Disabling clicks and focus makes the radio group display-only, so only setDat can change
		// the rating.
		radioGroup.setClickable(false);
		radioButton1.setClickable(false);
		radioButton2.setClickable(false);
		radioButton3.setClickable(false);
		radioButton4.setClickable(false);
		radioGroup.setFocusable(false);
		radioButton1.setFocusable(false);
		radioButton2.setFocusable(false);
		radioButton3.setFocusable(false);
		radioButton4.setFocusable(false);
		submit = (TextView) findViewById(R.id.submit);
		// state is assigned only in setDat, so while it is still null this falls to the else
		// branch and hides both the submit button and the rating block; setDat repeats this branch
		// once data arrives.
		if ("2".equals(state)) {
			submit.setVisibility(View.VISIBLE);
			submit.setText("咨询评价");
		} else if ("3".equals(state)) {
			ll_complainprogressyhpj.setVisibility(View.VISIBLE);
			submit.setVisibility(View.GONE);
		} else {
			ll_complainprogressyhpj.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
		}
		// Both adapters are created once around the field lists, so later refreshes only need
		// setDatas/setData.
		if (adapter == null) {
			adapter = new ComplainProgressAdapter(this, list,
					R.layout.item_repairprogress);
			lv_repairprogress.setAdapter(adapter);
		}
		if (gvAdapter == null) {
			gvAdapter = new MyGridViewComplainAdapter(this, imsList);
			gv_repairprogress.setAdapter(gvAdapter);
		}
		gv_repairprogress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes imgs, which is null until setDat has run.
				imageBrower(position, imgs);
			}
		});

		listener();
	}

	/**
	 * Opens ImagePagerActivity with the URL list under "image_urls" and the tapped index under
	 * "image_index".
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	private void listener() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the repairId and evaluation stored by the most recent setDat call.
				Intent intent = new Intent(ComplainProgressActivity.this,
						ComplainCommentActivity.class);
				intent.putExtra("repairId", repairId);
				intent.putExtra("evaluation", evaluation);
				startActivity(intent);
			}
		});
		tv_repairprogressdetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the list's visibility and the label, for example 1 → shown,
				// "收起详情", count 2; a second tap → hidden, "任务跟踪", count 1.
				if (count == 1) {
					lv_repairprogress.setVisibility(View.VISIBLE);
					tv_repairprogressdetails.setText("收起详情");
					count = 2;
				} else if (count == 2) {
					lv_repairprogress.setVisibility(View.GONE);
					tv_repairprogressdetails.setText("任务跟踪");
					count = 1;
				}

			}
		});
	}

	@Override
	protected void iniData() {
		complaintId = getIntent().getStringExtra("complaintId");
		// Both requests run at once and their callbacks may arrive in either order; each one
		// updates separate views.
		HttpDatas(complaintId, "");
		HttpDatas(complaintId);
		// A change signalled on this URI or any path under it (the observer is registered with
		// descendants true) triggers a refresh.
		Uri uri=Uri.parse("content://complainprogressactivityonresume");
		// The Handler is created on the thread that runs iniData, and onChange is delivered
		// through it.
		observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// 数据刷新的操作代码
				HttpDatas(complaintId, "");
				HttpDatas(complaintId);
				}
			};
		getContentResolver().registerContentObserver(uri, true, observer);
	}

	/**
	 * 加载投诉的处理进度记录
	 * 
	 * @param id 投诉id
	 */
	private void HttpDatas(String id) {
		// Sends face code 217 with complaintId; the parsed records replace the contents of list
		// and are pushed to the adapter.
		params = new HttpParams();
		params.getHeader().setFaceCode(217);
		params.put("complaintId", id);
		HttpRequester.requst(this, params, new OnApiResponseListener() {

			@Override
			public void onSuccess(String json) {
				System.out.println();
				ArrayList<ComplainProgressBean> repairOnlineList = JsonParseUtil
						.getComplainProgressList(json);
				
					// Clearing before addAll stops each observer-triggered reload from appending
					// duplicate records.
					list.clear();
					list.addAll(repairOnlineList);
					adapter.setDatas(list);
				
			}

			@Override
			public void onFail(String errMsg) {
			}
		});
	}

	

	/**
	 * Sends face code 239 with complaintId and hands the parsed ComplainOnline to setDat; failures
	 * are ignored and the views keep their values.
	 */
	private void HttpDatas(String id, String send) {
		params = new HttpParams();
		params.getHeader().setFaceCode(239);
		params.put("complaintId", id);
		HttpRequester.requst(this, params, new OnApiResponseListener() {

			@Override
			public void onSuccess(String json) {
				ComplainOnline complainOnline = JsonParseUtil
						.getComplainProgressInfo(json);
				setDat(complainOnline);
			}

			@Override
			public void onFail(String errMsg) {
			}
		});
	}

	/**
	 * Copies the detail into the fields and views. state "0" to "3" marks 1 to 4 progress steps as
	 * finished; for example, "2" shows three finished icons, colors the first three labels
	 * R.color.a and the last R.color.b. Any other state leaves the icons and label colors
	 * unchanged.
	 */
	public void setDat(ComplainOnline complainOnline) {
		repairId = complainOnline.getComplaintId();
		complainOnline.getCsn();
		String text = complainOnline.getText();
		satisfaction = complainOnline.getSatisfaction();
		state = complainOnline.getState();
		String ctime = complainOnline.getCtime();
		String utime = complainOnline.getUtime();
		evaluation = complainOnline.getEvaluation();
		imgs = complainOnline.getImgs();
		// Only "2" shows the evaluate button and only "3" shows the rating block; every other
		// value hides both.
		if ("2".equals(state)) {
			submit.setVisibility(View.VISIBLE);
			submit.setText("咨询评价");
		} else if ("3".equals(state)) {
			ll_complainprogressyhpj.setVisibility(View.VISIBLE);
			submit.setVisibility(View.GONE);
		} else {
			ll_complainprogressyhpj.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
		}
		// For "1" to "4", only the matching radio button stays visible, checked and colored
		// #ff5500; "0" hides all four. Any other value leaves the buttons as they were.
		if ("1".equals(satisfaction)) {
			
			radioButton1.setTextColor(Color.parseColor("#ff5500"));
			radioButton1.setChecked(true);
			radioButton1.setVisibility(View.VISIBLE);
			radioButton2.setVisibility(View.GONE);
			radioButton3.setVisibility(View.GONE);
			radioButton4.setVisibility(View.GONE);
			
		} else if ("2".equals(satisfaction)) {
			radioButton2.setTextColor(Color.parseColor("#ff5500"));
			radioButton2.setChecked(true);
			
			radioButton1.setVisibility(View.GONE);
			radioButton2.setVisibility(View.VISIBLE);
			radioButton3.setVisibility(View.GONE);
			radioButton4.setVisibility(View.GONE);
			
		} else if ("3".equals(satisfaction)) {
			radioButton3.setTextColor(Color.parseColor("#ff5500"));
			radioButton3.setChecked(true);
			
			radioButton1.setVisibility(View.GONE);
			radioButton2.setVisibility(View.GONE);
			radioButton3.setVisibility(View.VISIBLE);
			radioButton4.setVisibility(View.GONE);
			
		} else if ("4".equals(satisfaction)) {
			radioButton4.setTextColor(Color.parseColor("#ff5500"));
			radioButton4.setChecked(true);
			
			radioButton1.setVisibility(View.GONE);
			radioButton2.setVisibility(View.GONE);
			radioButton3.setVisibility(View.GONE);
			radioButton4.setVisibility(View.VISIBLE);
			
		}else if ("0".equals(satisfaction)) {
			radioButton1.setVisibility(View.GONE);
			radioButton2.setVisibility(View.GONE);
			radioButton3.setVisibility(View.GONE);
			radioButton4.setVisibility(View.GONE);
		
		}
		
		tv_repairprogresscomment.setText(evaluation);
		// The grid's own list is refilled from imgs, so the adapter keeps the same list reference.
		imsList.clear();
		imsList.addAll(imgs);
		gvAdapter.setData(imsList);
		if ("0".equals(state)) {
			iv_repairprogress1
					.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress2
					.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);
			iv_repairprogress3
					.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);
			iv_repairprogress4
					.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);
			tv_complainprogressyhtj.setTextColor(getResources().getColor(
					R.color.a));
			tv_complainprogressclz.setTextColor(getResources().getColor(
					R.color.b));
			tv_complainprogressdpj.setTextColor(getResources().getColor(
					R.color.b));
			tv_complainprogressywc.setTextColor(getResources().getColor(
					R.color.b));
		} else if ("1".equals(state)) {
			iv_repairprogress1
					.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress2
					.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress3
					.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);
			iv_repairprogress4
					.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);
			tv_complainprogressyhtj.setTextColor(getResources().getColor(
					R.color.a));
			tv_complainprogressclz.setTextColor(getResources().getColor(
					R.color.a));
			tv_complainprogressdpj.setTextColor(getResources().getColor(
					R.color.b));
			tv_complainprogressywc.setTextColor(getResources().getColor(
					R.color.b));
		} else if ("2".equals(state)) {
			iv_repairprogress1
					.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress2
					.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress3
					.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress4
					.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);
			tv_complainprogressyhtj.setTextColor(getResources().getColor(
					R.color.a));
			tv_complainprogressclz.setTextColor(getResources().getColor(
					R.color.a));
			tv_complainprogressdpj.setTextColor(getResources().getColor(
					R.color.a));
			tv_complainprogressywc.setTextColor(getResources().getColor(
					R.color.b));
		} else if ("3".equals(state)) {
			iv_repairprogress1
					.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress2
					.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress3
					.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress4
					.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			tv_complainprogressyhtj.setTextColor(getResources().getColor(
					R.color.a));
			tv_complainprogressclz.setTextColor(getResources().getColor(
					R.color.a));
			tv_complainprogressdpj.setTextColor(getResources().getColor(
					R.color.a));
			tv_complainprogressywc.setTextColor(getResources().getColor(
					R.color.a));
		}
		tv_repairprogresscontent.setText(text);
		// Replaces the id used by the observer's refresh with the one the server returned.
		complaintId = complainOnline.getComplaintId();
	}
   
	/**
	 * Reports page start and resume to MobclickAgent; onPause reports the matching page end and
	 * pause.
	 */
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("ComplainProgressActivity"); //统计页面
	    MobclickAgent.onResume(this);
	  }
	  public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("ComplainProgressActivity"); 
	    MobclickAgent.onPause(this);
	  }
	  public void onDestroy() {
	    // Unregisters before super.onDestroy so no later change notification refreshes a destroyed
	    // activity; nulling the field keeps a repeated call from unregistering twice.
	    if (observer != null) {
	      getContentResolver().unregisterContentObserver(observer);
	      observer = null;
	    }
	    super.onDestroy();
	  }
}
