/*
 * Binds each comment record to one list row, showing the commenter's avatar loaded from a URL, the
 * nickname, the comment body, and the creation time converted from a timestamp string into a
 * readable date.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.ArticleInfoComment;
import com.fenbelix.huiju.utilss.TimeUtils;

import java.util.List;

public class ArticleInfoAdapter extends CommonAdapter<ArticleInfoComment> {

	public ArticleInfoAdapter(Context context, List<ArticleInfoComment> datas,
			int layout) {
		super(context, datas, R.layout.item_articleinfocomment);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
                                   ArticleInfoComment data) {
		
		//加载评论人的头像
		holder.setImageUrlBitmap(R.id.iv_aicommetimg, data.getUserIcon());
		
		//评论人的名字或昵称
		holder.setText(R.id.tv_aicommetname, data.getNickName());
		
		//为某条评论 设置的数据
		holder.setText(R.id.tv_aicommetcontent, data.getBody());
		
		//设置评论时间
		String ctime=data.getCtime();
		// ctime holds a timestamp string; formatting it with this pattern makes the row show the
		// year through the seconds.
		String timeStamp2Date = TimeUtils.timeStamp2Date(ctime, "yyyy-MM-dd HH:mm:ss");
		holder.setText(R.id.tv_aicommettime, timeStamp2Date);
	}

}
