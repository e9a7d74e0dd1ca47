/*
 * Lets a user write a text post of up to 200 characters, attach up to nine photos, pick a
 * category, and submit it. Photos come from the gallery or the camera and pass through
 * CropImageActivity. The filess list holds the files to upload, while files and the grid adapter
 * hold the cropped paths shown to the user. On submit, HttpDatas(2) checks the input, compresses
 * each file and uploads it through UploadImg on its own thread; when every image name has come
 * back it calls HttpDatas(1) to send the post. A forced-logout reply during upload finishes every
 * activity in MyApplication.activities and opens LoginActivity.
 */
package com.fenbelix.huiju.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.bean.RequestHeader;
import com.fenbelix.huiju.bean.ResponseHeader;
import com.fenbelix.huiju.ui.adapter.ImageShowAdapter;
import com.fenbelix.huiju.utilss.BitmapUtils;
import com.fenbelix.huiju.utilss.ImageUtils;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.fenbelix.huiju.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Pushctivity extends ParentActivity {
	private Button push_activity_btn_submit;
	private TextView push_activity_textView;
	private String result = "";
	EditText push_content;
	TextView hasnumTV;
	/**
	 * Maximum text length, and also the starting value of the remaining-characters counter shown
	 * in hasnumTV.
	 */
	int num = 200; // 限制多少字
	private ImageShowAdapter mImagePathAdapter;

	private File PHOTO_DIR = null;

	private MyGridView mGridView;

	/**
	 * Backs the grid and starts with the add-tile drawable id as its only entry; the click handler
	 * treats the last position as that tile, so size minus one is the photo count.
	 */
	private ArrayList<String> mPhotoList = null;

	/**
	 * Request codes for startActivityForResult: 3021 for a gallery pick, 3022 for a crop and 3023
	 * for a camera shot; the category screen uses 1.
	 */
	private static final int CAMERA_CROP_DATAS = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private File mCurrentPhotoFile;
	/**
	 * Cropped images returned by CropImageActivity, in the order they were added to the grid.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Files sent on submit: a gallery pick adds its source file and a camera shot adds a
	 * compressed copy. Grid deletions remove from here by the same index, so the entries must stay
	 * in the grid's order.
	 */
	private List<File> filess = new ArrayList<File>();
	/**
	 * Server-side names of the uploaded images, filled by upload threads under a lock on this
	 * activity and sent as imgs.
	 */
	public List<String> imgsList = new ArrayList<String>();// 文件名集合
	private int camIndex = 0;
	private String imgName; // 上传图片的名字
	private File fis;
	private int commityId; // 小区id
	private ImageView header_left;
	/**
	 * Set from the category screen's result and sent with the post.
	 */
	private int sectionId; // 版块Id


	@Override
	protected void setContentLayout() {
		setAbContentView(R.layout.push_activity);
		mPhotoList = new ArrayList<String>();
		// The add tile is stored as a drawable id converted to a string.
		mPhotoList.add(String.valueOf(R.drawable.add_store_tupian));
		// Registering here lets the forced-logout handler finish this activity along with the
		// others.
		MyApplication.activities.add(this);
	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("我要分享");
	}

	@Override
	protected void initView() {
		push_activity_btn_submit = (Button) findViewById(R.id.push_activity_btn_submit);
		push_activity_textView = (TextView) findViewById(R.id.push_activity_textView);
		push_content = (EditText) findViewById(R.id.push_content);
		hasnumTV = (TextView) findViewById(R.id.push_tv_num);
		mGridView = (MyGridView) findViewById(R.id.myGrids);
		header_left = (ImageView) findViewById(R.id.header_left);

	}

	@Override
	protected void iniData() {
		push_activity_textView.setOnClickListener(this);
		push_activity_btn_submit.setOnClickListener(this);
		header_left.setOnClickListener(this);
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		// Without a storage directory, PHOTO_DIR stays null and only a toast is shown.
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		// Thumbnail size is picked by exact screen width in pixels: 480 gives 120, 540 and 720
		// give 200, 1080 and 1440 give 300, and any other width gives 200.
		switch (MyApplication.SCREEN_WIDTH) {
		case 480:
			mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 120,
					120);
			break;
		case 540:
			mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 200,
					200);
			break;
		case 720:
			mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 200,
					200);
			break;
		case 1080:
			mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 300,
					300);
			break;
		case 1440:
			mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 300,
					300);
			break;

		default:
			mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 200,
					200);
			break;
		}

		mGridView.setAdapter(mImagePathAdapter);
		// Inbox wires the character counter, so it needs push_content and hasnumTV from initView.
		Inbox();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Tapping the last tile opens the add-photo dialog; with nine photos (list size
				// 10) a toast refuses instead.
				if (mPhotoList.size() - 1 == position) {
					if (mPhotoList.size() - 1 >= 9) {
						AbToastUtil.showToast(Pushctivity.this,
								"最多只能上传9张图片");
					} else {
						View mAvatarView = View.inflate(Pushctivity.this,
								R.layout.choose_avatar, null);
						// 从相册中选择
						Button albumButton = (Button) mAvatarView
								.findViewById(R.id.choose_album);
						// 拍照
						Button camButton = (Button) mAvatarView
								.findViewById(R.id.choose_cam);
						// 取消
						Button cancelButton = (Button) mAvatarView
								.findViewById(R.id.choose_cancel);

						albumButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setType("image/*");
								Pushctivity.this.startActivityForResult(
										intent, PHOTO_PICKED_WITH_DATA);
								AbDialogUtil.removeDialog(Pushctivity.this);
							}
						});

						camButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(Pushctivity.this);
								AbDialogUtil.removeDialog(Pushctivity.this);
								doPickPhotoAction();
							}
						});

						cancelButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(Pushctivity.this);
							}
						});

						AbDialogUtil.showDialog(mAvatarView,
								Gravity.BOTTOM);
					}
				} else {
					// 点击删除时
					if (mImagePathAdapter.getCount() - 1 != position) {
						// The grid position also indexes filess; for example, deleting the second
						// photo removes filess entry 1.
						mImagePathAdapter.clearItem(position);
						filess.remove(position);
						AbToastUtil.showToast(Pushctivity.this, "删除成功");
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void doPickPhotoAction() {

		String status = Environment.getExternalStorageState();
		// The camera writes its output to external storage, so that storage must be mounted.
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
		// The shot goes to temp.jpg in the external storage root, which each new shot overwrites;
		// the CAMERA_WITH_DATA branch reads it back from the same path.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"temp.jpg")));
		startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled crop's photo leaves the upload list again, as it never reaches the grid.
		if (resultCode != Activity.RESULT_OK && requestCode == CAMERA_CROP_DATAS)
			filess.remove(filess.size() - 1);
		// Other cancelled or failed results are ignored, so temp.jpg is not read after a cancelled
		// shot.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {

			// 从类别页面返回的数据
			case 1:
				// Request code 1 is the category screen started from onClick; it returns the
				// category name and its sectionId.
				push_activity_textView.setText(data.getExtras().getString(
						"result"));
				sectionId = data.getExtras().getInt("sectionId");
				break;

			case PHOTO_PICKED_WITH_DATA: {
				if (data != null) {
					Uri uri = data.getData();
					String currentFilePath = null;
					String url = String.valueOf(uri);
					if (url != null && url.length() > 5) {
						String str = url.substring(0, 5);
						if ("file:".equals(str)) {
							currentFilePath = url.substring(7, url.length());
						} else if ("conte".equals(str)) {
							currentFilePath = getPath(uri);
						}

						if (!AbStrUtil.isEmpty(currentFilePath)) {
							Intent intent = new Intent(this,
									CropImageActivity.class);
							intent.putExtra("PATH", currentFilePath);
							startActivityForResult(intent, CAMERA_CROP_DATAS);
							File his = new File(currentFilePath);
							// The source file is queued for upload now; if the crop is cancelled,
							// the check at the top of this method removes this last entry again.
							filess.add(his);
						} else {
							AbToastUtil.showToast(this, "未在存储卡中找到这个文件");
						}
					}
				}
				break;
			}
			case CAMERA_WITH_DATA: {
				File mCurrentPhotoFile = new File(Environment
						.getExternalStorageDirectory(), "temp.jpg");
				String currentFilePath = mCurrentPhotoFile.getPath();
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("PATH", currentFilePath);
				// Cropping starts on temp.jpg while a compressed copy with a timestamped name is
				// made for upload; filess holds that copy, not the cropped image.
				startActivityForResult(intent, CAMERA_CROP_DATAS);

				Bitmap getimage = AbImageUtil.getBitmap(mCurrentPhotoFile);

				File small1 = new File(
						Environment.getExternalStorageDirectory(),
						TimeUtils.timeStamp() + "temps.jpg");
				BitmapUtils.postCompress(mCurrentPhotoFile, getimage, small1);

				fis = new File(mCurrentPhotoFile.getPath());

				filess.add(small1);

				break;
			}
			case CAMERA_CROP_DATAS: {

				String path = data.getStringExtra("PATH");
				File file = new File(path);
				files.add(file);

				// The cropped path goes in at position count-1, just before the add tile, so the
				// tile stays last.
				mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1,
						path);
				camIndex++;
				break;
			}
			}
		}
	}

	public String getPath(Uri uri) {
		String result = null;
		// Only URIs with an authority are queried. Otherwise, or when no row is found, null is
		// returned, and the caller shows the not-found toast.
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { Media.DATA };
			// managedQuery leaves the cursor's lifecycle to the activity, so it is not closed
			// here.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor
					.getColumnIndex(Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				result = cursor.getString(column_index);
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_left:
			// The header back arrow closes the screen without saving anything.
			finish();
			break;
		case R.id.push_activity_textView:
			Intent intents = new Intent(this, TypeActivity.class);
			// The result comes back to onActivityResult under request code 1.
			startActivityForResult(intents, 1);
			break;

		case R.id.push_activity_btn_submit:
			if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
				// Submit starts at HttpDatas(2), which checks the input and uploads images before
				// HttpDatas(1) sends the post.
				HttpDatas(2);
			} else {
				AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
			}

			break;
		}
	}

	public void Inbox() {
		hasnumTV.setText(num + "");

		push_content.addTextChangedListener(new TextWatcher() {

			private int selectionEnd;
			private int selectionStart;
			private CharSequence temp;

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
				// The counter can show a negative number for a moment before the excess is
				// removed; for example, 201 characters shows -1.
				int number = num - s.length();
				hasnumTV.setText("" + number);
				selectionStart = push_content.getSelectionStart();
				selectionEnd = push_content.getSelectionEnd();
				// Over the limit, the character just before the cursor is removed: typing a 201st
				// character at the end gives a selection of 201 and deletes the range 200 to 201.
				// setText then puts the shortened text back into the field.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					push_content.setText(s);
					push_content.setSelection(tempSelection);
				}

			}
		});
	}

	/**
	 * 所有分享数据请求
	 */
	public void HttpDatas(final int type) {

		HttpParams httpParams = new HttpParams();
		switch (type) {

		case 1:
			/** 从偏好设置中取出小区id，如果没有就取一个默认的小区id **/
			String communityId = MyPreference.getInstance(
					getApplicationContext()).getCommunityId();
			// A community id of "0" or empty falls back to the second stored id. Either value goes
			// through Integer.parseInt, which throws NumberFormatException on non-numeric text.
			if (communityId.equals("0") || communityId.equals("")) {
				commityId = Integer.parseInt(MyPreference.getInstance(
						getApplicationContext()).getCommunityIdxz());
			} else {
				commityId = Integer.parseInt(communityId);
			}

			httpParams.getHeader().setFaceCode(306); // 接口编号
			httpParams.put("communityId", commityId);
			httpParams.put("text", push_content.getText().toString().trim());
			httpParams.put("imgs", imgsList);

			// The instance is requested before the static MyPreference.stct is read as topicType.
			MyPreference.getInstance(getApplicationContext());
			httpParams.put("topicType", MyPreference.stct);
			httpParams.put("sectionId", sectionId);

			HttpRequester.requst(Pushctivity.this, httpParams,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String data) {
							AbToastUtil.showToast(getApplicationContext(),
									"发帖成功");
							AbDialogUtil.removeDialog(Pushctivity.this);
							// 这一步是让小区的数据又刷新数据
							Uri uris = Uri.parse("content://communi");
							getContentResolver().notifyChange(uris, null);

							// The lists are cleared only after a successful post.
							files.clear();
							filess.clear();
							imgsList.clear();
							mPhotoList.clear();
							Pushctivity.this.finish();

						}

						@Override
						public void onFail(String data) {
							// On failure the lists are kept, so pressing submit again uploads the
							// same files and rebuilds imgsList from empty.
							AbDialogUtil.removeDialog(Pushctivity.this);
							AbToastUtil.showToast(getApplicationContext(), data);

						}
					});
			break;

		case 2:
			// Both the text and a chosen category are required; each missing one gets its own
			// toast and nothing is sent.
			if (push_content.getText().length() > 0) {
				if (push_activity_textView.getText().length() > 0) {

					AbDialogUtil.showProgressDialog(this, 0, "上传中...");

					if (filess.size() > 0) {

						synchronized (Pushctivity.this) {
							// Names from an earlier attempt are dropped so that the count check
							// below starts from zero.
							imgsList.clear();
						}

						for (int s = 0; s < filess.size(); s++) {

							File file = new File(filess.get(s).getPath());

							// The loop index is joined to the timestamp in the name, so copies
							// made within the same instant don't overwrite each other.
							File small = new File(Environment.getExternalStorageDirectory(),
										TimeUtils.timeStamp() + s + "temps.jpg");
							Bitmap getimage = BitmapUtils.getimage(file.getPath());
							BitmapUtils.postCompress(file, getimage, small);
								// Each upload runs on its own thread, so imgsList fills in
								// completion order, not grid order.
								UploadImg(small, "home",
										new ImgPushCallBack() {
											@Override
											public void onSuccess(
													JSONObject resultBody) {
												String imgName = resultBody
														.getString("name");
												synchronized (Pushctivity.this) {
													// The add and the size check share one lock, so only
													// the thread adding the last name calls
													// HttpDatas(1). With three files, the third success
													// sends the post from that upload thread. If any
													// upload fails, the count never matches and nothing
													// is posted.
													imgsList.add(imgName);
													// 所有图片成功上传之后，再调用分享
													if (imgsList.size() == filess.size()) {
														HttpDatas(1);
													}
												}
											}

											@Override
											public void onFail(String errorMsg) {
												// A token-expired message opens a forced-logout
												// dialog instead of the retry toast.
												if ("token失效!"
														.equals(errorMsg)) {
													AbDialogUtil
															.showAlertDialogs(
																	Pushctivity.this.context,
																	"下线通知",
																	"您的账号已在其他手机登录，请重新登录！",
																	new AbAlertDialogFragments.AbDialogOnClickListeners() {
																		@Override
																		public void onPositiveClick() {
																			// Resets HttpApi.TCTag, marks the user as logged out
																			// and finishes every registered activity, this one
																			// included, before opening LoginActivity.
																			HttpApi.TCTag = 0;
																			MyPreference
																					.getInstance(
																							Pushctivity.this.context)
																					.setHasLogin(
																							false);
																			AbDialogUtil
																					.removeDialog(Pushctivity.this.context);
																			for (int i = 0; i < MyApplication.activities
																					.size(); i++) {
																				MyApplication.activities
																						.get(i)
																						.finish();
																			}
																			Intent intent = new Intent(
																					Pushctivity.this.context,
																					LoginActivity.class);
																			Pushctivity.this
																					.startActivity(intent);
																		}
																	});
												} else {
													AbToastUtil
															.showToast(
																	Pushctivity.this,
																	"提交失败，请重试");

												}
												// Runs on both failure paths and closes the progress
												// dialog; other uploads still in progress carry on.
												AbDialogUtil
														.removeDialog(Pushctivity.this);
											}
										});
							
						}

					} else {
						HttpDatas(1);
					}
				} else {
					AbToastUtil.showToast(getApplicationContext(), "没有选择分享的类别");
				}
			} else {
				AbToastUtil.showToast(getApplicationContext(), "没有填写分享的内容");
			}
			break;

		}
	}

	/**
	 * Runs the upload on a new thread, so onSuccess runs off the UI thread. onSuccess fires only
	 * for respCode 0. A null or empty response, any other code or a JSON error calls onFail, posted
	 * to the UI thread.
	 */
	public void UploadImg(final File file, final String modular,
			final ImgPushCallBack imgPushCallBack) {

		final ServerEngine serverEngine = new ServerEngine();

		if (file.exists()) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					// 构造请求头
					RequestHeader requestHeader = new RequestHeader();
					// Interface 7 is the image upload. The body carries the file name, the modular
					// tag and the Base64 file content.
					requestHeader.setFaceCode(7); // 设置接口功能编号

					JSONObject requestJsonALL = new JSONObject();
					JSONObject requestHeadJSON = (JSONObject) JSONObject
							.toJSON(requestHeader);

					// 构造请求体
					JSONObject requestBodyJSON = new JSONObject();

					try {
						requestBodyJSON.put("name", file.getName());
						requestBodyJSON.put("modular", modular);
						requestBodyJSON.put("data",
								ImageUtils.base64File(file.getPath()));

						// 构造请求json

						requestJsonALL.put("head", requestHeadJSON);
						requestJsonALL.put("body", requestBodyJSON);

						// 请求并得到结果
						String responseJson = "";
						responseJson = serverEngine.requst(HttpApi.URL,
								requestJsonALL.toJSONString());
						if (responseJson != null && !responseJson.equals("")) {
							JSONObject responseJsonAll = JSONObject
									.parseObject(responseJson);
							JSONObject responseHeadJson = responseJsonAll
									.getJSONObject("head");
							ResponseHeader responseHeader = JSONObject
									.parseObject(responseHeadJson.toJSONString(),
											ResponseHeader.class);
							// The response head is mapped onto ResponseHeader only to read
							// respCode; the body is passed on unchanged.
							int respCode = responseHeader.getRespCode();
							if (respCode == 0) {// 上传成功
								JSONObject responseBodyJSON = responseJsonAll
										.getJSONObject("body");

								imgPushCallBack.onSuccess(responseBodyJSON);
							} else {
								postUploadFail(imgPushCallBack, null);
							}
						} else {
							postUploadFail(imgPushCallBack, null);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						postUploadFail(imgPushCallBack, e.getMessage());
					}
				}
			}).start();
		} else {
			// A missing file fails the upload, so the progress dialog closes.
			Toast.makeText(Pushctivity.this, "文件不存在", Toast.LENGTH_LONG).show();
			postUploadFail(imgPushCallBack, null);
		}

	}

	private void postUploadFail(final ImgPushCallBack imgPushCallBack,
			final String errorMsg) {
		// Failure callbacks show toasts and dialogs, so they are posted to the UI thread even when
		// the upload thread reports them.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				imgPushCallBack.onFail(errorMsg);
			}
		});
	}

	/**
	 * onSuccess is called on the upload thread, onFail on the UI thread.
	 */
	public interface ImgPushCallBack {
		void onSuccess(JSONObject resultBody);

		void onFail(String errorMsg);
	}
	/** 友盟 */
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same name, so the analytics pair them for this screen.
		MobclickAgent.onPageStart("Pushctivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Pushctivity");
		MobclickAgent.onPause(this);
	}
}
