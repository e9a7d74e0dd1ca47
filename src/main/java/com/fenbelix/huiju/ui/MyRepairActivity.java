/*
 * Builds a repair request from three parts: a home or public category, a description capped at num
 * characters, and up to three photos. Each photo comes from the camera or the gallery and is
 * passed through CropImageActivity. When a photo is chosen, it is queued in filess: the gallery
 * file itself, or a compressed copy of the camera shot. The cropped result goes into files and
 * onto the grid. Submitting runs HttpDatas(1), which uploads each filess photo as base64. Once the
 * number of returned names equals files.size(), or at once if there are no photos, HttpDatas(2)
 * posts the request and the screen closes. type, contents and imgsList carry state between these
 * steps.
 */
package com.fenbelix.huiju.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.ab.fragment.AbAlertDialogFragments;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbImageUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.content;
import com.fenbelix.huiju.ui.adapter.ImageShowAdapter;
import com.fenbelix.huiju.utilss.BitmapUtils;
import com.fenbelix.huiju.utilss.ImageUtils;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyRepairActivity extends ParentActivity {

	/**
	 * Character limit for repair_content; the watcher in Inputbox shows num minus the current
	 * length in repair_tv_num.
	 */
	int num = 200;
	private TextView repair_tv_num, home_repair, gong_repair, submit;
	private GridView repair_myGirds;
	private Button repair_summit;
	private EditText repair_content;
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;
	private File mCurrentPhotoFiles;
	private ArrayList<String> mPhotoList = null;
	private ImageShowAdapter mImagePathAdapter;
	private String mFileName;
	/**
	 * Cropped photos, added when a crop returns, in grid order; a tap on a thumbnail removes the
	 * entry at the same position.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Photos to upload, added when the crop screen opens: the gallery source file, or a compressed
	 * copy of the camera shot. HttpDatas(1) iterates this list.
	 */
	private List<File> filess = new ArrayList<File>();
	public List<String> imgsList = new ArrayList<String>();// 图片列表
	private int camIndex = 0;// 已添加的图片个数
	private String collectingString;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 相册
	private static final int CAMERA_CROP_DATAS = 3022;// 裁剪
	private static final int CAMERA_WITH_DATA = 3023;// 相机
	private ImageView iv_backrepairwant;
	/**
	 * Body of the final request; HttpDatas(1) fills it with the text and the uploaded image names
	 * before calling HttpDatas(2).
	 */
	private content contents = new content();

	/**
	 * 0 after tapping home_repair, 1 after gong_repair; it starts at 0, so a submit without a tap
	 * sends 0.
	 */
	private int type;
	private File fi;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_repair_want);
		MyApplication.activities.add(this);
		submit = (TextView) findViewById(R.id.submit);
		submit.setText("提交");
		submit.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadHeadData() {

		setHeadTitleName("我要报修");

	}

	@Override
	protected void initView() {
		home_repair = (TextView) findViewById(R.id.home_repair);
		gong_repair = (TextView) findViewById(R.id.gong_repair);
		repair_content = (EditText) findViewById(R.id.repair_content);
		repair_tv_num = (TextView) findViewById(R.id.repair_tv_num);
		repair_myGirds = (GridView) findViewById(R.id.repair_myGirds);
		repair_summit = (Button) findViewById(R.id.repair_summit);
	}
	@Override
	protected void iniData() {
		home_repair.setOnClickListener(this);
		gong_repair.setOnClickListener(this);
		repair_summit.setOnClickListener(this);
		submit.setOnClickListener(this);
		// The network check only warns; the form is still set up and can be filled offline.
		if (!AbAppUtil.isNetworkAvailable(MyRepairActivity.this)) {
			AbToastUtil.showToast(MyRepairActivity.this, "暂无网络，请检查网络");
		}

		// 图片存放目录
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		// Without an image directory PHOTO_DIR stays null; the capture and crop paths below build
		// their files from Environment instead.
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(this, "存储卡不存在");

		} else {
			PHOTO_DIR = new File(photo_dir);
		}

		mPhotoList = new ArrayList<String>();
		// The grid always ends with this add tile, stored as a drawable id string, so the photo
		// count is mPhotoList.size() - 1.
		mPhotoList.add(String.valueOf(R.drawable.add_store_tupian));
		// Thumbnail size in pixels is chosen by exact screen width; any other width gets the
		// 1080 size.
		switch (MyApplication.SCREEN_WIDTH) {
		    case 480:
		        mImagePathAdapter = new ImageShowAdapter(MyRepairActivity.this, mPhotoList, 120, 120);
				break;
			case 540:
				mImagePathAdapter = new ImageShowAdapter(MyRepairActivity.this, mPhotoList, 200, 200);
				break;
			case 720:
				mImagePathAdapter = new ImageShowAdapter(MyRepairActivity.this, mPhotoList, 200, 200);
				break;
			case 1080:
				mImagePathAdapter = new ImageShowAdapter(MyRepairActivity.this, mPhotoList, 300, 300);
				break;
			case 1440:
				mImagePathAdapter = new ImageShowAdapter(MyRepairActivity.this, mPhotoList, 300, 300);
				break;
			default:
				mImagePathAdapter = new ImageShowAdapter(MyRepairActivity.this, mPhotoList, 300, 300);
				break;
		}

		repair_myGirds.setAdapter(mImagePathAdapter);

		Inputbox();

		repair_myGirds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 如果列表个数减去1与点击位置相同
				if (mPhotoList.size() - 1 == position) {
					// For example, with three photos the size is 4 and 4 - 1 = 3 reaches the
					// limit; with two photos (size 3) a tap on position 2 opens the chooser.
					if (mPhotoList.size() - 1 >= 3) {
						// 超过三张
						AbToastUtil.showToast(MyRepairActivity.this,
								"最多只能上传3张图片");
					} else {
						View mAvatarView = View.inflate(MyRepairActivity.this,
								R.layout.choose_avatar, null);
						Button choose_album = (Button) mAvatarView
								.findViewById(R.id.choose_album);
						Button choose_cam = (Button) mAvatarView
								.findViewById(R.id.choose_cam);
						Button choose_cancel = (Button) mAvatarView
								.findViewById(R.id.choose_cancel);

						choose_album.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AbDialogUtil.removeDialog(MyRepairActivity.this);
								try {
									// 调用图库
									Intent photoPickerIntent = new Intent(
											Intent.ACTION_PICK);
									photoPickerIntent.setType("image/*");
									startActivityForResult(photoPickerIntent,
											PHOTO_PICKED_WITH_DATA);
								} catch (ActivityNotFoundException e) {
									AbToastUtil.showToast(MyRepairActivity.this,
											"没有找到照片");
								}
								AbDialogUtil.removeDialog(MyRepairActivity.this);
							}
						});

						choose_cam.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AbDialogUtil.removeDialog(MyRepairActivity.this);
								AbDialogUtil.removeDialog(MyRepairActivity.this);
								doPickPhotoAction();
							}
						});

						choose_cancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AbDialogUtil.removeDialog(MyRepairActivity.this);
							}
						});
						// Bottom sheet with album, camera and cancel buttons; each button removes
						// the dialog itself.
						AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);

					}
				} else if (mImagePathAdapter.getCount() - 1 != position) {// 如果不是添加图标
					// A tap on a photo tile removes the thumbnail and, by the same index, the
					// entries in both files lists.
					mImagePathAdapter.clearItem(position);
					// Removal by int index from files and from filess, the list that is uploaded.
					files.remove(position);
					filess.remove(position);
					AbToastUtil.showToast(MyRepairActivity.this, "删除成功");
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home_repair:
			// The chosen button gets the tianjiatongxingdianji background and colour c; the other
			// gets the tianjiatongxingweidianji background and colour d.
			type = 0;
			home_repair.setBackgroundResource(R.drawable.tianjiatongxingdianji);
			home_repair.setTextColor(getResources().getColor(R.color.c));
			gong_repair.setBackgroundResource(R.drawable.tianjiatongxingweidianji);
			gong_repair.setTextColor(getResources().getColor(R.color.d));
			break;
		case R.id.gong_repair:
			type = 1;
			gong_repair.setBackgroundResource(R.drawable.tianjiatongxingdianji);
			gong_repair.setTextColor(getResources().getColor(R.color.c));
			home_repair.setBackgroundResource(R.drawable.tianjiatongxingweidianji);
			home_repair.setTextColor(getResources().getColor(R.color.d));
			break;
		case R.id.submit:
			if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
				HttpDatas(1);
			} else {
				AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	private void doPickPhotoAction() {

		String status = Environment.getExternalStorageState();
		// The camera writes its output to external storage, so capture is only offered when
		// storage is mounted.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			getImageFromCamera1();
		} else {
			AbToastUtil.showToast(this, "没有可用的存储卡");
		}
	}

	@SuppressLint("NewApi")
	protected void getImageFromCamera1() {
		Intent getImageByCamera = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		// The shot is always written to temp.jpg at the external storage root; onActivityResult
		// reads the same fixed path, so each new shot replaces the last one.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				"temp.jpg")));
		startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// Cancelled results are ignored, and a cancelled crop adds nothing to the grid: its photo
		// leaves the upload list again, so that the two stay in step.
		if (resultCode != RESULT_OK) {
			if (requestCode == CAMERA_CROP_DATAS)
				filess.remove(filess.size() - 1);
			return;
		}

		switch (requestCode) {
		case CAMERA_WITH_DATA://相机
			// Opens the crop screen on temp.jpg. While that screen runs, a compressed copy named
			// by the current timestamp is written and queued in filess for upload.
			File mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
			String currentFilePath1 = mCurrentPhotoFile.getPath();
			Intent intent1 = new Intent(MyRepairActivity.this, CropImageActivity.class);
			intent1.putExtra("PATH", currentFilePath1);
			startActivityForResult(intent1, CAMERA_CROP_DATAS);
			
			Bitmap getimage=AbImageUtil.getBitmap(mCurrentPhotoFile);
			File minifiles = new File(Environment.getExternalStorageDirectory(),
					TimeUtils.timeStamp() + ".jpg");
			BitmapUtils.postCompress(mCurrentPhotoFile, getimage, minifiles);
			filess.add(minifiles);
			break;
		case PHOTO_PICKED_WITH_DATA://相册
			// 调用图库返回
			if (mIntent == null) {
				return;
			}
			Uri originalUri = mIntent.getData();
			String orginalPath = null;
			String uriString = String.valueOf(originalUri);
			if (uriString != null && uriString.length() > 5) {
				String subPath = uriString.substring(0, 5);
				if ("file:".equals(subPath)) {
					orginalPath = uriString.substring(7, uriString.length());
				} else if ("conte".equals(subPath)) {
					orginalPath = getPath(originalUri);
				}
				if (!AbStrUtil.isEmpty(orginalPath)) {
					Intent intent = new Intent(MyRepairActivity.this,
							CropImageActivity.class);
					intent.putExtra("PATH", orginalPath);
					startActivityForResult(intent, CAMERA_CROP_DATAS);
					// The uncropped gallery file is what gets uploaded; the cropped copy only
					// feeds files and the grid.
					File filess1 = new File(orginalPath);
					filess.add(filess1);
				} else {
					AbToastUtil.showToast(MyRepairActivity.this, "未在存储卡中找到这个文件");
				}
			}
			break;
		// The literal 3022 is CAMERA_CROP_DATAS. The cropped path from the "PATH" extra is
		// inserted at getCount() - 1, just before the add tile, so that tile stays last.
		case 3022:
			String newPath = mIntent.getStringExtra("PATH");
			File file4 = new File(newPath);
			files.add(file4);
			mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, newPath);
			camIndex++;
			break;
		}
	}

	/**
	 * Returns the MediaStore DATA column for the first row, or null when the Uri has no authority
	 * or the query gives no cursor, no DATA column or no row.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery leaves the cursor to the activity's lifecycle.
			Cursor cursor = this.managedQuery(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// getColumnIndex gives -1 for a missing column, and moveToFirst fails on an empty
			// result; either case returns null.
			if (column_index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}

	/**
	 * 限制字数
	 */
	private void Inputbox() {

		// addTextChangedListener为监听EditText内容改变的方法
		repair_content.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged; afterTextChanged compares its length with
			// num.
			private CharSequence temp;// 存放原有的输入的内容
			private int selectionStart;
			private int selectionEnd;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				temp = arg0;// 实时的把输入的字符串存放在变量中

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Typing a 201st character shows -1 for a moment, until the trim below runs.
				int number = num - s.length();// 剩余可输入字数
				repair_tv_num.setText("" + number);
				selectionStart = repair_content.getSelectionStart();
				selectionEnd = repair_content.getSelectionEnd();

				// Over the limit, the character before the cursor (plus any selection) is deleted
				// and the text is set again. setText runs this watcher again, which redraws the
				// counter for the shorter text.
				if (temp.length() > num) {// 又进行了一次输入字数的判断。
					s.delete(selectionStart - 1, selectionEnd);// 当然是删除超出部分啦。
					int tempSelection = selectionEnd;
					repair_content.setText(s);
					repair_content.setSelection(tempSelection);// EditText光标所在的位置
				}
			}
		});
	}

	/**
	 * 需求提交
	 * @param i
	 */
	public void HttpDatas(int i) {
		HttpParams params = new HttpParams();
		switch(i){
		case 1:
			// Text that is empty after trimming stops the submit with a toast, and nothing is
			// uploaded.
			if(!repair_content.getText().toString().trim().equals("")){
				AbDialogUtil.showProgressDialog(MyRepairActivity.this, 0, "上传中...");
				// Cleared so that names from an earlier attempt don't count toward the
				// files.size() check in onSuccess.
				imgsList.clear();
				// With photos, each one is compressed into its own "temps.jpg" file (timestamp and position),
				// base64-encoded and uploaded on its own.
				if(filess.size()>0){
					for(int s=0;s<filess.size();s++){
						File filess2=new File(filess.get(s).getPath());
						File minifiles = new File(Environment.getExternalStorageDirectory(),
								TimeUtils.timeStamp() + s + "temps.jpg");
						Bitmap getimage=BitmapUtils.getimage(filess2.getPath());
						BitmapUtils.postCompress(filess2, getimage, minifiles);
						params = new HttpParams(); // each upload its own request: they are sent in parallel
						// Face code 7 is the image upload; it carries the file name, modular
						// "home" and the base64 content.
						params.getHeader().setFaceCode(7);
						params.put("name", minifiles.getName());
						params.put("modular", "home");
						params.put("data",ImageUtils.base64File(minifiles.getPath()));
						HttpRequester.requst(this, params,new OnApiResponseListener(){
							@Override
							public void onSuccess(String result) {
								// Appends the server name from body.name, so imgsList is ordered
								// by reply arrival, not by photo order.
								JSONObject jb= JSONObject.parseObject(result);
								JSONObject jbs= jb.getJSONObject("body");
								String name=jbs.getString("name");
								imgsList.add(name);
								// Compared with files, the cropped list, not with filess, the list
								// that was uploaded.
								if (imgsList.size() == files.size()) {
									contents.setText(repair_content.getText().toString().trim());
									contents.setImgs(imgsList);
									HttpDatas(2);
								}
							}
							@Override
							public void onFail(String result) {
								// The "token失效!" reply shows a logout dialog. Its positive button
								// clears the login flag, finishes every activity in
								// MyApplication.activities and opens LoginActivity. Any other
								// failure shows a toast, and the progress dialog is removed either
								// way.
								if ("token失效!".equals(result)) {
									AbDialogUtil.showAlertDialogs(MyRepairActivity.this,"下线通知","您的账号已在其他手机登录，请重新登录！",
											new AbAlertDialogFragments.AbDialogOnClickListeners() {
												@Override
												public void onPositiveClick() {
													MyPreference.getInstance(MyRepairActivity.this).setHasLogin(false);
													AbDialogUtil.removeDialog(MyRepairActivity.this);
													
													for(int i=0;i<MyApplication.activities.size();i++){
														MyApplication.activities.get(i).finish();
													}
													Intent intent=new Intent(MyRepairActivity.this,LoginActivity.class);
													startActivity(intent);
												}

											});
								} else {
									AbToastUtil.showToast(MyRepairActivity.this,"提交失败，请重试");
								}
								AbDialogUtil.removeDialog(MyRepairActivity.this);
							}
							
						});
					}	
				}else{
					// Without photos the text is sent untrimmed, with an empty image list.
					contents.setText(repair_content.getText().toString());
					contents.setImgs(imgsList);
					HttpDatas(2);
				}
			}else{
				AbToastUtil.showToast(this, "您还没有填写需求内容");
			}
			break;
		case 2:
			// The house and community ids are stored as strings; Integer.parseInt throws
			// NumberFormatException if either one is not numeric.
			String houseids = MyPreference.getInstance(getApplicationContext()).getHouseId();
			int houseId = Integer.parseInt(houseids);
			String ids = MyPreference.getInstance(getApplicationContext()).getCommunityId();
			int communityId = Integer.parseInt(ids);
			// Face code 218 posts the repair: contents, type, both ids, the stored phone and user
			// name, and way 0.
			params.getHeader().setFaceCode(218);
			params.put("content", contents);
			params.put("type", type);
			params.put("houseId", houseId);
			params.put("communityId", communityId);
			params.put("mobile", MyPreference.getInstance(getApplicationContext()).getPhone());
			params.put("name", MyPreference.getInstance(getApplicationContext()).getUsername());
			params.put("way", 0);
			HttpRequester.requst(this, params, new OnApiResponseListener(){
				@Override
				public void onSuccess(String result) {
					// On success the progress dialog is closed and the screen finishes; on failure
					// the server's text is shown and the form stays open for a retry.
					AbDialogUtil.removeDialog(MyRepairActivity.this);
					AbToastUtil.showToast(getApplicationContext(), "报修成功");
					finish();
				}
				@Override
				public void onFail(String result) {
					AbToastUtil.showToast(getApplicationContext(), result);
					AbDialogUtil.removeDialog(MyRepairActivity.this);
				}
			});
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart("MyRepairActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyRepairActivity");
		MobclickAgent.onPause(this);
	}
}
