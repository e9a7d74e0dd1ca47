/*
 * Shows each exchange-history record as a row with its score and name, using the
 * item_shopexchangehistory layout.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.ShopExchangeHistory;

import java.util.List;

/**
 * 兑换记录适配器
 */
public class ShopExchangeHistoryAdapter extends
		CommonAdapter<ShopExchangeHistory> {

	public ShopExchangeHistoryAdapter(Context context,
			List<ShopExchangeHistory> datas, int layoutId) {
		super(context, datas, R.layout.item_shopexchangehistory);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			ShopExchangeHistory data) {
		// Concatenating an empty string turns the score into text, because setText takes a String.
		holder.setText(R.id.score_itme, data.getScore()+"");
		holder.setText(R.id.me_guanli_textView, data.getName());

	}

}
