/*
 * Lists the user's bound cards, showing each card number in groups of four, and unbinds a card
 * when its image is tapped. A tap shows a custom two-button dialog and a yes/no alert. Confirming
 * in either one sends a delete request with the card's member id. On success the row is removed
 * from the shared data list, the list is redrawn, and the hosting activity is asked to resize
 * through a weak reference.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Card;
import com.fenbelix.huiju.ui.BindIdCardActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class BindIdCardAdapter extends CommonAdapter<Card> {

	/**
	 * One request-parameter object is shared by every row and by every delete request this adapter
	 * sends.
	 */
	HttpParams params=new HttpParams();
	/**
	 * Held weakly so the adapter does not keep the activity alive. The constructor casts the
	 * context, so it must be a BindIdCardActivity or a ClassCastException is thrown.
	 */
	WeakReference<BindIdCardActivity> weak ;
	public BindIdCardAdapter(Context context, List<Card> datas) {
		super(context, datas, R.layout.bindld_card_itme);
		 weak = new   WeakReference<BindIdCardActivity>((BindIdCardActivity) context);
		 
	}
	@Override
	protected void setItemViewData(int position, ViewHolder holder,final Card data) {
		String mun=data.getCardNo();
		// Adds a space after every complete group of four characters. For example,
		// "6222021234567890" becomes "6222 0212 3456 7890 " with a trailing space, and a 19-digit
		// number ends with its last three digits ungrouped.
		String regex = "(.{4})"; // 每4个任意字符后加一个空格
		mun = mun.replaceAll(regex, "$1 ");
		 holder.setText(R.id.card_num,mun);
		 final ImageView mCard_img=(ImageView)holder.getItemView(R.id.card_img);
		 mCard_img.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					View mView=	View.inflate(context,R.layout.dialog_text_button,null);
				
					AbDialogUtil.showDialog(mView,R.animator.fragment_top_enter,R.animator.fragment_top_exit,R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);
				    Button leftBtn1=(Button)mView.findViewById(R.id.left_btn);
				    Button rightBtn1=(Button)mView.findViewById(R.id.right_btn);
			    
						leftBtn1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(context);
							}
						});
						rightBtn1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The request is tagged with face code 114 and carries the card's
								// member id. position is the row index captured when the row was
								// bound, and that index is what gets removed from datas on
								// success.
								params.getHeader().setFaceCode(114);
								params.put("cardId", data.getMemberCardId());
								HttpRequester.requst(context, params,new OnApiResponseListener(){

									@Override
									public void onSuccess(String json) {
										AbToastUtil.showToast(context, "删除成功");
										datas.remove(position);
										notifyDataSetChanged();
										BindIdCardActivity activity=weak.get();
										activity.setHeight();
										
									}

									@Override
									public void onFail(String errMsg) {
										AbToastUtil.showToast(context, errMsg);
									}
									
								});
								AbDialogUtil.removeDialog(context);
							}
						});
				    
					//默认界面显示yes，no的Ditlog
					AbDialogUtil.showAlertDialog(
							context, "解绑银行卡", "要解除绑定的银行卡吗？",
							new AbAlertDialogFragment.AbDialogOnClickListener() {
								@Override
								public void onPositiveClick() {
									// This sends the same request as the custom dialog's right
									// button, so either confirmation unbinds the card.
									params.getHeader().setFaceCode(114);
									params.put("cardId", data.getMemberCardId());
									HttpRequester.requst(context, params,new OnApiResponseListener(){
										@Override
										public void onSuccess(String json) {
											AbToastUtil.showToast(context, "删除成功");
											datas.remove(position);
											notifyDataSetChanged();
											BindIdCardActivity activity=weak.get();
											activity.setHeight();
											
										}

										@Override
										public void onFail(String errMsg) {
											AbToastUtil.showToast(context, errMsg);
										}
										
									});
									AbDialogUtil.removeDialog(context);
								}
	
								@Override
								public void onNegativeClick() {
									AbDialogUtil.removeDialog(context);
								}
							});
			      
			}
		});
		 
	}

}
