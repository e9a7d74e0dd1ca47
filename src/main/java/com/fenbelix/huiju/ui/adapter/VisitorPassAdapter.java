/*
 * Binds each visitor pass to a list row, showing its address, expiry and code, and picks a status
 * icon by comparing the expiry timestamp with the phone's current time. The icon depends on
 * whether the pass is still valid and whether its type is "0" or "1"; for any other type no image
 * is set.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.VisitorPassBean;
import com.fenbelix.huiju.utilss.TimeUtils;

import java.util.List;

public class VisitorPassAdapter extends CommonAdapter<VisitorPassBean> {

	public VisitorPassAdapter(Context context, List<VisitorPassBean> datas,
			int layout) {
		super(context, datas, R.layout.item_visitorpass);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			VisitorPassBean data) {
		
		String psnType =data.getPsnType();
		holder.setText(R.id.tv_visitorpassaddr, "访问处:"+data.getAddress());
		holder.setText(R.id.tv_visitorpassvalidity, "有效期:"+data.getExpire());
		holder.setText(R.id.tv_visitorpasscarnum, data.getPsnCode());
		// 有效期日期转换成时间戳
		String date2TimeStamp = TimeUtils.date2TimeStamp(data.getExpire(), "yyyy-MM-dd HH:mm:ss");
		// 获取当前手机时间
		String timeStamp = TimeUtils.timeStamp();
		//时间戳转化为Long
		Long dateTimeStamp=Long.valueOf(date2TimeStamp);
		// Both stamps are parsed from the strings TimeUtils returns and compared as numbers. The
		// test is strict, so a pass whose expiry stamp equals the current stamp takes the else
		// branch and shows an expired icon.
		Long timeStamp1=Long.valueOf(timeStamp);
		//判断通行证的有效性
		if(dateTimeStamp>timeStamp1){
			//判断通行证的类型：车/人
			if("0".equals(psnType)){
				holder.setImageResource(R.id.iv_visitorpassimg, R.drawable.zhengchangren);
			}else if("1".equals(psnType)){
				holder.setImageResource(R.id.iv_visitorpassimg, R.drawable.zhengchangche);
			}
		}else{
			//判断通行证的类型：车/人
			if("0".equals(psnType)){
				holder.setImageResource(R.id.iv_visitorpassimg, R.drawable.shixiaoren);
			}else if("1".equals(psnType)){
				holder.setImageResource(R.id.iv_visitorpassimg, R.drawable.shixiaoche);
			}
		}
	}
}
