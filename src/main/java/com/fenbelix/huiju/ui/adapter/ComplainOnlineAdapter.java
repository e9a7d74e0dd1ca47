/*
 * Lists the user's complaints, showing each complaint's text, its creation time formatted from a
 * timestamp string, and a status label derived from its state code.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.ComplainOnline;
import com.fenbelix.huiju.utilss.TimeUtils;

import java.util.List;

public class ComplainOnlineAdapter extends CommonAdapter<ComplainOnline> {
	
	public ComplainOnlineAdapter(Context context, List<ComplainOnline> datas,
			int layout) {
		super(context, datas, R.layout.item_complainonline);
	}
	@Override
	protected void setItemViewData(int position, ViewHolder holder,ComplainOnline data) {
		//一条意见
		holder.setText(R.id.tv_repaironline_content, data.getText());
		//时间
		String ctime=data.getCtime();
		String timeStamp2Date = TimeUtils.timeStamp2Date(ctime, "yyyy-MM-dd HH:mm:ss");
		holder.setText(R.id.tv_repaironline_time, timeStamp2Date);
		//状态
		String state=data.getState();
		// Codes "0" to "3" map to pending, in progress, awaiting review and closed. Any other
		// value, including null, leaves the status text unchanged. Calling equals on the literal
		// avoids a NullPointerException when state is null.
		if("0".equals(state)){
			holder.setText(R.id.tv_repaironline_state, "待处理");
		}else if("1".equals(state)){
			holder.setText(R.id.tv_repaironline_state, "处理中");
		}else if("2".equals(state)){
			holder.setText(R.id.tv_repaironline_state, "待评价");
		}else if("3".equals(state)){
			holder.setText(R.id.tv_repaironline_state, "已关闭");
		}
	}

}
