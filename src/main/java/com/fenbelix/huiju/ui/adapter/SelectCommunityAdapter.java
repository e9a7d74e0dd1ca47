/*
 * Shows each community's name and address, and toggles a marker icon that is visible when the
 * community's pmcId is non-zero and removed from the layout when it is zero.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.SelectCommunity;

import java.util.List;

public class SelectCommunityAdapter extends CommonAdapter<SelectCommunity> {

	public SelectCommunityAdapter(Context context,
			List<SelectCommunity> datas, int layoutId) {
		super(context, datas, R.layout.item_selectcommunity);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			SelectCommunity data) {
		holder.setText(R.id.tv_communityname, data.getCommunityName());
		holder.setText(R.id.tv_communityaddr, data.getCommunityAddr());
		
		ImageView img_itme = (ImageView) holder.getItemView(R.id.img_itme);
		if (0 != data.getPmcId() ) {
			img_itme.setVisibility(View.VISIBLE);
		}else {
			// GONE rather than INVISIBLE, so the row keeps no space for the icon; setting both
			// cases keeps reused rows correct.
			img_itme.setVisibility(View.GONE);
		}
	}
	
	

}
