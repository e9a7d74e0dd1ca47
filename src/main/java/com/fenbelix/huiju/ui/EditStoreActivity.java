/*
 * Edits an existing shop passed in as the serializable "datas" extra: name, intro, address, up to
 * three phones, opening and closing times, tag, community, icon, licence picture and a grid of up
 * to nine photos. onCreate fills the views from that Ishop, cuts a fixed 28-character prefix from
 * each stored image path, and starts requests 1 (tags), 6 (community name) and 7, which chains
 * into 8 (communities of the city). Saving runs a fixed chain through HttpDatas. Request 2 uploads
 * a changed icon, 5 a changed licence, 3 validates the fields and uploads queued photos, and 4
 * sends the edit. Each step calls the next from its upload's success callback, or directly when
 * there is nothing to upload. New photos reach the grid through onActivityResult and
 * CropImageActivity, and the lists imgs2, files and filess carry what request 4 will send.
 */
package com.fenbelix.huiju.ui;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.MyApplication;
import com.ab.activity.AbActivity;
import com.ab.image.AbImageLoader;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.bean.City;
import com.fenbelix.huiju.bean.Communitys;
import com.fenbelix.huiju.bean.Ishop;
import com.fenbelix.huiju.bean.RequestHeader;
import com.fenbelix.huiju.bean.ResponseHeader;
import com.fenbelix.huiju.bean.content;
import com.fenbelix.huiju.ui.adapter.GridViewAdapter;
import com.fenbelix.huiju.ui.adapter.ImageShowAdapter;
import com.fenbelix.huiju.utilss.BitmapUtils;
import com.fenbelix.huiju.utilss.ImageUtils;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.fenbelix.huiju.view.CircleImageView;
import com.fenbelix.huiju.view.MyGridView;
import com.fenbelix.huiju.view.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Every clickable view registered in Listener comes to the single onClick of this class, which
 * tells them apart by view id.
 */
