package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.CollectingRecords;
import com.fenbelix.huiju.ui.ImagePagerActivity;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.fenbelix.huiju.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * ReceiveAdapter
 */
public class ReceiveAdapter extends CommonAdapter<CollectingRecords>{
	/**
	 * One URL list shared by all rows. It is cleared and refilled on each tap, so it holds only
	 * the tapped record's image.
	 */
	ArrayList<String>  imageUrls= new ArrayList<String>();
	public ReceiveAdapter(Context context, List<CollectingRecords> datas) {
		super(context, datas, R.layout.receive_itme);
	}
	@Override
	protected void setItemViewData(int position, ViewHolder holder,final CollectingRecords data) {
		
		holder.setText(R.id.ctime2, "");
		((CircleImageView) holder.getItemView(R.id.img2)).setImageDrawable(null);
		// The tag is cleared too, so a late load of the earlier row's image is dropped.
		holder.getItemView(R.id.img2).setTag(null);
		holder.getItemView(R.id.img2).setOnClickListener(null);
		// Only records with state 1 fill the signing time and image. Rows in other states are
		// left with an empty time, no image and no tap action.
		if(data.getState() ==1){
			holder.setText(R.id.ctime2, "签收时间："+TimeUtils.timeStamp2Date(data.getCtime()+"", null));
		
			// With no image URL a local drawable is shown. Otherwise the URL is loaded with a
			// fixed suffix added.
			if(data.getImage().equals("")){
				holder.setImageResource(R.id.img2, R.drawable.yiling);
			}else{
				holder.setImageUrlBitmap(R.id.img2, data.getImage()+"@1e_80w_80h_1c_0i_1o_90Q_1x.jpg");
			}
			CircleImageView img = (CircleImageView) holder.getItemView(R.id.img2);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(imageUrls.size() !=0){
						imageUrls.clear();
					}
					// The viewer gets the plain URL, without the suffix used for the thumbnail.
					imageUrls.add(data.getImage());
					imageBrower(0, imageUrls);
					return;
				}
			});
			

			
		
		}
	
	}
	
	protected void imageBrower(int position, ArrayList<String>  urls2) {
		Intent intent = new Intent(context,ImagePagerActivity.class);
		intent.putExtra("image_urls",(ArrayList<String>) urls2);
		intent.putExtra("image_index", position);
		this.context.startActivity(intent);
		
	}
	


}
