/*
 * Collects and submits a service request: an appointment time picked on wheel dialogs, a type
 * chosen from a list the server supplies, a community, up to 200 characters of text and up to
 * three photos. Photos from the gallery or camera go through CropImageActivity in
 * onActivityResult, which shows each cropped file in the grid and adds it to files while queueing
 * a source file in filess. On submit, HttpDatas(3) compresses and uploads every queued file
 * through UploadImg on background threads and gathers the returned names in imgsList, then
 * HttpDatas(1) posts the request. The fields tie the steps together: HttpDatas(2) fills
 * garbageTypes and garbageList, HttpDatas(4) sets communityId1 and communityCityId, the community
 * picker sets commitId, and onClick sets junkTypeid before the upload starts.
 */
package com.fenbelix.huiju.ui.fragment;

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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.MyPreference;
import com.ab.activity.AbActivity;
import com.ab.fragment.AbAlertDialogFragments.AbDialogOnClickListeners;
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

/**
 * Jia政服务--上门维修--家电维修
 */
@SuppressWarnings("deprecation")
public class JiaDFragment extends AbFragment implements OnClickListener{

	private static final String TAG = RecyclingActivity.class.getSimpleName();

	/* 请求识别码 */
	private static final int CAMERA_CROP_DATAS = 3022; // 结果
	/**
	 * These request codes, together with 1 for the community picker, are what onActivityResult
	 * switches on, so they must stay distinct.
	 */
	private static final int CAMERA_WITH_DATA = 3023;// 拍照
	private static final int PHOTO_PICKED_WITH_DATA = 3021; // 从图库中选择图片

	/**页面所有控件*/
	private GridView mGridView;

	/**
	 * recycle_textView holds the chosen appointment time, recycle_textView3 the chosen type name
	 * (mapped back to an id on submit), and xiaoqu_textView the community name.
	 */
	private TextView recycle_textView, recycle_textView3,xiaoqu_textView;
	private Button submit_button;

	/**
	 * Both layouts are inflated again on every click, so these fields only point at the dialog
	 * opened most recently.
	 */
	private View mTimeView,view3;

	EditText content;
	TextView hasnumTV;
	
	/**
	 * Starts as an empty list in iniView, so the type dialog's isEmpty check works before
	 * HttpDatas(2) replaces it with the server's list.
	 */
	private List<GarbageType> garbageTypes;				/**回收类型*/
	/**
	 * Holds the names of garbageTypes in the same order, so a wheel index matches an index into
	 * garbageTypes.
	 */
	private List<String> garbageList = new ArrayList<String>();
	private File PHOTO_DIR = null;						/**拍照执行后的图片文件*/
	/**
	 * Its first entry is the camera placeholder drawable id as a string; photos are inserted
	 * before it, so the placeholder stays last and size() - 1 is the photo count.
	 */
	private ArrayList<String> mPhotoList = null;		/**载有图片文件的集合*/
	private ImageShowAdapter mImagePathAdapter;
	/**
	 * files gets each cropped result in grid order; filess gets one source file per gallery pick
	 * or camera shot, and only filess is uploaded on submit.
	 */
	private List<File> files = new ArrayList<File>();	/**压缩图片上传*/
	private List<File> filess = new ArrayList<File>();	/**等待剪裁的图片列表*/
	/**
	 * Filled with the names the server returns for uploaded images and then passed to contents as
	 * the request's image list.
	 */
	public List<String> imgsList = new ArrayList<String>();	/**储存上传路径*/
	/**
	 * Keeps the last wheel pick across openings of the type dialog, so confirming later without
	 * scrolling reuses that earlier pick.
	 */
	private String item1 = null;
	private int camIndex = 0;
	