public class EditStoreActivity extends AbActivity implements
		View.OnClickListener {
	private EditText content, mingzi_content, edit_editText4, edit_editText7,
			edit_editText8, edit_editText9;
	private TextView edit_textView, edit_startTime, edit_endTime;
	private Button edit_button;
	/**
	 * Maximum length of the intro field; the watcher in Inputbox shows num minus the current
	 * length as the remaining count.
	 */
	int num = 200;
	/**
	 * num3 caps the shop name at 12 characters in Inputbox1; cityId is filled by request 7 and is
	 * the parameter of request 8.
	 */
	private int num3 = 12, cityId;
	TextView hasnumTV;// 剩余字数
	TextView mingzi_hasnumTV;// 名字剩余字数
	private RadioButton radioButton;
	private CircleImageView edit_imageView_icon;
	private ImageView yingye_zhizhao, add_store_dianhua;
	private TimePickerDialog tpd1 = null;
	private TimePickerDialog tpd2 = null;
	// 商铺标签
	private List<RadioButton> radioButtons;
	private MyGridView edit_activity_gridview;
	private GridViewAdapter gridViewAdapter;
	private LinearLayout edit_linear_layout;
	private int tagId = 0;
	int num2 = 1;
	private Button edit_activity_btn_back;
	/**
	 * Seconds since midnight picked in the time dialogs. 0 means no pick, and request 4 then falls
	 * back to the time strings parsed in onCreate.
	 */
	private int openTime, closeTime;
	private String tag;
	private String name1, name_str = "";
	/**
	 * Tag id of the shop as loaded. It is sent unchanged unless a tag button sets count, and
	 * shopTag - 1 indexes radioButtons to highlight the current tag.
	 */
	private int shopTag = 0;
	String item1;
	/**
	 * licence holds the stored licence path. licence1 is the value sent as "licence": its trimmed
	 * form, or the name returned when request 5 uploads a new picture.
	 */
	private String licence1 = "",
			licence = "";
	/**
	 * imgs is the stored image list from the shop content. imgs2 keeps the trimmed form of its
	 * non-empty entries in the same order, and it loses an entry when that grid photo is deleted.
	 */
	private List<String> imgs,imgs2 = new ArrayList<>();
	private int imgs1 = 0;
	/**
	 * Content object sent by request 4; request 3 fills it with the intro text and the final image
	 * names.
	 */
	private content contents = new content();
	int commityId, shopId;
	List<String> phones = null;
	private List<City> mCity = new ArrayList<City>();
	private List<Communitys> mCommunity = new ArrayList<Communitys>();
	/**
	 * Community names in the same order as mCommunity, so one index selects the same community in
	 * both lists.
	 */
	private List<String> communitNameList = null;
	Ishop iShop = new Ishop();
	AbImageLoader mAbImageLoader = new AbImageLoader(this);
	private String communityName;
	/**
	 * str is the stored icon path. newStr is what request 4 sends as "icon": the trimmed path, or
	 * the name returned after request 2 uploads a new icon.
	 */
	private String str, newStr;
	/**
	 * Newly picked icon and licence files. null means the picture was not changed, and requests 2
	 * and 5 then skip their upload.
	 */
	private File yingye_icon, file, storeIcon;
	private MyGridView mGridView;
	private ImageShowAdapter mImagePathAdapter;
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;
	private String storeIconPath;
	/**
	 * Grid entries: the stored image URLs followed by one last entry, the add-picture drawable id
	 * as a string, which the click handler treats as the add button.
	 */
	private ArrayList<String> mPhotoList = null;
	/**
	 * Cropped paths shown in the grid; request 3 compares the number of uploaded names against
	 * this size to know when all uploads are back.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Files that request 3 compresses and uploads, one per photo sent to cropping.
	 */
	private List<File> filess = new ArrayList<File>();
	/**
	 * Names returned by the photo uploads of request 3, appended in the order the uploads finish.
	 */
	public List<String> imgsList = new ArrayList<String>();
	/**
	 * Tag id from the last tag button clicked. 0 means none was clicked, and request 4 then sends
	 * shopTag.
	 */
	private int count = 0;
	/**
	 * Counts finished crops. It is appended to the timestamp in the camera copy's file name, so
	 * copies made within one timestamp get distinct names.
	 */
	private int camIndex = 0;
	/**
	 * Request codes for the photo grid flow, kept apart from the codes 0 to 3 used for the icon
	 * and the licence.
	 */
	private final static int CAMERA_CROP_DATAS = 3022;
	private final static int PHOTO_PICKED_WITH_DATA = 3021;
	private final static int CAMERA_WITH_DATA = 3023;
	private String openTimeString, closeTimeString, openTimeString2,
			closeTimeString2, openTime2, closeTime2,yingye_iconPath="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_store);
		// Registers this activity in the application's shared list; onDestroy removes it again.
		MyApplication.activities.add(this);
		// The shop to edit. initView and every later step read it, so it must be set before
		// initView runs.
		iShop = (Ishop) getIntent().getSerializableExtra("datas");
		initView();
		str = iShop.getShopIcon();
		// With an empty icon path newStr stays null until a new icon is uploaded. Otherwise the
		// first 28 characters are cut off, and the rest is what request 4 sends back.
		if (!str.equals("")) {
	
			
		    newStr = str.substring(28);
			
		}
		// 获取店铺图片
		imgs = iShop.getContent().getImgs();
		// Builds imgs2 from the non-empty stored images in list order, the same order initData
		// gives them in the grid, which the delete handler relies on.
		for (int j = 0; j < imgs.size(); j++) {
			if (!"".equals(imgs.get(j))) {
				imgs2.add(imgs.get(j).substring(28));
			}
		}
		// 营业执照
		
		licence = iShop.getLicence();
		// With no stored licence, the add-picture drawable is shown as a placeholder, and licence1
		// stays empty unless request 5 uploads a new picture.
		if (!licence.equals("")) {
		
			licence1 = licence.substring(28);
			}else{
				yingye_zhizhao.setBackgroundResource(R.drawable.add_store_tupian);
			}
		shopTag = iShop.getShopTag();
		// 营业时间
		openTime2 = iShop.getOpenTime();
		// Times arrive as text such as "08:30". The first two characters are the hours and
		// everything from index 3 is the minutes; request 4 uses them when no new time was picked.
		openTimeString = openTime2.substring(0, 2);
		openTimeString2 = openTime2.substring(3);
		// 打烊时间
		closeTime2 = iShop.getCloseTime();
		closeTimeString = closeTime2.substring(0, 2);
		closeTimeString2 = closeTime2.substring(3);

		// The lookups run only with a network; without one, the tags, the community name and the
		// community list stay empty. Request 7 starts request 8 itself once cityId is known.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			HttpDatas(1);
			HttpDatas(6);
			HttpDatas(7);
		} else {
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}
		// 初始化图片的信息
		initData();
		Listener();
	}

	/**
	 * Finds the views and fills them from iShop. The length watchers are attached before the name
	 * and intro texts are set, so the remaining counters already match the loaded text.
	 */
	private void initView() {
		edit_activity_btn_back = (Button) findViewById(R.id.edit_activity_btn_back);
		edit_button = (Button) findViewById(R.id.edit_button);
		communitNameList = new ArrayList<String>();

		edit_textView = (TextView) findViewById(R.id.edit_textView);

		// 营业执照
		yingye_zhizhao = (ImageView) findViewById(R.id.yingye_zhizhao);
		// The stored licence URL is loaded with a fixed suffix appended; the icon below uses the
		// same suffix.
		mAbImageLoader.display(yingye_zhizhao, iShop.getLicence() + "@1e_1c_0o_0l_90Q_100h_100w.jpg");

		hasnumTV = (TextView) findViewById(R.id.jianjie_tv_num);
		content = (EditText) findViewById(R.id.jianjie_content);
		Inputbox();
		content.setText(iShop.getContent().getText().toString());

		mGridView = (MyGridView) findViewById(R.id.edit_myGrids);
		edit_editText4 = (EditText) findViewById(R.id.edit_editText4);
		edit_editText4.setText(iShop.getAddress());
		
		edit_editText7 = (EditText) findViewById(R.id.edit_editText7);
		edit_editText8 = (EditText) findViewById(R.id.edit_editText8);
		edit_editText9 = (EditText) findViewById(R.id.edit_editText9);
		// Up to three stored phones fill the three phone fields in order; any further phones are
		// not shown.
		if (iShop.getPhones().size() > 0) {
			if (edit_editText7.getText().toString().trim() != null)
				edit_editText7.setText(iShop.getPhones().get(0));
				

		}
		if (iShop.getPhones().size() > 1) {
			if (edit_editText8.getText().toString().trim() != null)
				edit_editText8.setText(iShop.getPhones().get(1));
		}
		if (iShop.getPhones().size() > 2) {
			if (edit_editText9.getText().toString().trim() != null)
				edit_editText9.setText(iShop.getPhones().get(2));
			
		}
		edit_startTime = (TextView) findViewById(R.id.edit_startTime);
		edit_startTime.setText(iShop.getOpenTime());
		edit_endTime = (TextView) findViewById(R.id.edit_endTime);
		edit_endTime.setText(iShop.getCloseTime());

		mingzi_hasnumTV = (TextView) findViewById(R.id.mingzi_tv_num);
		mingzi_content = (EditText) findViewById(R.id.mingzi_content);
		Inputbox1();
		mingzi_content.setText(iShop.getShopName());

		edit_imageView_icon = (CircleImageView) findViewById(R.id.edit_imageView_icon);
		mAbImageLoader.display(edit_imageView_icon, iShop.getShopIcon() + "@1e_1c_0o_0l_90Q_100h_100w.jpg");

		// 加载RadioButton
		radioButtons = new ArrayList<RadioButton>();
		edit_activity_gridview = (MyGridView) findViewById(R.id.edit_activity_gridview);
		gridViewAdapter = new GridViewAdapter(radioButtons);
		edit_activity_gridview.setHaveScrollbar(false);
		edit_activity_gridview.setAdapter(gridViewAdapter);

		// This initial list is replaced when the save button is clicked, which rebuilds phones
		// from the fields that are not blank.
		phones = new ArrayList<String>();
		if (edit_editText7.getText().toString().trim() != null)
			phones.add(edit_editText7.getText().toString());
		else if (edit_editText8.getText().toString().trim() != null)
			phones.add(edit_editText8.getText().toString());
		else if (edit_editText9.getText().toString().trim() != null)
			phones.add(edit_editText9.getText().toString());

		// Asking the ancestors not to intercept lets the intro field keep the drag gesture for its
		// own scrolling inside the page. Returning false leaves the normal EditText handling in
		// place.
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

	}

	/**
	 * Routes clicks on the two time labels, the icon, the licence picture, the community label,
	 * the save button and the back button to onClick.
	 */
	private void Listener() {
		edit_startTime.setOnClickListener(this);
		edit_endTime.setOnClickListener(this);
		edit_imageView_icon.setOnClickListener(this);

		yingye_zhizhao.setOnClickListener(this);

		edit_textView.setOnClickListener(this);

		edit_button.setOnClickListener(this);

		edit_activity_btn_back.setOnClickListener(this);
	}

	/**
	 * 初始化图片的信息
	 */
	private void initData() {

		// 获取SD存储路径
		String photo_dir = AbFileUtil.getImageDownloadDir(EditStoreActivity.this);
		// Without a download directory PHOTO_DIR stays null and only a toast is shown.
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(EditStoreActivity.this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		// 初始化图片列表
		mPhotoList = new ArrayList<String>();

		/* 初始化图片列表适配器 */
		switch (MyApplication.SCREEN_WIDTH) {
		case 480:
			mImagePathAdapter = new ImageShowAdapter(EditStoreActivity.this,
					mPhotoList, 120, 120);
			break;
		case 720:
			mImagePathAdapter = new ImageShowAdapter(EditStoreActivity.this,
					mPhotoList, 200, 200);
			break;
		case 1080:
			mImagePathAdapter = new ImageShowAdapter(EditStoreActivity.this,
					mPhotoList, 300, 300);
			break;
		case 1440:
			mImagePathAdapter = new ImageShowAdapter(EditStoreActivity.this,
					mPhotoList, 300, 300);
			break;
		default:
			mImagePathAdapter = new ImageShowAdapter(EditStoreActivity.this,
					mPhotoList, 300, 300);
			break;
		}
		mGridView.setHaveScrollbar(false);
		mGridView.setAdapter(mImagePathAdapter);
		// 判断是否为空
		List<String> listImgs = new ArrayList<String>();
		for (int i = 0; i < imgs.size(); i++) {
			if (!"".equals(imgs.get(i)) && imgs.get(i) != null) {
				listImgs.add(imgs.get(i));
			}
		}
		// 网络获取图片路径
		mPhotoList.addAll(listImgs);
		// 添加最后一个图片
		mPhotoList.add(String.valueOf(R.drawable.add_store_tupian));

		mGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 判断是否为最后一个，即添加图片的item点击事件
						if (mPhotoList.size() - 1 == position) {
							// mPhotoList.size() - 1 is the photo count without the add entry. With
							// nine photos the list has ten entries, so 9 >= 9 blocks another pick.
							if (mPhotoList.size() - 1 >= 9) {
								AbToastUtil.showToast(EditStoreActivity.this,
										"最多只能上传9张图片");
							} else {
								// A bottom dialog offers album, camera or cancel. Album picks come
								// back as PHOTO_PICKED_WITH_DATA and camera shots as
								// CAMERA_WITH_DATA.
								final View mAvatarView = View.inflate(
										EditStoreActivity.this,
										R.layout.choose_avatar, null);
								Button albumButton = (Button) mAvatarView
										.findViewById(R.id.choose_album);
								Button camButton = (Button) mAvatarView
										.findViewById(R.id.choose_cam);
								Button cancelButton = (Button) mAvatarView
										.findViewById(R.id.choose_cancel);
								albumButton
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AbDialogUtil.removeDialog(EditStoreActivity.this);
												try {
													Intent intent = new Intent(
															Intent.ACTION_PICK);
													intent.setType("image/*");
													startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
												} catch (ActivityNotFoundException e) {
													AbToastUtil
															.showToast(EditStoreActivity.this,"没有找到照片");
												}
												AbDialogUtil.removeDialog(EditStoreActivity.this);
											}
										});
								camButton
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AbDialogUtil.removeDialog(EditStoreActivity.this);
												doPickPhotoAction();
											}
										});

								cancelButton
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AbDialogUtil.removeDialog(EditStoreActivity.this);
											}
										});
								AbDialogUtil.showDialog(mAvatarView,
										Gravity.BOTTOM);
							}
						} else if (mPhotoList.size() - 1 != position) {
							// 删除所点击的图片
							mPhotoList.remove(position);
							// The server images sit at the front of both lists in the same order
							// (onCreate and initData skip the same empty entries); a photo added
							// here comes after them and leaves files and filess, so it is not uploaded.
							if (position < imgs2.size()) {
								imgs2.remove(position);
							} else {
								files.remove(position - imgs2.size());
								filess.remove(position - imgs2.size());
							}
							mImagePathAdapter.notifyDataSetChanged();
							AbToastUtil.showToast(EditStoreActivity.this, "删除成功");
						}

					}
				});
	}


	/**
	 * 拍照获取图片
	 */
	@SuppressLint("NewApi")
	private void doPickPhotoAction() {
		// The camera writes its shot to external storage, so the shot is only requested when that
		// storage is mounted.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
			getImageFromCamera1();
		} else {
			AbToastUtil.showToast(EditStoreActivity.this, "没有可用的存储卡");
		}
	}

	/**
	 * 从相机获取图片
	 */
	@SuppressLint("NewApi")
	protected void getImageFromCamera1() {
		// The camera saves to tempdd.jpg and overwrites the previous shot; the CAMERA_WITH_DATA
		// branch reads that same file.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(new File(Environment.getExternalStorageDirectory(),
						"tempdd.jpg")));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	// 相机
	protected void getImageFromCamera() {
		// Icon shot: tempss.jpg with request code 1, read back by case 1 of onActivityResult.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(new File(Environment.getExternalStorageDirectory(),
						"tempss.jpg")));
		startActivityForResult(intent, 1);
	}

	// 拍照获取图片
	protected void getImageFromCamera2() {
		// Licence shot: tempaa.jpg with request code 3, read back by case 3 of onActivityResult.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(new File(Environment.getExternalStorageDirectory(),
						"tempaa.jpg")));
		startActivityForResult(intent, 3);
	}

	/**
	 * Request codes: 0 and 2 are gallery picks for the icon and the licence, and 1 and 3 are
	 * camera shots for them. PHOTO_PICKED_WITH_DATA and CAMERA_WITH_DATA feed the photo grid
	 * through CropImageActivity, whose result returns as CAMERA_CROP_DATAS. Apart from a cancelled
	 * crop, nothing happens unless the result is RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// A cancelled crop's photo leaves the upload list again, as it never reaches the grid.
		if (resultCode != RESULT_OK && requestCode == CAMERA_CROP_DATAS)
			filess.remove(filess.size() - 1);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Gallery pick for the icon. The Uri is resolved to a file, a 100 by 100 thumbnail is
			// rounded into the icon view, and the file is kept for request 2.
			case 0:
				try {
					if (mIntent != null) {
						Uri originalUri = mIntent.getData();
						File file = new File(ImageUtils.getRealFilePath(
								EditStoreActivity.this, originalUri));

						if (file.exists()) {

							Bitmap bitmap = ImageUtils.getImageThumbnail1(
									file.getPath(), 100, 100);

							edit_imageView_icon.setImageBitmap(ImageUtils
									.toRoundBitmap(bitmap));
							this.storeIcon = file;
						}
					}

				} catch (Exception e) {
					// Any exception while resolving or decoding the pick ends here and leaves
					// storeIcon as it was.
					AbToastUtil.showToast(this, "未在存储卡中找到这个文件");
				}
				break;
			case 1:
				File mCurrentPhotoFile = new File(
						Environment.getExternalStorageDirectory(), "tempss.jpg");
				Bitmap bitmap = ImageUtils.getImageThumbnail1(
						mCurrentPhotoFile.getPath(), 100, 100);
				// storeIcon is assigned whether or not the shot file exists; only the preview
				// depends on exists().
				this.storeIcon = mCurrentPhotoFile;
				if (storeIcon.exists()) {
					edit_imageView_icon.setImageBitmap(ImageUtils
							.toRoundBitmap(bitmap));
				}
				break;

			// Same steps as case 0, for the licence. The thumbnail is shown without rounding, and
			// the file is kept for request 5.
			case 2:
				try {
					if (mIntent != null) {
						Uri originalUri = mIntent.getData();
						File file = new File(ImageUtils.getRealFilePath(
								EditStoreActivity.this, originalUri));

						if (file.exists()) {
							Bitmap licenceBitmap = ImageUtils
									.getImageThumbnail1(file.getPath(), 100,
											100);

							yingye_zhizhao.setImageBitmap(licenceBitmap);

							this.yingye_icon = file;
						}
					}

				} catch (Exception e) {
					AbToastUtil.showToast(this, "未在存储卡中找到这个文件");
				}

				break;
			case 3:
				File mCurrentPhotoFiles = new File(
						Environment.getExternalStorageDirectory(), "tempaa.jpg");
				Bitmap licenceBitmap = ImageUtils.getImageThumbnail1(
						mCurrentPhotoFiles.getPath(), 100, 100);
				this.yingye_icon = mCurrentPhotoFiles;
				if (yingye_icon.exists()) {

					yingye_zhizhao.setImageBitmap(licenceBitmap);
				}

				break;
			case PHOTO_PICKED_WITH_DATA: {

				if (mIntent != null) {
					// 获取图库所选图片的uri
					Uri uri = mIntent.getData();
					final String currentFilePath = getPath(uri);
					// The original file is queued for upload as soon as cropping starts. If the
					// crop is cancelled, the first lines of this method take it back off the end
					// of filess.
					if (!AbStrUtil.isEmpty(currentFilePath)) {
						Intent intent1 = new Intent(this, CropImageActivity.class);
						intent1.putExtra("PATH", currentFilePath);
						startActivityForResult(intent1, CAMERA_CROP_DATAS);
						File file = new File(currentFilePath);
						filess.add(file);
					} else {
						AbToastUtil.showToast(this, "未在存储卡中找到这个文件");
					}
				}
				break;

			}
			case CAMERA_CROP_DATAS: {
				// CropImageActivity returns the cropped file's path under "PATH". It is given to
				// the adapter at getCount() - 1, the add entry's index; with two photos plus the
				// add entry that position is 2.
				final String path = mIntent.getStringExtra("PATH");

				File file = new File(path);
				files.add(file);
				mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1,
						path);
				camIndex++;
			}
				break;
			case CAMERA_WITH_DATA: {
				// Reads the shot saved by getImageFromCamera1 and sends it through cropping. The camera
				// writes every shot to tempdd.jpg, so each is queued as a compressed copy of its own.
				File mCurrentPhotoFile1 = new File(
						Environment.getExternalStorageDirectory(), "tempdd.jpg");
				final String cameraFilePath = mCurrentPhotoFile1.getPath();
				Intent intent1 = new Intent(this, CropImageActivity.class);
				intent1.putExtra("PATH", cameraFilePath);
				startActivityForResult(intent1, CAMERA_CROP_DATAS);
				File copy = new File(Environment.getExternalStorageDirectory(), TimeUtils.timeStamp() + camIndex + ".jpg");
				BitmapUtils.postCompress(mCurrentPhotoFile1, BitmapUtils.getimage(cameraFilePath), copy);
				filess.add(copy);
				break;
			}

			default:
				break;
			}
		}
	}

	/**
	 * 根据Uri获取路径
	 */
	public String getPath(Uri uri) {
		// Resolves a gallery Uri to a file path through the MediaStore DATA column. A Uri with no
		// authority, no cursor, no DATA column or no row returns null. managedQuery leaves closing
		// the cursor to the activity.
		String path = null;
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor.getColumnIndex(Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}

	/**
	 * Keeps the intro within num characters and shows how many remain. onTextChanged records the
	 * text. afterTextChanged shows num minus the length, and when the text is longer than num it
	 * removes the character before the cursor together with any selection and sets the shortened
	 * text back. With num 200, a 195-character intro shows 5.
	 */
	private void Inputbox() {
		content.addTextChangedListener(new TextWatcher() {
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
				int number = num - s.length();
				hasnumTV.setText("" + number);
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);// 设置光标在最后
				}
			}
		});

	}

	/**
	 * The same length limit as Inputbox, applied to the shop name with num3 (12): a 10-character
	 * name shows 2 remaining.
	 */
	private void Inputbox1() {
		mingzi_content.addTextChangedListener(new TextWatcher() {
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
				int number = num3 - s.length();
				mingzi_hasnumTV.setText("" + number);
				selectionStart = mingzi_content.getSelectionStart();
				selectionEnd = mingzi_content.getSelectionEnd();
				if (temp.length() > num3) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					mingzi_content.setText(s);
					mingzi_content.setSelection(tempSelection);// 设置光标在最后
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_activity_btn_back:
			finish();
			break;
		case R.id.edit_imageView_icon: // 头像
			// Icon choice. Album picks return as request 0, and camera shots as request 1 through
			// getImageFromCamera.
			final View mAvatarView = View.inflate(EditStoreActivity.this,
					R.layout.choose_avatar, null);
			Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
			Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
			Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);
			albumButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, 0);
					} catch (ActivityNotFoundException e) {
						AbToastUtil.showToast(EditStoreActivity.this,
								"没有找到照片");
					}
					AbDialogUtil.removeDialog(EditStoreActivity.this);
					
				}
			});
			camButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(EditStoreActivity.this);
					getImageFromCamera();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(EditStoreActivity.this);
				}
			});
			AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
			break;
		// Community picker. The wheel lists communitNameList, which request 8 fills, and item1 is
		// a field, so the last selection is kept across openings of the dialog.
		case R.id.edit_textView:
			View dialogView = LayoutInflater.from(this).inflate(
					R.layout.commitname_dialog_type, null);
			Button recycle_position_button = (Button) dialogView
					.findViewById(R.id.cimmtName_position_button);
			Button recycle_negetive_button = (Button) dialogView
					.findViewById(R.id.cimmtName_negetive_button);
			WheelView wheelView = (WheelView) dialogView
					.findViewById(R.id.wheel_cimmtName);
			wheelView.setItems(communitNameList);
			wheelView.setSeletion(0);
			wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					item1 = item;
				}
			});

			recycle_position_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// If the wheel was never moved, the first community is used. If request 8 has
					// not filled communitNameList, the label is kept.
					if (item1 == null && !communitNameList.isEmpty()) {
						item1 = communitNameList.get(0);
					}

					// The picked community's id is the one that request 4 saves.
					if (item1 != null) {
						edit_textView.setText(item1);
						// indexOf returns the first match, so two communities with the same name
						// resolve to the first one's id.
						iShop.setCommunityId(Integer.parseInt(mCommunity.get(
								communitNameList.indexOf(item1)).getCommunityId()));
					}
					AbDialogUtil.removeDialog(EditStoreActivity.this);

				}
			});

			recycle_negetive_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AbDialogUtil.removeDialog(EditStoreActivity.this);
				}
			});
			AbDialogUtil.showDialog(dialogView, Gravity.BOTTOM);
			break;

		case R.id.edit_startTime:
			// Each time dialog is built on first use and reused afterwards. It starts at the
			// current clock time, not at the stored shop time.
			if (tpd1 == null) {
				tpd_init();
			}
			tpd1.show();
			break;
		case R.id.edit_endTime:
			if (tpd2 == null) {
				tpd_init1();
			}
			tpd2.show();
			break;

		// Licence choice. Album picks return as request 2, and camera shots as request 3 through
		// getImageFromCamera2.
		case R.id.yingye_zhizhao: // 营业执照
			final View mAvatarView1 = View.inflate(EditStoreActivity.this,
					R.layout.choose_avatar, null);
			Button albumButton1 = (Button) mAvatarView1.findViewById(R.id.choose_album);
			Button camButton1 = (Button) mAvatarView1.findViewById(R.id.choose_cam);
			Button cancelButton1 = (Button) mAvatarView1.findViewById(R.id.choose_cancel);
			albumButton1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(EditStoreActivity.this);

					// 直接调用图库
					try {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, 2);
					} catch (ActivityNotFoundException e) {
						AbToastUtil.showToast(EditStoreActivity.this, "没有找到照片");
					}

					AbDialogUtil.removeDialog(EditStoreActivity.this);
				}
			});
			camButton1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(EditStoreActivity.this);
					getImageFromCamera2();
				}
			});
			cancelButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(EditStoreActivity.this);
				}
			});
			AbDialogUtil.showDialog(mAvatarView1, Gravity.BOTTOM);
			break;

		case R.id.edit_button:

			// Phones are rebuilt from the fields that are not blank after trimming, keeping the
			// untrimmed text; request 3 refuses to save when none is left.
			phones = new ArrayList<String>();

			if (!edit_editText7.getText().toString().trim().equals(""))
				phones.add(edit_editText7.getText().toString());
			if (!edit_editText8.getText().toString().trim().equals(""))
				phones.add(edit_editText8.getText().toString());
			if (!edit_editText9.getText().toString().trim().equals(""))
				phones.add(edit_editText9.getText().toString());

			if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
				// Starts the save chain 2, 5, 3, 4. The field values are read only when requests 3
				// and 4 run, after any uploads.
				HttpDatas(2);
			} else {
				AbToastUtil.showToast(getApplicationContext(), "暂无网络,请先检查网络");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 初始化控件-营业时间
	 */
	private void tpd_init() {
		android.app.TimePickerDialog.OnTimeSetListener otsl = new android.app.TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				edit_startTime.setText(new StringBuilder().append(hourOfDay)
						.append(":").append(minute).toString());
				// Stored as seconds since midnight: 9:30 gives 9*3600 + 30*60 = 34200. The label
				// shows the numbers without padding, so 9:05 appears as 9:5, and picking 0:00
				// gives 0, which request 4 treats as no pick.
				openTime = hourOfDay * 3600 + minute * 60;
				tpd1.dismiss();
				System.out.println("open           " + openTime);
			}
		};
		Calendar instance = Calendar.getInstance(TimeZone.getDefault());
		final int hour = instance.get(Calendar.HOUR_OF_DAY);
		final int minute = instance.get(Calendar.MINUTE);
		tpd1 = new android.app.TimePickerDialog(this, otsl, hour, minute, true);
	}

	/**
	 * 初始化控件-打烊时间
	 */
	private void tpd_init1() {

		android.app.TimePickerDialog.OnTimeSetListener otsl1 = new android.app.TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				edit_endTime.setText(new StringBuilder().append(hourOfDay)
						.append(":").append(minute).toString());
				// Same encoding as the opening time: 22:15 gives 22*3600 + 15*60 = 80100.
				closeTime = hourOfDay * 3600 + minute * 60;
				tpd2.dismiss();
				System.out.println("close           " + closeTime);
			}
		};
		Calendar instance1 = Calendar.getInstance(TimeZone.getDefault());
		final int hour1 = instance1.get(Calendar.HOUR_OF_DAY);
		final int minute1 = instance1.get(Calendar.MINUTE);
		tpd2 = new android.app.TimePickerDialog(this, otsl1, hour1, minute1,
				true);
	}

	/**
	 * 清除所有标签的选中状态
	 */
	private void clearCheck() {

		// Only the checked state and the text colour are reset here; the tag click listener sets
		// the backgrounds.
		for (int i = 0; i < radioButtons.size(); i++) {
			radioButtons.get(i).setChecked(false);
			radioButtons.get(i).setTextColor(Color.BLACK);
		}
	}

	/**
	 * Runs a request step chosen by number. Several steps start the next one from their callbacks,
	 * so the order 2, 5, 3, 4 for saving and 7, 8 for communities is fixed here and not by the
	 * caller.
	 */
	public void HttpDatas(int i) {
		HttpParams params = new HttpParams();
		switch (i) {
		/** 店铺标签 **/
		case 1:
			params.getHeader().setFaceCode(224);
			HttpRequester.requst(this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String resultStr) {
					// Each entry of body.shopTags becomes a RadioButton with its name as text and
					// its tagId string as the view tag, which the click listener parses back into
					// an int.
					JSONArray resultJsonArray = JSONObject.parseObject(
							resultStr).getJSONObject("body")
							.getJSONArray("shopTags");
					for (int i = 0; i < resultJsonArray.size(); i++) {
						// 动态初始化RadioButton
						radioButton = new RadioButton(EditStoreActivity.this);
						radioButton.setTextColor(Color.parseColor("#000000"));
						radioButton.setTextSize(14);
						radioButton.setGravity(Gravity.CENTER);
						radioButton.setBackgroundResource(R.drawable.store_edit);
						radioButton
								.setButtonDrawable(android.R.color.transparent);
						name1 = resultJsonArray.getJSONObject(i).getString(
								"name");
						radioButton.setText(name1);
						radioButton.setTag(resultJsonArray.getJSONObject(i)
								.getString("tagId"));

						radioButton
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										clearCheck();
										RadioButton rb = (RadioButton) view;
										rb.setChecked(true);
										rb.setTextColor(Color.WHITE);
										tag = rb.getText().toString();
										tagId = Integer.parseInt((String) rb
												.getTag());
										// Clicking another tag gives the shop's current tag button
										// the leibie_weidianji background. Clicking the current
										// tag gives it leibie_dianji and white text again.
										if (tagId != shopTag) {
											radioButtons
													.get(shopTag - 1)
													.setBackgroundResource(
															R.drawable.leibie_weidianji);

										} else {
											radioButtons.get(shopTag - 1)
													.setBackgroundResource(
															R.drawable.leibie_dianji);
											radioButtons.get(shopTag - 1)
													.setTextColor(Color.WHITE);
										}
										count = tagId;
									}

								});
						radioButtons.add(radioButton);
					}
					// shopTag - 1 is used as a list index, so tag ids must start at 1 and follow
					// the order of the returned list. The shop's tag is highlighted only after all
					// buttons exist.
					radioButtons.get(shopTag - 1).setBackgroundResource(
							R.drawable.leibie_dianji);
					radioButtons.get(shopTag - 1).setTextColor(Color.WHITE);
					gridViewAdapter.notifyDataSetChanged();

				}

				@Override
				public void onFail(String resultStr) {

				}
			});
			break;
		/** 店铺头像信息 **/
		case 2:
			// A changed icon is compressed to a timestamped copy and uploaded first, and the
			// returned name replaces newStr before request 5 runs. Without a new icon, newStr
			// keeps the trimmed stored path.
			if (storeIcon != null) {
				AbDialogUtil.showProgressDialog(EditStoreActivity.this,
						0, "上传中...");
				File miniFile = new File(
						Environment.getExternalStorageDirectory(),
						TimeUtils.timeStamp() + "temps.jpg");
				Bitmap getimage = BitmapUtils.getimage(storeIcon.getPath());
				BitmapUtils.postCompress(storeIcon, getimage, miniFile);
				UploadImg(miniFile, "shopsImg", new ImgPushCallBack() {
					@Override
					public void onSuccess(JSONObject resultBody) {
						newStr = resultBody.getString("name");
						// UploadImg calls back on a worker thread, so the next step is posted to
						// the UI thread.
						runOnUiThread(new Runnable() { public void run() { HttpDatas(5); } });
					}

					@Override
					public void onFail(final String errorMsg) {
						runOnUiThread(new Runnable() { public void run() {
						Toast.makeText(getApplicationContext(), errorMsg,
								Toast.LENGTH_LONG).show();
						AbDialogUtil
								.removeDialog(EditStoreActivity.this);
						} });
					}
				});
			} else {
				HttpDatas(5);
			}
			break;
		/** 提交 **/
		case 3:
			// Checks the name, intro, address and phones in that order. The first empty one gets a
			// toast, and nothing is sent.
			if (mingzi_content.getText().length() > 0) {
				if (content.getText().length() > 0) {

					if (edit_editText4.getText().length() > 0) {

						if (phones.size() > 0) {
							AbDialogUtil.showProgressDialog(this, 0, "上传中...");
							imgsList.clear();
							// Each queued file is compressed to its own copy, named from the
							// timestamp plus the loop index s, and uploaded on its own thread.
							if (filess.size() > 0) {
								for (int s = 0; s < filess.size(); s++) {
									File file = new File(filess.get(s)
											.getPath());
									File miniFile = new File(
											Environment
													.getExternalStorageDirectory(),
											TimeUtils.timeStamp() + s
													+ "temps.jpg");
									Bitmap getimage = BitmapUtils
											.getimage(file.getPath());
									BitmapUtils.postCompress(file, getimage,
											miniFile);
									UploadImg(miniFile, "shopsImg",
											new ImgPushCallBack() {
												@Override
												public void onSuccess(
														JSONObject resultBody) {
													final String imgName = resultBody
															.getString("name");
													runOnUiThread(new Runnable() { public void run() {
													imgsList.add(imgName);
													// This runs on the UI thread, so imgsList changes
													// only there. Request 4 is sent once the count of
													// returned names equals files.size().
													if (imgsList.size() == files
															.size()) {
														imgs1 = 1;
														contents.setText(content
																.getText()
																.toString());
														// imgs2 holds the kept server images, already
														// trimmed; the new names follow them in a copy.
														List<String> allImgs = new ArrayList<String>(imgs2);
														allImgs.addAll(imgsList);
														contents.setImgs(allImgs);
														HttpDatas(4);
													}
													} });

												}

												@Override
												public void onFail(
														final String errorMsg) {
													runOnUiThread(new Runnable() { public void run() {
													Toast.makeText(
															EditStoreActivity.this,
															errorMsg,
															Toast.LENGTH_LONG)
															.show();
													AbDialogUtil
															.removeDialog(EditStoreActivity.this);
													} });
												}
											});

								}
							} else {
								// With nothing queued, imgsList was cleared above, so only the
								// kept server images go into the content.
								contents.setText(content.getText().toString());
								imgs2.addAll(imgsList);
								contents.setImgs(imgs2);
								HttpDatas(4);
							}

						} else {
							AbToastUtil.showToast(getApplicationContext(),
									"没有输入店铺的联系电话");
						}
					} else {
						AbToastUtil.showToast(getApplicationContext(),
								"没有输入店铺的地址");
					}
				} else {
					AbToastUtil.showToast(getApplicationContext(), "没有输入商品的简介");
				}
			} else {
				AbToastUtil.showToast(getApplicationContext(), "没有输入店铺的名称");
			}
			break;
		/** 修改店铺信息 **/
		case 4: {
			// Sends the whole shop under face code 703. The stored tag, icon, licence and times
			// are sent unless this screen replaced them.
			params.getHeader().setFaceCode(703);
			// 修改
			params.put("shopId", iShop.getShopId());
			params.put("name", mingzi_content.getText().toString()
					.trim());
			params.put("icon", newStr);
			if (count == 0) {
				params.put("tag", shopTag);
			} else {
				params.put("tag", count);
			}
			params.put("address", edit_editText4.getText().toString()
					.trim());
			params.put("phones", phones);
			params.put("content", contents);
			// Fallback from the stored text: "08:30" gives 8*3600 + 30*60 = 30600.
			if (openTime == 0) {
				params.put("opening",
						Integer.parseInt(openTimeString) * 3600
								+ Integer.parseInt(openTimeString2) * 60);
			} else {
				params.put("opening", openTime);
			}
			if (closeTime == 0) {
				params.put("closing",
						Integer.parseInt(closeTimeString) * 3600
								+ (Integer.parseInt(closeTimeString2) * 60));
			} else {
				params.put("closing", closeTime);
			}
			params.put("communityId", iShop.getCommunityId());
			params.put("licence", licence1);
			HttpRequester.requst(EditStoreActivity.this, params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String resultStr) {
							System.out.println("====CASE 4  修改店铺成功-->   ☺  ");
							AbDialogUtil.removeDialog(EditStoreActivity.this);
							AbToastUtil.showToast(getApplicationContext(),
									"修改店铺成功");
							// Observers registered on this Uri are told of the change before the
							// screen closes.
							Uri uri = Uri.parse("content://Deleteshops");
							getContentResolver().notifyChange(uri, null);
							finish();
						}

						@Override
						public void onFail(String resultStr) {
							AbToastUtil.showToast(getApplicationContext(),
									"提交失败，请重试");
							AbDialogUtil.removeDialog(EditStoreActivity.this);
						}
					});
			break;
		}

			/** 上传营业执照 **/
		case 5:
			// Same pattern as request 2, for the licence. On success the returned name replaces
			// licence1 and request 3 runs; without a new picture, request 3 runs at once.
			if (yingye_icon != null) {
				AbDialogUtil.showProgressDialog(EditStoreActivity.this,
						0, "上传中...");
				File miniFile = new File(
						Environment.getExternalStorageDirectory(),
						TimeUtils.timeStamp() + "temps.jpg");
				Bitmap getimage = BitmapUtils.getimage(yingye_icon.getPath());
				BitmapUtils.postCompress(yingye_icon, getimage, miniFile);
				UploadImg(miniFile, "shopsImg", new ImgPushCallBack() {
					@Override
					public void onSuccess(JSONObject resultBody) {
						licence1 = resultBody.getString("name");
						runOnUiThread(new Runnable() { public void run() { HttpDatas(3); } });
					}

					@Override
					public void onFail(final String errorMsg) {
						runOnUiThread(new Runnable() { public void run() {
						Toast.makeText(getApplicationContext(), errorMsg,
								Toast.LENGTH_LONG).show();
						AbDialogUtil
								.removeDialog(EditStoreActivity.this);
						} });
					}
				});
			} else {
				HttpDatas(3);
			}
			break;

		/** 获得小区名称 **/
		case 6:
			// Looks up the community name for the label; on failure the label keeps its earlier
			// text.
			params.getHeader().setFaceCode(808);
			params.put("communityId", iShop.getCommunityId());
			HttpRequester.requst(EditStoreActivity.this, params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String resultStr) {
							JSONObject resultBodyJsonObject = JSONObject
									.parseObject(resultStr).getJSONObject(
											"body");
							communityName = resultBodyJsonObject
									.getString("communityName");

							edit_textView.setText(communityName);
						}

						@Override
						public void onFail(String resultStr) {

						}
					});
			break;

		/** 获得城市Id **/
		case 7:
			// Finds the city of the shop's community. Request 8 needs that cityId, so it is
			// started only from this success callback.
			params.getHeader().setFaceCode(807);
			params.put("communityId", iShop.getCommunityId());
			HttpRequester.requst(EditStoreActivity.this, params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String resultStr) {
							JSONObject resultBodyJsonObject = JSONObject
									.parseObject(resultStr).getJSONObject(
											"body");

							cityId = resultBodyJsonObject
									.getIntValue("cityId");
							HttpDatas(8);
						}

						@Override
						public void onFail(String resultStr) {

						}
					});
			break;

		/** 所有小区 **/
		case 8:
			params.getHeader().setFaceCode(202);
			params.put("cityId", cityId);
			HttpRequester.requst(EditStoreActivity.this, params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String resultStr) {
							// mCommunity is replaced with the parsed list, and each name is
							// appended to communitNameList. This runs once per screen, from
							// request 7, so the two lists stay index-aligned.
							JSONArray jsonArray = JSONObject
									.parseObject(resultStr)
									.getJSONObject("body")
									.getJSONArray("communities");
							mCommunity = JSONObject.parseArray(
									jsonArray.toJSONString(), Communitys.class);
							for (int j = 0; j < mCommunity.size(); j++) {
								communitNameList.add(mCommunity.get(j)
										.getCommunityName());
							}
						}

						@Override
						public void onFail(String resultStr) {

						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * Result of UploadImg. onSuccess gets the response body, whose "name" the callers keep as the
	 * stored file name; onFail gets a message to show.
	 */
	public interface ImgPushCallBack {
		void onSuccess(JSONObject resultBody);

		void onFail(String errorMsg);
	}

	/**
	 * Uploads one file as base64 inside a JSON body under face code 7, on a new thread. onSuccess
	 * receives the response body only when the header's respCode is 0, and onFail runs for a
	 * JSONException, a null or empty result or a non-zero respCode. Both callbacks run on the
	 * worker thread, not the UI thread. If the file does not exist, a toast is shown and onFail
	 * runs on the calling thread.
	 */
	public void UploadImg(final File file, final String modular,
			final ImgPushCallBack imgPushCallBack) {
		new ServerEngine();
		if (file.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The request is one JSON object with "head" built from a RequestHeader and
					// "body" holding the file name, the modular value and the file as base64.
					RequestHeader mRH = new RequestHeader();
					mRH.setFaceCode(7);
					JSONObject jo = new JSONObject();
					JSONObject h = (JSONObject) JSONObject.toJSON(mRH);
					JSONObject b = new JSONObject();
					try {
						b.put("name", file.getName());
						b.put("modular", modular);
						b.put("data", ImageUtils.base64File(file.getPath()));
						jo.put("head", h);
						jo.put("body", b);
						String result = ServerEngine.requst(HttpApi.URL,
								jo.toJSONString());
						if (result != null && !result.equals("")) {
							JSONObject ro = JSONObject.parseObject(result);
							JSONObject rh = ro.getJSONObject("head");
							ResponseHeader responseHeader = JSONObject
									.parseObject(rh.toJSONString(),
											ResponseHeader.class);
							if (responseHeader.getRespCode() == 0) {
								JSONObject resultBodyJsonObject = ro
										.getJSONObject("body");
								imgPushCallBack.onSuccess(resultBodyJsonObject);
							} else {
								imgPushCallBack.onFail("上传失败，请重试");
							}
						} else {
							imgPushCallBack.onFail("上传失败，请重试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						imgPushCallBack.onFail(e.getMessage());
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
			imgPushCallBack.onFail("上传失败，请重试");
		}
	}

	// ================================友盟统计=================================
	@Override
	public void onResume() {
		// Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
		// page name.
		super.onResume();
		MobclickAgent.onPageStart("EditStoreActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EditStoreActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the entry that onCreate added to the shared activity list before the activity is
		// torn down.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
