package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.Rental;
import com.fenbelix.huiju.ui.RentalDetailsActivity;

import java.util.List;

public class SellingHouseAdapter extends CommonAdapter<Rental> {

	public SellingHouseAdapter(Context context, List<Rental> datas) {
		super(context, datas, R.layout.rental_itme);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			final Rental data) {
		LinearLayout mLinlay =(LinearLayout) holder.getItemView(R.id.linlay);
		 // The price is shown as plain text with the 万元 suffix, and getCommunity() must not be
		 // null.
		 holder.setText(R.id.introduce, data.getTitle()).setText(R.id.communityName, data.getCommunity().getName()).setText(R.id.houseType, data.getHouseType()).setText(R.id.tv_pa, data.getPrice()+"万元");
		 // With no images the view is cleared, so a recycled row does not keep its earlier picture.
		 // Otherwise only the first URL is used, with the suffix appended as is.
		 if(data.getImgs().size()!=0){
			 holder.setImageUrlBitmap(R.id.img,data.getImgs().get(0)+"@1e_66w_66h_1c_0i_1o_90Q_1x.jpg");
			
		 }else{
			 // The tag is cleared too, so a late load of the earlier row's image is dropped.
			 holder.getItemView(R.id.img).setTag(null);
			 ((ImageView) holder.getItemView(R.id.img)).setImageDrawable(null);
		 }
		 mLinlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent intent= new Intent(context, RentalDetailsActivity.class);
					  // The whole Rental goes as extra "Data", so it must be Serializable or
					  // Parcelable.
					  intent.putExtra("Data",data);
					  context.startActivity(intent);
				}
			});
		 
		
		
	}

}
