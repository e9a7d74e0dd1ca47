/*
 * Shows each vehicle's plate and validity time. The row is styled as valid or expired by comparing
 * that time with the current time, which picks the status label, the car icon, and the backgrounds
 * of the two header layouts and the two text views.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.CarManageBean;
import com.fenbelix.huiju.utilss.TimeUtils;

import java.util.List;

public class CarManageAdapter extends CommonAdapter<CarManageBean>{

	public CarManageAdapter(Context context, List<CarManageBean> datas,int layout) {
		super(context, datas, R.layout.item_carmanager);
		
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder, CarManageBean data) {
		
		//找到控件
		LinearLayout linear_management1=(LinearLayout)holder.getItemView(R.id.linear_management1);
		LinearLayout linear_management2=(LinearLayout)holder.getItemView(R.id.linear_management2);
		
		TextView tv_carmangeryxq=(TextView)holder.getItemView(R.id.tv_carmangeryxq);
		TextView tv_carmangertime=(TextView)holder.getItemView(R.id.tv_carmangertime);
		
		//车牌号
		holder.setText(R.id.tv_carmangernum, data.getVno());
		//过期时间
		holder.setText(R.id.tv_carmangertime, "有效期  "+data.getCtime());
		
		// ctime is parsed with the pattern into a timestamp string and compared as a long against
		// the current timestamp, so a time equal to now counts as expired. Long.valueOf throws
		// NumberFormatException if either string is not a number.
		String date2TimeStamp = TimeUtils.date2TimeStamp(data.getCtime(), "yyyy-MM-dd HH:mm:ss");
		String timeStamp = TimeUtils.timeStamp();
		if(Long.valueOf(date2TimeStamp)>Long.valueOf(timeStamp)){//车未过期
			holder.setText(R.id.tv_carmangeryxq, "正常");
			holder.setImageResource(R.id.iv_carmangerimg, R.drawable.zhengchangche);
			linear_management1.setBackgroundResource(R.drawable.management_qian);
			linear_management2.setBackgroundResource(R.drawable.management_hou);
			tv_carmangeryxq.setBackgroundResource(R.drawable.mangement_qian22);
			tv_carmangertime.setBackgroundResource(R.drawable.management_hou22);
		}else{//车已过期
			holder.setText(R.id.tv_carmangeryxq, "已过期");
			holder.setImageResource(R.id.iv_carmangerimg, R.drawable.shixiaoche);
			linear_management1.setBackgroundResource(R.drawable.yiguoqi_management_qian);
			linear_management2.setBackgroundResource(R.drawable.yiguoqi_management_hou);
			tv_carmangeryxq.setBackgroundResource(R.drawable.yiguoqi_management_qian2);
			tv_carmangertime.setBackgroundResource(R.drawable.yiguoqi_management_hou2);
		}
		
	}

}
