/*
 * Lists hobby tags by name, each with a frame image whose drawable shows whether that tag's own is
 * flag is set.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.hobbyTags;

import java.util.List;

public class HobbyAdapter extends CommonAdapter<hobbyTags> {
	
	public boolean is = false;
	public HobbyAdapter(Context context, List<hobbyTags> datas) {
		super(context, datas, R.layout.hobby_text);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder, hobbyTags data) {
			holder.setText(R.id.tv_name, data.getName());
			ImageView imageView=(ImageView) holder.getItemView(R.id.img_k);
			if(!data.is){
				imageView.setBackgroundResource(R.drawable.kuang);
			}else{
				imageView.setBackgroundResource(R.drawable.kuangs);
			}
	}
	/**
	 * Stores the flag and calls notifyDataSetChanged so every visible row is bound again. Each
	 * row's frame is still chosen from the item's own flag, not from this field.
	 */
	public void setbiao(boolean iss) {
		this.is=iss;
		this.notifyDataSetChanged();
	}
}
