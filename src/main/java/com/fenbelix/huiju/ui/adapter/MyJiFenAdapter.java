/*
 * Fills one row of the points list with the operation type, a formatted creation time and the
 * point value. The value's sign picks the row colour and decides whether a separate text view
 * shows a plus sign.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.JiFenBean;
import com.fenbelix.huiju.utilss.TimeUtils;

import java.util.List;

/**
 * @Description: 积分列表 Adapter
 */
public class MyJiFenAdapter extends CommonAdapter<JiFenBean> {

	public MyJiFenAdapter(Context context, List<JiFenBean> datas,
			int layoutRes) {
		super(context, datas, R.layout.my_jifen_lisview_item);
	}


	@Override
	protected void setItemViewData(int position, ViewHolder holder,JiFenBean data) {

        holder.setText(R.id.jifen_listView_item_textView, data.getOptType());
        // The creation time is formatted by TimeUtils with a full date-and-time pattern and shown
        // as returned.
        String date2TimeStamp = TimeUtils.timeStamp2Date((data.getCreateTime()),"yyyy-MM-dd HH:mm:ss");

        holder.setText(R.id.jifen_listView_item_textView1, date2TimeStamp);
        int value = data.getValue();
        
        TextView jifen_listView_item_textView2 = (TextView) holder.getItemView(R.id.jifen_listView_item_textView2);


        
        TextView   textView_jifen_listView = (TextView) holder.getItemView(R.id.textView_jifen_listView);
        
        // The value is written as plain decimal text, so a negative value already carries its own
        // minus sign, e.g. -3 shows "-3".
        jifen_listView_item_textView2.setText(value+"");
        // Bold is applied twice, through the typeface and through the paint's fake-bold flag.
        jifen_listView_item_textView2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	    jifen_listView_item_textView2.getPaint().setFakeBoldText(true); 
        //积分值为正显示橙色
        if(value > 0){
        	textView_jifen_listView.setTextColor(Color.parseColor("#ed6100"));
        	textView_jifen_listView.setText("+");
        	jifen_listView_item_textView2.setTextColor(Color.parseColor("#ed6100"));
        }else{
        	// Zero counts as not positive. Both 0 and -3 clear the prefix and turn green, while 5
        	// shows "+" then "5" in orange.
        	textView_jifen_listView.setText("");
        	textView_jifen_listView.setTextColor(Color.parseColor("#54d07c"));
        	jifen_listView_item_textView2.setTextColor(Color.parseColor("#54d07c"));
        }
	}

}
