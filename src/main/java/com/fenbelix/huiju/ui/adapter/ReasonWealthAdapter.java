/*
 * Fills each wealth product row with its income, term, minimum price and title, shows the type tag
 * only when it is non-empty, and opens the product's URL in an external viewer when the row is
 * tapped.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.ReasonWealth;

import java.util.List;

public class ReasonWealthAdapter extends CommonAdapter<ReasonWealth> {

	public ReasonWealthAdapter(Context context, List<ReasonWealth> datas) {
		super(context, datas, R.layout.reason_wealth_itme);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder, final ReasonWealth data) {
		holder.setText(R.id.income, data.getIncome()).setText(R.id.term, data.getTerm()).setText(R.id.lowprice, data.getLowprice())
		.setText(R.id.title, data.getTitle());
		TextView mTypeTag = (TextView) holder.getItemView(R.id.typeTag);
		// An empty tag hides the view, so a recycled row does not keep an earlier product's tag.
		if(data.getTypeTag().equals("")){
			mTypeTag.setVisibility(View.GONE);
		}else{
			mTypeTag.setText(data.getTypeTag());
			mTypeTag.setVisibility(View.VISIBLE);
		}
		LinearLayout mJump = (LinearLayout) holder.getItemView(R.id.Jump);
		
		mJump.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The URL goes to ACTION_VIEW, so whichever installed app handles it opens the
				// page.
				Uri uri = Uri.parse(data.getUrl());
				 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				 context.startActivity(intent); 
				
				
			}
		});

	}
	
}
