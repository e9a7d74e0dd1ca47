/*
 * Screen for creating a store. It collects a name, a description, a tag, an address, up to three
 * phones, opening hours, a community, an icon, a licence image and up to nine detail images, then
 * submits them through a chain of requests. On start it requests the tag list (face code 224) and,
 * from the user's saved community, the city and its communities (807, then 202), plus the
 * community's city id (808) that the community picker needs. Images come back through
 * onActivityResult under a request code for each purpose; detail images pass through
 * CropImageActivity and are tracked in mPhotoList, files and filess. Submitting runs HttpDatas(3),
 * which validates the form and uploads each detail image; then step 2 uploads the icon, step 5 the
 * licence and step 4 posts the store. Each step starts the next from its success callback, so the
 * order is fixed, and a failed icon or licence upload ends the chain there.
 */
package com.fenbelix.huiju.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.fragment.AbAlertDialogFragments;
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
import com.fenbelix.huiju.bean.RequestHeader;
import com.fenbelix.huiju.bean.ResponseHeader;
import com.fenbelix.huiju.bean.content;
import com.fenbelix.huiju.ui.adapter.GridViewAdapter;
import com.fenbelix.huiju.ui.adapter.ImageShowAdapter;
import com.fenbelix.huiju.utilss.BitmapUtils;
import com.fenbelix.huiju.utilss.ImageUtils;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.fenbelix.huiju.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 界面描述：新建店铺
 */
public class NewStoreMotifyActivity extends AbActivity implements OnClickListener {

	private ImageView edit_imageView_icon;  //icon按钮
	private ImageView yingye_zhizhao;  //营业执照按钮
	private TextView edit_textView; //回收按钮
	private int cityId; //城市ID
	private int communityId1; //小区ID

	/**
	 * Maximum length of the description. Its counter shows num minus the current length, so 150
	 * typed characters show 50.
	 */
	int num = 200;
	private Button motify_newstore_edit_activity_btn_back;
	TextView hasnumTV; //简介文本输入字数
	private EditText content; //简介文本输入
	private Button edit_button; //提交
	private TextView edit_startTime; //营业开始时间
	private TextView edit_endTime;  //营业结束时间
	/** 已有的图片的GridView */
	private MyGridView mGridView;
	/** 图片GridView的"数据源" */
	private ArrayList<String> mPhotoList = null;
	/** 上传图片适配器 */
	private ImageShowAdapter mImagePathAdapter;
	private EditText edit_editText4; //地址
	private EditText edit_editText7; //电话一
	private EditText edit_editText8; //电话二
	private EditText edit_editText9; //电话三
	/**
	 * Seconds since midnight from the start picker, sent as opening. For example, 8:30 gives
	 * 8*3600 + 30*60 = 30600.
	 */
	private int openTime; //营业开始时间戳
	/**
	 * Seconds since midnight from the end picker, sent as closing. For example, 22:00 gives 79200.
	 */
	private int closeTime; //营业结束时间戳

	private List<RadioButton> radioButtons; //标签集合
	private MyGridView edit_activity_gridview; //标签layout
	private GridViewAdapter gridViewAdapter; //标签adapter
	private LinearLayout edit_linear_layout;
	private EditText mingzi_content; //店铺名称 输入
	TextView mingzi_hasnumTV; //店铺名称限制输入信息
	private int num3 = 12;  //控制店铺名称字数
	private File file;
	/**
	 * Cropped detail images, one appended each time a crop returns. The submit step compares the
	 * number of uploaded image names against this list's size.
	 */
	private List<File> files = new ArrayList<File>(); //图片存储路径集合
	/**
	 * Detail images queued for upload: the picked original for album picks, or a compressed copy
	 * for camera shots. Both are added as soon as the crop screen starts, and one is removed again
	 * if that crop is cancelled.
	 */
	private List<File> filess = new ArrayList<File>(); //图片存储路径集合
	/**
	 * Server names of the uploaded detail images. The list is cleared at each submit and then
	 * filled from several upload threads under its own lock.
	 */
	public List<String> imgsList = new ArrayList<String>(); //详情图片名称
	/**
	 * Bumped after each successful crop and appended to the name of each camera copy, so
	 * successive shots get separate files.
	 */
	private int camIndex = 0;;
	/**
	 * Request codes for detail images. The icon, licence and community flows use the small codes 0
	 * to 4 instead.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021; //相册
	private static final int CAMERA_WITH_DATA = 3023; //相机
	private static final int CAMERA_CROP_DATAS = 3022; //文件路径
	private File mCurrentPhotoFile;//照相机拍照得到的图片
	/**
	 * Optional icon file. When it is null, step 2 skips its upload and goes straight to the
	 * licence.
	 */
	private File storeIcon; //图标文件
	/**
	 * Server name of the uploaded icon, sent as icon. It stays null when no icon was chosen.
	 */
	private String storeIconPath; //图标路径
	/**
	 * Both pickers are built on the first tap and reused afterwards, so their starting time is the
	 * clock time at that first tap.
	 */
	private TimePickerDialog tpd1 = null;
	private TimePickerDialog tpd2 = null;
	int num2 = 1; //多图上传发送次数

	/**
	 * Server name of the uploaded licence. It is set just before the final post in step 4.
	 */
	private String yingye_iconPath; //营业执照图片路径
	/**
	 * Parsed from the selected tag button's tag string and sent as tag.
	 */
	private int tagId; //标签ID

	/**
	 * Text of the selected tag. Step 3 treats a null value as "no category chosen".
	 */
	private String tag; //标签


