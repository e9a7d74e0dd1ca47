/*
 * Screen where the user rates a consultation by picking one of four satisfaction levels and
 * writing an evaluation of at most 200 characters, then submitting both with the repair record id
 * taken from the launching intent. The radio listener sets the shared satisfaction field and the
 * highlight colour. The text watcher keeps the remaining-character counter and enforces the length
 * limit. The submit button checks the text before httpData sends it, and on success the screen
 * notifies observers of a content URI and closes.
 */
package com.fenbelix.huiju.ui;

import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.ParentActivity;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 投诉评价
 */
public class ComplainCommentActivity extends ParentActivity{

	private EditText editText;
	private Button submitButton;
	private HttpParams params;
	/**
	 * Repair record key read from the "repairId" intent extra in iniData and sent with the
	 * evaluation; it is null if the extra is absent.
	 */
	private String repairId;
	private RadioGroup radioGroup;
	private RadioButton radioButton1,radioButton2,radioButton3,radioButton4;
	/**
	 * Rating from 1 to 4, set by the radio listener; it stays 0 until an option is checked, and
	 * that 0 is what gets submitted.
	 */
	private int satisfaction;
	private TextView repair_tv_num;
	/**
	 * Maximum evaluation length in characters, used both for the remaining-count display and for
	 * trimming in Inputbox.
	 */
	int num = 200;
	
	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_complaincomment);
		// Registers this activity in the app-wide list held by MyApplication.
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("咨询评价");
	}
	
	@Override
	protected void initView() {
		editText = (EditText)findViewById(R.id.evaluate_acitity_edittext_detail);
		submitButton = (Button)findViewById(R.id.evaluate_activity_btn_submit);
		
		radioGroup = (RadioGroup)findViewById(R.id.rg_complaincomment);
		radioButton1 = (RadioButton)findViewById(R.id.rb_complaincomment1);
		radioButton2 = (RadioButton)findViewById(R.id.rb_complaincomment2);
		radioButton3 = (RadioButton)findViewById(R.id.rb_complaincomment3);
		radioButton4 = (RadioButton)findViewById(R.id.rb_complaincomment4);
		repair_tv_num=(TextView) findViewById(R.id.repair_tv_num);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Greys all four buttons first so only the newly checked one ends up orange;
				// checking the third button, for example, sets satisfaction to 3 and colours only
				// radioButton3.
				setRadioTextColor();
				switch(checkedId){
				case R.id.rb_complaincomment1:
					radioButton1.setTextColor(Color.parseColor("#ff5500"));
					satisfaction = 1;
					break;
				case R.id.rb_complaincomment2:
					radioButton2.setTextColor(Color.parseColor("#ff5500"));
					satisfaction = 2;
					break;
				case R.id.rb_complaincomment3:
					radioButton3.setTextColor(Color.parseColor("#ff5500"));
					satisfaction = 3;
					break;
				case R.id.rb_complaincomment4:
					radioButton4.setTextColor(Color.parseColor("#ff5500"));
					satisfaction = 4;
					break;
				}
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed so input made only of spaces counts as empty and is rejected with a
				// toast instead of being sent.
				String evaluation = editText.getText().toString().trim();
				if(TextUtils.isEmpty(evaluation)){
					Toast.makeText(getApplicationContext(), "请输入评价内容", Toast.LENGTH_SHORT).show();
				}else{
					httpData(evaluation);
				}
			}
		});
		 // Attaches the length watcher only after the views are bound, since it needs both
		 // editText and repair_tv_num.
		 Inputbox();
	}
	
	private  void Inputbox(){
		editText.addTextChangedListener(new  TextWatcher() {

			// Captured in onTextChanged so afterTextChanged can compare the new length against
			// num.
			private  CharSequence temp;  //当前文本
			private  int selectionStart;
			private  int selectionEnd;
			
			@Override
			public  void  beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public  void  onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp  = s;

			}

			@Override
			public  void  afterTextChanged(Editable s) {
				// Remaining count is num minus the current length; with 150 characters typed it
				// shows 50.
				int  number  = num - s.length();
				repair_tv_num.setText(number+"");
				selectionStart  = editText.getSelectionStart();
				selectionEnd  = editText.getSelectionEnd();
				// When the text passes num, removes the character just before the cursor,
				// reapplies the text and restores the cursor. The setText call fires this watcher
				// again, which refreshes the counter for the shortened text.
				if  (temp.length()  > num  ) {
					s.delete(selectionStart-1, selectionEnd);
					int  tempSelection  = selectionEnd;
					editText.setText(s);
					editText.setSelection(tempSelection);
				}
			}
		});
	}
	
	/**
	 * 请求网络数据
	 */
	protected void httpData(String evaluation) {
		// A fresh HttpParams per call keeps fields from an earlier attempt from carrying over.
		params = new HttpParams();
		//咨询评价的接口
		params.getHeader().setFaceCode(226);
		//维修记录主键
		params.put("repairId", repairId);
		params.put("evaluation", evaluation);
		params.put("satisfaction", satisfaction);
		HttpRequester.requst(this, params, new OnApiResponseListener() {
			
			@Override
			public void onSuccess(String json) {
				Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
				// Signals a change on this URI so any ContentObserver registered on it can reload,
				// then finish() returns to the previous screen.
				Uri uri = Uri.parse("content://complainprogressactivityonresume");
				context.getContentResolver().notifyChange(uri, null);
				finish();
			}
			
			@Override
			public void onFail(String errMsg) {
				// On failure the screen stays open with the text intact, so the user can submit
				// again.
				Toast.makeText(getApplicationContext(), "评价失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * Resets every option to the grey unselected colour.
	 */
	private void setRadioTextColor(){
		radioButton1.setTextColor(Color.parseColor("#979797"));
		radioButton2.setTextColor(Color.parseColor("#979797"));
		radioButton3.setTextColor(Color.parseColor("#979797"));
		radioButton4.setTextColor(Color.parseColor("#979797"));
	}
	
	@Override
	protected void iniData() {
		repairId = getIntent().getStringExtra("repairId");
	}
	
	@Override
	public void onResume() {//umeng
		// Starts analytics page timing; onPause ends it under the same page name, so the pair
		// measures time spent on this screen.
		super.onResume();
        MobclickAgent.onPageStart("ComplainCommentActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {//umeng
		super.onPause();
		MobclickAgent.onPageEnd("ComplainCommentActivity");
		MobclickAgent.onPause(this);
	}
}
