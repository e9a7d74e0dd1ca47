/*
 * Fills one notice row with its title and its release time, which TimeUtils formats with a full
 * date-and-time pattern and which is shown after a fixed label.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;
import com.fenbelix.huiju.bean.NoticeBean;
import com.fenbelix.huiju.utilss.TimeUtils;

import java.util.List;

public class NoticeAdapter extends CommonAdapter<NoticeBean> {

    public NoticeAdapter(Context context, List<NoticeBean> datas, int layoutRes) {
        super(context, datas, R.layout.item_serviceguide);
    }

    @Override
    protected void setItemViewData(int position, ViewHolder holder, NoticeBean data) {

        holder.setText(R.id.tv_serviceguidename, data.getTitle());
        String timeStamp2Date = TimeUtils.timeStamp2Date(data.getRtime(), "yyyy-MM-dd HH:mm:ss");
        holder.setText(R.id.tv_serviceguidetime, "发布时间:   "+timeStamp2Date);
    }

}