	private File fi;
	/**
	 * Character limit enforced by the TextWatcher set up in Inputbox and shown as a countdown in
	 * hasnumTV.
	 */
	int num = 200;									/**EditText限制字数*/
	private File mCurrentPhotoFile;					/**照相保存的绝对路径*/
	private File mCurrentPhotoFiles;
	private String mFileName;						/**使用照相机拍照获取图片*/
	/**
	 * Set from the community lookup response and handed to the community picker; null if that
	 * response has not arrived.
	 */
	private String communityCityId;
	/**
	 * Request body object whose text and image list are set right before HttpDatas(1) is called.
	 */
	private content contents = new content();
	private int houseId = 0;
	private List<Communitys> mCommunity = new ArrayList<Communitys>();
	/**
	 * Zero means no community was picked in SelectCommunityActivity_fuwu, so HttpDatas(1) falls
	 * back to communityId1.
	 */
	private int commitId = 0;
	private int communityId1 = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The community lookup is started only when a community id is stored in preferences.
		View view = inflater.inflate(R.layout.collecting, null);
		name = new Intent().getStringExtra("name");
			if (MyPreference.getInstance(getActivity()).getCommunityId() != null) {
				HttpDatas(4);
			}
			// iniView must run before iniData and Listener, which both use the views it looks up.
			iniView(view);
			iniData();
			Listener();
		return view;
	}

	/**点击事件*/
	private void Listener() {

		recycle_textView.setOnClickListener(this);
		submit_button.setOnClickListener(this);
		recycle_textView3.setOnClickListener(this);
		xiaoqu_textView.setOnClickListener(this);
	}
	/**
	 * 初始化控件
	 */
	private void iniView(final View view) {
		
		garbageTypes = new ArrayList<GarbageType>();
		mGridView = (GridView) view.findViewById(R.id.myGrids);

		recycle_textView = (TextView) view.findViewById(R.id.recycle_textView);
		submit_button = (Button) view.findViewById(R.id.submit_button);
		recycle_textView3 = (TextView) view.findViewById(R.id.recycle_textView3);
		
		content = (EditText) view.findViewById(R.id.et_content);
		hasnumTV = (TextView) view.findViewById(R.id.tv_num);
		
		xiaoqu_textView = (TextView) view.findViewById(R.id.xiaoqu_textView);
	}
	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi")
	private void iniData() {
		
		// Without a network the type list is never requested, so garbageList stays empty and the
		// type wheel has no entries.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			/**回收类型数据*/
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");

		}

		// PHOTO_DIR is set only when the download directory is known; the camera path below writes
		// to the external storage root instead.
		String photo_dir = AbFileUtil.getImageDownloadDir(getActivity());
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(getActivity(), "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}

		mPhotoList = new ArrayList<String>();
		// This placeholder is the grid's add cell; every photo is inserted before it.
		mPhotoList.add(String.valueOf(R.drawable.cam_photo));


		/*根据手机分辨率来设置缩放图片的样式*/
		switch (MyApplication.SCREEN_WIDTH) {
		case 1080:
			mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 300, 300);
			break;
		case 720:// 720 * 1280
			mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 200, 200);
			break;
		case 540:// 540 * 960
			mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 200, 200);
			break;
		case 480:// 480 * 800
			mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 120, 120);
			break;

		case 1440:// 1440 * 2560
			mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 300, 300);
			break;
		default:
			mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 200, 200);
			break;
		}
		mGridView.setAdapter(mImagePathAdapter);
		
		Inputbox();
		/**gridview点击事件，对上传照片仅上传三张，超过三张后出现提示*/
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The placeholder is the last cell, so this position means the add cell was
				// tapped; with three photos the list has four entries, and tapping position 3
				// shows the limit toast.
				if (mPhotoList.size() - 1 == position) {
					if (mPhotoList.size() - 1 >= 3) {
						AbToastUtil.showToast(getActivity(),
								"最多只能上传3张图片");
					} else {
						View mAvatarView;
						mAvatarView = View.inflate(getActivity(), R.layout.choose_avatar, null);
						/**引用控件*/
						Button albumButton = (Button) mAvatarView
								.findViewById(R.id.choose_album);
						Button camButton = (Button) mAvatarView
								.findViewById(R.id.choose_cam);
						Button cancelButton = (Button) mAvatarView
								.findViewById(R.id.choose_cancel);

						/**添加点击事件（从图库中选择图片）*/

						albumButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								/*
								 * 激活系统图库，选择一张图片 Action = ACTION_PICK 即挑选动作 Type =
								 * "image/*" 数据为图片类型
								 */
								Intent innerIntent = new Intent(
										Intent.ACTION_PICK);
								innerIntent.setType("image/*");

								// The picked image comes back under PHOTO_PICKED_WITH_DATA, where
								// it is sent on to cropping.
								startActivityForResult(innerIntent,
										PHOTO_PICKED_WITH_DATA);
								AbDialogUtil.removeDialog(getActivity());
							}
						});

						/**添加点击事件（使用照相机拍照获取图片）*/
						camButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(getActivity());
								AbDialogUtil.removeDialog(getActivity());
								// doPickPhotoAction checks for mounted storage before launching
								// the camera.
								doPickPhotoAction();
							}
						});

						/**添加点击事件(取消)*/
						cancelButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								AbDialogUtil.removeDialog(getActivity());
							}
						});
								/**设置弹出框的属性*/
						AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);

					}

				} else {
					if (mImagePathAdapter.getCount() - 1 == position) {
						return;
					} else {
						// Tapping any other cell removes that photo, by the same position, from files
						// and from filess, the upload list.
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
	 * 检测是否装有SD卡，若没有，显示没有可用存储卡的提示，若SD卡已安装，使用
	 * 照相机拍照获取图片并显示
	 */
	@SuppressLint("NewApi") private void doPickPhotoAction() {
		// The camera writes its image to external storage, so the capture is started only when
		// that storage is mounted.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			getImageFromCamera1();
		} else {
			AbToastUtil.showToast(getActivity(), "没有可用的存储卡");
		}
	}

	/**
	 * 进行拍照获取图片并显示
	 */
	@SuppressLint("NewApi") protected void getImageFromCamera1() {
		Intent getImageByCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to a fixed temp.jpg in the storage root; each shot
		// overwrites it, and the CAMERA_WITH_DATA branch reads the same path back.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "temp.jpg")));
		startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
	}

	/**
	 * 获取图片并显示
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// A gallery pick or camera shot launches CropImageActivity, a crop result adds the photo
		// to the grid, and request code 1 brings back the chosen community.
		Uri uri = null;
		String currentFilePath = null;
		Bitmap photo = null; // 定义一个位图对象

		// A cancelled crop's photo leaves the upload list again, as it never reaches the grid.
		if (resultCode != getActivity().RESULT_OK && requestCode == CAMERA_CROP_DATAS)
			filess.remove(filess.size() - 1);
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			
			case PHOTO_PICKED_WITH_DATA:
				if (mIntent != null) {
					uri = mIntent.getData();

					// The scheme is taken from the first five characters of the URI text; a null
					// URI becomes "null", four characters, so the block is skipped.
					String scheme = String.valueOf(uri);
					if (scheme != null && scheme.length() > 5) {
						scheme = scheme.substring(0, 5);
						if ("file:".equals(scheme)) {
							currentFilePath = uri.toString().substring(7,
									uri.toString().length());
						} else if ("conte".equals(scheme)) {
							currentFilePath = getPath(uri);
						}

						if (AbStrUtil.isEmpty(currentFilePath)) {
							AbToastUtil.showToast(getActivity(), "未在存储卡中找到这个文件");
						} else {

							/*调用裁剪图片类*/
							Intent intent = new Intent(getActivity(),
									CropImageActivity.class);
							intent.putExtra("PATH", currentFilePath);
							startActivityForResult(intent, CAMERA_CROP_DATAS);
						}
						// The source file is queued before the crop result arrives; the cancel
						// branch above relies on it being the last entry in filess.
						if (currentFilePath != null) {
							File fi = new File(currentFilePath);
							filess.add(fi);
						}
					}
				}
				break;
			case CAMERA_WITH_DATA:

				// Launches the crop on temp.jpg and also writes a compressed copy under a
				// timestamp name; the copy is what gets queued for upload, while the crop result
				// goes to files.
				File mCurrentPhotoFile = new File(Environment
						.getExternalStorageDirectory(), "temp.jpg");
				String currentFilePaths = mCurrentPhotoFile.getPath();
				Intent intent = new Intent(getActivity(),CropImageActivity.class);
				
				intent.putExtra("PATH", currentFilePaths);
				startActivityForResult(intent, CAMERA_CROP_DATAS);

				photo = AbImageUtil.getBitmap(mCurrentPhotoFile);
				File miniFile = new File(
						Environment.getExternalStorageDirectory(),
						TimeUtils.timeStamp() + ".jpg");

				/**调用压缩图片工具类 压缩图片*/
				BitmapUtils.postCompress(mCurrentPhotoFile, photo, miniFile);
				filess.add(miniFile);
				break;

			case CAMERA_CROP_DATAS:
				// CropImageActivity returns the cropped file's path in the "PATH" extra.
				String path = mIntent.getStringExtra("PATH");
				File fiss = new File(path);/**获取裁剪图片文件*/
				files.add(fiss);	/**结果图片文件添加到图片列表*/
				// Inserting at getCount() - 1 keeps the placeholder last; with one photo the count
				// is 2, so the new photo lands at position 1.
				mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1,
						path);

				camIndex++;
				break;
			case 1:
					// The picker returns the name and id as strings, and the id must parse as an
					// int.
					xiaoqu_textView.setText(mIntent.getExtras().getString("commitName"));
					commitId = Integer.parseInt(mIntent.getExtras().getString("commitId"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 将Uri转换为路径
	 */
	public String getPath(Uri uri) {
		// Resolves a content URI through the MediaStore DATA column of the first row; it returns
		// null when the authority is empty, the query gives no cursor, the column is missing or
		// there are no rows.
		String path = null;

		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery leaves the cursor to the activity's lifecycle, so it is not closed
			// here.
			Cursor cursor = getActivity().managedQuery(uri, projection, null, null,
					null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}

	/**
	 * 回收类型弹窗*/
	@Override
	public void onClick(View view) {
		// Dispatches the four tappable views: time wheel, type wheel, community picker and submit.
		switch (view.getId()) {
		case R.id.recycle_textView:
			mTimeView = LayoutInflater.from(getActivity()).inflate(
					R.layout.recycle_button_timedialog, null);
			initWheelTime(mTimeView, recycle_textView);
			AbDialogUtil.showDialog(mTimeView, Gravity.BOTTOM);

			break;
		case R.id.recycle_textView3:
			view3 = LayoutInflater.from(getActivity()).inflate(
					R.layout.recycle_dialog_type, null);
			final Button recycle_position_button = (Button) view3
					.findViewById(R.id.recycle_position_button);
			final Button recycle_negetive_button = (Button) view3
					.findViewById(R.id.recycle_negetive_button);

			/* 数据类型选择弹窗 */
			final WheelView wv = (WheelView) view3
					.findViewById(R.id.wheel_view_wv1);
			// The wheel lists garbageList, which stays empty until HttpDatas(2) succeeds.
			wv.setItems(garbageList);
			wv.setSeletion(0);
			wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					item1 = item;
				}
			});

			recycle_position_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// item1 stays null until the wheel is scrolled, so confirming without
					// scrolling picks the first type when garbageTypes is loaded and non-empty.
					if (item1 == null && !garbageTypes.isEmpty()) {
						item1 = garbageTypes.get(0).getName();
					}
					recycle_textView3.setText(item1);
					AbDialogUtil.removeDialog(getActivity());
				}
			});

			recycle_negetive_button.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					AbDialogUtil.removeDialog(getActivity());
				}
			});
			AbDialogUtil.showDialog(view3, Gravity.BOTTOM);
			break;
		case R.id.xiaoqu_textView:

			// The chosen community comes back with request code 1 and sets xiaoqu_textView and
			// commitId.
			Intent intent = new Intent(getActivity(), SelectCommunityActivity_fuwu.class);
			intent.putExtra("communityCityId", communityCityId);
			startActivityForResult(intent, 1);

			break;
		case R.id.submit_button:
			// Checks run in order: time, then type, then network; the content text is checked
			// later in HttpDatas(3).
			if (recycle_textView.getText().length() > 0) {
				if (recycle_textView3.getText().length() > 0) {
					// The type id is looked up by the displayed name. The last match wins, and
					// junkTypeid keeps its previous value when no name matches.
					for (int i = 0; i < garbageTypes.size(); i++) {
						if (recycle_textView3.getText().toString().equals(garbageTypes.get(i).getName())) {
							junkTypeid = garbageTypes.get(i)
									.getLiveServiceTypeid();
						}
					}
					if (AbAppUtil.isNetworkAvailable(getActivity())) {
						HttpDatas(3);
					} else {
						AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
					}
				} else {
					AbToastUtil.showToast(getActivity(), "请选择家电类型");
				}
			} else {
				AbToastUtil.showToast(getActivity(), "请选择预约时间");
			}
			break;
		}
	}

	/**选择自定义的wheelj
	 * @param mTimeView
	 * @param mText */
	public void initWheelTime(View mTimeView, final TextView mText) {
				// AbWheelUtil wires the three wheels and both buttons so the chosen time is
				// written into mText; the host activity must be an AbActivity, or the cast throws
				// ClassCastException.
				AbWheelView mWheelViewMD = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewMM = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewHH = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);

		mWheelViewMD.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewMM.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));
		mWheelViewHH.setCenterSelectDrawable(getResources().getDrawable(
				R.drawable.wheel_select));

		AbWheelUtil.initWheelTimePicker((AbActivity) getActivity(), mText,
				mWheelViewMD, mWheelViewMM, mWheelViewHH, okBtn, cancelBtn,
				2013, 1, 1, 10, 0, true);
	}
	/**EditText 限制字数  */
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
				// Shows how many characters remain, e.g. 195 typed gives "5".
				int number = num - s.length();
				hasnumTV.setText("" + number);
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// Once the text passes num, the character before the cursor, plus any selected
				// range, is cut and the text is set again with the cursor put back.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);
				}

			}

		});
	}


	/**访问网络数据
	 */
		int junkTypeid;
		/**
		 * Holds the appointment time converted in HttpDatas(1) and sent as recoveryTime.
		 */
		int date2TimeStamp;
		private String collectingString;
		private String name;

	/**
	 * Case 1 posts the request, 2 loads the types, 3 uploads the photos and then calls case 1, and
	 * 4 looks up the user's community; each case sets its own face code on the header.
	 */
	public void HttpDatas(int i) {
			HttpParams params = new HttpParams();
			
		switch (i) {
		case 1:	// 提交上铭回收数据
				params.getHeader().setFaceCode(313);
				String recyclingTime = recycle_textView.getText().toString();
				// The time text is parsed with the "yyyy-MM-dd HH:mm:ss" pattern, and the returned
				// string must fit an int, or parseInt throws.
				String date2TimeStamp2 = TimeUtils.date2TimeStamp(recyclingTime, "yyyy-MM-dd HH:mm:ss");
				date2TimeStamp = Integer.parseInt(date2TimeStamp2);
			
				params.put("recoveryTime", date2TimeStamp);
				params.put("serverTypeId",junkTypeid);
				params.put("content", contents);
				params.put("typeId", 2);
			// A community picked in this screen takes precedence over the one taken from
			// preferences.
			if (commitId==0) {
				params.put("communityId", communityId1);
			}else {
				params.put("communityId", commitId);				
			}
				HttpRequester.requst(getActivity(), params,new OnApiResponseListener() {
					
					@Override
					public void onSuccess(String json) {
						// 客户端提交当前所编辑内容到服务端
						AbToastUtil.showToast(getActivity(), "发布成功");
						// Notifies observers of both content URIs, then resets the form; the
						// placeholder is added back and the adapter reattached, so the grid shows
						// only the add cell again.
						Uri uris = Uri.parse("content://JiaDFragment");
						getActivity().getContentResolver().notifyChange(uris,null);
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
						
						Uri uri = Uri.parse("content://dateChange1");
						getActivity().getContentResolver().notifyChange(uri,
								null);
						
					}
					
					@Override
					public void onFail(String errMsg) {
						AbToastUtil.showToast(getActivity(), "保存失败，请重试");
						AbDialogUtil.removeDialog(getActivity());
					}
				});
			break;
		case 2:		// 获取上铭家电回收类型数据
			params.getHeader().setFaceCode(316);
			params.put("typeId", 2);
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							// The body must be a JSON array of GarbageType; garbageList is rebuilt
							// in the same order, and a failure leaves both lists as they were.
							JSONObject jsonObject = JSONObject.parseObject(json);
							JSONArray jsonArray = jsonObject.getJSONArray("body");
							garbageTypes = JSONArray.parseArray(jsonArray.toJSONString(), GarbageType.class); 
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
			/*检测数据是否空*/
			if (!content.getText().toString().trim().equals("")) {
				// The progress dialog is removed by the failure handler below or by the callbacks
				// of HttpDatas(1).
				AbDialogUtil.showProgressDialog(getActivity(), 0, "上传中...");
				imgsList.clear();
				if (filess.size() > 0) {
					// Each queued image is recompressed into a new file named with a timestamp, its position and
					// "temps.jpg", then uploaded; the uploads run concurrently, so imgsList fills
					// in completion order.
					for (int s = 0; s < filess.size(); s++) {
						File fi = new File(filess.get(s).getPath());
						final File miniFile = new File(Environment.getExternalStorageDirectory(),
								TimeUtils.timeStamp() + s + "temps.jpg");
						/*格式化上传图片*/
						Bitmap bitmap = BitmapUtils.getimage(fi.getPath());
						BitmapUtils.postCompress(fi, bitmap, miniFile);
						/*调用上传图片网络请求*/
						UploadImg(miniFile, "home", new ImgPushCallBack() {
							@Override
							public void onSuccess(JSONObject resultBody) {
								String imgName = resultBody.getString("name");
								// Callbacks run on separate upload threads, so the add and the
								// count check are done under one lock, and only the callback that
								// brings imgsList up to files.size() starts the submit.
								synchronized (imgsList) {
								imgsList.add(imgName);
								// 多个图片上传完毕之后在走保存方法
								if (imgsList.size() == files.size()) {
									contents.setText(content.getText().toString());
									contents.setImgs(imgsList);
									HttpDatas(1);
								}
								}
							}
							
							@Override
							public void onFail(final String errorMsg) {
								// The failure arrives on an upload thread, so the dialogs and
								// toasts are posted to the UI thread.
								getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
								/*弹出提示框重新保存*/
								if ("token失效!".equals(errorMsg)) {
									AbDialogUtil.showAlertDialogs(getActivity(), "下线通知", "您的账号已在其他手机登录，请重新登录！",
									new AbDialogOnClickListeners() {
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
														.get(i).finish();
											}
											Intent intent = new Intent(
													getActivity(),
													LoginActivity.class);
											getActivity().startActivity(intent);
										}
									});
								} else {
									AbToastUtil.showToast(getActivity(),
											"提交失败，请重试");
								}
								AbDialogUtil.removeDialog(getActivity());
								}
								});
							}
						});
					}
				} else {
						// With no queued photos imgsList is empty after the clear above, so the
						// request goes out with no image names.
						contents.setText(content.getText().toString());
						contents.setImgs(imgsList);
					HttpDatas(1);
				}
			} else {
				AbToastUtil.showToast(getActivity(), "您还没有填写需求内容");
			}
			break;
		
		case 4:		// 获取用户所在小区
			params.getHeader().setFaceCode(808);
			String communityId = MyPreference.getInstance(getActivity()).getCommunityId();
			// A stored id that is empty or exactly "0" is replaced by
			// getCommunityIdxz(); either value must parse as an int or parseInt throws.
			if (communityId.equals("0") || communityId.equals("")) {
				communityId1 = Integer.parseInt(MyPreference.getInstance(getActivity()).getCommunityIdxz());
			}else{
				communityId1 = Integer.parseInt(communityId);
			}
			// The response gives the community name to display and the communityCityId later
			// handed to the community picker.
			params.put("communityId",communityId1);
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							JSONObject  jsonObject = JSONObject.parseObject(json);
							JSONObject jsonObject2 = jsonObject.getJSONObject("body");
							String communityName = jsonObject2.getString("communityName");
							xiaoqu_textView.setText(communityName);
							communityCityId = jsonObject2.getString("communityCityId");
						}
						@Override
						public void onFail(String errMsg) {
						}
					});
			break;
		}
	}
	
	/**图片上传回调接口*/
	public interface ImgPushCallBack {
		/**
		 * Called from the upload thread once the request finishes, or on the caller's thread when
		 * the file is missing.
		 */
		public void onSuccess(JSONObject resultBody);

		public void onFail(String errorMsg);
	}

	public void UploadImg(final File file, final String modular,
			final ImgPushCallBack imgPushCallBack) {
		// Sends one JSON message holding a head (a RequestHeader with face code 7) and a body with
		// the file name, the modular tag and the file as base64, on a new thread; response code 0
		// passes the response body to onSuccess, while an empty reply, any other code or a
		// JSONException goes to onFail.
		final ServerEngine engine = new ServerEngine();
		if (file.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestHeader requestHeader = new RequestHeader();
					requestHeader.setFaceCode(7);
					JSONObject jsonObject = new JSONObject();
					JSONObject headJsonObject = (JSONObject) JSONObject
							.toJSON(requestHeader);
					JSONObject bodyJsonObject = new JSONObject();
					try {
						bodyJsonObject.put("name", file.getName());
						bodyJsonObject.put("modular", modular);
						bodyJsonObject.put("data",
								ImageUtils.base64File(file.getPath()));
						jsonObject.put("head", headJsonObject);
						jsonObject.put("body", bodyJsonObject);
						// 此处执行请求网络操作
						String result = engine.requst(HttpApi.URL,
								jsonObject.toJSONString());
						if (null != result && !result.equals("")) {
							JSONObject resultJsonObject = JSONObject
									.parseObject(result);
							JSONObject resultHeadJsonObject = resultJsonObject
									.getJSONObject("head");
							ResponseHeader responseHeader = JSONObject
									.parseObject(
											resultHeadJsonObject.toJSONString(),
											ResponseHeader.class);
							if (0 == responseHeader.getRespCode()) {
								JSONObject resultBodyJsonObject = resultJsonObject
										.getJSONObject("body");
								imgPushCallBack.onSuccess(resultBodyJsonObject);
							} else {
								imgPushCallBack.onFail("上传失败");
							}
						} else {
							imgPushCallBack.onFail("上传失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						imgPushCallBack.onFail(e.getMessage());
					}
				}
			}).start();
		} else {
			// A duration of 1 equals Toast.LENGTH_LONG; the callback fails right away on the
			// caller's thread.
			Toast.makeText(getActivity(), "文件不存在", 1).show();
			imgPushCallBack.onFail("上传失败");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause so the analytics page time covers
		// only the time the fragment is visible.
		MobclickAgent.onPageStart("JiaDFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JiaDFragment");
	}
}
