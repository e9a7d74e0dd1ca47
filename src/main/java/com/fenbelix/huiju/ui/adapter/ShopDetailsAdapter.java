/*
 * Shows a shop's comments one per row: the comment text, the commenter's nickname and the comment
 * time, all written as the strings the comments object returns, with no formatting.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.comments;

import java.util.List;

public class ShopDetailsAdapter extends CommonAdapter<comments> {

	public ShopDetailsAdapter(Context context, List<comments> datas) {
		super(context, datas, R.layout.shop_details_itme);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			comments data) {
		 holder.setText(R.id.commentContent, data.getCommentContent()).setText(R.id.commentNickName, data.getCommentNickName()).setText(R.id.commentTime, data.getCommentTime());
		
	}

}
