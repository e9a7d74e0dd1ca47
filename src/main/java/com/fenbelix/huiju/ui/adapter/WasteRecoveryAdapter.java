/*
 * Binds recycling requests to list rows: type, recovery time, text, an image grid that opens a
 * full-screen pager, and a status icon chosen by the request's state. While a request is in state
 * 0, a button opens a centered dialog with two actions. Each action sends a face code 315 request
 * with state 2 (reported as a cancellation) or state 1 (a completed deal). On success it updates
 * the item's state locally and refreshes the list, so the row redraws with its new icon and the
 * button hidden.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.WasteRecovery;
import com.fenbelix.huiju.ui.ImagePagerActivity;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.fenbelix.huiju.view.NineGridlayout;

import java.util.ArrayList;
import java.util.List;

public class WasteRecoveryAdapter extends CommonAdapter<WasteRecovery> {
	public WasteRecoveryAdapter(Context context, final List<WasteRecovery> datas) {
		super(context, datas, R.layout.waste_recovery_itme);
	}

	@Override
	protected void setItemViewData( int position, ViewHolder holder, final WasteRecovery data) {
		RelativeLayout layout=(RelativeLayout) holder.getItemView(R.id.layout);
		final ImageView mobile=(ImageView) holder.getItemView(R.id.mobile);
		data.getUser().getMobile();
	    mobile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// The dialog view is inflated on every tap, so its listeners capture this row's data.
			final	View view=LayoutInflater.from(context).inflate(R.layout.state_activity, null);
			ImageView imageView_state1=(ImageView)view.findViewById(R.id.imageView_state1);
			ImageView imageView_state2=(ImageView)view.findViewById(R.id.imageView_state2);
			RelativeLayout relativeLayout_state=(RelativeLayout)view.findViewById(R.id.relativeLayout_state);
			// Tapping the dialog's outer layout closes it without sending anything.
			relativeLayout_state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(context);
				}
			});
		// Both buttons in this dialog share one HttpParams object. Each button sets the face code
		// and both keys before sending, so the values from the latest tap are the ones sent.
		final  HttpParams params = new HttpParams();
			imageView_state1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(AbAppUtil.isNetworkAvailable(context)){
					
						params.getHeader().setFaceCode(315);
						params.put("liveServiceId", data.getLiveServiceId());
						// State 2 is sent for cancellation, matching case 2 below, which hides the
						// button and shows the qux icon.
						params.put("state", 2);
						HttpRequester.requst(context, params, new OnApiResponseListener() {

							@Override
							public void onSuccess(String json) {
								AbToastUtil.showToast(context,"取消成功");
								
								AbDialogUtil.removeDialog(context);
								// The new state is applied locally only after the server reports
								// success. notifyDataSetChanged then rebinds the row, so the
								// switch below hides the button.
								data.setState(2);
								notifyDataSetChanged();
							}

							@Override
							public void onFail(String errMsg) {
								AbToastUtil.showToast(context,"取消失败，请重试");
							}
						});
					}else{
						AbToastUtil.showToast(context, "暂无网络，请检查网络");
					}
				
				}
			});
			
			imageView_state2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same flow as the cancel button but with state 1, which case 1 below shows
					// with the wanc icon.
					if(AbAppUtil.isNetworkAvailable(context)){
					params.getHeader().setFaceCode(315);
					params.put("liveServiceId", data.getLiveServiceId());
					params.put("state", 1);
					HttpRequester.requst(context, params, new OnApiResponseListener() {
						
						@Override
						public void onSuccess(String json) {
							AbToastUtil.showToast(context, "完成交易");
							
							AbDialogUtil.removeDialog(context);
							data.setState(1);
							notifyDataSetChanged();
						}
						
						@Override
						public void onFail(String errMsg) {
							AbToastUtil.showToast(context, "完成交易失败");
						}
					});
					}else{
						AbToastUtil.showToast(context, "暂无网络，请检查网络");
					}
				}
			});
				AbDialogUtil.showDialog(view, Gravity.CENTER);
			}
		});
	    // Empty content text hides the whole layout. Otherwise the layout is shown again, since a
	    // recycled row may have hidden it.
	    if(data.getContent().getText().equals("")) {
	    	
	    layout.setVisibility(View.GONE);
	    }
	    else{
	    	layout.setVisibility(View.VISIBLE);
	    }
	    holder.setText(R.id.textView1, data.getTypeName())
	    	  .setText(R.id.recoveryTime, TimeUtils.timeStamp2Date(data.getRecoveryTime()+"", null))
			  .setText(R.id.text, data.getContent().getText());
		NineGridlayout mgrid=(NineGridlayout) holder.getItemView(R.id.mgrid);
		// The image list is held as an ArrayList so it can be passed as an intent extra. The pager
		// receives the whole list plus the tapped index.
		final ArrayList<String> urls = (ArrayList<String>) data.getContent().getImgs();
		// The grid is hidden when there are no images, so rows without pictures take no space for
		// it.
		if(data.getContent().getImgs().size()!=0){
			mgrid.setVisibility(View.VISIBLE);
			mgrid.setImagesData(data.getContent().getImgs());
		}else {
			mgrid.setVisibility(View.GONE);
		}
		mgrid.setImgListener(new NineGridlayout.OnImgItemClickListener() {
			
			@Override
			public void onclick(int i) {
				Intent intent=new Intent(context,ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", i);
				context.startActivity(intent);
					
				
			}
		});
			
		
		// Only state 0 shows the action button; states 1 to 3 hide it. Any other value leaves both
		// the icon and the button as the recycled row had them.
		switch (data.getState()) {
		case 0:
			holder.setImageResource(R.id.state, R.drawable.dais);
			mobile.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.setImageResource(R.id.state, R.drawable.wanc);
			mobile.setVisibility(View.GONE);
			break;
		case 2:
			holder.setImageResource(R.id.state, R.drawable.qux);
			mobile.setVisibility(View.GONE);
			
			break;
		case 3:
			holder.setImageResource(R.id.state, R.drawable.guoq);
			mobile.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

}
