/*
 * Shows integral-mall items in item_shophotexchange rows: the image is fetched from the item's URL
 * through the holder's loader, and the name and score are set as text, the score converted by
 * string concatenation.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.ShopIntegralMall;

import java.util.List;

public class ShopIntegralMallAdapter extends CommonAdapter<ShopIntegralMall> {

	public ShopIntegralMallAdapter(Context context,
			List<ShopIntegralMall> datas, int layoutId) {
		super(context, datas, R.layout.item_shophotexchange);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			ShopIntegralMall data) {
		 holder.setImageUrlBitmap(R.id.itme_img, data.getImg()).setText(R.id.itme_name, data.getName()).setText(R.id.itme_score, data.getScore()+"");
	}

}
