/*
 * Lets the user fill in and submit a service booking: a time from a wheel dialog, a service type
 * loaded from the server, a community, a description of up to 200 characters and up to three
 * photos. Photos come from the gallery or the camera, pass through CropImageActivity, and are
 * tracked by the grid adapter and by two parallel file lists. HttpDatas sends each server call by
 * action number: 4 loads the community at creation, 2 loads service types, 3 uploads photos and 1
 * posts the booking. Submitting runs action 3, which uploads each queued photo through UploadImg
 * and calls action 1 once every returned image name is collected.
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
 * Handles clicks for the time, type, community and submit views itself, while the photo grid gets
 * its own item listener in iniData.
 */
public class BaoFragment extends AbFragment implements OnClickListener {
	private TextView recycle_textView;// 预约时间的
	private Button submit_button;// 提交按钮
	private TextView recycle_textView3;
	private EditText editText;
	private Button button;
	private View view3;
	private View mTimeView;
	private String collectingString;
	private String name;
	private TextView xiaoqu_textView; // 小区
	private List<GarbageType> garbageTypes;
	/**
	 * Names shown in the type wheel, cleared and refilled by action 2 in the same order as
	 * garbageTypes.
	 */
	private List<String> garbageList = new ArrayList<String>();
	private File mCurrentPhotoFiles;
	private File PHOTO_DIR = null;
	/**
	 * Grid source list. The camera tile's drawable id is added as its last entry, and the grid
	 * click handler treats the last position as the add tile.
	 */
	private ArrayList<String> mPhotoList = null;
	private GridView mGridView;
	/**
	 * Entries are removed by grid position, so files and filess must stay in thumbnail order.
	 * filess gets its entry when a crop starts and files gets its entry when the crop returns OK.
	 */
	private List<File> files = new ArrayList<File>(); // 压缩前的文件
	private List<File> filess = new ArrayList<File>(); // 待上传的文件
	/**
	 * Filled from upload worker threads under its own lock. Its size reaching files.size() is the
	 * signal that every upload has finished.
	 */
	public List<String> imgsList = new ArrayList<String>(); // 上传图片返回的图片名称
	private String item1 = null;
	TextView hasnumTV;
	EditText content;
	/**
	 * Character limit for the description. The counter label shows num minus the current length.
	 */
	int num = 200;
	private int camIndex = 0;
	/**
	 * Request payload for action 1. Its text and image names are set just before the booking is
	 * posted.
	 */
	private content contents = new content();
	private int houseId = 0;
	private List<Communitys> mCommunity = new ArrayList<Communitys>();
	/**
	 * City id of the current community, set by action 4 or 5 and passed to the community picker.
	 * It is null until one of those replies arrives.
	 */
	private String communityCityId;
	/**
	 * Community id read from preferences by action 4. Action 1 sends it when the user has not
	 * picked a community.
	 */
	private int communityId1;
	private int commitId = 0;// 小区ID
	protected int typeId = 0;// 预约类别: 0 保洁, 4 保姆 (BaoMFragment)

	int junkTypeid;// 服务类型
	int date2TimeStamp;// 预约时间

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the fragment container are not
		// applied to the root view.
		View view = inflater.inflate(R.layout.collecting, null);
		Intent intent = new Intent();
		name = intent.getStringExtra("name");
		// Action 4 looks up the default community's name and city id.
		HttpDatas(4);

		// Views must be bound before iniData and Listener, which both use them.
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

	private void iniData() {
		// Service types are fetched only when a network is available. Otherwise the type wheel
		// stays empty, because this is the only call of action 2.
		if (AbAppUtil.isNetworkAvailable(getActivity())) {
			HttpDatas(2);
		} else {
			AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
		}

		/** 选择图片类 */
		String photo_dir = AbFileUtil.getImageDownloadDir(getActivity());
		if (AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(getActivity(), "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}

		mPhotoList = new ArrayList<String>();
		// The camera tile is stored as the string form of its drawable id, in the same list that
		// holds image paths.
		mPhotoList.add(String.valueOf(R.drawable.cam_photo));
		// 按屏幕宽度确定缩略图尺寸
		switch (MyApplication.SCREEN_WIDTH) {
		case 480:
			mImagePathAdapter = new ImageShowAdapter(this.getActivity(),
					mPhotoList, 120, 120);
			break;
		case 540:
			mImagePathAdapter = new ImageShowAdapter(this.getActivity(),
					mPhotoList, 200, 200);
			break;
		case 720:
			mImagePathAdapter = new ImageShowAdapter(this.getActivity(),
					mPhotoList, 200, 200);
			break;
		case 1080:
			mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList,
					300, 300);
			break;
		case 1440:
			mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList,
					300, 300);
			break;
		default:
			mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList,
					200, 200);
			break;
		}

