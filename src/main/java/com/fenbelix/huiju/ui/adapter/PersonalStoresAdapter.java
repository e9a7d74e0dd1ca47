/*
 * Binds a row for one of the user's shops and sets its actions by review state. Every row shows
 * the icon, name, description and opening hours. States 1 and 2 let the user open
 * EditStoreActivity with the Ishop or confirm a deletion in a dialog. A confirmed deletion goes
 * through DeleData, which sends request 704 with the shop id and, on success, notifies the
 * Deleteshops content URI so observers can reload.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Ishop;
import com.fenbelix.huiju.ui.EditStoreActivity;

import java.util.List;

public class PersonalStoresAdapter extends CommonAdapter<Ishop> {

	/**
	 * One HttpParams serves the whole adapter and is reused by every delete. Each call sets the
	 * face code and puts the shop id again before sending.
	 */
	HttpParams params = new HttpParams();
	public PersonalStoresAdapter(Context context, List<Ishop> datas) {
		super(context, datas, R.layout.personal_stores_itme);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder,
			final Ishop data) {
		// Opening hours show as open time, "~", then close time, e.g. 08:00 and 22:00 give
		// "营业时间:08:00~22:00".
		holder.setImageUrlBitmap(R.id.img_t, data.getShopIcon()).setText(R.id.shopName, data.getShopName()).
		setText(R.id.content, data.getContent().getText()).setText(R.id.Time, "营业时间:"+data.getOpenTime()+"~"+data.getCloseTime());
		RelativeLayout modify_rl = (RelativeLayout) holder.getItemView(R.id.modify_rl);
		RelativeLayout mstates = (RelativeLayout) holder.getItemView(R.id.states);

		TextView textView1 = (TextView) holder.getItemView(R.id.textView1);
		TextView  statesd = (TextView) holder.getItemView(R.id.statesd);

		// State 0 greys the labels and clears the click listeners. States 1 and 2 get
		// identical edit and delete handlers. Other values set nothing beyond the shared fields
		// above.
		switch (data.getState()) {
		case 0:
			holder.setText(R.id.state, "审核中");
			holder.setImageResource(R.id.imageView1, R.drawable.modifys);
			holder.setImageResource(R.id.imageView2, R.drawable.delete_img);
			textView1.setTextColor(Color.parseColor("#888888"));
			statesd.setTextColor(Color.parseColor("#888888"));
			// Without listeners, taps on a shop under review do nothing, even when this reused
			// view held handlers from another row.
			modify_rl.setOnClickListener(null);
			mstates.setOnClickListener(null);
			
			break;
		case 1:
			holder.setText(R.id.state, "审核通过");
			modify_rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,EditStoreActivity.class);
					intent.putExtra("datas", data);
					context.startActivity(intent);
				}
			});
			mstates.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The dialog only confirms the choice. Deletion starts from the positive
					// button, and either button removes the dialog.
					AbDialogUtil.showAlertDialog(context, "删除店铺", "确定要删除店铺吗？", new AbAlertDialogFragment.AbDialogOnClickListener() {
						
						@Override
						public void onPositiveClick() {
							
							DeleData(data);
							AbDialogUtil.removeDialog(context);
						}
						
						@Override
						public void onNegativeClick() {
							
							AbDialogUtil.removeDialog(context);
						}
					});
				}
			});
			break;
		case 2:
			holder.setText(R.id.state, "审核失败");
			modify_rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,EditStoreActivity.class);
					intent.putExtra("datas", data);
					context.startActivity(intent);
				}
			});
			mstates.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					AbDialogUtil.showAlertDialog(context, "删除店铺", "确定要删除店铺吗？", new AbAlertDialogFragment.AbDialogOnClickListener() {
						
						@Override
						public void onPositiveClick() {
							
							DeleData(data);
							AbDialogUtil.removeDialog(context);
						}
						
						@Override
						public void onNegativeClick() {
							
							AbDialogUtil.removeDialog(context);
						}
					});
				}
			});
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the delete request and reports the result as a toast. The adapter's own list is left
	 * unchanged, so the row goes away only when an observer of the Deleteshops URI reloads the
	 * data.
	 */
	private void DeleData(final Ishop data) {
		
		params.getHeader().setFaceCode(704);
		params.put("shopId",data.getShopId());
		HttpRequester.requst(context, params, new OnApiResponseListener() {
			
			@Override
			public void onSuccess(String json) {
					AbToastUtil.showToast(context, "删除成功");
					Uri uri=Uri.parse("content://Deleteshops");
					context.getContentResolver().notifyChange(uri,null);
			}
			
			@Override
			public void onFail(String errMsg) {

				AbToastUtil.showToast(context, errMsg);
				
			}
		});
		
	}
}
