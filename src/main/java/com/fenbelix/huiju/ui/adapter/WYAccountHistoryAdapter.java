/*
 * Binds payment history rows, splitting the bill period into a year part and a month part, and
 * showing the total and the payment date.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.WYAccountHistoryBean;

import java.util.List;

public class WYAccountHistoryAdapter extends CommonAdapter<WYAccountHistoryBean>{

	public WYAccountHistoryAdapter(Context context,
			List<WYAccountHistoryBean> datas, int layout) {
		super(context, datas, R.layout.item_wyaccounthistory);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			WYAccountHistoryBean data) {
		String s = data.getBillTime();
		// The first four characters become the year and the rest the month. A six-character value
		// gives four and two characters; a value shorter than four characters throws.
		String year = s.substring(0, 4);
		String month=s.substring(4, s.length());
		
		holder.setText(R.id.tv_wyaccounthistormonth, month);
		holder.setText(R.id.tv_wyaccounthistoryear,year);
		holder.setText(R.id.tv_wyaccounthistorymoney, data.getTotal());
		// Only the first ten characters of the pay time are shown, and anything after them is
		// dropped.
		String time = data.getPayTime().substring(0, 10);
		holder.setText(R.id.tv_wyaccounthistorytime, time);
	}

}
