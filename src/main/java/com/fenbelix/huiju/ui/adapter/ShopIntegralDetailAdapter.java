/*
 * Wraps a list of ShopIntegralDetail items in a CommonAdapter, inflating rows from whatever layout
 * id the caller passes.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.bean.ShopIntegralDetail;

import java.util.List;

public class ShopIntegralDetailAdapter extends CommonAdapter<ShopIntegralDetail> {

	public ShopIntegralDetailAdapter(Context context,
			List<ShopIntegralDetail> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			ShopIntegralDetail data) {
	}
}
