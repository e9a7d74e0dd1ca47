/*
 * Fills the property management service menu. Each row passes the entry's icon address to the
 * holder's setImageUrlBitmaps loader and shows the entry's name in the text view.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.CommunityMenuBean;

import java.util.List;

/**
 * 物业管理页面上的服务适配
 */
public class CommunityWYFWAdapter extends CommonAdapter<CommunityMenuBean> {

	public CommunityWYFWAdapter(Context context, List<CommunityMenuBean> datas,
			int layout) {
		super(context, datas, R.layout.item_community);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder, CommunityMenuBean data) {
		
		holder.setImageUrlBitmaps(R.id.iv_communityimg, data.getIcon());
		holder.setText(R.id.tv_communityname, data.getName());
		System.out.println();
		
	}

}
