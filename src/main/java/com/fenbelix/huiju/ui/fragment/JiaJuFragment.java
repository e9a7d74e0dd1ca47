/*
 * Collects a home-service request (a reservation time, a service type, up to 200 characters of
 * text, a community and up to three photos) and posts it to the server. A photo's path runs
 * through onActivityResult: a gallery or camera result goes to CropImageActivity, the cropped path
 * is shown in the grid and stored in files, and the file sent for upload is stored in filess.
 * Submitting validates the form, uploads each queued photo on its own thread and publishes the
 * request once every upload has returned a name. A successful post clears every list and restores
 * the grid to its camera placeholder alone.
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

/**
 * Clicks on the time, type, community and submit views go through one onClick switch on the view
 * id; grid taps and dialog buttons use their own listeners.
 */
public class JiaJuFragment extends AbFragment implements
		OnClickListener {
	/**
	 * Request codes for the gallery pick, the crop and the camera; they differ from the code 1
	 * used for community selection, so onActivityResult can tell the four results apart.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_CROP_DATAS = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final String TAG = RecyclingActivity.class.getSimpleName();
	private TextView recycle_textView, recycle_textView3;
	private Button submit_button;// 发布按钮
	private EditText editText;
	private View view3;// 资源分类界面view
	private View mTimeView;
	private List<GarbageType> garbageTypes;// 垃圾类别
	/**
	 * Names shown on the type wheel, rebuilt in garbageTypes order whenever the types load, so a
	 * wheel index matches a garbageTypes index.
	 */
	private List<String> garbageList = new ArrayList<String>();// 资源分类
	private Button button;// 分类界面确定按钮
	private File fi;
	private TextView xiaoqu_textView;
	EditText content;
	TextView hasnumTV;
	/**
	 * Maximum length of the request text; the counter shows num minus the current length.
	 */
	int num = 200;
	private GridView mGridView;
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;
	private File mCurrentPhotoFiles;
	private ImageShowAdapter mImagePathAdapter = null;
	/**
	 * List given to the grid adapter, starting with the camera placeholder (the drawable id as a
	 * string); the click handler treats its last index as the placeholder and size() - 1 as the
	 * photo count.
	 */
	private ArrayList<String> mPhotoList = null;
	private Button mSubmit;
	private String mFileName;
	/**
	 * Cropped images, one per crop result; its size is the number of upload names the submit path
	 * waits for.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Images queued for upload: the picked original or a compressed copy of the camera shot, added
	 * when the pick or shot returns and taken off again if its crop is cancelled.
	 */
	private List<File> filess = new ArrayList<File>();
	/**
	 * Server-side names of uploaded images, filled by upload callbacks on worker threads and
	 * locked on itself while they do.
	 */
	public List<String> imgsList = new ArrayList<String>();
	/**
	 * Last type name reported by the wheel; stays null until the wheel reports a selection.
	 */
	private String item1 = null;
	private String name;
	private int camIndex = 0;
	/**
	 * Request body part holding the text and image names; filled just before HttpDatas(1).
	 */
	private content contents = new content();// 发送服务给后台
	int date2TimeStamp;
	int junkTypeid;// 垃圾类别id
	private int houseId = 0; // 房屋id
	private List<Communitys> mCommunity = new ArrayList<Communitys>();// 小区
	/**
	 * Community id resolved in HttpDatas(4); used when no community was picked by hand.
	 */
	private int communityId1;// 从MyPreference获取的小区id
	/**
	 * Community picked in SelectCommunityActivity_fuwu; 0 means none was picked, so publishing
	 * falls back to communityId1.
	 */
	private int commitId = 0; // 发布选择小区物业id
	/**
	 * City id returned by HttpDatas(4) and handed to the community picker.
	 */
	private String communityCityId; // 小区城市id

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.collecting, null);
		Intent intent = new Intent();
		name = intent.getStringExtra("name");
		// Community details load only when a saved id exists.
		if(MyPreference.getInstance(getActivity()).getCommunityId() != null){
			HttpDatas(4);
		}
		// Views are bound before iniData, which attaches the adapter and text watcher to them, and
		// before Listener, which registers this fragment on them.
		iniView(view);// 初始化控件
		iniData();
		Listener();//事件监听

		return view;
	}

	private void Listener() {
		recycle_textView.setOnClickListener(this);
		submit_button.setOnClickListener(this);
		recycle_textView3.setOnClickListener(this);
        xiaoqu_textView.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	// 初始化数据
	private void iniData() {

		// 请求网络
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
		}

		// 创建图片存储路径
		String photo_dir = AbFileUtil.getImageDownloadDir(getActivity());
		if (!AbStrUtil.isEmpty(photo_dir)) {
			PHOTO_DIR = new File(photo_dir);
		} else {
			AbToastUtil.showToast(getActivity(), "存储卡不存在");
		}

		// 创建临时图片集合
		mPhotoList = new ArrayList<String>();
		// The grid starts with only the camera placeholder; added photos are inserted before it.
		mPhotoList.add(String.valueOf(R.drawable.cam_photo));

		// 判断屏幕大小
		switch (MyApplication.SCREEN_WIDTH) {
			case 480:

				mImagePathAdapter = new ImageShowAdapter(getActivity(),
						mPhotoList, 120, 120);
				break;
			case 540:
				mImagePathAdapter = new ImageShowAdapter(getActivity(),
						mPhotoList, 200, 200);
				break;
			case 720:// 1280 * 720
				mImagePathAdapter = new ImageShowAdapter(getActivity(),
						mPhotoList, 200, 200);
				break;
			case 1080:
				mImagePathAdapter = new ImageShowAdapter(getActivity(),
						mPhotoList, 300, 300);
				// 1920 * 1080
				break;
			case 1440:
				mImagePathAdapter = new ImageShowAdapter(getActivity(),
						mPhotoList, 300, 300);
				// 2560 * 1440
				break;

			default:
				mImagePathAdapter = new ImageShowAdapter(getActivity(),
						mPhotoList, 200, 200);
				break;
		}

		// 绑定gridview
		mGridView.setAdapter(mImagePathAdapter);
		Inputbox();
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The last position is the placeholder: tapping it opens the album/camera chooser,
				// while tapping a photo removes it.
				if (((mPhotoList.size() - 1) == position)) {
					// With the placeholder excluded, size() - 1 is the photo count, so a fourth
					// photo is refused: size 4 means three photos.
					if ((mPhotoList.size() - 1) >= 3) { // 最多上传3张图片
						AbToastUtil.showToast(getActivity(), "最多只能上传3张图片");
					} else {
						View mAvatarView = View.inflate(getActivity(),
								R.layout.choose_avatar, null);
						Button mAlbum = (Button) mAvatarView
								.findViewById(R.id.choose_album);
						Button mCam = (Button) mAvatarView
								.findViewById(R.id.choose_cam);
						Button mCancel = (Button) mAvatarView
								.findViewById(R.id.choose_cancel);
						mAlbum.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Album choice; its result arrives as PHOTO_PICKED_WITH_DATA and
								// is then sent on to cropping.
								Intent intent = new Intent("android.intent.action.PICK");
								intent.setType("image/*");
								startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
								AbDialogUtil.removeDialog(getActivity());
							}
						});
						mCam.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(getActivity());
								AbDialogUtil.removeDialog(getActivity());
								doPickPhotoAction();
							}
						});
						mCancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(getActivity());
							}
						});

						AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
					}
				} else {
					if ((mImagePathAdapter.getCount() - 1) == position) {
					} else {
						mImagePathAdapter.clearItem(position);// 从列表中删除
						// Deletion uses the same index for the grid, files and filess (the upload list).
						files.remove(position);// 操作要发送图片集合
						filess.remove(position);
						AbToastUtil.showToast(getActivity(),"删除成功");
					}

				}
			}

		});

	}

	// 初始化控件
	private void iniView(View view) {
		garbageTypes = new ArrayList<GarbageType>();
		mGridView = (GridView) view.findViewById(R.id.myGrids);
		recycle_textView = (TextView) view.findViewById(R.id.recycle_textView);
		submit_button = (Button) view.findViewById(R.id.submit_button);
		recycle_textView3 = (TextView) view
				.findViewById(R.id.recycle_textView3);
		content = (EditText) view.findViewById(R.id.et_content);
		hasnumTV = (TextView) view.findViewById(R.id.tv_num);
		xiaoqu_textView = (TextView) view.findViewById(R.id.xiaoqu_textView);
	}

	@SuppressLint("NewApi")
	private void doPickPhotoAction() {
		// 判断SD卡是否存在
		boolean isSDCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!isSDCardExist) {
			AbToastUtil.showToast(getActivity(), "没有可用的存储卡");
			return;
		} else {
			getImageFromCamera1();
		}
	}

	@SuppressLint("NewApi")
	protected void getImageFromCamera1() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The shot goes to a fixed temp.jpg on external storage, which the CAMERA_WITH_DATA branch
		// reads back; each capture overwrites the one before.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"temp.jpg")));
		startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {
		Activity activity = getActivity();
		// A cancelled crop's photo leaves the upload list again, as it never reaches the grid.
		if (resultCode != activity.RESULT_OK && requestCode == CAMERA_CROP_DATAS)
			filess.remove(filess.size() - 1);
		// The remaining results are handled only when the activity returned RESULT_OK.
		if (resultCode == activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Community picker result: both extras are read from the returned intent, and
				// commitId must parse as an int or parseInt throws.
				xiaoqu_textView.setText(mIntent.getExtras().getString("commitName"));
				commitId = Integer.parseInt(mIntent.getExtras().getString("commitId"));
				break;
			case PHOTO_PICKED_WITH_DATA:
				String mCurrentFilePath = null;
				if (mIntent != null) {
					// 得到图片的全路径
					Uri uri = mIntent.getData();
					String url = String.valueOf(uri);
					if (url == null) {
					} else {
						if (url.length() > 5) {
							String scheme = url.substring(0, 5);
							if ("file:".equals(scheme)) {
								mCurrentFilePath = url.substring(7, url.length());
							} else if ("conte".equals(scheme)) {
								mCurrentFilePath = getPath(uri);
							}
							// Only a resolved path goes to cropping; the crop result comes back
							// under CAMERA_CROP_DATAS.
							if (!AbStrUtil.isEmpty(mCurrentFilePath)) {
								Intent intent = new Intent(getActivity(),
										CropImageActivity.class);
								intent.putExtra("PATH", mCurrentFilePath);
								startActivityForResult(intent,
										CAMERA_CROP_DATAS);
							} else {
								AbToastUtil.showToast(getActivity(),
										"未在存储卡中找到这个文件");
							}

							// The original is queued for upload now; if the crop is cancelled, the
							// check at the top of this method takes it off again.
							if (mCurrentFilePath != null) {
								File file = new File(mCurrentFilePath);
								filess.add(file);
							}
						}
					}
				}
				break;
			case CAMERA_CROP_DATAS: // 裁剪后图片的处理
				// The crop activity returns the path of the cropped image in the PATH extra.
				String path = mIntent.getStringExtra("PATH");
				File file = new File(path);
				files.add(file);
				// Inserts before the placeholder: with one photo and the placeholder, getCount()
				// is 2 and the new path goes to index 1.
				mImagePathAdapter.addItem((mImagePathAdapter.getCount() - 1),
						path);
				camIndex++;
				break;
			case CAMERA_WITH_DATA:
				// 获取相机返回的数据，并转换为图片格式
				File mCurrentPhotoFile = new File(Environment
						.getExternalStorageDirectory(), "temp.jpg");
				String mCurrentFilePaths = mCurrentPhotoFile.getPath();

				Intent intent = new Intent(getActivity(),
						CropImageActivity.class);
				intent.putExtra("PATH", mCurrentFilePaths);
				// Cropping is started here, but its result only reaches onActivityResult after
				// this call has returned, so the compression below runs first.
				startActivityForResult(intent, CAMERA_CROP_DATAS);

				// A timestamped compressed copy of the shot is what gets uploaded, while the
				// cropped image goes to the grid.
				File miniFile = new File(Environment
						.getExternalStorageDirectory(), TimeUtils.timeStamp()
						+ ".jpg");

				Bitmap bitmap = AbImageUtil.getBitmap(mCurrentPhotoFile);
				BitmapUtils.postCompress(mCurrentPhotoFile, bitmap, miniFile);

				filess.add(miniFile);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Looks up the file path for a content URI in the media store's DATA column, returning null
	 * when the URI has no authority, the query gives no cursor, the column is missing or the
	 * cursor is empty.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
			Cursor cursor = getActivity().managedQuery(uri, projection, null,
					null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index < 0 || !cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(column_index);
		}
		return null;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 预约时间
		case R.id.recycle_textView:
			// Each tap inflates a fresh time dialog whose wheels are bound to recycle_textView.
			mTimeView = LayoutInflater.from(getActivity()).inflate(
					R.layout.recycle_button_timedialog, null);
			initWheelTime(mTimeView, recycle_textView);// 水平滚轮设置时间函数
			AbDialogUtil.showDialog(mTimeView, Gravity.BOTTOM);
			break;
		// 资源分类
		case R.id.recycle_textView3:
			view3 = LayoutInflater.from(getActivity()).inflate(
					R.layout.recycle_dialog_type, null);
			Button button = (Button) view3.findViewById(R.id.recycle_position_button);
			Button button2 = (Button) view3
					.findViewById(R.id.recycle_negetive_button);
			WheelView wv = (WheelView) view3.findViewById(R.id.wheel_view_wv1);

			// The wheel shows whatever types have loaded by the time the dialog opens, with
			// selection starting at index 0.
			wv.setItems(garbageList);
			wv.setSeletion(0);
			wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() { // 滚动事件绑定
						@Override
						public void onSelected(int selectedIndex, String item) {
							item1 = item;
						}
					});

			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the wheel was never scrolled, no selection event fired, so the first type
					// is taken to match setSeletion(0) when a type is loaded.
					if (item1 == null && !garbageTypes.isEmpty()) {
						item1 = garbageTypes.get(0).getName();
					}
					recycle_textView3.setText(item1);
					AbDialogUtil.removeDialog(getActivity());
				}
			});
			button2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(getActivity());
				}
			});

			AbDialogUtil.showDialog(view3, Gravity.BOTTOM);
			break;
          case R.id.xiaoqu_textView: 
        	  
  			// The picker gets the city id loaded by HttpDatas(4) and returns under request code 1.
  			Intent intent = new Intent(getActivity(),SelectCommunityActivity_fuwu.class);
  			intent.putExtra("communityCityId",communityCityId);
  			startActivityForResult(intent, 1);

        	  break;

		// 提交按钮
		case R.id.submit_button:
			// Submission needs a time and a type; the text is checked later, in HttpDatas(3).
			if (recycle_textView.getText().length() > 0) {
				if (recycle_textView3.getText().length() > 0) {
					// Maps the displayed name back to its service type id. Without a match,
					// junkTypeid keeps its earlier value.
					for (int i = 0; i < garbageTypes.size(); i++) {
						if (recycle_textView3.getText().toString().equals(garbageTypes.get(i).getName())) {
							junkTypeid = garbageTypes.get(i).getLiveServiceTypeid();
						}
					}
					if (AbAppUtil.isNetworkAvailable(getActivity())) {
						HttpDatas(3);
					} else {
						AbToastUtil.showToast(getActivity(),"暂无网络，请检查网络");
					}
				} else {
					AbToastUtil.showToast(getActivity(), "请选择家居类型");
				}
			} else {
				AbToastUtil.showToast(getActivity(), "请选择预约时间");
			}
			break;

		default:
			break;
		}

	}

	// 水平滚轮设置预定时间
	public void initWheelTime(View mTimeView, final TextView mText) {

		// Binds three wheels and two buttons from the dialog view and passes them, with mText, to
		// AbWheelUtil.initWheelTimePicker; the submit and publish paths later read the time back
		// from that text view.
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
		// The host activity must be an AbActivity, or this cast throws ClassCastException.
		AbWheelUtil.initWheelTimePicker((AbActivity) getActivity(), mText,
				mWheelViewMD, mWheelViewMM, mWheelViewHH, okBtn, cancelBtn,
				2013, 1, 1, 10, 0, true);

	}

	// 本地监听输入控件只能输入200个字符
	private void Inputbox() {
		// Counts the remaining characters and trims input past num: onTextChanged keeps the
		// current text and afterTextChanged acts on it.
		content.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void afterTextChanged(Editable s) {
				// For example, 150 characters shows 50.
				int number = num - s.length();
				hasnumTV.setText("" + number);
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();

				// Typing a 201st character at the end puts the caret at 201, so delete(200, 201)
				// removes it; setText re-enters this watcher, which then shows 0.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);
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
	 * Each case sets its own face code on a fresh HttpParams; case 3 sends no request of its own
	 * and only leads to case 1.
	 */
	public void HttpDatas(final int i) {
		HttpParams params = new HttpParams();
		switch (i) {
		// 家居发布
		case 1:

			params.getHeader().setFaceCode(313);

			// The displayed time is read with the pattern yyyy-MM-dd HH:mm:ss, and the converted
			// string must parse as an int or parseInt throws.
			String recoveryTime = TimeUtils.date2TimeStamp(recycle_textView.getText()
					.toString(), "yyyy-MM-dd HH:mm:ss");
			date2TimeStamp = Integer.parseInt(recoveryTime);
			params.put("recoveryTime", date2TimeStamp);
			params.put("serverTypeId", junkTypeid);
			params.put("content", contents);
			params.put("typeId", 1);
			// A hand-picked community wins over the one loaded at start.
			if (commitId == 0) {
				params.put("communityId", communityId1);
			} else {
				params.put("communityId", commitId);
			}

			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							AbToastUtil.showToast(getActivity(), "发布成功");
							Uri uri = Uri.parse("content://JiaJuFragment");
							getActivity().getContentResolver().notifyChange(uri,
									null);
							content.setText("");
							// Resets the form: text, time, type, all image lists and the grid,
							// which gets back only the placeholder.
							mPhotoList.clear();
							files.clear();
							filess.clear();
							imgsList.clear();
							recycle_textView.setText("");
							recycle_textView3.setText("");
							mImagePathAdapter.clearItems();
							mPhotoList.add(String
									.valueOf(R.drawable.cam_photo));
							mGridView.setAdapter(mImagePathAdapter);
							// Closes the upload progress dialog shown in case 3.
							AbDialogUtil.removeDialog(getActivity());
							Uri uris = Uri.parse("content://dateChange"+1);
							getActivity().getContentResolver().notifyChange(uris, null);

						}

						@Override
						public void onFail(String errMsg) {
							AbToastUtil.showToast(getActivity(), "保存失败，请重试");
							AbDialogUtil.removeDialog(getActivity());
						}
					});
			break;
		// 回收物品类型
		case 2:
			params.getHeader().setFaceCode(316);
			params.put("typeId", 1);

			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {

							// The body array is mapped onto GarbageType objects; a failed request
							// leaves the earlier list in place, since onFail does nothing.
							JSONObject jsonObject = JSONObject.parseObject(json);
							JSONArray jsonArray = jsonObject.getJSONArray("body");
							// The type names replace the contents of garbageList, which feeds the
							// category wheel.
							garbageTypes = JSONArray.parseArray(
									jsonArray.toJSONString(), GarbageType.class);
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
			// Blank or whitespace-only text stops here with a prompt, and nothing is uploaded.
			if (!content.getText().toString().trim().equals("")) {
				AbDialogUtil.showProgressDialog(getActivity(), 0, "上传中...");
				// Names from an earlier attempt are dropped so the count below starts at zero.
				imgsList.clear();
				if (filess.size() > 0) {
					for (int s = 0; s < filess.size(); s++) {
						File file2 = new File(filess.get(s).getPath());
						// The loop index in the name keeps copies distinct when timeStamp()
						// repeats within one loop.
						File miniFile = new File(Environment
								.getExternalStorageDirectory(), TimeUtils
								.timeStamp() + s + "temps.jpg");
						Bitmap getimage = BitmapUtils
								.getimage(file2.getPath());
						BitmapUtils.postCompress(file2, getimage, miniFile);

						// Each image is uploaded on its own thread, so onSuccess, and the
						// HttpDatas(1) it starts, run off the main thread and may finish in any
						// order; onFail is posted to the main thread.
						UploadImg(miniFile, "home", new ImgPushCallBack() {

							@Override
							public void onSuccess(JSONObject resultBody) {
								String name = resultBody.getString("name");
								// Adding and checking under one lock means only the callback whose
								// add brings the count to files.size() starts the publish.
								synchronized (imgsList) {
								imgsList.add(name);
								if (imgsList.size() == files.size()) {
									contents.setText(content.getText()
											.toString());
									contents.setImgs(imgsList);
									HttpDatas(1);
								}
								}
							}

							@Override
							public void onFail(String errorMsg) {
								
								// A token-expiry message gets a logout dialog; any other failure
								// gets a retry toast.
								if ("token失效!".equals(errorMsg)) {
									AbDialogUtil.showAlertDialogs(
											JiaJuFragment.this.getActivity(), 
											"下线通知",
											"您的账号已在其他手机登录，请重新登录！",
											new AbAlertDialogFragments.AbDialogOnClickListeners() {

												@Override
												public void onPositiveClick() {
													MyPreference pf = MyPreference.getInstance(JiaJuFragment.this
															.getActivity());
													// Clears the login flag, finishes every activity in
													// MyApplication.activities and then opens
													// LoginActivity.
													pf.setHasLogin(false);
											
													AbDialogUtil
															.removeDialog(JiaJuFragment.this
																	.getActivity());
													for (int i = 0; i < MyApplication.activities
															.size(); i++) {
														MyApplication.activities
																.get(i)
																.finish();
													} 
													Intent login_intent = new Intent(
															JiaJuFragment.this.getActivity(),
															LoginActivity.class);
													JiaJuFragment.this.getActivity()
															.startActivity(login_intent);
													
												}
											});
								}else{
									AbToastUtil.showToast(getActivity(),
											"提交失败，请重试");
								}

								// Every failure also closes the progress dialog.
								AbDialogUtil.removeDialog(getActivity());

							}
						});
					}
				} else {
					// With no photos the request is published at once with an empty image list.
					contents.setText(content.getText().toString());
					contents.setImgs(imgsList);
					HttpDatas(1);
				}

			} else {
				AbToastUtil.showToast(getActivity(), "您还没有填写需求内容");
			}
			break;
		// 小区信息
		case 4:
			// The saved community id goes through parseInt, so it must be numeric.
			params.getHeader().setFaceCode(808);
			String communityId = MyPreference.getInstance(getActivity()).getCommunityId();
			// An empty id or the id 0 falls back to getCommunityIdxz().
			if (communityId.equals("0")||communityId.equals("")) {
				communityId1 = Integer.parseInt(MyPreference.getInstance(
				getActivity()).getCommunityIdxz());
			}else { 
				communityId1 = Integer.parseInt(communityId);
			}
			params.put("communityId", communityId1);
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							JSONObject resultJsonObject = JSONObject
									.parseObject(json);
							JSONObject resultBodyJsonObject = resultJsonObject
									.getJSONObject("body");
							String communitName = resultBodyJsonObject
									.getString("communityName");
							xiaoqu_textView.setText(communitName);
							
							// Kept for the community picker opened from xiaoqu_textView.
							communityCityId = resultBodyJsonObject.getString("communityCityId");
						}

						@Override
						public void onFail(String errMsg) { 
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one file to the server as base64 JSON on a new thread and reports through the
	 * callback: onSuccess runs on that thread, while failures are posted to the main thread.
	 */
	public void UploadImg(final File file, final String modular,
						  final ImgPushCallBack imgPushCallBack) {
		new ServerEngine();
		if (file.exists()) {
			// 启动线程提交资料
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					RequestHeader requestHeader = new RequestHeader();
					// Upload requests use face code 7; the body carries the file name, the module
					// and the base64 data.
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

						String result = ServerEngine.requst(
								HttpApi.URL, jsonObject.toJSONString());
						// A null or empty result, a nonzero respCode or a JSONException reaches
						// onFail, which runs on the main thread.
						if (null != result && !result.equals("")) {
							JSONObject resultJsonObject = JSONObject
									.parseObject(result);
							JSONObject resultHeadJsonObject = resultJsonObject
									.getJSONObject("head");
							ResponseHeader responseHeader = JSONObject
									.parseObject(
											resultHeadJsonObject.toJSONString(),
											ResponseHeader.class);
							// A response code of 0 counts as success and passes the response body
							// to the callback.
							if (0 == responseHeader.getRespCode()) {
								JSONObject resultBodyJsonObject = resultJsonObject
										.getJSONObject("body");
								imgPushCallBack.onSuccess(resultBodyJsonObject);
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
			});
			thread.start();
		} else {
			// A missing file shows a toast and fails at once, so the caller hears back even though
			// no thread starts.
			Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_LONG).show();
			postUploadFail(imgPushCallBack, null);
		}
	}

	/**
	 * Posts onFail to the activity's main thread, so failure handlers can touch views and dialogs.
	 */
	private void postUploadFail(final ImgPushCallBack imgPushCallBack, final String errMsg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				imgPushCallBack.onFail(errMsg);
			}
		});
	}

	/**
	 * Receives the outcome of one UploadImg call: the response body on success, or an error
	 * message, possibly null, on failure.
	 */
	public interface ImgPushCallBack {
		void onSuccess(JSONObject resultBody);

		void onFail(String errMsg);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: onPageStart here and onPageEnd in onPause bracket the time the page
		// is visible, so both must use the same name.
		MobclickAgent.onPageStart("JiaJuFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JiaJuFragment");
	}
}
