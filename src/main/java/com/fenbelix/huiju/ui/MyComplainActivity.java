/*
 * Collects a consultation request: the user enters up to 200 characters of text, taps one of two
 * labels to choose a type, and attaches up to three photos from the gallery or the camera. Each
 * photo is cropped in CropImageActivity before it appears in the grid. On submit, HttpDatas(1)
 * compresses every queued photo and uploads each one as base64. When enough image names have come
 * back, it calls HttpDatas(2), which sends the text, the image names, the type and the house,
 * community and user fields stored in preferences. Two lists move together: filess holds the
 * source files queued for upload, and files holds the cropped files shown in the grid.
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
import com.fenbelix.huiju.api.HttpApi;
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

public class MyComplainActivity extends ParentActivity {

	private TextView home_repair;
	private TextView gong_repair;
	private EditText repair_content;
	private TextView repair_tv_num;
	private GridView repair_myGirds;
	private TextView submit;
	private Button repair_summit;
	/**
	 * Character limit for the content box; the counter shows num minus the current length.
	 */
	int num = 200;
	/**
	 * Stays null when the image download directory is empty.
	 */
	private File PHOTO_DIR = null;
	/**
	 * Items of the grid adapter; the last entry is always the add-button drawable id as a string,
	 * and photo paths are inserted before it.
	 */
	private ArrayList<String> mPhotoList = null;
	private ImageShowAdapter mImagePathAdapter = null;
	private String mFileName;
	/**
	 * Cropped files, one per thumbnail, in grid order; HttpDatas step 1 waits until this many
	 * upload responses have arrived.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Source files queued when a crop starts; these are the files compressed and uploaded on
	 * submit.
	 */
	private List<File> filess = new ArrayList<File>();
	private File mCurrentPhotoFiles;
	private File mCurrentPhotoFile;
	/**
	 * Server-side image names collected from the upload responses, sent inside contents.
	 */
	public List<String> imgsList = new ArrayList<String>();
	private int camIndex = 0;
	/**
	 * 0 or 1, set by the two labels; stays 0 when neither is tapped.
	 */
	private int type;
	private String collectingString;
	/**
	 * Text plus image names, sent as the "content" field in step 2.
	 */
	private content contents = new content();
	private File fi;

	/**
	 * 相机,指定文件存储的URI路径
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * 相册
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * 裁剪
	 */
	private static final int CAMERA_CROP_DATAS = 3022;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_complain_want);
		submit = (TextView) findViewById(R.id.submit);
		submit.setText("提交");
		submit.setVisibility(View.VISIBLE);
		// Registered so a forced logout in HttpDatas can finish this activity along with the
		// others.
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("我要咨询");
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
		// Only a warning; the submit handler checks the network again before sending.
		if (!AbAppUtil.isNetworkAvailable(MyComplainActivity.this)) {
			AbToastUtil.showToast(MyComplainActivity.this, "暂无网络，请检查网络");
		}
		String photo_dir = AbFileUtil.getImageDownloadDir(MyComplainActivity.this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(MyComplainActivity.this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		mPhotoList = new ArrayList<String>();
		mPhotoList.add(String.valueOf(R.drawable.add_store_tupian));
		// Thumbnail size follows screen width: 480 gives 120x120, 540 and 720 give 200x200, and
		// all other widths give 300x300.
		switch (MyApplication.SCREEN_WIDTH) {
		case 480:
			mImagePathAdapter = new ImageShowAdapter(MyComplainActivity.this, mPhotoList, 120, 120);
			break;
		case 540:
			mImagePathAdapter = new ImageShowAdapter(MyComplainActivity.this, mPhotoList, 200, 200);
			break;
		case 720:
			mImagePathAdapter = new ImageShowAdapter(MyComplainActivity.this, mPhotoList, 200, 200);
			break;
		case 1080:
			mImagePathAdapter = new ImageShowAdapter(MyComplainActivity.this, mPhotoList, 300, 300);
			break;
		case 1440:
			mImagePathAdapter = new ImageShowAdapter(MyComplainActivity.this, mPhotoList, 300, 300);
			break;
		default:
			mImagePathAdapter = new ImageShowAdapter(MyComplainActivity.this, mPhotoList, 300, 300);
			break;
		}
		repair_myGirds.setAdapter(mImagePathAdapter);
		Inputbox();

		repair_myGirds.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last position is the add button; with three photos the list has 4 entries,
				// so 4 - 1 = 3 hits the limit.
				if ((mPhotoList.size() - 1) == position) {
					if ((mPhotoList.size() - 1) >= 3) {
						AbToastUtil.showToast(MyComplainActivity.this, "最多只能上传3张图片");
						return;
					}
					// Bottom dialog offering album, camera or cancel.
					View mAvatarView = View.inflate(MyComplainActivity.this, R.layout.choose_avatar, null);
					Button mPhoto = (Button) mAvatarView.findViewById(R.id.choose_album);
					Button mCam = (Button) mAvatarView.findViewById(R.id.choose_cam);
					Button mCancel = (Button) mAvatarView.findViewById(R.id.choose_cancel);
					mPhoto.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AbDialogUtil.removeDialog(MyComplainActivity.this);
							try {
								// The picked image comes back in onActivityResult under
								// PHOTO_PICKED_WITH_DATA.
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								intent.setType("image/*");
								startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
							} catch (ActivityNotFoundException e) {
								AbToastUtil.showToast(MyComplainActivity.this, "没有找到照片");
							}
							AbDialogUtil.removeDialog(MyComplainActivity.this);
						}
					});
					mCam.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AbDialogUtil.removeDialog(MyComplainActivity.this);
							AbDialogUtil.removeDialog(MyComplainActivity.this);
							doPickPhotoAction();
						}
					});
					mCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AbDialogUtil.removeDialog(MyComplainActivity.this);
						}
					});
					AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
				} else if (mImagePathAdapter.getCount() - 1 != position) {
					// Tapping a thumbnail deletes it, removing the same index from both lists,
					// which relies on their order matching the grid.
					mImagePathAdapter.clearItem(position);
					files.remove(position);
					filess.remove(position);
					AbToastUtil.showToast(MyComplainActivity.this, "删除成功");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home_repair: // 家庭维修
			type = 0;
			home_repair.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_sel_over);
			gong_repair.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_sel_nor);
			break;
		case R.id.gong_repair: // 公共维修
			type = 1;
			gong_repair.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_sel_over);
			home_repair.setBackgroundResource(R.drawable.shequ_wuye_baoxiu_sel_nor);
			break;
		case R.id.submit: // 提交
			// Submission starts at step 1, the image uploads, which then chains to step 2.
			if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
				HttpDatas(1);
			} else {
				AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
			}
			break;
		}
	}

	/**
	 * 检查存储卡后拍照
	 */
	@SuppressLint("NewApi")
	private void doPickPhotoAction() {
		// The camera writes its output to external storage, so it must be mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			getImageFromCamera1();
		} else {
			AbToastUtil.showToast(MyComplainActivity.this, "没有可用的存储卡");
		}
	}

	/**
	 * 从摄像头获取
	 */
	@SuppressLint("NewApi")
	protected void getImageFromCamera1() {
		Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture always goes to the fixed file temp.jpg, so each new capture overwrites the
		// previous one.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
		startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
	}

	/**
	 * 回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled crop's photo leaves the upload list again, as it never reaches the grid.
		if (resultCode != RESULT_OK && requestCode == CAMERA_CROP_DATAS)
			filess.remove(filess.size() - 1);
		// Camera and gallery results both start CropImageActivity and queue a file in filess
		// immediately; only a successful crop adds to files and the grid.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				File mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
				String currentFilePath = mCurrentPhotoFile.getPath();
				Intent intent = new Intent(MyComplainActivity.this, CropImageActivity.class);
				intent.putExtra("PATH", currentFilePath);
				startActivityForResult(intent, CAMERA_CROP_DATAS);
				// A timestamp-named compressed copy is queued instead of temp.jpg, so a later
				// capture does not replace it.
				File miniFile = new File(Environment.getExternalStorageDirectory(), TimeUtils.timeStamp() + ".jpg");
				Bitmap bitmap = AbImageUtil.getBitmap(mCurrentPhotoFile);
				BitmapUtils.postCompress(mCurrentPhotoFile, bitmap, miniFile);
				filess.add(miniFile);
				break;
			case PHOTO_PICKED_WITH_DATA:
				if (data != null) {
					Uri uri = data.getData();
					currentFilePath = null;
					String url = String.valueOf(uri);
					// URIs of five characters or fewer are dropped, since the scheme test reads
					// the first five.
					if ((url == null) || (url.length() <= 5))
						return;
					String str = url.substring(0, 5);
					if ("file:".equals(str)) {
						currentFilePath = url.substring(7, url.length());
					} else if ("conte".equals(str)) {
						// Content URIs are resolved through the MediaStore DATA column.
						currentFilePath = getPath(uri);
					}
					if (!AbStrUtil.isEmpty(currentFilePath)) {
						Intent intents = new Intent(MyComplainActivity.this, CropImageActivity.class);
						intents.putExtra("PATH", currentFilePath);
						startActivityForResult(intents, CAMERA_CROP_DATAS);
						File file = new File(currentFilePath);
						// Gallery files are queued as they are and are only compressed at
						// submission.
						filess.add(file);
					} else {
						AbToastUtil.showToast(MyComplainActivity.this, "未在存储卡中找到这个文件");
					}
				}
				break;
			case CAMERA_CROP_DATAS: {
				// The crop screen returns the cropped file path under "PATH".
				String path = data.getStringExtra("PATH");
				File file = new File(path);
				files.add(file);
				// Inserts before the add button: with the grid [a, +], count 2 inserts at index 1,
				// giving [a, new, +].
				mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, path);
				camIndex++;
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Looks up the file path through the MediaStore DATA column; gives null when the URI has no
	 * authority or the query gives no cursor, no DATA column or no row.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// The activity manages this cursor, so it is not closed here.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}

	// 监听输入框输入字数变化
	private void Inputbox() {
		// Keeps the text within num characters and updates the remaining-count label.
		repair_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count can show a negative value for a moment, e.g. 201 characters shows -1
				// before trimming.
				int number = num - s.length();
				repair_tv_num.setText("" + number);
				selectionStart = repair_content.getSelectionStart();
				selectionEnd = repair_content.getSelectionEnd();
				if (temp.length() > num) {
					// Removes the character before the cursor; setText fires the watcher again, so
					// the check repeats on the shortened text.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					repair_content.setText(s);
					repair_content.setSelection(tempSelection);
				}
			}
		});
	}

	// 1：上传图片，2：提交咨询
	public void HttpDatas(int Step) {
		HttpParams params = new HttpParams();
		switch (Step) {
		case 1:
			// Blank text (after trimming) stops here with a toast, before any progress dialog is
			// shown.
			if (!repair_content.getText().toString().trim().equals("")) {
				AbDialogUtil.showProgressDialog(this, 0, "上传中...");
				// Cleared so names from an earlier attempt are not counted again.
				imgsList.clear();
				if (filess.size() > 0) {
					for (int s = 0; s < filess.size(); s++) {
						//相机压缩
						File file = new File(filess.get(s).getPath());
						// The loop index is added to the timestamp so that files made in the same
						// instant get different names.
						File miniFile = new File(Environment.getExternalStorageDirectory(), TimeUtils.timeStamp() + s + "temps.jpg");
						Bitmap getimage = BitmapUtils.getimage(file.getPath());
						BitmapUtils.postCompress(file, getimage, miniFile);
						//image文件base64转换
						params = new HttpParams(); // each upload its own request: they are sent in parallel
						// Header face code 7 is used for each image upload, and 215 for the final
						// submission in step 2.
						params.getHeader().setFaceCode(7);
						params.put("name", miniFile.getName());
						params.put("modular", "home");
						params.put("data", ImageUtils.base64File(miniFile.getPath()));
						HttpRequester.requst(MyComplainActivity.this, params, new OnApiResponseListener() {
							@Override
							public void onSuccess(String jsonString) {
								// The stored image name is read from body.name of the response.
								String imgName = JSONObject.parseObject(jsonString).getJSONObject("body").getString("name");
								imgsList.add(imgName);
								// Step 2 runs when the number of names reaches files.size();
								// imgsList keeps the order in which the responses arrived.
								if (imgsList.size() == files.size()) {
									contents.setText(repair_content.getText().toString().trim());
									contents.setImgs(imgsList);
									HttpDatas(2);
								}
							}
							
							@Override
							public void onFail(String errMsg) {
								// The exact message "token失效!" leads to the logout dialog; any
								// other error shows a retry toast. The progress dialog is removed
								// in both cases.
								if ("token失效!".equals(errMsg)) {
									AbDialogUtil.showAlertDialogs(context, "下线通知", "您的账号已在其他手机登录，请重新登录！", new AbAlertDialogFragments.AbDialogOnClickListeners() {
										@Override
										public void onPositiveClick() {
											HttpApi.TCTag = 0;
											MyPreference.getInstance(MyComplainActivity.this).setHasLogin(false);
											AbDialogUtil.removeDialog(context);
											// Finishes every registered activity, then opens the
											// login screen.
											for (int i = 0; i < MyApplication.activities.size(); i++) {
												MyApplication.activities.get(i).finish();
											}
											Intent intent = new Intent(context, LoginActivity.class);
											startActivity(intent);
										}
									});
								} else {
									AbToastUtil.showToast(MyComplainActivity.this, "提交失败，请重试");
								}
								AbDialogUtil.removeDialog(MyComplainActivity.this);
							}
						});
					}
				}else {
					// With no queued photos, step 2 is called directly with an empty image list.
					contents.setText(repair_content.getText().toString());
					contents.setImgs(imgsList);
					HttpDatas(2);
				}
			} else {
				AbToastUtil.showToast(MyComplainActivity.this, "您还没有填写需求内容");
			}
			break;
		case 2 :
			String homeId = MyPreference.getInstance(getApplicationContext()).getHouseId();
			// The house and community ids are stored as strings; Integer.parseInt throws
			// NumberFormatException if they are not numeric.
			int houseid = Integer.parseInt(homeId);
			String community = MyPreference.getInstance(getApplicationContext()).getCommunityId();
			int communityIds = Integer.parseInt(community);
			params.getHeader().setFaceCode(215);
			// Mobile and name come from preferences, type from the labels, and way is always 0.
			params.put("content", contents);
			params.put("type", type);
			params.put("houseId", houseid);
			params.put("communityId", communityIds);
			params.put("mobile", MyPreference.getInstance(getApplicationContext()).getPhone());
			params.put("name",MyPreference.getInstance(getApplicationContext()).getUsername());
			params.put("way", 0);
			HttpRequester.requst(MyComplainActivity.this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String jsonString) {
					// Success closes the progress dialog and the activity.
					AbDialogUtil.removeDialog(MyComplainActivity.this);
					AbToastUtil.showToast(getApplicationContext(), "咨询成功");
					finish();
				}

				@Override
				public void onFail(String errMsg) {
					// The server's error message is shown as it is.
					AbToastUtil.showToast(getApplicationContext(), errMsg);
					AbDialogUtil.removeDialog(getApplicationContext());
				}
			});
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart("MyComplainActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page record that onResume started.
		MobclickAgent.onPageEnd("MyComplainActivity");
		MobclickAgent.onPause(this);
	}
}
