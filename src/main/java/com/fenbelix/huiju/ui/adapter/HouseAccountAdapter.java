/*
 * Lists the family members of the user's house and switches a member between state 0 and state 1
 * when that member's state icon is tapped. Each tap sends one request with face code 211, the
 * member's uuid, the house id from stored preferences and the new state. The item's state and icon
 * change only on a success reply, and a failure changes nothing.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.MyPreference;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Resident;

import java.util.List;

/**
 * 我的房屋中的家庭成员
 */
public class HouseAccountAdapter extends CommonAdapter<Resident> {

	public HouseAccountAdapter(Context context, List<Resident> datas) {
		super(context, datas, R.layout.house_account_itme);
	}

	@Override
	protected void setItemViewData(int position, ViewHolder holder, final Resident data) {
		holder.setText(R.id.name, data.getNickName());
		final ImageView mHouse_state = (ImageView) holder.getItemView(R.id.house_state);

		// State 0 shows one button image and any other value shows the other. The same pairing is
		// applied again after each successful toggle.
		if (data.getState() == 0) {
			mHouse_state.setBackgroundResource(R.drawable.annius);
		} else {
			mHouse_state.setBackgroundResource(R.drawable.anniuss);
		}

		mHouse_state.setOnClickListener(new View.OnClickListener() {
			private HttpParams params;

			@Override
			public void onClick(View arg0) {
				params = new HttpParams();
				String houseId = MyPreference.getInstance(context).getHouseId();
				// The item's state stays unchanged until a reply arrives, so tapping again before
				// then sends the same target state again.
				if (data.getState() == 0) {
					params.getHeader().setFaceCode(211);
					params.put("userUuid", data.getUserUuid());
					// houseId must be a decimal integer string. A null or non-numeric stored value
					// makes Integer.parseInt throw NumberFormatException inside the click handler.
					params.put("houseId", Integer.parseInt(houseId));
					params.put("state", 1);
					HttpRequester.requst(context, params, new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							System.out.println("关系" + json);
							data.setState(1);

							mHouse_state.setBackgroundResource(R.drawable.anniuss);
						}

						@Override
						public void onFail(String errMsg) {

						}

					});
				} else {
					params.getHeader().setFaceCode(211);
					params.put("userUuid", data.getUserUuid());
					params.put("houseId", Integer.parseInt(houseId));
					params.put("state", 0);

					HttpRequester.requst(context, params, new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							System.out.println("关系" + json);
							mHouse_state.setBackgroundResource(R.drawable.annius);
							data.setState(0);
						}

						@Override
						public void onFail(String errMsg) {

						}

					});
				}

			}
		});
	}

	private void HttpDatas(int i) {
		switch (i) {
		case 0:

			break;
		default:
			break;
		}
	}

}
