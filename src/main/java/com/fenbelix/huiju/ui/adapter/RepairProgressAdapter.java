/*
 * Fills each repair-progress row with the step's text and its creation timestamp, which TimeUtils
 * turns into a year-month-day hour:minute:second string before it is shown.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.RepairProgressBean;
import com.fenbelix.huiju.utilss.TimeUtils;

import java.util.List;

public class RepairProgressAdapter extends CommonAdapter<RepairProgressBean> {

	public RepairProgressAdapter(Context context,
			List<RepairProgressBean> datas, int layoutId) {
		super(context, datas, R.layout.item_repairprogress);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			RepairProgressBean data) {
		holder.setText(R.id.tv_repairprogress_itemname, data.getText());
		
		String time = TimeUtils.timeStamp2Date(data.getCtime(), "yyyy-MM-dd HH:mm:ss");
		holder.setText(R.id.tv_repairprogress_itemtime, time);
		
	}

}
