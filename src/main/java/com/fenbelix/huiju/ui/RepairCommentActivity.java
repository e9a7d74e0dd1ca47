/*
 * Collects a rating from 1 to 4 and a written review for one repair request and posts them to the
 * server. iniData reads the repair id from the "repairId" intent extra, and the radio listener
 * stores the chosen rating in satisfaction. The submit button checks both inputs before httpData
 * sends them. On success it notifies observers of a content URI, which RepairProgressActivity
 * watches so it can reload, and then closes this screen. The text box shows a countdown of the
 * characters left under num.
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
 * 报修评价界面
 * 
 */
public class RepairCommentActivity extends ParentActivity {

	/** 输入框 **/
	private EditText editText;

	/** 提交按钮 **/
	private Button submitButton;

	private HttpParams params;

	/** 满意程度(1-4) **/
	private int satisfaction;

	/** 选择的4个评价选项 */
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;
	private TextView repair_tv_num;
	/**
	 * Besides capping the text at 200 characters in the text watcher, num is the base of the
	 * countdown written to repair_tv_num.
	 */
	int num = 200; // 允许输入的最大字符数
	private String repairId;

	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.activity_repaircomment);
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("报修评价");
	}

	@Override
	protected void initView() {
		editText = (EditText) findViewById(R.id.evaluate_acitity_edittext_detail);
		radioGroup = (RadioGroup) findViewById(R.id.rg_repaircomment);
		submitButton = (Button) findViewById(R.id.evaluate_activity_btn_submit);

		radioButton1 = (RadioButton) findViewById(R.id.rb_repaircomment1);
		radioButton2 = (RadioButton) findViewById(R.id.rb_repaircomment2);
		radioButton3 = (RadioButton) findViewById(R.id.rb_repaircomment3);
		radioButton4 = (RadioButton) findViewById(R.id.rb_repaircomment4);
		repair_tv_num = (TextView) findViewById(R.id.repair_tv_num);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// All four labels are first reset to the default color, so only the newly checked
				// option keeps the highlight color.
				setRadioTextColor();
				switch (checkedId) {
				case R.id.rb_repaircomment1:
					radioButton1.setTextColor(Color.parseColor("#ff5500"));
					satisfaction = 1;
					break;
				case R.id.rb_repaircomment2:
					radioButton2.setTextColor(Color.parseColor("#ff5500"));
					satisfaction = 2;
					break;
				case R.id.rb_repaircomment3:
					radioButton3.setTextColor(Color.parseColor("#ff5500"));
					satisfaction = 3;
					break;
				case R.id.rb_repaircomment4:
					radioButton4.setTextColor(Color.parseColor("#ff5500"));
					satisfaction = 4;
					break;
				// An id outside the four buttons leaves satisfaction as it was.
				default:
					break;
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so whitespace-only input counts as empty and sends no
				// request. A rating must also be chosen before the request is sent.
				String evaluation = editText.getText().toString().trim();
				if (TextUtils.isEmpty(evaluation)) {
					Toast.makeText(getApplicationContext(), "请输入评价内容", Toast.LENGTH_SHORT).show();
				} else if (satisfaction < 1 || satisfaction > 4) {
					Toast.makeText(getApplicationContext(), "请选择满意程度", Toast.LENGTH_SHORT).show();
				} else {
					httpData(evaluation);
				}
			}
		});
		/** 输入框的监听 判断 **/
		Inputbox();
	}

	/** 输入框字数限制及剩余字数显示 **/
	private void Inputbox() {

		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			public void afterTextChanged(Editable s) {
				// Example: with 150 characters typed, 200 - 150 = 50 is shown.
				int number = num - s.length();
				repair_tv_num.setText("" + number);
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// onTextChanged runs before afterTextChanged for the same edit, so temp already
				// holds the text at its new length.
				if (temp.length() > num) {
					// 超出字数限制时删掉光标前的字符
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// The edited text is set back into the box and the saved end position is
					// restored, so the cursor stays where the user was typing.
					editText.setText(s);
					editText.setSelection(tempSelection);
				}
			}
		});
	}

	/** 报修评价界面提交内容 **/
	protected void httpData(String evaluation) {
		// A new HttpParams is built for each submit. Face code 225 selects the server call, and
		// the three fields carry the id from the intent, the trimmed text and the rating from 1 to
		// 4.
		params = new HttpParams();
		params.getHeader().setFaceCode(225);
		params.put("repairId", repairId);
		params.put("evaluation", evaluation);
		params.put("satisfaction", satisfaction);

		HttpRequester.requst(this, params, new OnApiResponseListener() {

			@Override
			public void onSuccess(String results) {
				Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
				// RepairProgressActivity registers its ContentObserver on this same URI, so this
				// notify makes it reload the details and the task list before this screen
				// finishes.
				Uri uri = Uri.parse("content://repairprogressactivityonresume");
				context.getContentResolver().notifyChange(uri, null);// 通知观察者刷新
				finish();
			}

			@Override
			public void onFail(String errMsg) {
				// On failure the screen stays open with the text and rating kept, so the user can
				// submit again.
				System.out.println("评价失败了");
			}
		});
	}

	/**
	 * 重置评价选项的文字颜色
	 */
	private void setRadioTextColor() {
		radioButton1.setTextColor(Color.parseColor("#979797"));
		radioButton2.setTextColor(Color.parseColor("#979797"));
		radioButton3.setTextColor(Color.parseColor("#979797"));
		radioButton4.setTextColor(Color.parseColor("#979797"));
	}

	@Override
	protected void iniData() {
		// httpData sends this value as it is, so it has to be set here before the user submits.
		repairId = getIntent().getStringExtra("repairId");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RepairCommentActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RepairCommentActivity");
		MobclickAgent.onPause(this);
	}

}
