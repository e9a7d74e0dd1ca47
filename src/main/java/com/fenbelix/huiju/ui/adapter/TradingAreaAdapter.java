/*
 * Lists shops with name, icon loaded from a URL, opening hours, address and an average star
 * rating, and opens ShopDetailsActivity with the shop's id on tap.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.shopss;
import com.fenbelix.huiju.ui.ShopDetailsActivity;

import java.util.List;

public class TradingAreaAdapter extends CommonAdapter<shopss> {

	public TradingAreaAdapter(Context context, List<shopss> datas) {
		super(context, datas, R.layout.trading_area_itme);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			final shopss data) {

		 // Hours read 营业时间: then open~close, so 09:00 and 21:00 give 营业时间:09:00~21:00.
		 holder.setText(R.id.name,data.getShopName()).setImageUrlBitmap(R.id.img_h, data.getShopIcon()).setText(R.id.Time, "营业时间:"+data.getOpenTime()+"~"+data.getCloseTime()).setText(R.id.address, "店铺地址:"+data.getAddress());
		RatingBar mRatingBar = (RatingBar) holder.getItemView(R.id.com_x);
		// Points divided by getNumber(), so 12 over 3 gives 4; zero points shows 0 without
		// dividing.
		if(data.getPoints()!=0){
			mRatingBar.setRating(data.getPoints()/data.getNumber());	
		}else{
			mRatingBar.setRating(0f);
		}
		LinearLayout mItme = (LinearLayout) holder.getItemView(R.id.itme);
		 // Set again on each bind, replacing the old listener, so a reused row opens the shop it
		 // now shows.
		 mItme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ShopDetailsActivity.class);
				intent.putExtra("id", data.getShopId());
				context.startActivity(intent);
				
			}
		});
		
		

	}

}