		mGridView.setAdapter(mImagePathAdapter);

		Inputbox();

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// The last position is the add tile. With the tile plus three photos, size minus
				// one is 3, so a fourth photo is refused.
				if (mPhotoList.size() - 1 == position) {
					if (mPhotoList.size() - 1 >= 3) {
						AbToastUtil.showToast(getActivity(),
								"最多只能上传3张图片");
					} else {
						View mAvatarView = View.inflate(getActivity(),
								R.layout.choose_avatar, null);
						Button mAlbum = (Button) mAvatarView
								.findViewById(R.id.choose_album);
						Button mCam = (Button) mAvatarView
								.findViewById(R.id.choose_cam);
						Button mCancel = (Button) mAvatarView
								.findViewById(R.id.choose_cancel);

						// The album result comes back under PHOTO_PICKED_WITH_DATA and goes to the
						// crop screen like a camera shot.
						mAlbum.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 从相册里面选取图片
								Intent mCurrentPhotoIntent = new Intent(
										Intent.ACTION_PICK);
								mCurrentPhotoIntent.setType("image/*");
								startActivityForResult(mCurrentPhotoIntent,
										PHOTO_PICKED_WITH_DATA);
								AbDialogUtil.removeDialog(getActivity());
							}
						});

						mCam.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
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
					// Tapping a thumbnail deletes it. The extra check keeps the add tile itself
					// from being removed, and the same index is taken from the adapter and both
					// file lists.
					if ((mImagePathAdapter.getCount() - 1) != position) {
						// 删除一项
						mImagePathAdapter.clearItem(position);
						// The same index is removed from files and from filess, the upload list.
						files.remove(position);
						filess.remove(position);
						AbToastUtil.showToast(getActivity(), "删除成功");
					}

				}
			}
		});

	}

	private static final String TAG = RecyclingActivity.class.getSimpleName();

	private ImageShowAdapter mImagePathAdapter;
	private File mCurrentPhotoFile;
	private File fi;
	private String mFileName;

	private Button mSubmit;
	/**
	 * Request codes matched in onActivityResult. The community picker uses the literal 1 instead.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 结果
	private static final int CAMERA_CROP_DATAS = 3022;// 结果
	private static final int CAMERA_WITH_DATA = 3023;

	private void doPickPhotoAction() {
		// 检查是否有存储卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 直接调起相机
			getImageFromCamera1();
		} else {
			AbToastUtil.showToast(getActivity(), "没有可用的存储卡");
		}
	}

	protected void getImageFromCamera1() {

		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");

		//指定调用相机拍照后保存的路径
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), "temp.jpg")));

		startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
	}

	/**
	 * Routes results by request code. Gallery and camera results both start CropImageActivity and
	 * queue a file in filess, the crop result adds the thumbnail and the files entry, and code 1
	 * sets the chosen community.
	 */
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// A cancelled crop's photo leaves the upload list again, as it never reaches the grid.
		if (resultCode != Activity.RESULT_OK && requestCode == CAMERA_CROP_DATAS)
			filess.remove(filess.size() - 1);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: {
				if (mIntent != null) {
					Uri mImageCaptureUri = mIntent.getData();
					String path = null;
					String Uri1 = String.valueOf(mImageCaptureUri);
					if(Uri1 != null && Uri1.length() > 5){
						String st = Uri1.substring(0, 5);
						if("file:".equals(st)){
							path = Uri1.substring(7, Uri1.length());
						}else if("conte".equals(st)){
							path =getPath( mImageCaptureUri);
						}

						if (!AbStrUtil.isEmpty(path)) {
							// 裁剪完成后的图片展示
							Intent intent = new Intent(getActivity(),
									CropImageActivity.class);
							intent.putExtra("PATH", path);
							startActivityForResult(intent, CAMERA_CROP_DATAS);

							// The file is queued right after the crop starts. If the crop does not
							// return OK, the check at the top of this method removes this last
							// entry again.
							File f = new File(path);
							filess.add(f);
						} else {
							AbToastUtil.showToast(getActivity(), "未在存储卡中找到这个文件");
						}
					}
				}
				break;
			}

			case CAMERA_CROP_DATAS: {
				/** 剪切的图片展示*/
				String path = mIntent.getStringExtra("PATH");
				File file = new File(path);
				files.add(file);
				mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1,
						path);
				camIndex++;
				break;
			}

			case 1:

				// commitId must arrive as a numeric string. Once it is non-zero, action 1 sends it
				// instead of communityId1.
				xiaoqu_textView.setText(mIntent.getExtras().getString("commitName"));
				commitId = Integer.parseInt(mIntent.getExtras().getString("commitId"));
				break;
			case CAMERA_WITH_DATA: {
				File mCurrentPhotoFile = new File(
						Environment.getExternalStorageDirectory(), "temp.jpg");

				// The crop screen gets temp.jpg itself. filess gets a compressed copy named by
				// timestamp, and that copy is what action 3 later uploads.
				String path = mCurrentPhotoFile.getPath();
				// 裁剪完成后的图片展示
				Intent intent1 = new Intent(getActivity(),
						CropImageActivity.class);
				intent1.putExtra("PATH", path);
				startActivityForResult(intent1, CAMERA_CROP_DATAS);

				File mCurrentPhotoFiles = new File(
						Environment.getExternalStorageDirectory(),
						TimeUtils.timeStamp() + ".jpg");

				Bitmap bitmap = AbImageUtil
						.getBitmap(mCurrentPhotoFile);

				BitmapUtils.postCompress(mCurrentPhotoFile, bitmap,
						mCurrentPhotoFiles);

				filess.add(mCurrentPhotoFiles);

				break;
			}

			default:
				break;
			}
		}
	}

	/**
	 * Returns the MediaStore DATA column of the first row. It returns null when the URI has no
	 * authority, or the query gives no cursor, no DATA column or no row.
	 */
	public String getPath(Uri uri) {
		String [] projection={MediaStore.Images.Media.DATA};
		String path = null;
		if(!AbStrUtil.isEmpty(uri.getAuthority())){
			// managedQuery leaves the cursor to the activity's lifecycle, so it is not closed
			// here.
			Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				path=cursor.getString(column_index);
			}
		}
		return path;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recycle_textView:

            // The time dialog is inflated again and rewired on every tap.
            mTimeView = LayoutInflater.from(getActivity()).inflate(R.layout.recycle_button_timedialog,
					null);
            initWheelTime(mTimeView,recycle_textView);
            AbDialogUtil.showDialog(mTimeView, Gravity.BOTTOM);


			break;
		case R.id.recycle_textView3:

            view3 = LayoutInflater.from(getActivity()).inflate(
					R.layout.recycle_dialog_type, null);
            Button recycle_position_button = (Button) view3
					.findViewById(R.id.recycle_position_button);
            Button recycle_negetive_button = (Button) view3
					.findViewById(R.id.recycle_negetive_button);
			WheelView wheelView1 = (WheelView) view3.findViewById(R.id.wheel_view_wv1);

			// The wheel shows the names loaded by action 2. If that request has not succeeded, the
			// list is empty.
			wheelView1.setItems(garbageList);
			wheelView1.setSeletion(0);
			wheelView1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					item1 = item;
				}
			});

            recycle_position_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// item1 stays null until the wheel reports a selection. Confirming without one
					// falls back to the first type's name when a type is loaded.
					if (null == item1 && !garbageTypes.isEmpty()) {
						item1 = garbageTypes.get(0).getName();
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
            Intent intent = new Intent(getActivity(),
					SelectCommunityActivity_fuwu.class);
			// communityCityId comes from action 4's reply and is still null if that reply has not
			// arrived.
			intent.putExtra("communityCityId", communityCityId);
			startActivityForResult(intent, 1);

			break;
		case R.id.submit_button:
			//取出要上传的数据添加到bean对象，作为参数传递
            if (recycle_textView.getText().length() > 0) {
                if (recycle_textView3.getText().length() > 0) {

                    // The service type id is found by matching the displayed name. If nothing
                    // matches, junkTypeid keeps its previous value.
                    for (int i = 0; i < garbageTypes.size(); i++) {

						if(recycle_textView3.getText().toString().equals(garbageTypes.get(i).getName())){
							junkTypeid = garbageTypes
									.get(i).getLiveServiceTypeid();
						}
					}
					if (AbAppUtil.isNetworkAvailable(getActivity())) {
						HttpDatas(3);
					} else {
						AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
					}
                } else {
                    AbToastUtil.showToast(getActivity(), "请选择保洁类型");
                }
            } else {
                AbToastUtil.showToast(getActivity(), "请选择预约时间");
            }
            break;
		default:
			break;
		}

	}

    /**
     * Sets up the three time wheels and their buttons for the dialog built in onClick.
     */
    public void initWheelTime(View mTimeView, TextView mText) {

        AbWheelView mWheelViewMD = (AbWheelView) mTimeView
                .findViewById(R.id.wheelView1);
        AbWheelView mWheelViewMM = (AbWheelView) mTimeView
                .findViewById(R.id.wheelView2);
        AbWheelView mWheelViewHH = (AbWheelView) mTimeView
                .findViewById(R.id.wheelView3);

        Button okBtn = (Button) mTimeView
                .findViewById(R.id.okBtn);
        Button cancelBtn = (Button) mTimeView
                .findViewById(R.id.cancelBtn);

        mWheelViewMD.setCenterSelectDrawable(getResources().getDrawable(
                R.drawable.wheel_select));
        mWheelViewMM.setCenterSelectDrawable(getResources().getDrawable(
                R.drawable.wheel_select));
        mWheelViewHH.setCenterSelectDrawable(getResources().getDrawable(
                R.drawable.wheel_select));

        // The host activity must be an AbActivity or the cast throws. Action 1 later parses
        // recycle_textView's text with the pattern yyyy-MM-dd HH:mm:ss, so the picker's output has
        // to match that format.
        AbWheelUtil.initWheelTimePicker((AbActivity) getActivity(), mText,
                mWheelViewMD, mWheelViewMM, mWheelViewHH,
                okBtn, cancelBtn, 2013, 1, 1, 10,
                0,true);

    }


    /**
     * Keeps the description at num characters or fewer and updates the remaining-count label.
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
				// The counter is computed before any trimming, so it can briefly show a negative
				// number.
				int number = num - s.length();
				hasnumTV.setText("" + number);
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// Over the limit, the character before the cursor is removed, and setText then
				// fires this watcher again, which refreshes the counter. Typing a 201st character
				// shows -1 and deletes that character. The re-entry then shows 0 and deletes
				// nothing, because 200 is not over 200.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);
				}

			}
		});

	}

	@SuppressLint("SimpleDateFormat")
	public void HttpDatas(int action) {
		HttpParams params = new HttpParams();
		switch (action) {

		case 1:

			params.getHeader().setFaceCode(313);
			// The time text becomes a timestamp string and then an int. Integer.parseInt throws if
			// that string is not a plain number within int range.
			final String date2TimeStamp2 = TimeUtils.date2TimeStamp(
					recycle_textView.getText().toString(),
					"yyyy-MM-dd HH:mm:ss");
			date2TimeStamp = Integer.parseInt(date2TimeStamp2);
			params.put("recoveryTime", date2TimeStamp);
			params.put("serverTypeId", junkTypeid);
			params.put("content", contents);
			params.put("typeId", typeId);
			// commitId is 0 until the picker returns, so the id read from preferences is the
			// default.
			if (0 == commitId) {
				params.put("communityId", communityId1);
			} else {
				params.put("communityId", commitId);
			}
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							AbToastUtil.showToast(getActivity(),
									"发布成功");
							// The URI uses the runtime class's simple name, so a subclass sends
							// its own name instead of BaoFragment.
							Uri uris = Uri
									.parse("content://" + BaoFragment.this.getClass().getSimpleName());
							getActivity()
									.getContentResolver()
									.notifyChange(
											uris,
											null);
							// Resets the form after success: the description, the time and type
							// labels, every photo and file list. It then puts the camera tile back
							// and reattaches the adapter.
							content.setText("");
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
							// This closes the progress dialog that action 3 opened.
							AbDialogUtil.removeDialog(getActivity());

							Uri uri = Uri.parse("content://dateChange1");
							getActivity()
									.getContentResolver().notifyChange(uri, null);
						}

						@Override
						public void onFail(String errMsg) {
							AbToastUtil.showToast(
									getActivity(), "保存失败，请重试");
							AbDialogUtil.removeDialog(getActivity());

						}
					});

			break;

		case 2:
			params.getHeader().setFaceCode(316);
			params.put("typeId", typeId);
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {
						@Override
						public void onSuccess(String json) {
							JSONObject object = JSONObject
									.parseObject(json);

							JSONArray jsonArray = object
									.getJSONArray("body");
							// garbageTypes is replaced with a new list, and garbageList is cleared
							// and refilled in place with the names in matching order.
							garbageTypes = JSONArray
									.parseArray(jsonArray.toJSONString(),
											GarbageType.class);
							garbageList.clear();

							for (int i = 0; i < garbageTypes.size(); i++) {
								garbageList.add(garbageTypes.get(i)
										.getName());
							}
						}

						@Override
						public void onFail(String errMsg) {

						}
					});
			break;
		case 3:
				// A blank or whitespace-only description stops here. The progress dialog opened
				// next is closed by action 1's callbacks or by an upload failure.
				if (!content.getText().toString().trim().equals("")) {
					AbDialogUtil.showProgressDialog(getActivity(),0,"上传中...");
					imgsList.clear();
				if (filess.size() > 0) {
					// Starts one upload per queued file, each on its own thread. The loop does not
					// wait for them to finish.
					for (int s = 0; s < filess.size(); s++) {
						final File file = new File(filess.get(s)
								.getPath());
						// Each queued file is compressed into a new "…temps.jpg" file named by
						// timestamp and position, and that file is what gets uploaded.
						File mCurrentPhotoFiles = new File(
								Environment
										.getExternalStorageDirectory(),
								TimeUtils.timeStamp() + s + "temps.jpg");
						Bitmap bitmap = BitmapUtils.getimage(file.getPath());
						BitmapUtils.postCompress(file, bitmap,
								mCurrentPhotoFiles);
						UploadImg(mCurrentPhotoFiles, "home",
								new ImgPushCallBack() {
									@Override
									public void onSuccess(
											JSONObject resultBody) {
										final String Imgs = resultBody
												.getString("name");
										// onSuccess runs on the upload's worker thread, and the
										// lock keeps the add and the size check together. Only the
										// completion that makes the size equal to files.size()
										// posts the booking. With two photos, the first reply
										// leaves size 1 and the second makes it 2 and calls action
										// 1.
										synchronized (imgsList) {
											imgsList.add(Imgs);
											if (imgsList.size() == files
													.size()) {
												contents.setText(content
														.getText()
														.toString());
												contents.setImgs(imgsList);
												HttpDatas(1);
											}
										}
									}

									@Override
									public void onFail(
											String errorMsg) {
										// Only the exact message token失效! opens the forced-logout
										// dialog. Any other message, including null, shows the
										// retry toast.
										if ("token失效!"
												.equals(errorMsg)) {
											AbDialogUtil
													.showAlertDialogs(
															getActivity(),
															"下线通知",
															"您的账号已在其他手机登录，请重新登录！",
															new AbAlertDialogFragments.AbDialogOnClickListeners() {

																@Override
																public void onPositiveClick() {
																	// Confirming clears the login flag, finishes every
																	// activity in MyApplication.activities and then
																	// opens LoginActivity.
																	MyPreference
																			.getInstance(
																					getActivity())
																			.setHasLogin(
																					false);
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
											AbToastUtil
													.showToast(
															getActivity(),
															"提交失败，请重试");
										}

										// Each failed upload closes the dialog, even while other
										// uploads are still running.
										AbDialogUtil
												.removeDialog(getActivity());
									}
								});
					}
				} else {
					// With no photos queued, the booking is posted at once with the image list
					// that was just cleared and is still empty.
					contents.setText(content.getText().toString());
					contents.setImgs(imgsList);
					HttpDatas(1);
				}

				} else {
					AbToastUtil.showToast(getActivity(),
							"您还没有填写需求内容");
				}

			
			break;

		case 4:

			params.getHeader().setFaceCode(808);
			String communityId = MyPreference.getInstance(getActivity())
					.getCommunityId();

			// A stored id that is empty or "0" is not used. The other stored id is parsed
			// instead. Whichever is used must parse as an int.
			if (!(communityId.equals("0")) && !(communityId.equals(""))) {
				communityId1 = Integer.parseInt(communityId);

			} else {
				communityId1 = Integer.parseInt(MyPreference
						.getInstance(getActivity()).getCommunityIdxz());
			}
			// The reply fills the community label and communityCityId.
			params.put("communityId", communityId1);
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							JSONObject object1 = JSONObject.parseObject(json);
							JSONObject body = object1
									.getJSONObject("body");
							final String communityName = body
									.getString("communityName");
							xiaoqu_textView.setText(communityName);
							
							communityCityId = body.getString("communityCityId");
						}

						@Override
						public void onFail(String errMsg) {

						}
					});

			break;
		case 5:

			params.getHeader().setFaceCode(808);

			// Repeats the 808 lookup with the alternate stored id and updates only
			// communityCityId, not the label.
			params.put("communityId", Integer.parseInt(MyPreference
					.getInstance(getActivity()).getCommunityIdxz()));
			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String json) {
							JSONObject object1 = JSONObject.parseObject(json);
							JSONObject body = object1
									.getJSONObject("body");
							communityCityId = body.getString("communityCityId");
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
	 * Upload result callback. onSuccess receives the reply's body object on the upload thread, and
	 * onFail always arrives on the UI thread through postUploadFail.
	 */
	public interface ImgPushCallBack {
		void onSuccess(JSONObject resultBody);

		void onFail(String errorMsg);
	}

	/**
	 * Sends one image as base64 inside a JSON envelope with face code 7 and the given modular
	 * value. The request is posted synchronously to HttpApi.URL on a new thread.
	 */
	public void UploadImg(final File file, final String modular,
			final ImgPushCallBack imgPushCallBack) {
		new ServerEngine();
		if (file.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestHeader header = new RequestHeader();
					header.setFaceCode(7);
					// The request's head is the RequestHeader converted to JSON. Its body holds
					// the file name, modular and the file's base64 data.
					JSONObject json = new JSONObject();
					JSONObject headJson = (JSONObject) JSONObject.toJSON(header);
					JSONObject bodyJson = new JSONObject();
					try {
						bodyJson.put("name", file.getName());
						bodyJson.put("modular", modular);
						bodyJson.put("data",
								ImageUtils.base64File(file.getPath()));
						json.put("head", headJson);
						json.put("body", bodyJson);
						String json1 = json.toJSONString();
						String response = ServerEngine.requst(HttpApi.URL,
								json1);
						if (response != null && !response.equals("")) {
							JSONObject object = JSONObject
									.parseObject(response);
							JSONObject headJsonObject = object
									.getJSONObject("head");
							ResponseHeader resHeader = JSONObject
									.parseObject(
											headJsonObject.toJSONString(),
											ResponseHeader.class);
							// onSuccess is called only when respCode is 0. A null or empty reply, a
							// non-zero code or a JSONException reaches onFail on the main
							// thread.
							if (resHeader.getRespCode() == 0) {
								JSONObject body = object
										.getJSONObject("body");
								imgPushCallBack.onSuccess(body);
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
			// A missing file is reported on the calling thread with a toast and then passed to
			// onFail.
			Toast.makeText(getActivity(), "文件不存在", 1).show();
			postUploadFail(imgPushCallBack, null);
		}

	}

	/**
	 * Posts onFail to the UI thread, so callers on worker threads can update views inside it.
	 */
	private void postUploadFail(final ImgPushCallBack imgPushCallBack,
			final String errorMsg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				imgPushCallBack.onFail(errorMsg);
			}
		});
	}

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name, so each resume is paired with a pause for
        // analytics, and subclasses report under this name as well.
        MobclickAgent.onPageStart("BaoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BaoFragment");
    }
}
