/*
 * Shows one repair request: its text, uploaded photos, a four-step progress bar, an expandable
 * task-tracking list and, once confirmed, the stored rating and review. iniData reads the repair
 * id and sends two requests: setDat renders the details response, and the task list response fills
 * the list adapter. A ContentObserver on a content URI repeats both requests when
 * RepairCommentActivity reports a submitted review, and onDestroy removes it. The state string
 * decides which progress steps look reached, whether the review button shows ("2") and whether the
 * rating block shows ("3").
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
import com.fenbelix.huiju.bean.RepairOnline;
import com.fenbelix.huiju.bean.RepairProgressBean;
import com.fenbelix.huiju.ui.adapter.MyGridViewAdapter;
import com.fenbelix.huiju.ui.adapter.RepairProgressAdapter;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.fenbelix.huiju.view.MyListView;
import com.fenbelix.huiju.view.YaoGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RepairProgressActivity extends ParentActivity {

	/** 进度状态图片 **/
	private ImageView iv_repairprogress1, iv_repairprogress2, iv_repairprogress3, iv_repairprogress4;
	/** 进度状态详情 **/
	private TextView tv_repairprogressyhtj, tv_repairprogressdpj, tv_repairprogressclz, tv_repairprogressywc, tv_repairprogresscontent;
	/** 展开/收起任务跟踪 **/
	private TextView tv_repairprogressdetails;
	/** 在线报修上传的图片列表 **/
	private YaoGridView gv_repairprogress;
	/** 在线报修详情上传的图片 **/
	private ArrayList<String> imgs;
	/** 任务流程listView **/
	private MyListView lv_repairprogress;
	/** 满意程度和点评 **/
	private LinearLayout ll_repairprogressyhpj;
	/** 提交评价 **/
	private TextView submit;
	/** 对维修之后返回的满意度和点评 **/
	private TextView tv_repairprogresscomment;
	/** 满意度选项 **/
	private RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
	private RadioGroup radioGroup;

	private RepairProgressAdapter adapter;
	/**
	 * list and imsList are handed to their adapters once, and each response clears and refills
	 * them in place instead of replacing them.
	 */
	private ArrayList<RepairProgressBean> list = new ArrayList<RepairProgressBean>();
	/**
	 * count tracks the task list toggle: 1 means collapsed and 2 means expanded.
	 */
	private int count = 1;
	private MyGridViewAdapter gvAdapter;
	private HttpParams params;
	private ArrayList<String> imsList = new ArrayList<String>();
	private String repairId;
	/**
	 * 报修状态(0已提交1已处理2已完成3已确认完成)
	 */
	private String state;

	/**
	 * The rating is kept as the server's string, and setDat compares it with the literals "0" to
	 * "4".
	 */
	private String satisfaction;

	private String evaluation;

	/**
	 * The observer is kept in a field so onDestroy can unregister this exact instance.
	 */
	private ContentObserver repairObserver;

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_repairprogress);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("在线报修详情");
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
		tv_repairprogressyhtj = (TextView) findViewById(R.id.tv_repairprogressyhtj);
		tv_repairprogressclz = (TextView) findViewById(R.id.tv_repairprogressclz);
		tv_repairprogressdpj = (TextView) findViewById(R.id.tv_repairprogressdpj);
		tv_repairprogressywc = (TextView) findViewById(R.id.tv_repairprogressywc);
		ll_repairprogressyhpj = (LinearLayout) findViewById(R.id.ll_repairprogressyhpj);// 是否显示满意度和点评
		radioGroup = (RadioGroup) findViewById(R.id.evaluate_acitity_radioGroup1);
		radioButton1 = (RadioButton) findViewById(R.id.evaluate_acitity_radio0);
		radioButton2 = (RadioButton) findViewById(R.id.evaluate_acitity_radio1);
		radioButton3 = (RadioButton) findViewById(R.id.evaluate_acitity_radio2);
		radioButton4 = (RadioButton) findViewById(R.id.evaluate_acitity_radio3);

		// Clicks and focus are turned off because here the rating only displays the value stored
		// on the server, which setDat sets.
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
		// 如果等于2的时候，提交按钮才出现,直接跳转到评论界面
		if ("2".equals(state)) {
			submit.setVisibility(View.VISIBLE);
			submit.setText("报修评价");
		} else if ("3".equals(state)) {
			ll_repairprogressyhpj.setVisibility(View.VISIBLE);
			submit.setVisibility(View.GONE);
		} else {
			ll_repairprogressyhpj.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
		}

		// The null checks keep one adapter per list, so the lists that the response handlers
		// refill stay attached to a view.
		if (adapter == null) {
			adapter = new RepairProgressAdapter(this, list, R.layout.item_repairprogress);
			lv_repairprogress.setAdapter(adapter);
		}

		if (gvAdapter == null) {
			gvAdapter = new MyGridViewAdapter(this, imsList);

			gv_repairprogress.setAdapter(gvAdapter);
		}

		gv_repairprogress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The viewer gets imgs, the list from the last details response, together with the
				// tapped index. For example, tapping the third photo opens the pager at index 2.
				imageBrower(position, imgs);
			}
		});

		listener();
	}

	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls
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
				// The repair id passed here may have been replaced by the server's value in
				// setDat. The stored review text is also sent along as "evaluation".
				Intent intent = new Intent(RepairProgressActivity.this, RepairCommentActivity.class);
				intent.putExtra("repairId", repairId);
				intent.putExtra("evaluation", evaluation);
				startActivity(intent);
			}
		});

		tv_repairprogressdetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: the first tap sets count to 2 and shows the list, and the next tap sets
				// it back to 1 and hides it.
				if (count == 1) { // 展开
					lv_repairprogress.setVisibility(View.VISIBLE);
					tv_repairprogressdetails.setText("收起详情");
					count = 2;
				} else if (count == 2) { // 隐藏
					lv_repairprogress.setVisibility(View.GONE);
					tv_repairprogressdetails.setText("任务跟踪");
					count = 1;
				}
			}
		});
	}

	@Override
	protected void iniData() {
		repairId = getIntent().getStringExtra("repairId");
		// The two overloads differ only in the extra string argument: this call loads the details,
		// and the next one loads the task list.
		HttpDatas(repairId, "");// 在线报修详情
		HttpDatas(repairId);// 在线报修任务跟踪
		Uri uri = Uri.parse("content://repairprogressactivityonresume");
		// notifyForDescendants is true, so changes on URIs below this one also trigger a reload.
		// The Handler ties onChange to the looper of the thread that calls iniData.
		getContentResolver().registerContentObserver(uri, true, repairObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// This fires after RepairCommentActivity notifies the same URI, so a new review,
				// state and rating appear without reopening the screen.
				HttpDatas(repairId, ""); // 在线报修详情
				HttpDatas(repairId); // 在线报修任务跟踪
			}
		});
	}

	/** 在线报修任务跟踪 **/
	private void HttpDatas(String id) {
		HttpParams params = new HttpParams();
		// Face code 220 selects the task tracking call. Unlike the details call, this request
		// keeps its params in a local variable.
		params.getHeader().setFaceCode(220);
		params.put("repairId", id);

		HttpRequester.requst(this, params, new OnApiResponseListener() {
			@Override
			public void onSuccess(String results) {
				ArrayList<RepairProgressBean> repairOnlineList = JsonParseUtil.getRepairProgressList(results);
				list.clear();
				list.addAll(repairOnlineList);
				// The adapter receives the same list object this activity refills, so both always
				// see the latest response.
				adapter.setDatas(list);
			}

			@Override
			public void onFail(String errMsg) {
			}
		});
	}

	/** 在线报修详情，包括维修后的满意度和点评 **/
	private void HttpDatas(String id, String extra) {
		// Face code 238 selects the details call, and each call replaces the params field with a
		// new HttpParams.
		params = new HttpParams();
		params.getHeader().setFaceCode(238);
		params.put("repairId", id);

		HttpRequester.requst(this, params, new OnApiResponseListener() {
			@Override
			public void onSuccess(String results) {
				RepairOnline repairOnlineList = JsonParseUtil.getRepairProgressInfo(results);
				setDat(repairOnlineList);
			}

			@Override
			public void onFail(String errMsg) {
			}
		});
	}

	/** 在线报修详情 数据 进行传递 **/
	public void setDat(RepairOnline repairOnline) {
		// repairId is overwritten with the id from the response, so later reloads and the review
		// button use the server's value.
		repairId = repairOnline.getRepairId();
		repairOnline.getRsn();
		repairOnline.getType();
		String text = repairOnline.getText(); // 在线报修详情

		satisfaction = repairOnline.getSatisfaction();// 满意程度

		state = repairOnline.getState();// 报修状态(0已提交1已处理2已完成3已确认完成)
		repairOnline.getCtime();
		repairOnline.getUtime();
		evaluation = repairOnline.getEvaluation();// 维修后返回的评价
		imgs = repairOnline.getImgs();

		// 如果等于2的时候，提交按钮才出现
		if ("2".equals(state)) {
			submit.setVisibility(View.VISIBLE);
			submit.setText("报修评价");
		} else if ("3".equals(state)) {
			ll_repairprogressyhpj.setVisibility(View.VISIBLE);
			submit.setVisibility(View.GONE);
		} else {
			ll_repairprogressyhpj.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
		}
		// 只显示选中的满意度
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
		} else if ("0".equals(satisfaction)) {
			radioButton1.setVisibility(View.GONE);
			radioButton2.setVisibility(View.GONE);
			radioButton3.setVisibility(View.GONE);
			radioButton4.setVisibility(View.GONE);
		}
		tv_repairprogresscomment.setText(evaluation);

		// The grid's list is cleared and refilled from imgs rather than replaced, so gvAdapter
		// keeps the list object it was built with.
		imsList.clear();
		imsList.addAll(imgs);
		gvAdapter.setData(imsList);

		// Each state marks one more step: state "N" gives the first N+1 icons the wancheng
		// drawable and the rest the dengdai drawable. The labels of those first N+1 steps get
		// R.color.a and the others get R.color.b. Example: state "1" marks steps one and two. A
		// state outside "0" to "3" leaves the bar unchanged.
		if ("0".equals(state)) { // 已提交
			iv_repairprogress1.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress2.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);
			iv_repairprogress3.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);
			iv_repairprogress4.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);

			tv_repairprogressyhtj.setTextColor(this.getResources().getColor(R.color.a));
			tv_repairprogressclz.setTextColor(this.getResources().getColor(R.color.b));
			tv_repairprogressdpj.setTextColor(this.getResources().getColor(R.color.b));
			tv_repairprogressywc.setTextColor(this.getResources().getColor(R.color.b));
		} else if ("1".equals(state)) { // 已处理
			iv_repairprogress1.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress2.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress3.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);
			iv_repairprogress4.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);

			tv_repairprogressyhtj.setTextColor(this.getResources().getColor(R.color.a));
			tv_repairprogressclz.setTextColor(this.getResources().getColor(R.color.a));
			tv_repairprogressdpj.setTextColor(this.getResources().getColor(R.color.b));
			tv_repairprogressywc.setTextColor(this.getResources().getColor(R.color.b));
		} else if ("2".equals(state)) { // 已完成
			iv_repairprogress1.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress2.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress3.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress4.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_icon_dengdai);

			tv_repairprogressyhtj.setTextColor(this.getResources().getColor(R.color.a));
			tv_repairprogressclz.setTextColor(this.getResources().getColor(R.color.a));
			tv_repairprogressdpj.setTextColor(this.getResources().getColor(R.color.a));
			tv_repairprogressywc.setTextColor(this.getResources().getColor(R.color.b));
		} else if ("3".equals(state)) { // 已确认完成
			iv_repairprogress1.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress2.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress3.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);
			iv_repairprogress4.setBackgroundResource(R.drawable.shequwuyebaoxiuiconwancheng);

			tv_repairprogressyhtj.setTextColor(this.getResources().getColor(R.color.a));
			tv_repairprogressclz.setTextColor(this.getResources().getColor(R.color.a));
			tv_repairprogressdpj.setTextColor(this.getResources().getColor(R.color.a));
			tv_repairprogressywc.setTextColor(this.getResources().getColor(R.color.a));
		}
		// The request text is written last, after the state, rating and photo updates above.
		tv_repairprogresscontent.setText(text);
	}

	/**
	 * 友盟统计start
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RepairProgressActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RepairProgressActivity");
		MobclickAgent.onPause(this);
	}// 友盟end

	@Override
	public void onDestroy() {
		// The observer is unregistered before the activity is torn down, so later notifications
		// from RepairCommentActivity no longer start requests for this screen. Setting the field
		// to null makes a repeated call do nothing.
		if (repairObserver != null) {
			getContentResolver().unregisterContentObserver(repairObserver);
			repairObserver = null;
		}
		super.onDestroy();
	}

}
