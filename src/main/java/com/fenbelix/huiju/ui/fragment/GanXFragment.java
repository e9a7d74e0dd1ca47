/*
 * Builds a service request form where the user picks an appointment time, a service type loaded
 * from the server, a community, a text of up to 200 characters and up to three photos, then
 * submits it. Photos come from the gallery or the camera, pass through CropImageActivity, and are
 * tracked in two index-aligned lists: files for cropped images shown in the grid and filess for
 * the images queued for upload. Submitting runs HttpDatas(3), which compresses each queued image
 * and uploads it on its own worker thread through UploadImg. It collects the returned names in
 * imgsList and calls HttpDatas(1) to post the form once that count equals the number of cropped
 * photos. HttpDatas(2) and HttpDatas(4) fill the type list and the community name when the view is
 * created, and a successful post resets all form state.
 */
package com.fenbelix.huiju.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.fragment.AbAlertDialogFragments;
import com.ab.fragment.AbFragment;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbImageUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpApi;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.api.ServerEngine;
import com.fenbelix.huiju.bean.Communitys;
import com.fenbelix.huiju.bean.GarbageType;
import com.fenbelix.huiju.bean.RequestHeader;
import com.fenbelix.huiju.bean.ResponseHeader;
import com.fenbelix.huiju.bean.content;
import com.fenbelix.huiju.ui.CropImageActivity;
import com.fenbelix.huiju.ui.LoginActivity;
import com.fenbelix.huiju.ui.RecyclingActivity;
import com.fenbelix.huiju.ui.SelectCommunityActivity_fuwu;
import com.fenbelix.huiju.ui.adapter.ImageShowAdapter;
import com.fenbelix.huiju.utilss.BitmapUtils;
import com.fenbelix.huiju.utilss.ImageUtils;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.fenbelix.huiju.view.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GanXFragment extends AbFragment implements OnClickListener {
	
	
	private static final String TAG = RecyclingActivity.class.getSimpleName(); 
	private TextView recycle_textView;                  //获取预约时间
	private Button button,mSubmit,submit_button;
	private GridView mGridView;
	private TextView xiaoqu_textView,recycle_textView3;
	EditText content;
	private String name;
	TextView hasnumTV;
	private View mTimeView;
	private View view3;
	/**
	 * Character limit for the content box; the counter in hasnumTV shows num minus the current
	 * length.
	 */
	int num = 200;
	/**
	 * Type names for the type wheel, rebuilt by HttpDatas(2) in the same order as garbageTypes.
	 */
	private List<String> garbageList = new ArrayList<String>(); 
	private EditText editText;
	/**
	 * Stays null when no image download directory is available.
	 */
	private File PHOTO_DIR = null;
	/**
	 * Grid cell sources; it starts with the camera placeholder's drawable id as a string, and the
	 * cell at its last index opens the photo chooser.
	 */
	private ArrayList<String> mPhotoList = null;
	private ImageShowAdapter mImagePathAdapter;
	/**
	 * Cropped image files, one per photo cell, in grid order; its size is the target count that
	 * triggers the post after uploads.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Files queued for upload, index-aligned with files; an entry is added before its crop
	 * finishes.
	 */
	private List<File> filess=new ArrayList<File>();
	/**
	 * Server names of uploaded images, filled in completion order and sent inside contents.
	 */
	public List<String> imgsList = new ArrayList<String>();
	private File mCurrentPhotoFile;
	private String mFileName;
	/**
	 * Last type name scrolled to in the type wheel; null until the wheel reports a selection.
	 */
	private String item1 = null;
	// 拍照照片的结果
	private static final int CAMERA_WITH_DATA = 3023;
	// 照相后裁剪的结果
	private static final int CAMERA_CROP_DATAS = 3022;
	// 裁剪完成的图片数
	private int camIndex = 0;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Payload holding the text and image names, sent under the key content by HttpDatas(1).
	 */
	private content contents = new content();
	private String collectingString;
	int date2TimeStamp;
	private int houseId = 0;
	/**
	 * Id of the chosen type, looked up by name at submit and sent as serverTypeId.
	 */
	int junkTypeid;
	private List<Communitys> mCommunity = new ArrayList<Communitys>();
	/**
	 * Community id from preferences, set by HttpDatas(4); used only when commitId is 0.
	 */
	private int communityId1;
	/**
	 * Community chosen through SelectCommunityActivity_fuwu (request code 1); 0 means none was
	 * chosen.
	 */
	private int commitId = 0;
	/**
	 * City id from the community lookup, passed as an extra to the community chooser.
	 */
	private String communityCityId = "";
	private List<GarbageType> garbageTypes=new ArrayList<GarbageType>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.collecting, null);
		
		name = new Intent().getStringExtra("name");
		if (MyPreference.getInstance(getActivity()).getCommunityId() != null) {
			HttpDatas(4);
		}
		// iniView must run before iniData and Listener, because both use the views it binds.
		iniView(view);
		iniData();
		Listener();
		return view;
	}
	private void Listener() {
		recycle_textView.setOnClickListener(this);
		submit_button.setOnClickListener(this);
		recycle_textView3.setOnClickListener(this);
		xiaoqu_textView.setOnClickListener(this);
	}
	@SuppressLint("NewApi")
	private void iniData() {

		if (AbAppUtil.isNetworkAvailable(getActivity()))
			HttpDatas(2);
		else
			AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
		String photo_dir = AbFileUtil.getImageDownloadDir(getActivity());
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(getActivity(), "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		mPhotoList = new ArrayList<String>();
		mPhotoList.add(String.valueOf(R.drawable.cam_photo));
		// Cell size arguments by screen width: 480 gives 120 and 120, 1080 and 1440 give 300 and
		// 300, and 540, 720 and any other width give 200 and 200.
		switch (MyApplication.SCREEN_WIDTH) {
		case 480:
			mImagePathAdapter = new ImageShowAdapter(getActivity(),
					mPhotoList, 120, 120);
			break;
		case 540:
			mImagePathAdapter = new ImageShowAdapter(getActivity(),
					mPhotoList, 200, 200);
			break;
		case 720:
			mImagePathAdapter = new ImageShowAdapter(getActivity(),
					mPhotoList, 200, 200);
			break;
		case 1080:
			mImagePathAdapter = new ImageShowAdapter(getActivity(),
					mPhotoList, 300, 300);
			break;
		case 1440:
			mImagePathAdapter = new ImageShowAdapter(getActivity(),
					mPhotoList, 300, 300);
			break;
		default:
			mImagePathAdapter = new ImageShowAdapter(getActivity(),
					mPhotoList, 200, 200);
			break;
		}
		mGridView.setAdapter(mImagePathAdapter);
		// content is already bound by iniView, so the length watcher can be attached here.
		Inputbox();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {

				// The last index holds the placeholder, and mPhotoList.size() - 1 is read as the
				// photo count; for example, size 4 means three photos, so the chooser is refused.
				if ((mPhotoList.size() - 1) == position) {
					if (mPhotoList.size() - 1 >= 3) {
						AbToastUtil.showToast(getActivity(),
								"最多只能上传3张图片");
					} else {
						// Bottom dialog offering gallery, camera or cancel; each button closes the
						// dialog.
						View mAvatarView = View.inflate(getActivity(),
								R.layout.choose_avatar, null);
						Button albumButton = (Button) mAvatarView
								.findViewById(R.id.choose_album);
						Button camButton = (Button) mAvatarView
								.findViewById(R.id.choose_cam);
						Button cancelButton = (Button) mAvatarView
								.findViewById(R.id.choose_cancel);

						albumButton
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Intent.ACTION_PICK, null);
										intent.setType("image/*");
										startActivityForResult(intent,
												PHOTO_PICKED_WITH_DATA);
										AbDialogUtil
												.removeDialog(getActivity());
									}
								});
						camButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(getActivity());
								AbDialogUtil.removeDialog(getActivity());
								doPickPhotoAction();
							}
						});
						cancelButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(getActivity());
							}
						});
						AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);

					}

				} else {
					// Any other cell is a chosen photo; files and filess (the upload list) are
					// filled in the same order that photos are inserted before the placeholder, so
					// the same position removes the matching file from both.
					if (mImagePathAdapter.getCount() - 1 != position) {
							mImagePathAdapter.clearItem(position);
							files.remove(position);
							filess.remove(position);
							AbToastUtil.showToast(getActivity(), "删除成功");
					}
				}

			}
		});
	}
	
	/**
	 * Binds the widgets used by iniData, Listener and the request callbacks; garbageTypes is reset
	 * to empty, so submit finds no type match until HttpDatas(2) fills it.
	 */
	private void iniView(View view) {
		
		garbageTypes = new ArrayList<GarbageType>();
		mGridView = (GridView)view.findViewById(R.id.myGrids);
		recycle_textView = (TextView) view.findViewById(R.id.recycle_textView);
		submit_button = (Button) view.findViewById(R.id.submit_button);
		recycle_textView3 = (TextView) view.findViewById(R.id.recycle_textView3);
		content = (EditText) view.findViewById(R.id.et_content);
		hasnumTV = (TextView) view.findViewById(R.id.tv_num);
		xiaoqu_textView = (TextView) view.findViewById(R.id.xiaoqu_textView);
	}

	/**
	 * The camera writes its picture to external storage, so the capture starts only when that
	 * storage is mounted.
	 */
	private void doPickPhotoAction() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			getImageFromCamera1();
		} else {
			AbToastUtil.showToast(getActivity(), "没有可用的存储卡");
		}
	}

	@SuppressLint("NewApi")
	protected void getImageFromCamera1() {
		Intent getImageByCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "temp.jpg"));
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		getActivity();
		// A cancelled crop's photo leaves the upload list again, as it never reaches the grid.
		if (resultCode != Activity.RESULT_OK && requestCode == CAMERA_CROP_DATAS)
			filess.remove(filess.size() - 1);
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 1:
				// The chooser returns commitName for display and commitId as a string parsed to
				// int, so a non-numeric id throws NumberFormatException.
				xiaoqu_textView.setText(mIntent.getExtras().getString("commitName"));
				commitId = Integer.parseInt(mIntent.getExtras().getString(
					"commitId"));
				break;

			case PHOTO_PICKED_WITH_DATA: {
				if (mIntent != null) {
					Uri uri = mIntent.getData();
					String currentFilePath = null;
					String url = String.valueOf(uri);
					// A URI too short to hold a scheme prefix ends handling without cropping.
					if (url == null || url.length() <= 5) {
						return;
					}
					String str = url.substring(0, 5);
					if ("file:".equals(str)) {
						currentFilePath = url.substring(7, url.length());
					} else if ("conte".equals(str)) {
						currentFilePath = getPath(uri);
					}
					if (!AbStrUtil.isEmpty(currentFilePath)) {

						Intent intent2 = new Intent(getActivity(),
								CropImageActivity.class);
						intent2.putExtra("PATH", currentFilePath);
						startActivityForResult(intent2, CAMERA_CROP_DATAS);
						File file = new File(currentFilePath);
						// The original file joins filess at once; if the crop is cancelled, the
						// check at the top of this method removes it again.
						filess.add(file);
					} else {
						AbToastUtil.showToast(getActivity(), "未在存储卡中找到这个文件");
					}
				}

			}
				break;
			case CAMERA_CROP_DATAS: {
				// CropImageActivity returns the cropped file path as PATH; it goes to files and
				// into the adapter at index getCount() - 1, ahead of the placeholder cell.
				String path = mIntent.getStringExtra("PATH");
				File file = new File(path);
				files.add(file);
				mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1,
						path);
				camIndex++;
			}
				break;
			case CAMERA_WITH_DATA: {
				// 照相机程序返回的,再次调用图像剪辑程序去修剪图像
				File mCurrentPhotoFile = new File(Environment
						.getExternalStorageDirectory(), "temp.jpg");
				String currentFilePath = mCurrentPhotoFile.getPath();

				Intent intent = new Intent(getActivity(),
						CropImageActivity.class);
				intent.putExtra("PATH", currentFilePath);
				startActivityForResult(intent, CAMERA_CROP_DATAS);
				// This branch queues a compressed copy named by the current timestamp for upload,
				// not the cropped image.
				File minifile = new File(Environment
						.getExternalStorageDirectory(),TimeUtils.timeStamp() + ".jpg");
				Bitmap bitmap = AbImageUtil.getBitmap(mCurrentPhotoFile);
				BitmapUtils.postCompress(mCurrentPhotoFile, bitmap, minifile);
				filess.add(minifile);
				break;
			}
			}
		}
	}
	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column; a URI with an
	 * empty authority or a null cursor gives null.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { Media.DATA };
			Cursor cursor = getActivity().managedQuery(uri, projection, null,
					null, null);
			if (cursor == null) {
				return null;
			}
			// A provider without a DATA column or an empty cursor leaves path null.
			int column_index = cursor.getColumnIndex(Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recycle_textView:
			// A fresh time dialog view is inflated on each tap, so earlier wheel state is not
			// reused.
			mTimeView = LayoutInflater.from(getActivity()).inflate(
					R.layout.recycle_button_timedialog, null);

			initWheelTime(mTimeView, recycle_textView);
			AbDialogUtil.showDialog(mTimeView, Gravity.BOTTOM);
			break;
		case R.id.recycle_textView3:
			view3 = LayoutInflater.from(getActivity()).inflate(R.layout.recycle_dialog_type, null);
		    Button recycle_position_button = (Button) view3.findViewById(R.id.recycle_position_button);
			Button recycle_negetive_button = (Button) view3.findViewById(R.id.recycle_negetive_button);
			WheelView wheelView1 = (WheelView) view3.findViewById(R.id.wheel_view_wv1);
			// The wheel shows garbageList, which stays empty until HttpDatas(2) succeeds.
			wheelView1.setItems(garbageList);
			wheelView1.setSeletion(0);
			wheelView1.setOnWheelViewListener(new WheelView.OnWheelViewListener(){
	            @Override
	            public void onSelected(int selectedIndex, String item) {
	            	
	            	// As a field, item1 keeps its value across dialog openings until another
	            	// selection replaces it.
	            	item1=item;
	            }
	        });
			recycle_position_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// item1 stays null if the wheel was never scrolled, so it defaults to the
					// first type when at least one type is loaded.
					if(item1==null && !garbageTypes.isEmpty()){
						item1 =garbageTypes.get(0).getName();
					}
					recycle_textView3.setText(item1);
					AbDialogUtil.removeDialog(getActivity());																
				}
			});
			recycle_negetive_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AbDialogUtil.removeDialog(getActivity());
				}
			});
			AbDialogUtil.showDialog(view3, Gravity.BOTTOM);
			break;
		case R.id.xiaoqu_textView:
			// The chooser's result comes back with request code 1 and is handled in
			// onActivityResult.
			Intent intent = new Intent(getActivity(), SelectCommunityActivity_fuwu.class);
			intent.putExtra("communityCityId", communityCityId);
			startActivityForResult(intent, 1);
			break;

		// 提交数据
		case R.id.submit_button:
			// Checks run in order: time, then type; blank content is caught later, in
			// HttpDatas(3).
			if (recycle_textView.getText().length() > 0) {
				if (recycle_textView3.getText().length() > 0) {
					for(int i =0;i<garbageTypes.size();i++){
						// The displayed name is the one confirmed in the dialog; if several types
						// share that name, the last match sets junkTypeid.
						if(recycle_textView3.getText().toString().equals(garbageTypes.get(i).getName())){
							junkTypeid=garbageTypes.get(i).getLiveServiceTypeid();
						}
					}
					if (AbAppUtil.isNetworkAvailable(getActivity()))
						HttpDatas(3);
					else
						AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
				} else {
					AbToastUtil.showToast(getActivity(), "请选择干洗类型");
				}
			} else {
				AbToastUtil.showToast(getActivity(), "请选择预约时间");
			}
			break;
		}
	}
	

	/**
	 * 描述：初始化Wheel时间.
	 * 
	 * @param mTimeView
	 *            the view
	 * @param mText
	 *            the text view showing the selected time
	 */
	public void initWheelTime(View mTimeView,final  TextView mText) {
		final AbWheelView mWheelViewMD = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewMM = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewHH = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView3);

		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);

		mWheelViewMD.setCenterSelectDrawable(this.getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewMM.setCenterSelectDrawable(this.getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewHH.setCenterSelectDrawable(this.getResources().getDrawable(
				R.drawable.wheel_select));

		// The host activity is cast to AbActivity, so this fragment must be hosted by one; the
		// three wheels, both buttons and mText are handed to AbWheelUtil to drive the picker.
		AbWheelUtil.initWheelTimePicker((AbActivity) getActivity(), mText,
				mWheelViewMD, mWheelViewMM, mWheelViewHH, okBtn, cancelBtn,2013, 1, 1,10, 0, true);
	}

	/**
	 * Caps content at num characters; when the text grows longer, the character before the cursor
	 * is deleted and the text is set again, so typing a 201st character at the end removes it and
	 * the counter ends at 0.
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

				// 还可以输入多少字符
				int number = num - s.length();
				hasnumTV.setText("" + number);
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);
				}
			}

		});

	}
	
	/**
	 * Dispatches by i: 1 posts the form (face code 313), 2 loads the type list (316), 3 uploads
	 * the queued images and then calls 1, and 4 loads the stored community (808); any other value
	 * sends nothing.
	 */
	public void HttpDatas(int i) {
		HttpParams params = new HttpParams();
		switch (i) {
		case 1:
			params.getHeader().setFaceCode(313);
			// The displayed time is converted with the pattern yyyy-MM-dd HH:mm:ss, and the
			// returned string is parsed as an int, so it must be numeric and fit in an int.
			String date2TimeStamp2 = TimeUtils.date2TimeStamp(recycle_textView.getText().toString(), "yyyy-MM-dd HH:mm:ss");
			date2TimeStamp= Integer.parseInt(date2TimeStamp2);
			params.put("recoveryTime", date2TimeStamp);
			params.put("serverTypeId", junkTypeid);
			params.put("content", contents);
			params.put("typeId", 3);
			// A community picked in the chooser overrides the one from preferences.
			if(commitId==0){
				params.put("communityId", communityId1);
			}else{
				params.put("communityId", commitId);
			}
			HttpRequester.requst(getActivity(), params,new OnApiResponseListener() {
				@Override
				public void onSuccess(String apiResult) {
					AbToastUtil.showToast(getActivity(),"发布成功");
					// 当内容监听视图变化使用
					Uri uris = Uri.parse("content://GanXFragment");
					getActivity().getContentResolver().notifyChange(uris, null);
					
					// Resets the form by clearing the text, both file lists and the image names,
					// then emptying the adapter and re-adding the placeholder, so the grid shows
					// only the add cell.
					content.setText("");
					mPhotoList.clear();
					files.clear();
					filess.clear();
					imgsList.clear();
					recycle_textView.setText("");
					recycle_textView3.setText("");
					mImagePathAdapter.clearItems();
					mPhotoList.add(String.valueOf(R.drawable.cam_photo));
					mGridView.setAdapter(mImagePathAdapter);
					AbDialogUtil.removeDialog(getActivity());    
		            // A second change notification on another URI follows the reset.
		            Uri uri = Uri.parse("content://dateChange1");
		            getActivity().getContentResolver().notifyChange(uri, null);
				}

				@Override
				public void onFail(String errMsg) {
					AbToastUtil.showToast(getActivity(),"保存失败，请重试");
					AbDialogUtil.removeDialog(getActivity());
				}
			});
			break;
		case 2:
			params.getHeader().setFaceCode(316);
			params.put("typeId", 3);
			HttpRequester.requst(getActivity(), params,new OnApiResponseListener() {

				@Override
				public void onSuccess(String resalt) {
					JSONObject json = JSONObject.parseObject(resalt);
					JSONArray jsonArray = json.getJSONArray("body");
					// garbageTypes is replaced by the parsed body array, and garbageList is
					// rebuilt in the same order, so a wheel index matches a type; a failed load
					// keeps the previous lists.
					garbageTypes = JSONArray.parseArray(jsonArray.toJSONString(),GarbageType.class);
					garbageList.clear();
					
					for (int j = 0; j < garbageTypes.size(); j++) {
						garbageList.add(garbageTypes.get(j).getName());
					}
				}

				@Override
				public void onFail(String errMsg) {
				}
			});
			break;
		case 3:
			// Blank or whitespace-only content stops the submit before the progress dialog or any
			// upload.
			if (content.getText().toString().trim().equals("")) {
				AbToastUtil.showToast(getActivity(), "您还没有填写需求内容");
			} else {
				AbDialogUtil.showProgressDialog(getActivity(), 0, "上传中...");
				imgsList.clear();
				if (filess.size() > 0) {
					for (int j = 0; j < filess.size(); j++) {
						File file = new File(filess.get(j).getPath());
						// Each queued image is compressed to a new file named from the timestamp
						// plus the loop index and temps.jpg, so copies made within the same stamp
						// get distinct names.
						File minifile = new File(Environment
								.getExternalStorageDirectory(),TimeUtils.timeStamp() + j + "temps.jpg");
						Bitmap bitmap = BitmapUtils.getimage(file.getPath());
						BitmapUtils.postCompress(file, bitmap, minifile);
						
						// Each upload runs on its own thread and may finish in any order, so
						// imgsList holds names in completion order; the form is posted when the
						// name count equals files.size().
						UploadImg(minifile, "home", new ImgPushCallBack() {
							@Override
							public void onSuccess(JSONObject resultBody) {
								String imgName = resultBody.getString("name");
								imgsList.add(imgName);
								if (imgsList.size() == files.size()) {
									contents.setText(content.getText().toString());
									contents.setImgs(imgsList);
									HttpDatas(1);
								}
							}
							@Override
							public void onFail(String errorMsg) {
								// This exact message turns the failure into a forced logout:
								// confirming clears the login flag, finishes every activity in
								// MyApplication.activities and opens LoginActivity.
								if ("token失效!".equals(errorMsg)) {
									AbDialogUtil.showAlertDialogs(
											getActivity(),
											"下线通知",
											"您的账号已在其他手机登录，请重新登录！",
											new AbAlertDialogFragments.AbDialogOnClickListeners() {
												@Override
												public void onPositiveClick() {
													MyPreference.getInstance(
															getActivity())
															.setHasLogin(false);
													AbDialogUtil
															.removeDialog(getActivity());
													for (int i = 0; i < MyApplication.activities
															.size(); i++) {
														MyApplication.activities
																.get(i)
																.finish();
													}
													Intent intent = new Intent(
															getActivity(),
															LoginActivity.class);
													getActivity()
															.startActivity(
																	intent);
												}
											});
								} else {
									AbToastUtil.showToast(getActivity(),"提交失败，请重试");
								}
								// The progress dialog opened for the upload is removed after
								// either failure branch.
								AbDialogUtil.removeDialog(getActivity());
							} 
						});
					}
				} else {
					// Without queued images, the form is posted at once with an empty image list.
					contents.setText(content.getText().toString());
					contents.setImgs(imgsList);
					HttpDatas(1);
				}
			}
			break;
		case 4:
			params.getHeader().setFaceCode(808);
			String communityId = MyPreference.getInstance(getActivity()).getCommunityId();
			String communityIdxz = MyPreference.getInstance(getActivity()).getCommunityIdxz();
			// The stored community id is used unless it is 0 or empty, in which case the alternate
			// stored id is parsed; either one must be numeric.
			if (communityId.equals("0") || communityId.equals("")) {
				communityId1= Integer.parseInt(communityIdxz);
			} else {
				communityId1 = Integer.parseInt(communityId);
			}
			params.put("communityId", communityId1);
			HttpRequester.requst(getActivity(), params,new OnApiResponseListener() {
				@Override
				public void onSuccess(String result) {
					// The response body provides the community name shown in the selector field
					// and the city id later passed to the chooser.
					JSONObject jsonObject = JSONObject.parseObject(result).getJSONObject("body");
					String communityName = jsonObject.getString("communityName");
					xiaoqu_textView.setText(communityName);
					communityCityId = jsonObject.getString("communityCityId");
				}

				@Override
				public void onFail(String errMsg) {}
			});
		}
	}
	/**
	 * Runs the upload on a new worker thread; both callbacks are delivered on the main thread.
	 */
	public void UploadImg(final File file, final String modular,final ImgPushCallBack imgPushCallBack) {
		new ServerEngine();
		
		if (file.exists()) {
			// The activity is captured on the calling thread, so the worker posts results to it
			// without calling getActivity later.
			final Activity activity = getActivity();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The request has the form {head: header with face code 7, body: {name,
					// modular, data}}, where data is ImageUtils.base64File's encoding of the file.
					RequestHeader requestHeader = new RequestHeader();
					requestHeader.setFaceCode(7);
					JSONObject jsonObject = new JSONObject();
					JSONObject headJsonObject = (JSONObject) JSONObject.toJSON(requestHeader);
					JSONObject bodyJsonObject = new JSONObject();
					try {
						bodyJsonObject.put("name", file.getName());
						bodyJsonObject.put("modular", modular);
						// 处理图片
						bodyJsonObject.put("data" ,ImageUtils.base64File(file.getPath()));
						jsonObject.put("head", headJsonObject);
						jsonObject.put("body", bodyJsonObject);
						// ServerEngine.requst blocks this worker thread until the server replies;
						// a null or empty reply counts as a failure.
						String result = ServerEngine.requst(HttpApi.URL,jsonObject.toJSONString());
						if (result != null && !result.equals("")) {
							JSONObject resultJsonObject = JSONObject.parseObject(result);
							JSONObject resultHeadJsonObject = resultJsonObject.getJSONObject("head");
							ResponseHeader responseHeader = JSONObject.parseObject(resultHeadJsonObject.toJSONString(),ResponseHeader.class);
							// onSuccess is called only when the response head has respCode 0;
							// any other outcome calls onFail.
							if (responseHeader.getRespCode() == 0) {
								JSONObject resultBodyJsonObject = resultJsonObject.getJSONObject("body");
								postUploadResult(activity, imgPushCallBack, true, resultBodyJsonObject, null);
							} else {
								postUploadResult(activity, imgPushCallBack, false, null, null);
							}
						} else {
							postUploadResult(activity, imgPushCallBack, false, null, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Only a JSON parse error passes a message to onFail; the other failure
						// paths pass null.
						postUploadResult(activity, imgPushCallBack, false, null, e.getMessage());
					}
				}
			}).start();
		} else {
			// A file that is missing fails its upload, so the progress dialog closes.
			Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_LONG).show();
			postUploadResult(getActivity(), imgPushCallBack, false, null, null);
		}
	}
	/**
	 * Posts a single callback to the UI thread: onSuccess with the response body when success is
	 * true, otherwise onFail with errorMsg, which may be null.
	 */
	private void postUploadResult(Activity activity, final ImgPushCallBack callBack,
			final boolean success, final JSONObject resultBody, final String errorMsg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (success) {
					callBack.onSuccess(resultBody);
				} else {
					callBack.onFail(errorMsg);
				}
			}
		});
	}
	/**
	 * Outcome of one image upload; onSuccess receives the response body, from which the caller
	 * reads the uploaded name.
	 */
	public interface ImgPushCallBack {
		public void onSuccess(JSONObject resultBody);

		public void onFail(String errorMsg);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GanXFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GanXFragment");
	}
}