	/**
	 * Detail payload. Step 3 fills it with the description text and the uploaded image names just
	 * before the icon step, and step 4 sends it whole as content.
	 */
	private content contents = new content(); //新建店铺结构体
	/**
	 * Rebuilt from the three phone fields on every submit click. Only non-blank fields are added,
	 * so it holds zero to three numbers.
	 */
	List<String> phones = null;  //电话集合

	private List<City> mCity = new ArrayList<City>();  //城市信息
	private List<Communitys> mCommunity = new ArrayList<Communitys>(); //小区信息
	private List<String> communitNameList = null; //社区信息

	/**
	 * Licence image from the album or the camera. Step 3 requires it, and step 5 uploads it.
	 */
	private File yingye_icon;
	/**
	 * Community chosen in the picker (request code 4). Zero means none has been chosen, and the
	 * submit click is refused.
	 */
	int commityId = 0;
	/**
	 * City id of the saved community, filled by request 8 and passed to the community picker. It
	 * is null until that reply arrives.
	 */
	private String communityCityId;
	int shopId;
	String item1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_store_motify);

		// Registers this screen in the shared activity list. The forced-logout handlers walk that
		// list to finish every screen, and onDestroy removes this entry.
		MyApplication.activities.add(this); // 添加Activity引用

		// 初始化
		initView();

		// 加载网络获取数据
		if(AbAppUtil.isNetworkAvailable(getApplicationContext()))
		{
			// Request 1 builds the tag buttons, request 6 chains into 7 to load the city's
			// communities, and request 8 fetches the city id used by the picker. Their callbacks
			// fill fields that are read later.
			HttpDatas(1);
			HttpDatas(6);
			HttpDatas(8);
		}else{
			// 提示
			AbToastUtil.showToast(getApplicationContext(), "暂无网络，请检查网络");
		}

		// 加载初始化数据
		initData();

		// 加载监听事件
		Listener();
	}


	/**
	 * 加载监听事件
	 */
	private void Listener() {
		// Every fixed control routes to this activity's onClick, which switches on the view id.
		edit_startTime.setOnClickListener(this);
		edit_endTime.setOnClickListener(this);
		edit_imageView_icon.setOnClickListener(this);
		yingye_zhizhao.setOnClickListener(this);
		edit_textView.setOnClickListener(this);
		edit_button.setOnClickListener(this);
		motify_newstore_edit_activity_btn_back.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		motify_newstore_edit_activity_btn_back=(Button)findViewById(R.id.motify_newstore_edit_activity_btn_back);
		edit_button=(Button)findViewById(R.id.motify_newstore_edit_button);
		communitNameList=new ArrayList<String>();
		edit_textView=(TextView)findViewById(R.id.motify_newstore_recycle_textView);
		yingye_zhizhao=(ImageView)findViewById(R.id.motify_newstore_yingye_zhizhao);
		hasnumTV=(TextView)findViewById(R.id.motify_newstore_jianjie_tv_num);
		content=(EditText)findViewById(R.id.motify_newstore_jianjie_content);
		mGridView=(MyGridView)findViewById(R.id.motify_newstore_edit_myGrids);
		edit_editText4=(EditText)findViewById(R.id.motify_newstore_edit_editText4);
		edit_editText7=(EditText)findViewById(R.id.motify_newstore_edit_editText7);
		edit_editText8=(EditText)findViewById(R.id.motify_newstore_edit_editText8);
		edit_editText9=(EditText)findViewById(R.id.motify_newstore_edit_editText9);
		edit_startTime=(TextView)findViewById(R.id.motify_newstore_edit_startTime);
		edit_endTime=(TextView)findViewById(R.id.motify_newstore_edit_endTime);
		mingzi_content=(EditText)findViewById(R.id.motify_newstore_mingzi_content);
		mingzi_hasnumTV=(TextView)findViewById(R.id.motify_newstore_mingzi_tv_num);
		edit_imageView_icon=(ImageView)findViewById(R.id.motify_newstore_imageView_icon);
		// Tag buttons are created later from the tag reply and appended to this list. The grid
		// adapter shows this same list, so it must be notified after buttons are added.
		radioButtons=new ArrayList<RadioButton>();
		edit_activity_gridview=(MyGridView)findViewById(R.id.motify_newstore_activity_gridview);
		gridViewAdapter=new GridViewAdapter(radioButtons);
		edit_activity_gridview.setHaveScrollbar(false);
		edit_activity_gridview.setAdapter(gridViewAdapter);

		// 多行滚动
		content.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 解决ScrollView中嵌套EditText实现滚动的问题
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event to the EditText, so it still scrolls and takes
				// input; the parent only stops intercepting the gesture.
				return false;
			}
		});

	}

	/**
	 * 加载初始化数据
	 */
	private void initData() {
		// 如果手机里有内存卡的话，用这个方法获取显示的路径
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		// When there is no image directory, PHOTO_DIR stays null and only a toast is shown.
		if(AbStrUtil.isEmpty(photo_dir)){
			AbToastUtil.showToast(this, "存储卡不存在");
		}else{
			PHOTO_DIR = new File(photo_dir);
		}

		/** 已有的图片的GridView */
		mPhotoList = new ArrayList<String>();
		// gridView默认最后一张图片为“增加”默认图片
		mPhotoList.add(String.valueOf(R.drawable.add_store_tupian));

		// Thumbnail size is picked by exact screen width: 480 gives 120, 720 gives 200, 1080
		// and 1440 give 300, and any other width gives 200.
		switch(MyApplication.SCREEN_WIDTH){
		case 480: // hdpi
			mImagePathAdapter =  new ImageShowAdapter(this,mPhotoList,120, 120);
			break;
		case 720: // xhdpi
			mImagePathAdapter =  new ImageShowAdapter(this,mPhotoList,200, 200);
			break;
		case 1080: // xxhdpi
			mImagePathAdapter =  new ImageShowAdapter(this,mPhotoList,300, 300);
			break;
		case 1440: // xxhdpi
			mImagePathAdapter =  new ImageShowAdapter(this,mPhotoList,300, 300);
			break;
		default:
			mImagePathAdapter =  new ImageShowAdapter(this,mPhotoList,200, 200);
			break;
		}
		// The grid expands to show all its cells instead of scrolling inside the page.
		mGridView.setHaveScrollbar(false);
		mGridView.setAdapter(mImagePathAdapter);
		Inputbox(); //店铺详情字数限制
		Inputbox1(); //店铺名称字数显示限制

		// 多图上传
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last cell is the add placeholder, so size minus one is the count of real
				// images. For example, with 9 images the list holds 10 entries, and tapping index
				// 9 only shows the limit toast.
				if ((mPhotoList.size() - 1) == position) {
					if ((mPhotoList.size() - 1) >= 9) {
						AbToastUtil.showToast(NewStoreMotifyActivity.this, "最多只能上传9张图片");
					} else {
						// 点击的是最后一个，所以判断图片数是否大于9，故此进入图库
						View mAvatarView = View.inflate(NewStoreMotifyActivity.this,R.layout.choose_avatar, null);
						// A bottom sheet offers album or camera. Either choice closes the sheet
						// and starts an activity whose result returns as 3021 or 3023.
						Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
						Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
						Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);

						// 选相册
						albumButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
								AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
							}
						});

						// 选照相
						camButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
								doPickPhotoAction();
							}
						});

						// 取消
						cancelButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
							}
						});

						AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
					}
				} else if ((mPhotoList.size() - 1) != position) {
					// 对 位置进行判断，如果不是最后增加的照片，那么可进行删除
					mPhotoList.remove(position);
					// The same index is removed from the thumbnail, cropped and upload lists. This
					// keeps thumbnail i matched to files i and filess i only while all three lists
					// grow in step.
					files.remove(position);
					filess.remove(position);
					mImagePathAdapter.notifyDataSetChanged();
					AbToastUtil.showToast(NewStoreMotifyActivity.this, "删除成功");
				}
			}
		});
	}

	/**
	 * 从调用系统的相册或者照相机
	 */
	@SuppressLint("NewApi")
	private void doPickPhotoAction() {
		// The camera writes its photo to external storage, so it is launched only when that
		// storage is mounted.
		final boolean isSDCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (isSDCardExist) {

			getImageFromCamera1();

		} else {
			AbToastUtil.showToast(NewStoreMotifyActivity.this, "没有可用的存储卡");
		}
	}
	@SuppressLint("NewApi")
	protected void getImageFromCamera1(){
		Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each camera launcher writes to its own file under external storage (the grid temp.jpg, the
		// icon tempss.jpg, the licence tempaa.jpg), which its result handler reads back.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
		// The result arrives as CAMERA_WITH_DATA, and the photo is then read back from temp.jpg
		// rather than from the returned intent.
		startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
	}
	protected void getImageFromCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "tempss.jpg")));
		// Request code 1 is the icon taken with the camera. Its result is read back from
		// tempss.jpg.
		startActivityForResult(cameraIntent, 1);
	}
	protected void getImageFromCamera2(){
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "tempaa.jpg")));
		// Request code 3 is the licence taken with the camera. Its result is read back from
		// tempaa.jpg.
		startActivityForResult(cameraIntent, 3);
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {

		// Request codes: 0/1 are the icon from album/camera, 2/3 the licence from album/camera,
		// and 4 the community picker. 3021/3023/3022 are detail images (pick, shoot, crop).
		// Other results that are not RESULT_OK are ignored.
		// A cancelled crop's photo leaves the upload list again, as it never reaches the grid.
		if (resultCode != NewStoreMotifyActivity.RESULT_OK && requestCode == CAMERA_CROP_DATAS)
			filess.remove(filess.size() - 1);
		if (resultCode == NewStoreMotifyActivity.RESULT_OK) {

			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: // 多图上传图册
				// A null intent or a URI of five characters or fewer is ignored without a message.
				if(mIntent!=null){
					Uri u = mIntent.getData();
					String path = null;
					String url = String.valueOf(u);
					int length = url.length();
					if(url!=null&&url.length()>5){
						String sub = url.substring(0, 5);
						if("file:".equals(sub)){
							path = url.substring(7, length);
						}
						else if("conte".equals(sub)){
							path = getPath(u);
						}

						// The crop screen is started and the original file is queued for upload at
						// once. The cropped path comes back later under CAMERA_CROP_DATAS.
						if(!AbStrUtil.isEmpty(path)){
							Intent intent = new Intent(NewStoreMotifyActivity.this,CropImageActivity.class);
							intent.putExtra("PATH", path);
							startActivityForResult(intent, CAMERA_CROP_DATAS);
							//多图上传文件
							file=new File(path);

							filess.add(file);
						}else{
							AbToastUtil.showToast(NewStoreMotifyActivity.this, "未在存储卡中找到这个文件");
						}
					}

				}
				break;

			case CAMERA_WITH_DATA: // 多图上传拍照
				// The shot is cropped from temp.jpg, while a compressed copy of it is queued for
				// upload, because the next shot overwrites temp.jpg.
				String filePath = null;
				mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
				filePath = mCurrentPhotoFile.getPath();
				Intent intent = new Intent(NewStoreMotifyActivity.this,CropImageActivity.class);
				intent.putExtra("PATH",filePath);
				startActivityForResult(intent,CAMERA_CROP_DATAS);

				//多图上传文件: temp.jpg takes every shot, so each is queued as a compressed copy of its own
				File copy = new File(Environment.getExternalStorageDirectory(), TimeUtils.timeStamp() + camIndex + ".jpg");
				BitmapUtils.postCompress(mCurrentPhotoFile, BitmapUtils.getimage(filePath), copy);
				filess.add(copy);

				break;

			case CAMERA_CROP_DATAS:
				// The crop screen returns its output path in the PATH extra. The thumbnail is
				// inserted before the add placeholder, so [add] becomes [path, add].
				String path = mIntent.getStringExtra("PATH");
				//多图上传文件
				File file = new File(path);
				files.add(file);

				mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, path);
				camIndex++;
				break;
			// The image is scaled to a 100x100 thumbnail, shown rounded and saved under the upload
			// directory. storeIcon still points at the full-size original, which step 2 compresses
			// before uploading. Any exception, such as a URI that cannot be resolved, only shows
			// the not-found toast.
			case 0:  //头像(相册)
				if(mIntent!=null){
					try {
					Uri originalUri = mIntent.getData();
					file=new File(ImageUtils.getRealFilePath(this, originalUri));
					if(file.exists()){
						Bitmap bm=ImageUtils.getImageThumbnail1(file.getPath(), 100, 100);
						edit_imageView_icon.setImageBitmap(ImageUtils.toRoundBitmap(bm));
						ImageUtils.saveBitmap(HttpApi.UPLOAD_IMAGE_PATH+file.getName(),bm);
						storeIcon = new File(file.getPath());
					}
					}catch (Exception e) {
						AbToastUtil.showToast(this, "未在存储卡中找到这个文件");
					}
				}
				break;
			// Works like case 0 but reads from tempss.jpg, and the preview is set only when that
			// file exists.
			case 1:	//头像(相机)
				//输出图像到指定文件(/mnt/sdcard/tempss.jpg)
				file=new File(Environment.getExternalStorageDirectory(),"tempss.jpg");
				Bitmap bm1=ImageUtils.getImageThumbnail1(file.getPath(), 100, 100);
				ImageUtils.saveBitmap(HttpApi.UPLOAD_IMAGE_PATH+file.getName(),bm1);
				storeIcon=new File(file.getPath());
				if(storeIcon.exists()){
					System.out.println("加载图片");
					edit_imageView_icon.setImageBitmap(ImageUtils.toRoundBitmap(bm1));
				}
				break;
			// Works like the icon album case, except the licence preview is shown unrounded and
			// the file goes to yingye_icon.
			case 2:	//营业执照(相册)
				try {
				Uri originalUri = mIntent.getData();
				file=new File(ImageUtils.getRealFilePath(this, originalUri));
				if(file.exists()){
				Bitmap bm2=ImageUtils.getImageThumbnail1(file.getPath(), 100, 100);
				yingye_zhizhao.setImageBitmap(bm2);
				ImageUtils.saveBitmap(HttpApi.UPLOAD_IMAGE_PATH+file.getName(),bm2);
				yingye_icon=new File(file.getPath());
				}
				}catch (Exception e) {
					AbToastUtil.showToast(this, "未在存储卡中找到这个文件");
				}
				
				break;
			// Works like case 2 but reads from tempaa.jpg, and the preview is set only when that
			// file exists.
			case 3:	//营业执照(相机)
				file=new File(Environment.getExternalStorageDirectory(),"tempaa.jpg");
				Bitmap bm3=ImageUtils.getImageThumbnail1(file.getPath(), 100, 100);
				ImageUtils.saveBitmap(HttpApi.UPLOAD_IMAGE_PATH+file.getName(),bm3);
				yingye_icon=new File(file.getPath());
				if(yingye_icon.exists()){
					System.out.println("加载图片");
					yingye_zhizhao.setImageBitmap(bm3);
				}
				break;
			// The picker returns the community name and id as strings. The id is parsed to an int,
			// and a non-zero value allows submit.
			case 4:	//社区
				edit_textView.setText(mIntent.getExtras().getString("commitName"));
				commityId=Integer.parseInt(mIntent.getExtras().getString("commitId"));
				break;
			}
		}
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column. Returns null when
	 * the URI has no authority or no row is found.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if(!AbStrUtil.isEmpty(uri.getAuthority()) ){
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// A missing DATA column or an empty cursor leaves path null, and the caller then shows
			// the not-found toast.
			if (column_index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}

	private File PHOTO_DIR = null;             //图片所在的文件夹

	/**
	 *限制输入
	 */
	private void Inputbox() {
		// onTextChanged keeps the new text in temp, and afterTextChanged shows num minus the
		// length as the remaining count. Once the text passes num, the character before the cursor
		// is deleted and the text is set again, which runs this watcher once more and refreshes
		// the count.
		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void afterTextChanged(Editable arg0) {
				int number = num - arg0.length();
				hasnumTV.setText("" + number);
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				if (temp.length() > num) {
					arg0.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(arg0);
					content.setSelection(tempSelection);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				temp = arg0;
			}
		});
	}

	/**
	 * 限制店铺名称的输入
	 */
	private void Inputbox1() {
		// Uses the same scheme as the description with a limit of num3. Typing a 13th character at
		// the end deletes the range 12 to 13, and the counter then shows 0.
		mingzi_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void afterTextChanged(Editable s) {
				int number = num3 - s.length();
				mingzi_hasnumTV.setText("" + number);
				selectionStart = mingzi_content.getSelectionStart();
				selectionEnd = mingzi_content.getSelectionEnd();

				if (temp.length() > num3) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					mingzi_content.setText(s);
					mingzi_content.setSelection(tempSelection);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

		});
	}

	/**
	 * 新建店铺的逻辑处理
	 */
	@Override
	public void onClick(final View v) {
		// Only the back, icon, community, time, licence and submit controls are registered here.
		// The icon sheet uses request codes 0 and 1, and the licence sheet uses 2 and 3.
		switch (v.getId()) {
		case R.id.motify_newstore_edit_activity_btn_back:
			finish();
			break;
		case R.id.motify_newstore_imageView_icon:  //新建店铺的头像
			View mAvatarView = View.inflate(NewStoreMotifyActivity.this,R.layout.choose_avatar, null);
			Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
			Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
			Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);

			// 选相册
			albumButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 0);
					AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
				}
			});

			// 选照相
			camButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
					getImageFromCamera();
				}
			});

			// 取消
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
				}
			});
			AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
			break;
		case R.id.motify_newstore_recycle_textView:
			// The community picker receives the city id fetched at start and reports back under
			// request code 4.
			Intent intent=new Intent(getApplicationContext(), SelectCommunityActivity_fuwu.class);
			intent.putExtra("communityCityId", communityCityId);
			startActivityForResult(intent, 4);
			break;
		case R.id.motify_newstore_edit_startTime:
			// The dialog is built on the first tap only. Later taps reuse it, so it keeps whatever
			// time the dialog holds.
			if(tpd1 == null) {
				tpd_init();
			}
			tpd1.show();
			break;
		case R.id.motify_newstore_edit_endTime:
			if(tpd2 == null) {
				tpd_init1();
			}
			tpd2.show();
			break;
		case R.id.motify_newstore_yingye_zhizhao:
			View mAvatarView1 = View.inflate(NewStoreMotifyActivity.this,R.layout.choose_avatar, null);
			Button albumButton1 = (Button) mAvatarView1.findViewById(R.id.choose_album);
			Button camButton1 = (Button) mAvatarView1.findViewById(R.id.choose_cam);
			Button cancelButton1 = (Button) mAvatarView1.findViewById(R.id.choose_cancel);

			// 选相册
			albumButton1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 2);
					AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
				}
			});

			// 选照相
			camButton1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
					getImageFromCamera2();
				}
			});

			// 取消
			cancelButton1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
				}
			});
			AbDialogUtil.showDialog(mAvatarView1, Gravity.BOTTOM);
			break;
			// 提交新建结果
		case R.id.motify_newstore_edit_button:
			// Submit needs a chosen community. Phones are collected before step 3 runs, because
			// its validation checks that at least one was entered.
			if(commityId!=0){
				phones=new ArrayList<String>();
				// Blank fields are skipped, but the untrimmed text is what gets stored.
				if(!edit_editText7.getText().toString().trim().equals("")){
					phones.add(edit_editText7.getText().toString());
				}
				if(!edit_editText8.getText().toString().trim().equals("")){
					phones.add(edit_editText8.getText().toString());
				}
				if(!edit_editText9.getText().toString().trim().equals("")){
					phones.add(edit_editText9.getText().toString());
				}
				// 校验并提交
				if(AbAppUtil.isNetworkAvailable(getApplicationContext()))
				{

					HttpDatas(3);

				}else{
					// 提示
					AbToastUtil.showToast(getApplicationContext(), "暂无网络，请先检查网络");
				}
			}
			else{
				AbToastUtil.showToast(getApplicationContext(), "您还没有选择小区");
			}

			break;
		default:
			break;
		}
	}
	/**
	 * 开始时间的TimePickerDialog
	 */
	private void tpd_init() {
		// The listener stores seconds since midnight and shows hour:minute without zero padding.
		// For example, 21:05 gives 21*3600 + 5*60 = 75900 and displays as 21:5.
		TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				edit_startTime.setText(hourOfDay+":"+minute);
				openTime=hourOfDay*60*60+minute*60;
				tpd1.dismiss();
				System.out.println("open"+"           "+openTime);
			}
		};
		// The dialog starts at the current local time in 24-hour mode.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		tpd1 = new TimePickerDialog(NewStoreMotifyActivity.this, otsl, hour, minute, true);
	}
	/**
	 * 结束时间的TimePickerDialog
	 */
	private void tpd_init1() {
		TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				edit_endTime.setText(hourOfDay+":"+minute);
				closeTime=hourOfDay*60*60+minute*60;
				tpd2.dismiss();
				System.out.println("close"+"           "+closeTime);
			}
		};
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		tpd2 = new TimePickerDialog(NewStoreMotifyActivity.this, otsl, hour, minute, true);
	}
	/**
	 * radiobutton的点击事件
	 */
	private void clearCheck() {
		// Tag buttons sit in a grid rather than a radio group, so single selection is kept by
		// hand. Every button is unchecked and reset to black before the tapped one is checked and
		// turned white.
		for (int i = 0; i < radioButtons.size(); i++) {
			radioButtons.get(i).setChecked(false);
			radioButtons.get(i).setTextColor(Color.BLACK);//设置字体颜色

		}
	}

	/***
	 * 网络请求
	 */

	public void HttpDatas(final int i) {
		// Each call builds fresh params. The number selects one request or one step of the submit
		// chain: 1, 6, 7 and 8 load data, and 3, 2, 5 and 4 run in that order on submit.
		HttpParams params = new HttpParams();
				switch (i) {
				case 1://标签
					// 头
					params.getHeader().setFaceCode(224);

					// Face code 224 returns shopTags. Each entry becomes a styled button whose
					// text is the tag name.
					HttpRequester.requst(this, params, new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							JSONObject responseJsonObject = JSONObject.parseObject(json);
							JSONObject resultBodyJsonObject = responseJsonObject.getJSONObject("body");
							JSONArray resultJsonArray = resultBodyJsonObject
									.getJSONArray("shopTags");
							for (int i = 0; i < resultJsonArray.size(); i++) {
								RadioButton btn = new RadioButton(NewStoreMotifyActivity.this);
								btn.setTextColor(Color.parseColor("#000000"));//设置字体颜色
								btn.setTextSize(14);
								btn.setTextColor(Color.BLACK);
								btn.setGravity(Gravity.CENTER);
								btn.setCompoundDrawablePadding(5);
								btn.setBackgroundResource(R.drawable.store_edit);
								btn.setButtonDrawable(android.R.color.transparent);
								btn.setText(resultJsonArray.getJSONObject(i).getString("name"));
								// The tag id is kept as the button's view tag string and parsed to
								// an int when the button is tapped.
								btn.setTag(resultJsonArray.getJSONObject(i).getString(
										"tagId"));
								btn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										clearCheck();
										RadioButton radioButton=(RadioButton)view;
										radioButton.setChecked(true);
										radioButton.setTextColor(Color.WHITE);
										tag=radioButton.getText().toString();
										tagId=Integer.parseInt((String)radioButton.getTag());

									}
								});
								radioButtons.add(btn);
							}
							gridViewAdapter.notifyDataSetChanged();

						}
						@Override
						public void onFail(String errMsg) {
						}
					});
					break;
				case 2: //上传店铺图标
					// Reached from the detail upload that completes the image count. With no icon
					// chosen, the chain goes straight to the licence upload.
					if(storeIcon!=null){
						// A time-stamped compressed copy is uploaded instead of the original file.
						final File miniFile=new File(Environment.getExternalStorageDirectory(),
								TimeUtils.timeStamp()+"tempc.jpg");
						Bitmap srcPath = BitmapUtils.getimage(storeIcon.getPath());
						BitmapUtils.postCompress(storeIcon, srcPath, miniFile);
						UploadImg(miniFile, "shopsImg", new ImgPushCallBack()
						{
							@Override
							public void onSuccess(final JSONObject resultBody)
							{
								storeIconPath=resultBody.getString("name");

								HttpDatas(5);
							}

							@Override
							public void onFail(final String errorMsg)
							{
								// The token-expired message triggers a forced logout. On
								// confirmation, the logged-in flag is cleared, every registered
								// activity is finished and the login screen is opened. Any other
								// error shows a retry toast.
								if("token失效!".equals(errorMsg)){
									AbDialogUtil.showAlertDialogs(NewStoreMotifyActivity.this, "下线通知", "您的账号已在其他手机登录，请重新登录！", new AbAlertDialogFragments.AbDialogOnClickListeners()
									{
										@Override
										public void onPositiveClick()
										{
											HttpApi.TCTag=0;
											// 设置为没有登录
											MyPreference.getInstance(
													NewStoreMotifyActivity.this)
													.setHasLogin(false);
											AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
											// finish所有的Activity
											for (int i = 0; i < MyApplication.activities
													.size(); i++) {
												Activity finishActivity = MyApplication.activities
														.get(i);
												finishActivity.finish();
											}

											// 跳转到登录页面
											Intent intent = new Intent(
													NewStoreMotifyActivity.this,
													LoginActivity.class);
											startActivity(intent);
											
										}
									});
								}else{
									AbToastUtil.showToast(NewStoreMotifyActivity.this, "提交失败，请重试");
								}
								// Removes the open dialog on any failure, so the chain stops with
								// nothing left showing progress.
								AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
							}
						});
					}else{
						HttpDatas(5);
					}

					break;
					//校验并上传店铺详情图片
				case 3:
					// Checks run in a fixed order and stop at the first missing item, each with
					// its own toast: name, description, tag, address, phones, detail images, start
					// time, end time, then licence.
					if(mingzi_content.getText().length()>0)
					{
						if(content.getText().length()>0)
						{
							if(tag!=null)
							{
								if(edit_editText4.getText().length()>0)
								{
									if(phones.size()>0)
									{
										if(filess.size()>0)
										{
											if(!edit_startTime.getText().toString().equals(""))
											{
												if(!edit_endTime.getText().toString().equals(""))
												{
													if(yingye_icon!=null)
													{
														// The progress dialog stays up until the final post,
														// or a failed upload along the chain, removes it.
														AbDialogUtil.showProgressDialog(NewStoreMotifyActivity.this, 0, "上传中...");
														// Names from an earlier attempt are dropped, so the
														// count for this attempt starts at zero.
														imgsList.clear();
														for(int s=0;s<filess.size();s++)
														{
															// Each queued image is compressed to a copy named
															// with the timestamp and its index, then uploaded on
															// its own thread, so several uploads can run at the
															// same time.
															final File file=new File(filess.get(s).getPath());
															final File miniFile=new File(Environment.getExternalStorageDirectory(),
																	TimeUtils.timeStamp() + s +"temps.jpg");
															Bitmap srcPath = BitmapUtils.getimage(file.getPath());
															BitmapUtils.postCompress(file, srcPath, miniFile);
															UploadImg(miniFile, "shopsImg", new ImgPushCallBack()
															{
																@Override
																public void onSuccess(final JSONObject resultBody)
																{
																	String imgName=resultBody.getString("name");
																	// Replies arrive on several upload threads, so
																	// adding and counting happen under the list's lock.
																	// Because the count only grows, one thread at most
																	// sees it equal files.size(), and that thread fills
																	// contents and starts step 2.
																	synchronized (imgsList)
																	{
																	imgsList.add(imgName);

																	if(imgsList.size()==files.size())
																	{
																		contents.setText(content.getText().toString());
																		contents.setImgs(imgsList);
																		HttpDatas(2);
																	}
																	}
																}

																@Override
																public void onFail(final String errorMsg)
																{
																	if("token失效!".equals(errorMsg)){
																		AbDialogUtil.showAlertDialogs(NewStoreMotifyActivity.this, "下线通知", "您的账号已在其他手机登录，请重新登录！", new AbAlertDialogFragments.AbDialogOnClickListeners()
																		{
																			@Override
																			public void onPositiveClick()
																			{
																				HttpApi.TCTag=0;
																				// 设置为没有登录
																				MyPreference.getInstance(
																						NewStoreMotifyActivity.this)
																						.setHasLogin(false);
																				AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
																				// finish所有的Activity
																				for (int i = 0; i < MyApplication.activities
																						.size(); i++) {
																					Activity finishActivity = MyApplication.activities
																							.get(i);
																					finishActivity.finish();
																				}

																				// 跳转到登录页面
																				Intent intent = new Intent(
																						NewStoreMotifyActivity.this,
																						LoginActivity.class);
																				startActivity(intent);
										
																			}
																		});
																	}else{
																		AbToastUtil.showToast(NewStoreMotifyActivity.this, "提交失败，请重试");
																	}
																	AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
																}
															});
														}
													}
													else{
														AbToastUtil.showToast(getApplicationContext(), "请上传营业执照");
													}

												}
												else{
													AbToastUtil.showToast(getApplicationContext(), "请选择营业时间");
												}
											}
											else{
												AbToastUtil.showToast(getApplicationContext(), "请选择营业时间");
											}
										}
										else{
											AbToastUtil.showToast(getApplicationContext(), "没有上传店铺详情图片");
										}
									}
									else{
										AbToastUtil.showToast(getApplicationContext(), "没有输入店铺的联系电话");
									}
								}
								else{
									AbToastUtil.showToast(getApplicationContext(), "没有输入店铺的地址");
								}
							}
							else{
								AbToastUtil.showToast(getApplicationContext(), "没有选择店铺的类别");
							}
						}
						else{
							AbToastUtil.showToast(getApplicationContext(), "没有输入店铺的简介");
						}
					}
					else {
						AbToastUtil.showToast(getApplicationContext(), "没有输入店铺的名称");
					}
					break;
				// Final post with face code 700, reached only after the licence upload succeeds.
				// It sends the icon and licence server names, the tag id, phones, the detail
				// object, hours in seconds and the chosen community id.
				case 4:  //提交
					// 头
					params.getHeader().setFaceCode(700);

					// 体
					params.put("name", mingzi_content.getText().toString().trim()); //店铺名称
					params.put("icon", storeIconPath); //店铺图标路径
					params.put("tag", tagId);  //标签ID
					params.put("address", edit_editText4.getText().toString().trim());  //地址
					params.put("phones", phones); //电话
					params.put("content", contents); //店铺详情
					params.put("opening", openTime); //营业开始时间
					params.put("closing", closeTime); //营业结束时间
					params.put("communityId", commityId);
					params.put("licence", yingye_iconPath);
					HttpRequester.requst(this, params, new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
							AbToastUtil.showToast(getApplicationContext(), "新建店铺成功");
							// Signals a change on this content URI to any registered observer
							// before the screen closes.
							Uri uri=Uri.parse("content://Deleteshops");
							getContentResolver().notifyChange(uri, null);
							AbDialogUtil.removeDialog(getApplicationContext());
							finish();
						}
						@Override
						public void onFail(String errMsg) {
							AbToastUtil.showToast(getApplicationContext(), "提交失败，请重试");
							AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
						}
					});
					break;
				// Licence upload. yingye_icon is non-null here, because step 3 refuses to start
				// the chain without it.
				case 5: //上传营业执照
					final File miniFile=new File(Environment.getExternalStorageDirectory(),
							TimeUtils.timeStamp()+"tempsd.jpg");
					Bitmap srcPath = BitmapUtils.getimage(yingye_icon.getPath());
					BitmapUtils.postCompress(yingye_icon, srcPath, miniFile);
					UploadImg(miniFile, "shopsImg", new ImgPushCallBack()
					{
						@Override
						public void onSuccess(final JSONObject resultBody)
						{
							yingye_iconPath=resultBody.getString("name");

							// The licence name is stored before the final post, because step 4
							// reads it into licence.
							HttpDatas(4);
						}

						@Override
						public void onFail(final String errorMsg)
						{
							if("token失效!".equals(errorMsg)){
								AbDialogUtil.showAlertDialogs(NewStoreMotifyActivity.this, "下线通知", "您的账号已在其他手机登录，请重新登录！", new AbAlertDialogFragments.AbDialogOnClickListeners()
								{
									@Override
									public void onPositiveClick()
									{
										HttpApi.TCTag=0;
										// 设置为没有登录
										MyPreference.getInstance(
												NewStoreMotifyActivity.this)
												.setHasLogin(false);
										AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
										// finish所有的Activity
										for (int i = 0; i < MyApplication.activities
												.size(); i++) {
											Activity finishActivity = MyApplication.activities
													.get(i);
											finishActivity.finish();
										}

										// 跳转到登录页面
										Intent intent = new Intent(
												NewStoreMotifyActivity.this,
												LoginActivity.class);
										startActivity(intent);
										
									}
								});
							}else{
								AbToastUtil.showToast(NewStoreMotifyActivity.this, "提交失败，请重试");
							}
							AbDialogUtil.removeDialog(NewStoreMotifyActivity.this);
						}
					});

					break;
				// Asks for the city of the user's saved community. On success, it chains to
				// request 7 with that city id.
				case 6:  //获取城市
					// 头
					params.getHeader().setFaceCode(807);

					// 体
					params.put("communityId", MyPreference.getInstance(getApplicationContext()).getCommunityIdxz());
					HttpRequester.requst(this, params, new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							JSONObject responseJsonObject = JSONObject.parseObject(json);
							JSONObject resultBodyJsonObject = responseJsonObject.getJSONObject("body");
							cityId=resultBodyJsonObject.getIntValue("cityId");
							HttpDatas(7);
						}
						@Override
						public void onFail(String errMsg) {
						}
					});
					break;
				// Replaces mCommunity with the parsed list and appends each community name to
				// communitNameList.
				case 7:  //获取城市下的小区
					// 头
					params.getHeader().setFaceCode(202);
					// 体
					params.put("cityId", cityId);
					HttpRequester.requst(this, params, new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							JSONObject responseJsonObject = JSONObject.parseObject(json);
							JSONObject resultBodyJsonObject = responseJsonObject.getJSONObject("body");
							JSONArray resultJsonArray = resultBodyJsonObject
									.getJSONArray("communities");
							mCommunity = JSONObject.parseArray(
									resultJsonArray.toJSONString(), Communitys.class);
							for (int j=0;j<mCommunity.size();j++ ) {
								communitNameList.add(mCommunity.get(j).getCommunityName());
							}
						}
						@Override
						public void onFail(String errMsg) {
						}
					});
					break;
				// The saved community id is parsed as an int, so a non-numeric value throws here.
				// Only communityCityId is kept from the reply, for the community picker.
				case 8:  //获取社区所在城市ID
					// 头
					params.getHeader().setFaceCode(808);
					// 体
					MyPreference.getInstance(getApplicationContext()).getCommunityId();
					String communitySId=MyPreference.getInstance(getApplicationContext()).getCommunityIdxz();
					communityId1=Integer.parseInt(communitySId);
					params.put("communityId", communityId1);
					HttpRequester.requst(this, params, new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							JSONObject responseJsonObject = JSONObject.parseObject(json);
							JSONObject resultBodyJsonObject = responseJsonObject.getJSONObject("body");
							resultBodyJsonObject.getString("communityName");
							communityCityId=resultBodyJsonObject.getString("communityCityId");
						}
						@Override
						public void onFail(String errMsg) {
						}
					});
					break;
				}
	}


	/**
	 * 图片上传(在子线程中回调)
	 */
	public void UploadImg(final File file, final String modular, final ImgPushCallBack imgPushCallBack)
	{

		new ServerEngine();

		if (file.exists())
		{
			// The whole exchange, including the base64 encoding of the file, runs on this new
			// thread. onSuccess is therefore called off the UI thread; onFail is posted to it.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Face code 7 marks an image upload. The body carries the file name, the
					// module name and the whole file as base64.
					RequestHeader requestHeader = new RequestHeader();
					requestHeader.setFaceCode(7);

					JSONObject jsonObject = new JSONObject();
					JSONObject headJsonObject = (JSONObject) JSONObject.toJSON(requestHeader);
					JSONObject bodyJsonObject = new JSONObject();
					try
					{
						bodyJsonObject.put("name", file.getName());
						bodyJsonObject.put("modular", modular);
						bodyJsonObject.put("data", ImageUtils.base64File(file.getPath()));

						jsonObject.put("head", headJsonObject);
						jsonObject.put("body", bodyJsonObject);
						String result = ServerEngine.requst(HttpApi.URL, jsonObject.toJSONString());

						if (result != null && !result.equals(""))
						{

							JSONObject resultJsonObject = JSONObject.parseObject(result);
							JSONObject resultHeadJsonObject = resultJsonObject.getJSONObject("head");
							ResponseHeader responseHeader = JSONObject.parseObject(
									resultHeadJsonObject.toJSONString(), ResponseHeader.class);
							// onSuccess is called only when the response head carries respCode 0.
							// Any other code or an empty result reaches onFail with a fixed text,
							// a JSONException with its message, both on the UI thread.
							if (responseHeader.getRespCode() == 0)
							{

								JSONObject resultBodyJsonObject = resultJsonObject.getJSONObject("body");

								imgPushCallBack.onSuccess(resultBodyJsonObject);
							}
							else
							{
								postUploadFail(imgPushCallBack, "上传失败，请重试");
							}
						}
						else
						{
							postUploadFail(imgPushCallBack, "上传失败，请重试");
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						postUploadFail(imgPushCallBack, e.getMessage());
					}
				}
			}).start();
		}
		else
		{
			// A missing file fails the upload. Both go to the UI thread, as the icon and licence
			// uploads start from an upload thread.
			runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(NewStoreMotifyActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
			imgPushCallBack.onFail("上传失败，请重试");
			} });
		}
	}

	/**
	 * Posts onFail to the UI thread, so failure handlers can show toasts and dialogs.
	 */
	private void postUploadFail(final ImgPushCallBack imgPushCallBack, final String errorMsg)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				imgPushCallBack.onFail(errorMsg);
			}
		});
	}

	/**
	 * 图片上传回调
	 */
	public interface ImgPushCallBack
	{
		/**
		 * onSuccess is called from the upload thread with the response body, onFail on the UI
		 * thread with an error message.
		 */
		void onSuccess(JSONObject resultBody);

		void onFail(String errorMsg);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The page start and end calls are paired across onResume and onPause to report time spent
		// on this screen.
		MobclickAgent.onPageStart("NewStoreMotifyActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("NewStoreMotifyActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the shared list it joined in onCreate, so the list no longer
		// holds the destroyed screen.
		MyApplication.activities.remove(this);
		super.onDestroy();
	}
}
