/*
 * Fills the home menu: each row loads the entry's icon from its URL and shows its name, with the
 * two holder calls chained.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.menus;

import java.util.List;

public class HomeAdapter extends CommonAdapter<menus> {

	public HomeAdapter(Context context, List<menus> datas) {
		super(context, datas, R.layout.home_itme);
	}
	
	@Override
	protected void setItemViewData(int position, ViewHolder holder, menus data) {
		holder.setImageUrlBitmap(R.id.imageView1, data.getIocn())
		.setText(R.id.name, data.getName());
	}
}
