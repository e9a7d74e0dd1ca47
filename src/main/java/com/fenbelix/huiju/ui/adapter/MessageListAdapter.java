/*
 * Binds message list rows: each MessageList item's module code picks a fixed title label, and its
 * creation time and message text fill the other two text views.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.MessageList;

import java.util.List;

public class MessageListAdapter extends CommonAdapter<MessageList>{
	
	public MessageListAdapter(Context context, List<MessageList> datas,
			int layoutRes) {
		super(context, datas, R.layout.item_msglist);
	}


	@Override
	protected void setItemViewData(int position, ViewHolder holder,MessageList data) {
		// Only the codes "1" to "6" set a title. Any other code, including null, sets no title,
		// because equals is called on the literal and every branch falls through.
		String modelNo = data.getModelNo();
        if("1".equals(modelNo)){
            holder.setText(R.id.tv_msglistname, "在线报修");
        }else if("2".equals(modelNo)){
            holder.setText(R.id.tv_msglistname, "在线咨询");
        }else if("3".equals(modelNo)){
            holder.setText(R.id.tv_msglistname, "赚取积分");
        }else if("4".equals(modelNo)){
            holder.setText(R.id.tv_msglistname, "通知公告");
        }else if("5".equals(modelNo)){
            holder.setText(R.id.tv_msglistname, "帖子动态");
        }else if("6".equals(modelNo)){
            holder.setText(R.id.tv_msglistname, "新的快递");
        }
        holder.setText(R.id.tv_msglisttime, data.getCtime());
        holder.setText(R.id.tv_msglistcontent, data.getMsg());
	}

       
}
