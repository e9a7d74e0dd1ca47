/*
 * Shows hot-exchange mall items by loading each item's image from its URL and setting its name and
 * score, in whatever row layout the caller supplies, so that layout must contain these view ids.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.ShopIntegralMall;

import java.util.List;

/**
 * 热门兑换适配器
 */
public class ShopHotChangeAdapter extends CommonAdapter<ShopIntegralMall> {

	public ShopHotChangeAdapter(Context context, List<ShopIntegralMall> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			ShopIntegralMall data) {
		 holder.setImageUrlBitmap(R.id.itme_img, data.getImg()).setText(R.id.itme_name, data.getName()).setText(R.id.itme_score, data.getScore()+"");
	}

}
