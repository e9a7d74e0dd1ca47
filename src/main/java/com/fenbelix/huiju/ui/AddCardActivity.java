/*
 * Lets the user type a bank card number and submit it. A text watcher rewrites the field into
 * groups of four characters separated by spaces, and it enables the add button only while the
 * field is non-empty. Tapping add strips every space, checks the network and sends the bare number
 * with face code 113. On success it shows a toast, sets HttpApi.CardId to 1 and closes. onCreate
 * must find the views before attaching the watcher and click listeners, since both use those
 * fields.
 */
package com.fenbelix.huiju.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.MyApplication;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.umeng.analytics.MobclickAgent;

public class AddCardActivity extends AbActivity implements View.OnClickListener {
	private ImageView mAdd_card_back;
	private EditText mAdd_card_et;
	private Button mAdd_card_bt;
	private String cardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.add_card_activity);
		MyApplication.activities.add(this);
		iniView();
		iniData();
		Listener();
		
	}
	//找到各个控件
	private void iniView() {
		mAdd_card_back = (ImageView) findViewById(R.id.add_card_back);
		mAdd_card_et = (EditText) findViewById(R.id.add_card_et);
		mAdd_card_bt = (Button) findViewById(R.id.add_card_bt);

	}
    //注册点击事件监听
	private void Listener() {
		mAdd_card_bt.setOnClickListener(this);
		mAdd_card_back.setOnClickListener(this);
	}
     //初始化data
	private void iniData() {
		myWatcher myWatcher = new myWatcher();
		mAdd_card_et.addTextChangedListener(myWatcher);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_card_back:
			this.finish();
			break;
		case R.id.add_card_bt:
			// Only a completely empty field is rejected here; the spaces are removed afterwards,
			// so the server never receives the formatting spaces.
			if(mAdd_card_et.getText().toString().equals("")){
				AbToastUtil.showToast(getApplicationContext(), "您还没有输入银行卡");
			}else{
				cardNumber = mAdd_card_et.getText().toString().trim().replaceAll(" ", "");
				if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
					HttpDatas(1);
				} else {
					AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
				}
			}
			break;
		default:
			break;
		}

	}

	private void HttpDatas(int type) {

		HttpParams params = new HttpParams();
		switch (type) {
		case 1:
			params.getHeader().setFaceCode(113);
			params.put("cardNo", cardNumber);
			HttpRequester.requst(AddCardActivity.this, params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							AbToastUtil.showToast(getApplicationContext(), "添加成功");
							// The static HttpApi.CardId is set before finish, so code that reads
							// it after this screen closes sees the value 1.
							HttpApi.CardId=1;
							finish();
						}

						@Override
						public void onFail(String errMsg) {
							// The server's error message is shown unchanged.
							AbToastUtil.showToast(getApplicationContext(),
									errMsg);
						}
					});
			break;

		default:
			break;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddCardActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddCardActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Reformats the card field on each edit. beforeTextChanged records the old length and space
	 * count, onTextChanged copies the new text and decides whether to reformat, and
	 * afterTextChanged rebuilds the spaced text and places the cursor.
	 */
	class myWatcher implements TextWatcher {
		private char[] tempChar;

		int beforeTextLength = 0;
		int onTextLength = 0;
		boolean isChanged = false;

		int location = 0;// 记录光标的位置
		private StringBuffer buffer = new StringBuffer();
		int konggeNumberB = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The button's background, clickability and enabled state follow whether the field
			// holds any characters.
			if (s.length() > 0) {
				mAdd_card_bt.setBackgroundResource(R.drawable.yitianjia);
				mAdd_card_bt.setClickable(true);
				mAdd_card_bt.setEnabled(true);
		      
			}else {
				mAdd_card_bt.setBackgroundResource(R.drawable.weitianjia);
				mAdd_card_bt.setClickable(false);
				mAdd_card_bt.setEnabled(false);
			}

			onTextLength = s.length();
			buffer.append(s.toString());
			// No reformat happens when the length is unchanged or at most three, since no space is
			// due before the fifth character. If isChanged is already true, this call comes from
			// the setText in afterTextChanged; clearing the flag makes that nested
			// afterTextChanged do nothing, which stops endless recursion.
			if (onTextLength == beforeTextLength || onTextLength <= 3
					|| isChanged) {
				isChanged = false;
				return;
			}
			isChanged = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeTextLength = s.length();
			// The buffer is emptied here so that onTextChanged holds only the new text.
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			// Spaces before the edit are counted here and later compared with the spaces after
			// reformatting to shift the cursor.
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					konggeNumberB++;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isChanged) {
				location = mAdd_card_et.getSelectionEnd();
				int index = 0;
				// Spaces are removed in place; index advances only when nothing was deleted, so
				// adjacent spaces are all caught.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ')
						buffer.deleteCharAt(index);
					else
						index++;
				}

				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					// Inserting at 4, 9, 14 and 19 in the growing buffer yields groups of four.
					// For example, typing a fifth digit after 1234 gives 12345, a space goes in at
					// 4 to make 1234 5, and the cursor moves from 5 to 6.
					if (index == 4||index == 9||index == 14||index==19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves forward only by the number of spaces gained; when spaces are
				// lost it stays put and is then clamped to the text length.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				// setText re-enters the watcher while isChanged is still true; the flag is reset
				// only after this call returns.
				mAdd_card_et.setText(str);
				Editable etable = mAdd_card_et.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
