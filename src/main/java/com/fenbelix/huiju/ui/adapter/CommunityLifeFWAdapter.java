/*
 * Fills the community life service menu. Each row loads the menu entry's icon from the address
 * given by getIcon into the image view and shows the entry's name in the text view.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.CommunityMenuBean;

import java.util.List;

//社区生活服务页面
public class CommunityLifeFWAdapter extends CommonAdapter<CommunityMenuBean> {

	public CommunityLifeFWAdapter(Context context, List<CommunityMenuBean> datas,
			int layout) {
		super(context, datas, R.layout.item_community);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder, CommunityMenuBean data) {
		//加载菜单图标
				holder.setImageUrlBitmap(R.id.iv_communityimg, data.getIcon());
				//菜单文字
				holder.setText(R.id.tv_communityname, data.getName());
				
	}

}
