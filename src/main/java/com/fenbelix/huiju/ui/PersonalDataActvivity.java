package com.fenbelix.huiju.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.UserBean;
import com.fenbelix.huiju.bean.hobbyTags;
import com.fenbelix.huiju.bean.occupationTags;
import com.fenbelix.huiju.ui.adapter.HobbyAdapter;
import com.fenbelix.huiju.view.FloatWindowService;
import com.fenbelix.huiju.view.MyWindowManager;
import com.fenbelix.huiju.view.YyYLockService;
import com.intelligoo.sdk.LibDevModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PersonalDataActvivity
 * @Description: 个人信息界面
 * 
 */
public class PersonalDataActvivity extends AbActivity implements
		View.OnClickListener {
	/** 初始化 **/
	private TextView mEd_sex;// 性别
	private TextView mEd_profession;// 职业
	private TextView mEd_hobby;// 兴趣
	private LinearLayout mLin_sex, mLin_pro, mLin_hob;
	private EditText mEd_name;// 昵称
	private EditText mEd_signature;// 个性签名
	private TextView mPer_tv;// 编辑按钮文字
	private ImageView mPer_img1, mPer_img2, mPer_img3;
	private RelativeLayout mPer_quit;// 退出
	private ImageView backs;// 返回
	/** 赋值 **/
	private String name_str = "";
	/**
	 * False means the next edit-button press enters edit mode; true means it submits. Only a
	 * successful save sets it back to false.
	 */
	private boolean is = false;;// 判断是否可以修改
	private boolean iss = false;;
	/**
	 * 1 while editing, which lets the sex, profession and hobby rows open their dialogs; 0
	 * otherwise, and reset to 0 only after a successful save.
	 */
	private int num = 0;
	private UserBean userBean;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data_home);
		// Joining the shared list lets logout finish every listed activity; onDestroy removes it
		// again.
		MyApplication.activities.add(this);
		// May be null, in which case iniData leaves every field at its layout default.
		userBean = (UserBean) getIntent().getSerializableExtra("userInfo");
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			// The tag lists stay empty until this response arrives, so an occupation dialog opened
			// earlier shows no entries.
			HttpDatas(1);// 标签
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}

		// iniview must run first, because iniData and Listener use the fields it assigns.
		iniview();
		iniData();
		Listener();
	}

	/**
	 * 
	 * @Title: iniview
	 * @Description: (初始化控件)
	 */
	private void iniview() {
		mEd_name = (EditText) findViewById(R.id.ed_name);
		mEd_signature = (EditText) findViewById(R.id.ed_signature);
		mEd_sex = (TextView) findViewById(R.id.ed_sex);
		mEd_profession = (TextView) findViewById(R.id.ed_profession);
		mEd_hobby = (TextView) findViewById(R.id.ed_hobby);
		mPer_tv = (TextView) findViewById(R.id.per_tv);
		mPer_quit = (RelativeLayout) findViewById(R.id.per_quit);
		mLin_sex = (LinearLayout) findViewById(R.id.lin_sex);
		mLin_pro = (LinearLayout) findViewById(R.id.lin_profession);
		mLin_hob = (LinearLayout) findViewById(R.id.lin_hobby);
		mPer_img3 = (ImageView) findViewById(R.id.per_img3);
		mPer_img2 = (ImageView) findViewById(R.id.per_img2);
		mPer_img1 = (ImageView) findViewById(R.id.per_img1);
		backs = (ImageView) findViewById(R.id.backs);
		// Name, sex and signature start read-only; profession and hobby are not disabled but their
		// rows are gated by num instead.
		mEd_name.setEnabled(false);
		mEd_sex.setEnabled(false);
		mEd_signature.setEnabled(false);
	}

	/**
	 * 
	 * @Title: Listener
	 * @Description: (监听)
	 */
	private void Listener() {

		mPer_tv.setOnClickListener(this);
		mLin_sex.setOnClickListener(this);
		mPer_quit.setOnClickListener(this);
		// 选择职业
		mLin_pro.setOnClickListener(this);
		// 添加标签
		mLin_hob.setOnClickListener(this);

		// Back only finishes, so unsaved edits are dropped without a request.
		backs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * @Title: iniData
	 * @Description: 初始化数据
	 */
	private void iniData() {
		if (userBean != null) {
			mEd_name.setText(userBean.getNickName());
			mEd_signature.setText(userBean.getSignature());
			// The gender string is parsed as an integer: 0 shows 保密, 1 shows 男, any other number
			// 女; a non-numeric value makes parseInt throw.
			if (Integer.parseInt(userBean.getGender()) == 0) {
				mEd_sex.setText("保密");
			} else if (Integer.parseInt(userBean.getGender()) == 1) {
				mEd_sex.setText("男");
			} else {
				mEd_sex.setText("女");
			}
			mEd_profession.setText(userBean.getOccupation());
			mEd_hobby.setText(userBean.getHobbies());
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.per_tv:// 编辑
			if (!is) { // 修改数据
				mEd_name.setEnabled(true);
				mEd_signature.setEnabled(true);
				mEd_name.setFocusable(true);
				mEd_name.setFocusableInTouchMode(true);
				mEd_name.requestFocus();
				// num = 1 unlocks the three picker rows for the rest of the edit session.
				num = 1;
				// Puts the cursor after the existing nickname.
				mEd_name.setSelection(mEd_name.getText().length());
				mPer_img1.setVisibility(View.VISIBLE);
				mPer_img2.setVisibility(View.VISIBLE);
				mPer_img3.setVisibility(View.VISIBLE);
				is = true;
				mPer_tv.setText("保存");
				mPer_quit.setVisibility(View.GONE);
			} else { // 提交请求，个人信息修改
				// The logout row reappears as soon as save is pressed, even when the nickname is
				// empty or the request later fails and the button stays in save mode.
				mPer_quit.setVisibility(View.VISIBLE);
				// An empty or whitespace-only nickname stops the submit and keeps edit mode on.
				if (!mEd_name.getText().toString().trim().equals("")) {
					if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
						HttpDatas(2);
					} else {
						AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
					}

				} else {
					AbToastUtil.showToast(getApplicationContext(), "请输入昵称");
				}
			}
			break;
		case R.id.lin_sex:
			if (num == 1) {
				// mSex backs both the sex and the profession dialogs, so it is refilled on each
				// opening. The label text chosen here, not a number, is what HttpDatas(2) sends as
				// gender.
				if (mSex.size() != 0) {
					mSex.clear();
				}
				mSex.add("男");
				mSex.add("女");
				mSex.add("保密");

				/* 创建一个自己定义dialog界面 */
				View v = View.inflate(this, R.layout.dialog_text, null);

				/* 显示dialog */
				AbDialogUtil.showDialog(v, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);

				ListView list = (ListView) v.findViewById(R.id.list);
				TextView title = (TextView) v.findViewById(R.id.title);
				title.setText("请选择性别");

				list.setAdapter(new ArrayAdapter<String>(this,
						R.layout.dialog_list_item_1, mSex));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the tapped position in mSex, so the label itself is copied into
						// the field.
						mEd_sex.setText(mSex.get(arg2));
						AbDialogUtil.removeDialog(PersonalDataActvivity.this);
					}
				});
			}
			break;
		case R.id.lin_profession:
			if (num == 1) {
				// Occupation names are copied from the tag list; if the tags have not loaded, the
				// dialog list is empty.
				mSex.clear();
				if (mOccupationTags.size() != 0) {
					for (int i = 0; i < mOccupationTags.size(); i++) {
						mSex.add(mOccupationTags.get(i).getName());
					}
				}

				/* 创建一个自定义dialog界面 */
				View views = View.inflate(this, R.layout.dialog_text, null);

				/* 显示dialog */
				AbDialogUtil.showDialog(views, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);

				ListView lists = (ListView) views.findViewById(R.id.list);
				TextView titles = (TextView) views.findViewById(R.id.title);
				titles.setText("请选择职业");

				lists.setAdapter(new ArrayAdapter<String>(this,
						R.layout.dialog_list_item_1, mSex));
				lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int arg2, long digs) {
						mEd_profession.setText(mSex.get(arg2));
						AbDialogUtil.removeDialog(PersonalDataActvivity.this);
					}
				});
			}
			break;
		case R.id.lin_hobby:
			if (num == 1) {
				// 创建一个自定义dialog界面
				View view_lis = View.inflate(this,
						R.layout.dialog_button_listview, null);

				// 显示dialog
				AbDialogUtil.showDialog(view_lis, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);

				ListView list_dialog = (ListView) view_lis
						.findViewById(R.id.list);
				TextView ts = (TextView) view_lis.findViewById(R.id.title);
				ts.setText("请选择兴趣爱好");
				// Selection state lives on the tag objects and in mHobbyTag, so earlier picks stay
				// checked when the dialog reopens.
				final HobbyAdapter adapter = new HobbyAdapter(
						getApplicationContext(), mHobbyTags);
				list_dialog.setAdapter(adapter);
				Button right_btn = (Button) view_lis
						.findViewById(R.id.right_btn);

				list_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							final int arg2, long arg3) {
						// Tapping toggles the tag: a selected tag is unselected and removed from
						// mHobbyTag, otherwise it is selected and appended, keeping mHobbyTag in
						// tap order.
						if (mHobbyTags.get(arg2).is) {
							mHobbyTags.get(arg2).setIs(false);
							mHobbyTag.remove(mHobbyTags.get(arg2));
						} else {
							mHobbyTags.get(arg2).setIs(true);
							mHobbyTag.add(mHobbyTags.get(arg2));
						}
						adapter.notifyDataSetChanged();
					}
				});
				name_str = "";
				right_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Joins the selected names with commas in tap order; the condition is true
						// only for i == 0, so only the first name gets no leading comma. For
						// example, picking A and then B gives "A,B".
						for (int i = 0; i < mHobbyTag.size(); i++) {
							if ((i <= 0 && i >= mHobbyTag.size()) || i == 0) {
								name_str += mHobbyTag.get(i).getName();
							} else {
								name_str += "," + mHobbyTag.get(i).getName();
							}
						}
						// With nothing selected the hobby field becomes empty.
						mEd_hobby.setText(name_str);
						AbDialogUtil.removeDialog(PersonalDataActvivity.this);
					}
				});
			}

			break;
		case R.id.per_quit:// 退出登陆
			// Logout clears the static token state and the stored community, city, head, json,
			// nickname, token, user id and login flag.
			HttpApi.TCTag = 0;
			MyPreference.getInstance(getApplicationContext())
					.setCommunityId("");
			MyPreference.getInstance(getApplicationContext()).setHead("");
			MyPreference.getInstance(getApplicationContext()).setJson("");
			MyPreference.getInstance(getApplicationContext()).setCityId("");
			MyPreference.getInstance(getApplicationContext()).setHasLogin(false);
			MyPreference.getInstance(getApplicationContext()).setNickName("");
			MyPreference.getInstance(getApplicationContext()).setCityId("");
			MyPreference.getInstance(getApplicationContext())
					.setCityIdxz("");
			MyPreference.getInstance(getApplicationContext()).setToken("");
			MyPreference.getInstance(getApplicationContext()).setUserId("");
			HttpApi.Token = "";// 判断是否登陆
			MyPreference.getInstance(getApplicationContext())
					.setCommunityIdxz("");
			// The login screen is started before every activity in the shared list, and then this
			// one, is finished.
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			for (int i = 0; i < MyApplication.activities.size(); i++) {
				MyApplication.activities.get(i).finish();
			}
			finish();
			// Stops the lock service and, only while the floating window is showing, its service
			// and small window, then logs out of LibDevModel.
			Intent intents = new Intent(getApplicationContext(), YyYLockService.class);
			stopService(intents);
			boolean show = MyWindowManager.isWindowShowing();
			if (show) {
				Intent intentss = new Intent(getApplicationContext(),FloatWindowService.class);
				stopService(intentss);
				MyWindowManager.removeSmallWindow(getApplicationContext());
			}
			LibDevModel.logout(getApplicationContext());
			break;

		default:
			break;
		}
	}

	/**
	 * Replaced as a whole by the 109 response. mHobbyTag holds the subset the user has selected.
	 */
	private List<hobbyTags> mHobbyTags = new ArrayList<hobbyTags>();
	private List<hobbyTags> mHobbyTag = new ArrayList<hobbyTags>();// 标签修改
																	// 选后添加到此集合
	private List<occupationTags> mOccupationTags = new ArrayList<occupationTags>();
	/**
	 * Shared backing list for the sex and occupation dialogs.
	 */
	private List<String> mSex = new ArrayList<String>();

	/**
	 * 
	 * @Title: HttpDatas
	 * @Description: 获取标签数据（1）或提交个人信息修改（2）
	 */
	private void HttpDatas(int It) {
		// It selects the request: 1 loads the tags, 2 submits the profile. Any other value builds
		// params but sends nothing.
		HttpParams params = new HttpParams();
		switch (It) {
		case 1:// 标签请求;
			params.getHeader().setFaceCode(109);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String content) {
					System.out.println("标签" + content);
					// Expects a body object holding both hobbyTags and occupationTags arrays; if
					// either is missing, toJSONString is called on null and throws.
					Object mBody = JSONObject.parseObject(content).getJSONObject(
							"body");
					JSONArray hobbyArray = ((JSONObject) mBody).getJSONArray("hobbyTags");
					JSONArray occupationArray = ((JSONObject) mBody).getJSONArray("occupationTags");
					// The fields are reassigned rather than filled in place. This works because
					// each dialog builds a new adapter over the current list when it opens.
					mHobbyTags = JSONObject.parseArray(hobbyArray.toJSONString(),
							hobbyTags.class);
					mOccupationTags = JSONObject.parseArray(occupationArray.toJSONString(),
							occupationTags.class);
				}

				@Override
				public void onFail(String errMsg) {

				}
			});
			break;
		case 2:// 修改个人信息请求数据
			params.getHeader().setFaceCode(106);
			// Every text field is sent trimmed, and userIcon is always sent empty.
			params.put("nickName", mEd_name.getText().toString().trim());
			params.put("userIcon", "");
			params.put("signature", mEd_signature.getText().toString()
					.trim());
			params.put("gender", mEd_sex.getText().toString().trim());
			params.put("occupation", mEd_profession.getText().toString()
					.trim());
			params.put("hobbies", mEd_hobby.getText().toString().trim());
			// onFail does nothing, so after a failed save the screen stays in edit mode with num
			// still 1.
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String content) {
					num = 0;
					mPer_tv.setText("编辑");
					mEd_name.setEnabled(false);
					mEd_signature.setEnabled(false);
					mPer_img1.setVisibility(View.GONE);
					mPer_img2.setVisibility(View.GONE);
					mPer_img3.setVisibility(View.GONE);
					is = false;
					HttpApi.id = 1;
					MyPreference.getInstance(getApplicationContext()).setNickName(mEd_name.getText().toString().trim());
					AbToastUtil.showToast(getApplicationContext(), "修改成功");
					// Observers of this URI are told the profile changed so they can reload it.
					Uri uri = Uri.parse("content://userData");
					getContentResolver().notifyChange(uri, null);
				}

				@Override
				public void onFail(String errMsg) {
					
				}
			});
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking, paired with the page end in onPause.
		MobclickAgent.onPageStart("PersonalDataActvivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalDataActvivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Leaves the shared activity list so logout does not finish a destroyed activity.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
