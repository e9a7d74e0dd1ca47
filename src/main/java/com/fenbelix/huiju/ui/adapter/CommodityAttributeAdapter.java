/*
 * Shows a list of plain attribute strings, one per row, each written into the name text view of
 * the commodity attribute item layout.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;

import com.fenbelix.huiju.R;

import java.util.List;

public class CommodityAttributeAdapter extends CommonAdapter<String> {

    public CommodityAttributeAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.commodity_attribute_itme);
    }

    @Override
    protected void setItemViewData(int position, ViewHolder holder, String data) {
        holder.setText(R.id.name, data);
    }
}
