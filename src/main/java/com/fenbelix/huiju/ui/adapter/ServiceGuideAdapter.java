/*
 * Lists service-guide entries, showing each title and its release time, which TimeUtils formats as
 * year-month-day hour:minute:second.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.ServiceGuideBean;
import com.fenbelix.huiju.utilss.TimeUtils;

import java.util.List;

public class ServiceGuideAdapter extends CommonAdapter<ServiceGuideBean> {

	public ServiceGuideAdapter(Context context, List<ServiceGuideBean> datas,
			int layoutId) {
		super(context, datas, R.layout.item_serviceguide);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			ServiceGuideBean data) {
		holder.setText(R.id.tv_serviceguidename, data.getTitle());
		String ptime = TimeUtils.timeStamp2Date(data.getRtime(), "yyyy-MM-dd HH:mm:ss");
		// The label 发布时间 (release time) is followed by a colon and three spaces, then the
		// formatted time.
		holder.setText(R.id.tv_serviceguidetime, "发布时间:   "+ptime);
		
	}

}
