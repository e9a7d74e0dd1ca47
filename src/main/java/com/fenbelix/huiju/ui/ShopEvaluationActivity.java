/*
 * Posts a star rating and a text comment for the shop id passed as the "id" extra. onCreate binds
 * the views. Inputbox caps the text at num characters and shows how many remain. The submit click
 * validates the input and sends the rating. Once the server accepts it, a change notification on a
 * fixed content URI makes ShopDetailsActivity's observer reload its comments, and then this screen
 * closes.
 */
package com.fenbelix.huiju.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.ab.activity.AbActivity;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.umeng.analytics.MobclickAgent;

public class ShopEvaluationActivity extends AbActivity implements
		View.OnClickListener {

	EditText content;
	TextView hasnumTV;
	/**
	 * Maximum comment length; the counter shows 200 minus the current length.
	 */
	int num = 200;// 限制字数

	private ImageView  mBacks; //返回键(外)
	private RelativeLayout submit;     //提交评论
	private RatingBar pjx ; 
    /**
     * Stays 0 when the launch intent carries no "id" extra.
     */
    private int shopId = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.shop_evaluation_activity);
		shopId = getIntent().getIntExtra("id",0);
		MyApplication.activities.add(this);
		iniView();
		iniData();
		Listener();
	}

	private void iniView() {
		content = (EditText) findViewById(R.id.et_content);
		hasnumTV = (TextView) findViewById(R.id.tv_num);

		mBacks = (ImageView) findViewById(R.id.backs);
		submit = (RelativeLayout) findViewById(R.id.Submits);
		pjx =(RatingBar) findViewById(R.id.com_x);

	}

	private void iniData() {
		Inputbox();
	}

	private void Listener() {
		mBacks.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backs:
			finish();
			break;
		case R.id.Submits:
			   // Only exactly empty text is rejected; text made only of whitespace passes.
			   if("".equals(content.getText().toString())){
				   AbToastUtil.showToast(getApplicationContext(), "您还没有输入评价内容");}
			       else if(pjx.getRating() == 0){
			        	AbToastUtil.showToast(getApplicationContext(), "您还没有评价星级");}else{
			 
		    HttpParams params = new HttpParams();
	      	params.getHeader().setFaceCode(705);
	      	params.put("shopId", shopId);
	      	params.put("content", content.getText().toString());
	      	// getRating returns a float, and it is sent unchanged.
	      	params.put("points", pjx.getRating());
			HttpRequester.requst(ShopEvaluationActivity.this, params, new OnApiResponseListener() {
			  public void onSuccess(String json) {
			   	 AbToastUtil.showToast(getApplicationContext(), "评价成功");
			   	 // Same URI that ShopDetailsActivity observes; notifying it before finish makes
			   	 // that screen reload its first comment page.
			   	 Uri uri = Uri.parse("content://ShopEvaluation");	
					getContentResolver().notifyChange(uri, null);
			  	 finish();
			}
		    public void onFail(String errMsg){
		    	// On failure the screen stays open with the input kept, so submit can be tried
		    	// again.
		    	AbToastUtil.showToast(getApplicationContext(), errMsg);
		       }
		 });
	    }
	  }
	}

	/**
	 * 限制评论字数
	 */
	private void Inputbox() {
		content.addTextChangedListener(new TextWatcher() {
			// Set in onTextChanged to the current text and read in afterTextChanged.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count is num minus the length: 195 characters shows 5.
				int number = num - s.length();
				hasnumTV.setText("" + number);
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// When an edit goes past num, the character before the cursor is deleted: typing a
				// 201st character at the end puts the cursor at 201, and delete(200, 201) brings
				// the text back to 200.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking, paired with the calls in onPause under the same page
		// name.
		MobclickAgent.onPageStart("ShopEvaluationActivity"); // 统计页面
	    MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopEvaluationActivity"); 
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Removed from the application-wide list before super.onDestroy runs.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
