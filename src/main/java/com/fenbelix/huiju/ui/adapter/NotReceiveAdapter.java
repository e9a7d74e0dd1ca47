/*
 * Binds a row of uncollected parcels. Every bind first resets the texts, image, tag and click
 * listeners, because row views are reused. State-0 records then get the recipient phone, the
 * formatted collection time, a relative time, a thumbnail and two tap actions. Tapping the state
 * area sends request 501 with the parcel id and, on success, notifies the dateChange content URI.
 * Tapping the thumbnail opens ImagePagerActivity on the full image.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.CollectingRecords;
import com.fenbelix.huiju.ui.ImagePagerActivity;
import com.fenbelix.huiju.utilss.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NotReceiveAdapter extends CommonAdapter<CollectingRecords>{
	
	/**
	 * One list is shared by every row. Each thumbnail tap clears it and adds a single URL, so the
	 * viewer gets exactly one image at index 0.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();
	public NotReceiveAdapter(Context context, List<CollectingRecords> datas) {
		super(context, datas, R.layout.not_receive_itme);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,	final CollectingRecords data) {
		holder.setText(R.id.mobile1, "").setText(R.id.ctime1, "").setText(R.id.time1, "");
		holder.setImageResource(R.id.img1, R.drawable.dailing);
		// The tag is cleared too, so a late load of the earlier row's image is dropped.
		holder.getItemView(R.id.img1).setTag(null);
		holder.getItemView(R.id.state1).setOnClickListener(null);
		holder.getItemView(R.id.img1).setOnClickListener(null);
		// Only rows in state 0 are bound here; rows in other states are left empty with no tap
		// action.
		if (data.getState()==0) {
			
			holder.setText(R.id.mobile1, "收件人电话:"+data.getMobile()).setText(R.id.ctime1, "代收时间:"+TimeUtils.timeStamp2Date(data.getCtime()+"", null)).
			       setText(R.id.time1, TimeUtils.getStandardDates(data.getCtime()));

			RelativeLayout mState = (RelativeLayout) holder.getItemView(R.id.state1);
			final ImageView img = (ImageView) holder.getItemView(R.id.img1);
			mState.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A fresh HttpParams is built per tap, so each request carries only this
					// parcel's id.
					HttpParams params = new HttpParams();
					params.getHeader().setFaceCode(501);
					params.put("pkgId",data.getPkgId());
					HttpRequester.requst(context, params, new OnApiResponseListener() {
						
						@Override
						public void onSuccess(String json) {
							AbToastUtil.showToast(context, "领取成功");
							Uri uri=Uri.parse("content://dateChange");
							// The adapter's own list is not changed on success; reloading is left
							// to whoever observes this URI.
							context.getContentResolver().notifyChange(uri,null);
						}
						
						@Override
						public void onFail(String errMsg) {
							AbToastUtil.showToast(context, errMsg);
							
						}
					});
				}
			});
		
			// An empty image string keeps the placeholder. Otherwise a fixed suffix is appended to
			// the URL and the result is loaded into the same view.
			if (data.getImage().equals("")) {
				
				holder.setImageResource(R.id.img1, R.drawable.dailing);
			}else
			{
				holder.setImageUrlBitmap(R.id.img1, data.getImage()+"@1e_80w_80h_1c_0i_1o_90Q_1x.jpg");
			}
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					if (imageUrls.size()!=0) {
						imageUrls.clear();
					}
					// The viewer gets the plain image URL, without the suffix used for the row
					// thumbnail.
					imageUrls.add(data.getImage());
		   		
					imageBrower(0, imageUrls);
					
				}
			});
			
		}
	 }
	/**
     * 打开图片查看器
     * 
     * @param position
     * @param urls2
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        // Opens the image viewer with the URL list and the index to start from.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }



}
