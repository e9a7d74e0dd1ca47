/*
 * Shows life articles with the title, the read, share, comment and goodCount values as text, and a
 * cover image loaded from the article's image address.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.Articlelist;

import java.util.List;

public class LifelisAdapter extends CommonAdapter<Articlelist> {

	public LifelisAdapter(Context context, List<Articlelist> datas) {
		super(context, datas, R.layout.lifelis_itme);
	}
	
	@Override
	protected void setItemViewData(int position, ViewHolder holder, Articlelist data) {
		// The counts are turned into text by concatenation, and a fixed suffix is added to the
		// image address, so every row requests its image with that same suffix.
		holder.setText(R.id.title, data.getTitle())
		.setText(R.id.readCount, data.getReadCount()+"")
		.setText(R.id.shareCount, data.getShareCount()+"")
		.setText(R.id.commentCount, data.getCommentCount()+"")
		.setImageUrlBitmap(R.id.img_li, data.getImg()+"@1e_1c_0o_0l_90Q_248h_680w.jpg")
		.setText(R.id.goodCount, data.getGoodCount()+"");
	}
}
