/*
 * Shows one city name per row of a city list, each row built from the item_selectcity layout.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.SelectCity;

import java.util.List;

public class SelectCityAdapter extends CommonAdapter<SelectCity> {

	public SelectCityAdapter(Context context, List<SelectCity> datas, int layoutId) {
		super(context, datas, R.layout.item_selectcity);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder, SelectCity data) {
		holder.setText(R.id.tv_cityname, data.getCityName());
	}

}
