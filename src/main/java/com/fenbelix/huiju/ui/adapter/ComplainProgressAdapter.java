/*
 * Shows the progress steps of a complaint or repair request, each as its description text plus its
 * time converted from a timestamp string into a full date and time.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.ComplainProgressBean;
import com.fenbelix.huiju.utilss.TimeUtils;

import java.util.List;

/**
 * 我的投诉/报修-进度适配器
 */
public class ComplainProgressAdapter extends CommonAdapter<ComplainProgressBean> {

	public ComplainProgressAdapter(Context context,List<ComplainProgressBean> datas,int layout) {
		super(context, datas, R.layout.item_repairprogress);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,ComplainProgressBean data) {
		//报修进度中的一条描述
		holder.setText(R.id.tv_repairprogress_itemname, data.getText());
		//一条描述对应的时间
		String ctime=data.getCtime();
		// This uses the same pattern as the complaint list, so both screens show times in the same
		// form.
		String timeStamp2Date = TimeUtils.timeStamp2Date(ctime, "yyyy-MM-dd HH:mm:ss");
		holder.setText(R.id.tv_repairprogress_itemtime, timeStamp2Date);
	}

}
