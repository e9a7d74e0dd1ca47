/*
 * Binds a row for one of the user's rental listings and wires its two actions. The modify area
 * opens MotifyHouseActivity with the Rental. The state area sends request 603 with the opposite
 * state and the listing id. On success it updates the Rental in place, redraws the list and
 * notifies observers of the myrelease content URI; on failure it shows the returned message as a
 * toast.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Rental;
import com.fenbelix.huiju.ui.MotifyHouseActivity;

import java.util.List;

public class MyReleaseAdapter extends CommonAdapter<Rental> {

	/**
	 * A new HttpParams replaces this field on every bind. The state handlers read the field when
	 * tapped, so they send whichever instance the latest bind created.
	 */
	private HttpParams params;

	public MyReleaseAdapter(Context context, List<Rental> datas) {
		super(context, datas, R.layout.my_release_itme);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			final Rental data) {
		holder.setText(R.id.introduce, data.getTitle())
				.setText(R.id.communityName, data.getCommunity().getName())
				.setText(R.id.houseType, data.getHouseType());
		ImageView imageView2 = (ImageView) holder.getItemView(R.id.imageView2);
		
		final TextView mStates = (TextView) holder.getItemView(R.id.states);
		final TextView mTv_pa = (TextView) holder.getItemView(R.id.tv_pa);
		// Rental type 0 is priced per month. Any other type gets the "万" suffix, e.g. price 3000
		// with type 0 shows "3000/月".
		if(data.getRentalType()==0){
			mTv_pa.setText(data.getPrice() + "/月");
		}else
		{
			mTv_pa.setText(data.getPrice() + "万");
		}
		
		// State 0 shows the close icon and label; any other state shows the open ones.
		if (data.getState() == 0) {
			imageView2.setBackgroundResource(R.drawable.close);
			mStates.setText("关闭");
		} else {
			imageView2.setBackgroundResource(R.drawable.open);
			mStates.setText("开启");
		}
		LinearLayout itemView = (LinearLayout) holder.getItemView(R.id.linlay);
		

		// Only the first image URL is loaded, and only when the list has at least one entry.
		if (data.getImgs().size() != 0) {
			holder.setImageUrlBitmap(R.id.img, data.getImgs().get(0));
		}
		RelativeLayout mModify_rl = (RelativeLayout) holder.getItemView(R.id.modify_rl);
		RelativeLayout mState = (RelativeLayout) holder.getItemView(R.id.state);
		
		mModify_rl.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context,MotifyHouseActivity.class);
				intent.putExtra("data", data);
				context.startActivity(intent);
				
			}
		});
		params = new HttpParams();
		mState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// The request asks for the opposite of the current state: 0 sends 1, and any other
				// value sends 0. The local Rental changes only after the server reports success.
				if (data.getState()==0) {
					
					params.getHeader().setFaceCode(603);
					params.put("state", 1);
					params.put("houseRentalid",data.getHouseRentalid());
					HttpRequester.requst(context, params,
							new OnApiResponseListener() {
								@Override
								public void onSuccess(String json) {
									
									AbToastUtil.showToast(context, "关闭成功");
									
									data.setState(1);
									notifyDataSetChanged();
									// Observers of this URI are told to refresh; no data is
									// written through it here.
									Uri uri=Uri.parse("content://myrelease");
									context.getContentResolver().notifyChange(uri,null);
								}
								@Override
								public void onFail(String errMsg) {
									AbToastUtil.showToast(context, errMsg);
								}
							});
				}else
				{
					params.getHeader().setFaceCode(603);
					params.put("state", 0);
					params.put("houseRentalid",data.getHouseRentalid());
					HttpRequester.requst(context, params,
							new OnApiResponseListener() {
								@Override
								public void onSuccess(String json) {
									
									AbToastUtil.showToast(context, "开启成功");
									data.setState(0);
									notifyDataSetChanged();
									Uri uri=Uri.parse("content://myrelease");
									context.getContentResolver().notifyChange(uri,null);
								}
								@Override
								public void onFail(String errMsg) {
									AbToastUtil.showToast(context, errMsg);
								}
							});
				}
			}
		});

	}
}
