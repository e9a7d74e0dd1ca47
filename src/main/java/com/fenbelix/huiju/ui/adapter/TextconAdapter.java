/*
 * Shows comments as rows with the commenter's nickname and a colon, then the comment content; each
 * comment must carry a non-null user.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.comment;

import java.util.List;

public class TextconAdapter extends CommonAdapter<comment> {

	public TextconAdapter(Context context, List<comment> datas) {
		super(context, datas, R.layout.text_list_itme);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			comment data) {
		  holder.setText(R.id.text_name, data.getUser().getNickName()+":").setText(R.id.text_v, data.getContent());
	}

}
