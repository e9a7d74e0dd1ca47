/*
 * Shows one row per deeps record with three values, deepId, deepNum and deepIntegral, each turned
 * into text by string concatenation. setText returns the holder, which lets the three calls chain.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.deeps;

import java.util.List;

public class FriendsIntegralAdapter extends CommonAdapter<deeps> {
	public FriendsIntegralAdapter(Context context, List<deeps> datas) {
		super(context, datas, R.layout.friends_integral_adapter);
	}
	
	@Override
	protected void setItemViewData(int position, ViewHolder holder, deeps data) {
		holder.setText(R.id.deepId, data.getDeepId()+"" )
				.setText(R.id.deepNum, data.getDeepNum()+"")
				.setText(R.id.deepIntegral, data.getDeepIntegral()+"");
	}
}
