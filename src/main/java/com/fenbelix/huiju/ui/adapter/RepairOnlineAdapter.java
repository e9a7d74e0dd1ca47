/*
 * Fills each repair-request row with an icon chosen by the request's type code, its content text,
 * its creation time formatted by TimeUtils, and a state label chosen from its state code. All
 * codes are compared as strings with the literal first, so a null code matches no branch and
 * throws nothing.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.RepairOnline;
import com.fenbelix.huiju.utilss.TimeUtils;

import java.util.List;

public class RepairOnlineAdapter extends CommonAdapter<RepairOnline> {

	public RepairOnlineAdapter(Context context, List<RepairOnline> datas,
			int layoutId) {
		super(context, datas, R.layout.item_repaironline);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			RepairOnline data) {
		
		// Type "0" and "1" pick one of two icons; any other value leaves the image view as it was.
		String type = data.getType();
		if ("0".equals(type)) {
			holder.setImageResource(R.id.iv_repaironline_img, R.drawable.shequ_wuye_baoxiu_icon_jtbx);
		}else if ("1".equals(type)) {
			holder.setImageResource(R.id.iv_repaironline_img, R.drawable.shequ_wuye_baoxiu_icon_ggss);
		}
		
		// getContent() must be non-null here, because its text is read directly.
		holder.setText(R.id.tv_repaironline_content, data.getContent().getText());
		
		String tiem = TimeUtils.timeStamp2Date(data.getCtime(), "yyyy-MM-dd HH:mm:ss");
		holder.setText(R.id.tv_repaironline_time, tiem);

		// State codes outside 0 to 3 leave the label's existing text in place.
		String state = data.getState();
		if ("0".equals(state)) {
			// 待处理
			holder.setText(R.id.tv_repaironline_state, "待处理");
		}else if ("1".equals(state)) {
			// 处理中
			holder.setText(R.id.tv_repaironline_state, "处理中");
		}else if ("2".equals(state)) {
			// 待评价
			holder.setText(R.id.tv_repaironline_state, "待评价");
		}else if ("3".equals(state)) {
			// 已关闭
			holder.setText(R.id.tv_repaironline_state, "已关闭");
		}
		
	}

}
