package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.ShopRecieveAddrss;
import com.fenbelix.huiju.ui.ShopEditReceiveAddrActivity;

import java.util.List;

/**
 * 收货地址适配器
 */
public class ShopRecieveAddrssAdapter extends CommonAdapter<ShopRecieveAddrss> {

	/**
	 * Id of the address the next request acts on; a click handler sets it immediately before
	 * HttpDatas reads it.
	 */
	private int addrId;
	/**
	 * Replaced by a new HttpParams on each HttpDatas call, so no header or key carries over from
	 * an earlier request.
	 */
	private HttpParams params;

	public ShopRecieveAddrssAdapter(Context context,
			List<ShopRecieveAddrss> datas, int layoutId) {
		super(context, datas, R.layout.item_shopreceiveaddr);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder, final ShopRecieveAddrss data) {
		
		holder.setText(R.id.tv_shopraddrname, data.getConsigneeName());
		holder.setText(R.id.tv_shopraddrmobile, data.getConsigneeMobile());
		holder.setText(R.id.tv_shopraddress, data.getConsigneeAddress());
         
		// Any state other than 1 or 2 leaves the label, colour and icon as they were.
		int addrState = data.getAddrState();//地址状态 ( 1 默认地址，2非默认地址 )
		if (1 == addrState) {
			holder.setText(R.id.tv_shopraddrmraddr, "默认地址");
			// The colour string goes through Color.parseColor, so it must be in a form such as
			// #RRGGBB.
			holder.setTextColor(R.id.tv_shopraddrmraddr, "#ed6100");
			holder.setImageResource(R.id.iv_shopraddrcb, R.drawable.morendizhi);
		}else if (2 == addrState ) {
			holder.setText(R.id.tv_shopraddrmraddr, "设为默认");
			holder.setTextColor(R.id.tv_shopraddrmraddr, "#888888");
			holder.setImageResource(R.id.iv_shopraddrcb, R.drawable.sheweimorendihzi);
		}
		
		LinearLayout ll_shopaddrcc = (LinearLayout) holder.getItemView(R.id.ll_shopaddrcc);
		ll_shopaddrcc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read again at tap time from the same data object; an address that
				// is already the default ignores the tap.
				int addrState = data.getAddrState();//地址状态 ( 1 默认地址，2非默认地址 )
				if (1 == addrState) {
					
				}else if (2 == addrState ) {
					addrId = data.getAddrId();
					HttpDatas(3);
				}
			}
		});
		
		LinearLayout ll_shopraddrdel = (LinearLayout) holder.getItemView(R.id.ll_shopraddrdel);
		ll_shopraddrdel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The delete request is sent at once, with no confirmation step.
				 addrId = data.getAddrId();
				 HttpDatas(1);
			}
		});
		
		LinearLayout ll_spaddrdel = (LinearLayout) holder.getItemView(R.id.ll_spaddrdel);
		ll_spaddrdel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String consigneeName = data.getConsigneeName();
				String consigneeMobile = data.getConsigneeMobile();
				String consigneeAddress = data.getConsigneeAddress();
				// This local variable shadows the field, so editing leaves the addrId field
				// untouched.
				int addrId = data.getAddrId();
				Intent intent = new Intent(context, ShopEditReceiveAddrActivity.class);
				intent.putExtra("consigneeName", consigneeName);
				intent.putExtra("consigneeMobile", consigneeMobile);
				intent.putExtra("consigneeAddress", consigneeAddress);
				// Concatenation makes the id a String extra, so the edit screen must read it with
				// getStringExtra.
				intent.putExtra("addrId", addrId+"");
				context.startActivity(intent);
			}
		});
		
	}
	
	
	
	/**
	 * 数据请求
	 * @param i 
	 */
	private void HttpDatas(int i) {
		params=new HttpParams();
		
		// Handlers pass 1 for delete and 3 for set default; each case attaches the addrId field as
		// it stands at call time.
		switch (i) {
		case 1://删除地址
			params.getHeader().setFaceCode(954);
			params.put("addrId", addrId );
			 HttpRequester.requst(context, params, new OnApiResponseListener()  
		        {  
		            @Override  
		            public void onSuccess(String json)  
		            {  
		            	System.out.println("");;
		            	// notifyChange tells ContentObservers registered on this URI that the
		            	// addresses changed; the adapter's own data list is not edited.
		            	Uri uri = Uri.parse("content://shopsetaddr");  
		            	context.getContentResolver().notifyChange(uri, null);
		            	AbToastUtil.showToast(context, "删除成功");
		            }  
		  
		            @Override  
		            public void onFail(String errMsg)  
		            {  
		            	// On failure only a toast is shown, and no change is notified.
		            	AbToastUtil.showToast(context, "删除失败");
		            }  
		  
		  
		        });  
			break;
		case 2:
			params.getHeader().setFaceCode(8);
			params.put("page", 1 );
			 HttpRequester.requst(context, params, new OnApiResponseListener()  
		        {  
		            @Override  
		            public void onSuccess(String json)  
		            {  
		            }  
		  
		            @Override  
		            public void onFail(String errMsg)  
		            {  
		            }  
		  
		  
		        });  
			break;
		case 3://设为默认
			params.getHeader().setFaceCode(953);
			params.put("addrId", addrId );
			 HttpRequester.requst(context, params, new OnApiResponseListener()  
		        {  
		            @Override  
		            public void onSuccess(String json)  
		            {  
		           	    Uri uri = Uri.parse("content://shopsetaddr");  
		            	context.getContentResolver().notifyChange(uri, null);
		            	AbToastUtil.showToast(context, "设置成功");
		            }  
		  
		            @Override  
		            public void onFail(String errMsg)  
		            {  
		            	AbToastUtil.showToast(context, "设置失败");
		            }  
		  
		  
		        });  
			break;
		}
	}

}
