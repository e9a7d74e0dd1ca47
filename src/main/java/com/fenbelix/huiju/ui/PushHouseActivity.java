/*
 * Collects a house listing for rent or sale with up to nine photos and posts it to the server in
 * two stages. Photos come from the gallery or the camera, and each goes through CropImageActivity.
 * The grid shows the cropped paths, while filess holds the files that are later uploaded. Submit
 * validates the form in onClick, then HttpDatas(2) compresses every queued photo and uploads each
 * one on its own thread, collecting the server names in imgsList. After the last upload succeeds,
 * HttpDatas(1) posts the listing with those names, notifies two content URIs and closes the
 * screen.
 */
package com.fenbelix.huiju.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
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
import com.fenbelix.huiju.bean.content;
import com.fenbelix.huiju.ui.adapter.ImageShowAdapter;
import com.fenbelix.huiju.utilss.BitmapUtils;
import com.fenbelix.huiju.utilss.ImageUtils;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.fenbelix.huiju.view.MyGridView;
import com.fenbelix.huiju.view.WheelView;
import com.fenbelix.huiju.view.WheelView.OnWheelViewListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushHouseActivity extends AbActivity implements OnClickListener {
	/**
	 * Request codes that onActivityResult switches on. A gallery pick and a camera shot both lead
	 * on to a crop started under CAMERA_CROP_DATAS.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_CROP_DATAS = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private EditText title_content;// 房源标题
	private TextView house_huxing; // 户型
	private Button push_house_btn_back;// 返回
	private EditText house_mingzi;// 联系人
	private EditText house_phone;// 联系电话
	private EditText et_content2;// 房屋简介
	private EditText house_money;// 房屋售价
	private EditText house_mianji;// 房屋面积
	private Button house_push_submit;// 提交按钮
	private MyGridView mGridView;// 图片GRID
	private EditText content;
	private EditText content1;
	private TextView tv_2;
	private TextView tv_1;
	private RadioButton	house_type1;
	private RadioButton	house_type2;
	private RadioButton	house_zhuangxiu_type1;
	private RadioButton	house_zhuangxiu_type2;
	private RadioButton	house_zhuangxiu_type3;
	private RadioGroup radioGroup_house_type;
	private RadioGroup zhuangxiu_type;
	/**
	 * Character limits: num applies to the title, with the remaining count shown in hasnumTV; num1
	 * applies to the intro field through content1, with the count in hasnumTV1.
	 */
	int num = 18;
	int num1 = 200;
	TextView hasnumTV;
	TextView hasnumTV1;
	/**
	 * Stays null when AbFileUtil reports no image directory; in that case initData shows a toast
	 * instead.
	 */
	private File PHOTO_DIR = null;
	private ImageShowAdapter mImagePathAdapter;// 图片适配器
	/**
	 * Backing list of the grid adapter. It is seeded with the add-tile drawable id as a string, so
	 * its size minus one is the number of photos added.
	 */
	private ArrayList<String> mPhotoList = null;
	private File mCurrentPhotoFile;
	/**
	 * Cropped image files, one appended on each successful crop; the upload step reads filess, not
	 * this list.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * A gallery pick adds the chosen original and a camera shot adds a compressed copy. A
	 * cancelled crop removes the last entry, and tapping a photo removes the entry at that grid
	 * position.
	 */
	private List<File> filess = new ArrayList<File>();// 上传到服务器的图片
	/**
	 * Filled on upload worker threads under synchronized(imgsList). Its order follows which upload
	 * finishes first, not the order of filess.
	 */
	public List<String> imgsList = new ArrayList<String>();// 添加房源上传到服务器返回的图片路径
	/**
	 * Counts successful crops and is appended to camera copy names, so repeated shots get
	 * different file names alongside the timestamp.
	 */
	private int camIndex = 0;
	/**
	 * Choices for the three wheels of the layout picker; item1 to item3 start at the first entry
	 * of each array.
	 */
	private static final String[] HOUSE_SHI = new String[] { "1室", "2室", "3室",
			"4室", "5室", "6室", "7室", "8室", "9室" };

	private static final String[] HOUSE_TING = new String[] { "0厅", "1厅", "2厅",
			"3厅", "4厅", "5厅", "6厅", "7厅", "8厅", "9厅" };

	private static final String[] HOUSE_WEI = new String[] { "0卫", "1卫", "2卫",
			"3卫", "4卫", "5卫", "6卫", "7卫", "8卫", "9卫" };
	private content contents = new content();
	private  String name_str = "";
	/**
	 * Last values reported by the three wheels, which OK joins: picks 3室, 2厅 and 1卫 give "3室2厅1卫".
	 * Only the wheel listeners write them, so they keep picks from earlier openings of the dialog.
	 */
	private String item1 = "1室";
	private String item2 = "0厅";
	private String item3 = "0卫";
	/**
	 * 3 matches neither radio branch (0 for rent, 1 for sale), so submit rejects the form until a
	 * type is picked.
	 */
	private int rentalType=3;
	/**
	 * Null until a renovation radio is checked; submit tests it for null.
	 */
	private String renovationType;
	private String imgName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_house);
		MyApplication.activities.add(this);
		initView();

		initData();
		Listener();
	}

	private void initView() {
		title_content = (EditText) findViewById(R.id.title_content);
		house_huxing = (TextView) findViewById(R.id.house_huxing);
		push_house_btn_back = (Button) findViewById(R.id.push_house_btn_back);
		house_mingzi = (EditText) findViewById(R.id.house_mingzi);
		house_phone = (EditText) findViewById(R.id.house_phone);
		et_content2 = (EditText) findViewById(R.id.et_content2);
		house_money = (EditText) findViewById(R.id.house_money);
		house_mianji = (EditText) findViewById(R.id.house_mianji);
		house_push_submit = (Button) findViewById(R.id.house_push_submit);
		mGridView = (MyGridView) findViewById(R.id.push_myGrids);
		content = (EditText) findViewById(R.id.et_content);
		// Uses the same view id as et_content2, so one field has two references; Inputbox1
		// attaches the 200-character limit through this one.
		content1 = (EditText) findViewById(R.id.et_content2);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		hasnumTV = (TextView) findViewById(R.id.tv_num);
		hasnumTV1 = (TextView) findViewById(R.id.tv_num2);
		house_type1=(RadioButton) findViewById(R.id.house_type1);
		house_type2=(RadioButton) findViewById(R.id.house_type2);
		house_zhuangxiu_type1=(RadioButton) findViewById(R.id.house_zhuangxiu_type1);
		house_zhuangxiu_type2=(RadioButton) findViewById(R.id.house_zhuangxiu_type2);
		house_zhuangxiu_type3=(RadioButton) findViewById(R.id.house_zhuangxiu_type3);
		radioGroup_house_type=(RadioGroup) findViewById(R.id.radioGroup_house_type);
		// Checking a type gives the chosen button its highlighted background and the other its
		// plain one. It also records rentalType and relabels the price field and its unit for a
		// monthly rent or a sale price.
		radioGroup_house_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				if (checkId == house_type1.getId()) {
					house_type1.setBackgroundResource(R.drawable.chuzu1);
					house_type2.setBackgroundResource(R.drawable.choushou);
					rentalType = 0;
					tv_2.setText("房屋租金");
					house_money.setHint("请输入租金");
					tv_1.setText("元/月");

				} else if (checkId == house_type2.getId()) {
					house_type1.setBackgroundResource(R.drawable.chuzu);
					house_type2.setBackgroundResource(R.drawable.choushou1);
					rentalType = 1;
					tv_2.setText("房屋售价");
					house_money.setHint("请输入售价");
					tv_1.setText("万元");

				}
			}
		});
		 // Keeps the scrolling parent from taking over the gesture so the multi-line intro can
		 // scroll its own text. Returning false leaves normal EditText touch handling in place.
		 et_content2.setOnTouchListener(new View.OnTouchListener() {

		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            v.getParent().requestDisallowInterceptTouchEvent(true);

		         
		            return false;
		        }
		    });
		zhuangxiu_type=(RadioGroup) findViewById(R.id.zhuangxiu_type);
		// Follows the same pattern for the three renovation buttons: the checked one gets its
		// highlighted drawable and the other two their plain ones. renovationType takes the label
		// that is later sent as renovationType.
		zhuangxiu_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
			
				if (checkId == house_zhuangxiu_type1.getId()) {
					house_zhuangxiu_type1.setBackgroundResource(R.drawable.maopi1);
					house_zhuangxiu_type2.setBackgroundResource(R.drawable.puzhuang);
					house_zhuangxiu_type3.setBackgroundResource(R.drawable.jingzhuang);
					renovationType = "毛坯";

				} else if (checkId == house_zhuangxiu_type2.getId()) {
					house_zhuangxiu_type2.setBackgroundResource(R.drawable.puzhuang1);
					house_zhuangxiu_type1.setBackgroundResource(R.drawable.maopi);
					house_zhuangxiu_type3.setBackgroundResource(R.drawable.jingzhuang);
					renovationType = "普装";

				}
				else if (checkId == house_zhuangxiu_type3.getId()) {
					house_zhuangxiu_type3.setBackgroundResource(R.drawable.jingzhuang1);
					house_zhuangxiu_type1.setBackgroundResource(R.drawable.maopi);
					house_zhuangxiu_type2.setBackgroundResource(R.drawable.puzhuang);
					renovationType = "精装";

				}
			}
		});

	}

	/**
	 * Only these three views route to onClick, whose switch handles each id.
	 */
	private void Listener() {
		house_push_submit.setOnClickListener(this);// 提交
		push_house_btn_back.setOnClickListener(this);// 退出
		house_huxing.setOnClickListener(this);// 户型选择

	}

	private void initData() {
		Inputbox();
		Inputbox1();
		// 这里需要用到SD卡
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		mPhotoList = new ArrayList<String>();
		// This entry is the add tile. It stays last because each crop inserts its photo at
		// getCount() - 1.
		mPhotoList.add(String.valueOf(R.drawable.add_store_tupian));




		// Tile size in pixels is picked per exact screen width, and 1440 reuses the 1080 size.
		// Any other width uses the 720 size.
		switch (MyApplication.SCREEN_WIDTH) {
			case 480:
				mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 120, 120);
				break;
			case 720:
				mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 200, 200);
				break;
			case 1080:
				mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 300, 300);
				break;
			case 1440:
				mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 300, 300);
				break;
			default:
				mImagePathAdapter = new ImageShowAdapter(this, mPhotoList, 200, 200);
				break;
		}


		mGridView.setHaveScrollbar(false);
		mGridView.setAdapter(mImagePathAdapter);

		Inputbox();
		// 点击事件，拍照或者从相册选取图片传到服务器
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last position holds the add tile, and a tap there opens the source chooser
				// unless nine photos are already in. With 9 photos the list has 10 entries, size -
				// 1 is 9, and the toast shows instead.
				if ((mPhotoList.size() - 1) == position) {// 有图片时的话，只能添加9张图片
					if ((mPhotoList.size() - 1) >= 9) {
						// 只可以上传9张图片
						AbToastUtil.showToast(PushHouseActivity.this,
								"最多只能上传9张图片");
					} else {
						// 选择图片来源
						View mAvatarView = View.inflate(PushHouseActivity.this,
								R.layout.choose_avatar, null);
						Button albumButton = (Button) mAvatarView
								.findViewById(R.id.choose_album);
						Button camButton = (Button) mAvatarView
								.findViewById(R.id.choose_cam);
						Button cancelButton = (Button) mAvatarView
								.findViewById(R.id.choose_cancel);

						// 从相册中去获取
						albumButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_PICK with an image MIME type lets the user choose from
								// the gallery; the result returns as PHOTO_PICKED_WITH_DATA.
								Intent intent = new Intent(
										Intent.ACTION_PICK);
								intent.setType("image/*");

								startActivityForResult(intent,
										PHOTO_PICKED_WITH_DATA);
								AbDialogUtil
										.removeDialog(PushHouseActivity.this);
							}
						});

						// 手机拍照
						camButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil
										.removeDialog(PushHouseActivity.this);
								// Dismisses the chooser, then checks storage before opening the
								// camera.
								doPickPhotoAction();
							}
						});

						// 取消按钮
						cancelButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 移除Dialog
								AbDialogUtil.removeDialog(PushHouseActivity.this);
							}
						});
						AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
					}
				} else if ((mImagePathAdapter.getCount() - 1) != position) {// 当页面点击图片时，可以删除图片
					mImagePathAdapter.clearItem(position);//删除当前页面显示的图片
					filess.remove(position);
					AbToastUtil.showToast(PushHouseActivity.this, "删除成功");


				}
			}
		});

	}

	/**
	 * 功能:处理拍照
	 */
	@SuppressLint("NewApi")
	private void doPickPhotoAction() {
		// The camera writes its output to external storage, so it is launched only when the state
		// is MEDIA_MOUNTED; otherwise a toast is shown.
		String status = Environment.getExternalStorageState();
		// 判断是否有SD卡
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			getImageFromCamera1();
		} else {
			AbToastUtil.showToast(PushHouseActivity.this, "没有可用的存储卡");
		}
	}

	/**
	 * 功能:调用相机拍照，图片输出到存储卡根目录的temp.jpg
	 */
	@SuppressLint("NewApi")
	protected void getImageFromCamera1() {
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		// EXTRA_OUTPUT makes the camera write the full image to this file rather than return it in
		// the Intent. Each shot overwrites the same temp.jpg.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));

		startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
	}

	/**
	 * 功能:处理相册选图、拍照和裁剪的返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// A cancelled crop's photo leaves the upload list again, as it never reaches the grid.
		if (resultCode != RESULT_OK && requestCode == CAMERA_CROP_DATAS)
			filess.remove(filess.size() - 1);
		// Only successful results are routed here; the cancelled-crop case is handled above.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PHOTO_PICKED_WITH_DATA: {
					// 照片的原始资源地址

					if (mIntent != null) {

						// getPath resolves the content URI to a file path through MediaStore. A
						// null result means no crop is started and nothing is queued.
						Uri originalUri = mIntent.getData();
						// 获取图片的绝对路径
						String currentFilePath = getPath(originalUri);

						if (!AbStrUtil.isEmpty(currentFilePath)) {
							Intent intent1 = new Intent(this,
									CropImageActivity.class);
							intent1.putExtra("PATH", currentFilePath);
							startActivityForResult(intent1, CAMERA_CROP_DATAS);
						} else {
							AbToastUtil.showToast(PushHouseActivity.this,
									"未在存储卡中找到这个文件");
						}

						// The pick joins filess as soon as a path is found, before the crop
						// finishes. If the crop is then cancelled, the first check in this method
						// removes it again.
						if (currentFilePath != null) {
							File filess1 = new File(currentFilePath);
							filess.add(filess1);
						}
					}
					break;
				}
				case CAMERA_WITH_DATA: {
					//照相机程序返回的,再次调用图片剪辑程序去修剪图片

					File picture = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
					// The crop starts from temp.jpg, while a separately named compressed copy is
					// what gets queued for upload.
					String currentFilePaths = picture.getPath();

					Intent intent2 = new Intent(PushHouseActivity.this,
							CropImageActivity.class);

					intent2.putExtra("PATH", currentFilePaths);
					startActivityForResult(intent2, CAMERA_CROP_DATAS);

					// The camera writes every shot to temp.jpg, so each is queued as a compressed copy
					// of its own (timestamp and shot count).
					File copy = new File(Environment.getExternalStorageDirectory(), TimeUtils.timeStamp() + camIndex + ".jpg");
					BitmapUtils.postCompress(picture, BitmapUtils.getimage(currentFilePaths), copy);
					filess.add(copy);
					break;
				}
				case CAMERA_CROP_DATAS: {
					// The crop screen returns its output path under "PATH". That path is shown
					// just before the add tile, and camIndex advances so the next camera copy gets
					// a new name.
					String path = mIntent.getStringExtra("PATH");
					File files1 = new File(path);
					files.add(files1);
					mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, path);
					camIndex++;
					break;
				}
			}
		}
	}

	/**
	 * 功能:获取图片的路径
	 */
	public String getPath(Uri uri) {
		String s = null;
		// 判断Uri是否有authority

		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				s = cursor.getString(column_index);
			}
		}
		return s;

	}
