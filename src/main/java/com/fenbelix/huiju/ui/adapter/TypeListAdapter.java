/*
 * Shows the name of each Type in one text view per row of the push_listview_item layout.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.Type;

import java.util.List;

public class TypeListAdapter extends CommonAdapter<Type> {

	public TypeListAdapter(Context context, List<Type> datas) {
		super(context, datas, R.layout.push_listview_item);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder, Type data) {
		holder.setText(R.id.push_item, data.getName());
	}

}
