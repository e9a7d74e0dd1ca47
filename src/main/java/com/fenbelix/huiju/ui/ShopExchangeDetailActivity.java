/*
 * Shows one exchange order handed over by the history screen as a serializable extra under "obj".
 * setContentLayout reads the order before the layout is set, initView looks up the five text
 * views, and iniData fills them in, so iniData relies on initView having run first. The delivery
 * state is shown as text and the creation time as a formatted date.
 */
package com.fenbelix.huiju.ui;

import android.widget.TextView;

import com.ParentActivity;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.ShopExchangeHistory;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 兑换详情
 */
public class ShopExchangeDetailActivity extends ParentActivity {
	private ShopExchangeHistory bean;// 兑换订单详情

	private TextView tv_shopedscore;
	private TextView tv_shopedname;
	private TextView tv_shopedstate;
	private TextView tv_shopedddbh;
	private TextView tv_shopedtime;

	@Override
	protected void setContentLayout() {
		// Is null when the launching intent carries no "obj" extra; iniData then leaves every
		// field with its layout text.
		bean = (ShopExchangeHistory) getIntent().getSerializableExtra("obj");
		setContentView(R.layout.activity_shopexchangedetail);
	}

	@Override
	protected void loadHeadData() {
		this.setHeadTitleName("兑换详情");
	}

	@Override
	protected void initView() {
		tv_shopedscore = (TextView) this.findViewById(R.id.tv_shopedscore);
		tv_shopedname = (TextView) this.findViewById(R.id.tv_shopedname);
		tv_shopedstate = (TextView) this.findViewById(R.id.tv_shopedstate);
		tv_shopedddbh = (TextView) this.findViewById(R.id.tv_shopedddbh);
		tv_shopedtime = (TextView) this.findViewById(R.id.tv_shopedtime);
	}

	@Override
	protected void iniData() {
		if (bean != null) {
			tv_shopedscore.setText(bean.getScore() + "");
			tv_shopedname.setText(bean.getName());
			// Only states 0 (awaiting shipment), 1 (shipped) and 2 (signed for) set a text; any
			// other value leaves the state view unchanged.
			int state = bean.getState();
			if (0 == state) {
				tv_shopedstate.setText("等待发货");
			} else if (1 == state) {
				tv_shopedstate.setText("已发货");
			} else if (2 == state) {
				tv_shopedstate.setText("已签收");
			}
			tv_shopedddbh.setText(bean.getOrderSn());
			// The creation time is turned into a string and formatted as, for example, "2020-01-31
			// 14:05:00" by the shared TimeUtils helper.
			String timeStamp2Date = TimeUtils.timeStamp2Date(bean.getCtime() + "", "yyyy-MM-dd HH:mm:ss");
			tv_shopedtime.setText(timeStamp2Date);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visit to this page is timed by the analytics
		// library.
		MobclickAgent.onPageStart("ShopExchangeDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopExchangeDetailActivity");
		MobclickAgent.onPause(this);
	}
}