/*************************EditText的监听********************/
	private void Inputbox() {

		// afterTextChanged shows num minus the length: 5 typed characters leave 13. Once the text
		// passes num, it deletes the character before the cursor and writes the text back with the
		// cursor restored.
		title_content.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the text so afterTextChanged can test its length.
				temp = s;
			}

			public void afterTextChanged(Editable s) {
				int number = num - s.length();
				hasnumTV.setText("" + number);
				selectionStart = title_content.getSelectionStart();
				selectionEnd = title_content.getSelectionEnd();
				// With num 18, a keystroke that makes 19 characters triggers delete(selectionStart
				// - 1, selectionEnd), which removes the character before the cursor and brings the
				// text back to 18.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					title_content.setText(s);
					title_content.setSelection(tempSelection);
				}
			}
		});
	}


	private void Inputbox1() {

		// Works like Inputbox, using num1 (200) on the intro field and hasnumTV1 for the remaining
		// count.
		content1.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			public void afterTextChanged(Editable s) {
				int number = num1 - s.length();
				hasnumTV1.setText("" + number);
				selectionStart = content1.getSelectionStart();
				selectionEnd = content1.getSelectionEnd();
				if (temp.length() > num1) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content1.setText(s);
					content1.setSelection(tempSelection);
				}
			}
		});
	}

	/**上传图片的结果回调*/
	public interface ImgPushCallBack{
		/**
		 * UploadImg calls onSuccess on its worker thread with the response body, so any view work
		 * here has to switch threads. onFail always arrives on the main thread through
		 * postUploadFail.
		 */
		void onSuccess(JSONObject resultBody);
		void onFail(String errorMsg);
	}

	/**
	 * The request runs on a new background thread, and onSuccess is invoked on that thread.
	 * onSuccess fires only when the response head has respCode 0. A JSONException, a null or empty
	 * result or a nonzero code calls onFail, posted to the UI thread. A missing file shows a toast
	 * and calls onFail too.
	 */
	public void UploadImg(final File file, final String modular, final ImgPushCallBack imgPushCallBack) {
		final ServerEngine serverEngine = new ServerEngine();
		if (file.exists()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					//需要调用接口服务号 7
					RequestHeader requestHeader = new RequestHeader();
					// Face code 7 in the request head selects the image upload service. The body
					// carries the file name, the modular tag and the file content as Base64.
					requestHeader.setFaceCode(7);

					JSONObject jsonObject = new JSONObject();
					JSONObject headJsonObject = (JSONObject) JSONObject.toJSON(requestHeader);
					JSONObject bodyJsonObject = new JSONObject();
					try {
						bodyJsonObject.put("name", file.getName());
						bodyJsonObject.put("modular", modular);
						bodyJsonObject.put("data", ImageUtils.base64File(file.getPath()));


						jsonObject.put("head", headJsonObject);
						jsonObject.put("body", bodyJsonObject);

						//同步请求
						String result = serverEngine.requst(HttpApi.URL, jsonObject.toJSONString());
						if (result != null && !result.equals("")) {
							JSONObject resultJsonObject = JSONObject.parseObject(result);

							// The reply is parsed as JSON with a head and a body; the head is
							// mapped onto ResponseHeader only to read respCode.
							JSONObject resultHeadJsonObject = resultJsonObject.getJSONObject("head");
							ResponseHeader responseHeader = JSONObject.parseObject(resultHeadJsonObject.toJSONString(), ResponseHeader.class);
							if (responseHeader.getRespCode() == 0) {
								JSONObject resultBodyJsonObject = resultJsonObject.getJSONObject("body");
								imgPushCallBack.onSuccess(resultBodyJsonObject);
							} else {
								postUploadFail(imgPushCallBack, "上传失败，请重试");
							}
						} else {
							postUploadFail(imgPushCallBack, "上传失败，请重试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						postUploadFail(imgPushCallBack, e.getMessage());
					}
				}
			}).start();
		} else {
			// A toast duration of 1 is Toast.LENGTH_LONG. This branch runs on the caller's thread,
			// not a worker.
			Toast.makeText(PushHouseActivity.this, "文件不存在", 1).show();
			postUploadFail(imgPushCallBack, "上传失败，请重试");
		}

	}

	/**
	 * Every upload failure goes through here, so onFail runs on the main thread and may touch
	 * views, unlike onSuccess.
	 */
	private void postUploadFail(final ImgPushCallBack imgPushCallBack,
			final String errorMsg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				imgPushCallBack.onFail(errorMsg);
			}
		});
	}


	/**
	 * 添加房源
	 */
	public void HttpDatas(int req) {
		// req 2 uploads the photos and, once all of them succeed, calls req 1, which posts the
		// listing; any other value does nothing.
		final HttpParams params = new HttpParams();
		switch (req) {
			case 1:
				name_str = "";
				// Joins the names with commas: ["a","b","c"] gives "a,b,c", and an empty list
				// gives "".
				for(int j=0; j<imgsList.size() ;j++){
					if(j>0||j<imgsList.size())
						if(j!=0){
							name_str += ",";
						}
					name_str += imgsList.get(j);
				}
				System.out.println(name_str);
		

				// Face code 600 selects the add-listing service; HttpRequester sends these params
				// under that header.
				params.getHeader().setFaceCode(600);
				params.put("rentalType",rentalType);
				// The community id is stored as a string in MyPreference and parsed here;
				// Integer.parseInt throws NumberFormatException on a non-numeric value.
				params.put("communityId", Integer.parseInt((MyPreference.getInstance(getApplicationContext())).getCommunityId()));
				params.put("houseType", house_huxing.getText().toString());
				params.put("renovationType", renovationType);
				// The area and price fields (push_house.xml) take whole numbers only.
				params.put("acreage", Integer.parseInt(house_mianji.getText().toString().trim()));
				params.put("price", Float.parseFloat(house_money.getText().toString().trim()));
				params.put("introduce", et_content2.getText().toString().trim());
				params.put("mobile", house_phone.getText().toString().trim());
				params.put("imgs", name_str);
				params.put("userName", house_mingzi.getText().toString().trim());
				params.put("title", title_content.getText().toString().trim());
				// notifyChange on the two URIs lets any observer registered on them reload before
				// this screen finishes.
				HttpRequester.requst(this,params, new OnApiResponseListener() {
					@Override
					public void onSuccess(String json) {
						AbToastUtil.showToast(getApplicationContext(), "发布成功");//发布成功提示
						AbDialogUtil.removeDialog(PushHouseActivity.this);
						Uri uri = Uri.parse("content://house");/*首页刷新*/
						getContentResolver().notifyChange(uri, null);
						Uri uris = Uri.parse("content://myrelease");/*我的发布刷新*/
						getContentResolver().notifyChange(uris, null);
						finish();

					}

					@Override
					public void onFail(String errMsg) {
						// On failure only the progress dialog closes. The form and photos stay, so
						// submit can be pressed again.
						AbDialogUtil.removeDialog(PushHouseActivity.this);
					}
				});
				break;
			case 2:
				// Each queued file gets a compressed copy named by timestamp and index s, which is
				// uploaded under the modular "home". There is one worker thread per file, all
				// running at once.
				if (filess.size() > 0) {
					AbDialogUtil.showProgressDialog(this, 0, "上传中...");
					imgsList.clear();
					for (int s = 0; s < filess.size(); s++) {
						File file = new File(filess.get(s).getPath());
						// The compressed copy goes to its own file in the storage root, named by
						// timestamp and position, so the picked original is left untouched.
						File mile = new File(Environment.getExternalStorageDirectory(),TimeUtils.timeStamp()+s+"temps.jpg");
					
						Bitmap getimage = BitmapUtils.getimage(file.getPath());
						BitmapUtils.postCompress(file, getimage, mile);
						// Copies the saved token into the static HttpApi.Token before each upload.
						HttpApi.Token = MyPreference.getInstance(getApplicationContext()).getToken();

						UploadImg(mile, "home", new ImgPushCallBack() {
							@Override
							public void onSuccess(JSONObject resultBody) {
								// The lock makes the add and the count check one step, because
								// successes arrive on separate worker threads. As a result, only
								// the thread adding the last name starts stage 1, and it starts it
								// on that worker thread.
								synchronized (imgsList) {
									imgName = resultBody.getString("name");
									imgsList.add(imgName);
									if (imgsList.size() == filess.size()) {
										HttpDatas(1);
									}
								}
							}
							@Override
							public void onFail(String errorMsg) {
								Toast.makeText(PushHouseActivity.this, errorMsg, 1).show();
								AbDialogUtil.removeDialog(PushHouseActivity.this);
							}
						});
					}
				} else {
					AbToastUtil.showToast(getApplicationContext(), "没有上传房源的图片");
				}
				break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.push_house_btn_back:
				finish();
				break;
			case R.id.house_huxing:
				// Builds the layout dialog: each wheel is filled and set to index 0, and OK writes
				// the joined picks to house_huxing.
				View view = LayoutInflater.from(this).inflate(
						R.layout.house_type_dialog, null);
				final Button button_cancle = (Button) view
						.findViewById(R.id.button_cancle);
				final Button button_ok = (Button) view
						.findViewById(R.id.button_ok);
				final WheelView wheelView = (WheelView) view
						.findViewById(R.id.house_wheel1);
				final WheelView wheelView1 = (WheelView) view
						.findViewById(R.id.house_wheel2);
				final WheelView wheelView2 = (WheelView) view
						.findViewById(R.id.house_wheel3);
				wheelView.setItems(Arrays.asList(HOUSE_SHI));
				wheelView.setSeletion(0);
				// 点击回调事件
				wheelView.setOnWheelViewListener(new OnWheelViewListener() {
					public void onSelected(int selectedIndex, String item) {
						item1 = item;
					}
				});

				wheelView1.setItems(Arrays.asList(HOUSE_TING));
				wheelView1.setSeletion(0);
				// 点击回调事件
				wheelView1.setOnWheelViewListener(new OnWheelViewListener() {
					public void onSelected(int selectedIndex, String item) {
						item2 = item;
					}
				});
				wheelView2.setItems(Arrays.asList(HOUSE_WEI));
				wheelView2.setSeletion(0);
				// 点击回调事件
				wheelView2.setOnWheelViewListener(new OnWheelViewListener() {
					public void onSelected(int selectedIndex, String item) {
						item3 = item;
					}
				});

				button_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(PushHouseActivity.this);
					}
				});

				button_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						house_huxing.setText(item1 + item2 + item3);
						AbDialogUtil.removeDialog(PushHouseActivity.this);
					}
				});

				AbDialogUtil.showDialog(view, Gravity.BOTTOM);
				break;
			case R.id.house_push_submit:	//提交

				// Checks run in form order and stop at the first gap with a toast. They test only
				// for empty fields, not format; when all pass, the photo upload starts.
				if(rentalType == 0 || rentalType == 1){
					if (title_content.getText().length() > 0) {
						if (house_huxing.getText().length() > 0) {
							if (renovationType!=null) {
								if (house_mianji.getText().length() > 0) {
									if (house_money.getText().length() > 0) {
										if (et_content2.getText().length() > 0) {
											if (house_mingzi.getText().length() > 0) {
												if (house_phone.getText().length() > 0) {
													HttpDatas(2);// 上传房源图片到服务器
												} else {
													AbToastUtil.showToast(
															getApplicationContext(),
															"没有输入联系人的电话");
												}
											} else {
												AbToastUtil.showToast(
														getApplicationContext(),
														"没有输入联系人的名字");
											}
										} else {
											AbToastUtil.showToast(
													getApplicationContext(),
													"没有输入房屋的简介");
										}
									} else {
										AbToastUtil.showToast(
												getApplicationContext(),
												"没有输入房屋的售价");
									}
								} else {
									AbToastUtil.showToast(
											getApplicationContext(),
											"没有输入房屋的面积");
								}
							} else {
								AbToastUtil.showToast(getApplicationContext(),
										"没有选择装修类型");
							}
						} else {
							AbToastUtil.showToast(getApplicationContext(),
									"没有选择户型");
						}
					} else {
						AbToastUtil.showToast(getApplicationContext(),
								"没有添加房屋的标题");
					}
				}
				else{
					AbToastUtil.showToast(getApplicationContext(),
							"没有选择房屋类型");
				}

				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: onPageStart here pairs with onPageEnd in onPause so time on this
		// screen is recorded.
		MobclickAgent.onPageStart("PushHouseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PushHouseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops the registration that onCreate added to MyApplication.activities.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
