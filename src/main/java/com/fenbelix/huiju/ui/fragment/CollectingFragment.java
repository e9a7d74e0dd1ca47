/*
 * Collects a recycling request: the user picks an appointment time, a recycling type from a
 * server-fetched list, a community, up to three photos and a text of at most 200 characters, then
 * submits. onCreateView loads the stored community (HttpDatas(4)) and the type list
 * (HttpDatas(2)), then finds the views and wires the listeners. Each photo comes from the camera
 * or the gallery and then goes through CropImageActivity. The crop result fills the grid and
 * files, while filess holds the copies that are uploaded. Submit runs HttpDatas(3), which uploads
 * every filess image through UploadImg on its own thread and, once as many server names as files
 * entries have come back, sends the form with HttpDatas(1).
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
 * Serves as the click listener for the time, type, community and submit views; onClick dispatches
 * on the view id.
 */
public class CollectingFragment extends AbFragment implements
        OnClickListener {
    private static final String TAG = RecyclingActivity.class.getSimpleName();

    private TextView recycle_textView;
    private Button submit_button;
    private TextView recycle_textView3;

    /**
     * Request codes that onActivityResult switches on. The community picker uses the literal 1, so
     * these values must stay distinct from it.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CAMERA_CROP_DATAS = 3022;
    private static final int CAMERA_WITH_DATA = 3023;
    private TextView xiaoqu_textView;

    private String name;

    private Button mSubmit;
    private GridView mGridView;

    private ImageShowAdapter mImagePathAdapter;

    private File PHOTO_DIR = null;
    /**
     * Grid data: the photo paths followed by one trailing entry, the cam_photo drawable id as a
     * string, which acts as the add tile. size()-1 is therefore the photo count.
     */
    private ArrayList<String> mPhotoList = null;
    private File mCurrentPhotoFiles;
    private File fi;

    // 回收类型
    private List<GarbageType> garbageTypes;
    private List<String> garbageList = new ArrayList<String>();
    /**
     * Crop outputs, one per grid photo and in grid order. Its size is the number of uploaded names
     * HttpDatas(3) waits for before sending the form.
     */
    private List<File> files = new ArrayList<File>();

    /**
     * Images that are actually uploaded: the picked original for gallery photos, or a compressed
     * copy for camera photos. An entry is added when the crop starts and removed when the crop is
     * cancelled. It is indexed in step with files and the grid.
     */
    private List<File> filess = new ArrayList<File>();

    private View view3;

    /**
     * Last type name reported by the type wheel. It stays null until the wheel fires a selection.
     */
    private String item1 = null;
    private String collectingString;
    private int camIndex = 0;

    private View mTimeView;
    private File mCurrentPhotoFile;
    private String mFileName;
    /**
     * Request body that HttpDatas(3) fills with the text and the uploaded image names;
     * HttpDatas(1) then sends it as content.
     */
    private content contents = new content();
    private int houseId = 0;
    private Button button;

    /**
     * Remaining-character counter, updated by the watcher in Inputbox against the num limit of
     * 200.
     */
    TextView hasnumTV;
    EditText content;
    private EditText editText;
    // 包含的字数
    int num = 200;

    // 小区信息
    private List<Communitys> mCommunity = new ArrayList<Communitys>();
    /**
     * Set from the HttpDatas(4) response and passed to the community picker; it is null until that
     * response arrives.
     */
    private String communityCityId;

    /**
     * Community chosen in the picker. 0 means none was chosen, so HttpDatas(1) sends communityId1,
     * the stored community, instead.
     */
    private int commitId = 0;
    private int communityId1 = 0;
    /**
     * Server names of the uploaded images. Upload callbacks add to it from their own threads, so
     * it is updated under its own lock.
     */
    public List<String> imgsList = new ArrayList<String>();
    int date2TimeStamp;
    /**
     * Set by the submit handler from the type whose name matches the displayed type text.
     */
    int junkTypeid;

    /**
     * create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.collecting, null);
        Intent intent = new Intent();
        name = intent.getStringExtra("name");
              
        // Community details are only requested when an id is stored. HttpDatas(4) parses that id
        // as a number.
        if (MyPreference.getInstance(getActivity()).getCommunityId() != null) {
			HttpDatas(4);
            
        }
              
		 // iniView must run before iniData and Listener, because both use the views it looks up.
		 iniView(view);
         iniData();
         Listener();
        return view;
    }

    /**
     * 点击事件
     */
    private void Listener() {
        recycle_textView.setOnClickListener(this);
        submit_button.setOnClickListener(this);
        recycle_textView3.setOnClickListener(this);
        xiaoqu_textView.setOnClickListener(this);
     
    }
 
    @SuppressLint("NewApi")
    private void iniData() {
        

        
    	// Without a network the type list stays empty, so the type dialog shows no items.
    	if (AbAppUtil.isNetworkAvailable(getActivity())) {
            // 是否有网络
    		HttpDatas(2);
        } else {
            // 提示错误
            AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
        }
    	
        String photo_dir = AbFileUtil.getImageDownloadDir(getActivity());
        if (AbStrUtil.isEmpty(photo_dir)) {
            AbToastUtil.showToast(getActivity(), "存储卡不存在");
        } else {
            PHOTO_DIR = new File(photo_dir);
        }

        mPhotoList = new ArrayList<String>();
        // Seeds the add tile, which always stays last; new photos are inserted in front of it.
        mPhotoList.add(String.valueOf(R.drawable.cam_photo));

        // Tile size follows screen width in pixels. Any other width gets the 720 size.
        switch (MyApplication.SCREEN_WIDTH) {
        case 480:
            mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 120,
                    120);
            break;
        case 540:
            mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 200,
                    200);
            break;
        case 720:
            mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 200,
                    200);
            break;
        case 1080:
            mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 300,
                    300);
            break;
        case 1440:
            mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 300,
                    300);
            break;
        default:
            mImagePathAdapter = new ImageShowAdapter(getActivity(), mPhotoList, 200,
                    200);
            break;
        }
        mGridView.setAdapter(mImagePathAdapter);
        
      	Inputbox();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
              
                // Tapping the last tile opens the source chooser unless three photos are already
                // present. With mPhotoList of size 4, size()-1 is 3 and the limit toast shows
                // instead.
                if ((mPhotoList.size() - 1) == position) {
                	if ((mPhotoList.size() - 1)>=3) {
                		AbToastUtil.showToast(getActivity(), "最多只能上传3张图片");
					}else {
	                    View mAvatarView = View.inflate(getActivity(),
	                            R.layout.choose_avatar, null);
	                    Button albumButton = (Button) mAvatarView
	                            .findViewById(R.id.choose_album);
	                    Button camButton = (Button) mAvatarView
	                            .findViewById(R.id.choose_cam);
	                    Button cancelButton = (Button) mAvatarView
	                            .findViewById(R.id.choose_cancel);
	                    // A gallery pick returns through PHOTO_PICKED_WITH_DATA; the chooser
	                    // dialog is dismissed right after the pick is launched.
	                    albumButton.setOnClickListener(new OnClickListener() {
	                        public void onClick(View arg0) {
	                            Intent intent = new Intent(
	                                    Intent.ACTION_PICK);
	                            intent.setType("image/*");
	                            startActivityForResult(intent,
	                            		PHOTO_PICKED_WITH_DATA);
	                            
	                            AbDialogUtil.removeDialog(getActivity());
	                        }
	                    });
	                    // The camera path dismisses the chooser first and then checks storage
	                    // before it launches the capture.
	                    camButton.setOnClickListener(new OnClickListener() {
	                        public void onClick(View arg0) {
	                        	 AbDialogUtil.removeDialog(getActivity());
	                            AbDialogUtil.removeDialog(getActivity());
	                            //判断是否有SD卡
	                            doPickPhotoAction();
	                        }
	                    });
	                    cancelButton.setOnClickListener(new OnClickListener() {
	                        public void onClick(View arg0) {
	                            AbDialogUtil.removeDialog(getActivity());
	                        }
	                    });

	                    AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
					}
                } else if (mImagePathAdapter.getCount() - 1 != position) {
                    // Any other tile is deleted at once. files and filess lose the same index,
                    // which only matches the right photo while both lists stay aligned with the
                    // grid order.
                    mImagePathAdapter.clearItem(position);
                    files.remove(position);
                    filess.remove(position);
                    AbToastUtil.showToast(getActivity(), "删除成功");
                }
            }
        });
    }

    /**
     * 初始化视图
     * 
     * @param view
     */
    private void iniView(View view) {
    	// Starts empty, so the submit lookup and the type dialog's fallback both work before
    	// HttpDatas(2) has answered.
    	garbageTypes = new ArrayList<GarbageType>();
        mGridView = (GridView) view.findViewById(R.id.myGrids);

        recycle_textView = (TextView) view.findViewById(R.id.recycle_textView);

        // 提交按钮

        submit_button = (Button) view.findViewById(R.id.submit_button);

        // 回收类型
        recycle_textView3 = (TextView) view
                .findViewById(R.id.recycle_textView3);

        // 需求内容
        content = (EditText) view.findViewById(R.id.et_content);
        // 内容计数
        hasnumTV = (TextView) view.findViewById(R.id.tv_num);

        xiaoqu_textView = (TextView) view.findViewById(R.id.xiaoqu_textView);
    }

    /**
     * 获取图片
     */
    @SuppressLint("NewApi")
	private void doPickPhotoAction() {
        // The camera writes its output to external storage, so the capture is only launched when
        // that storage is mounted.
        String status = Environment.getExternalStorageState();
        //判断是否有SD卡
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            getImageFromCamera1();
        } else {
            AbToastUtil.showToast(getActivity(), "没有可用的存储卡");
        }
    }

    /**
     * 获取拍照的照片 
     */
    @SuppressLint("NewApi")
	protected void getImageFromCamera1() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Camera output goes to a fixed temp.jpg in the external storage root. Each shot
        // overwrites the previous one, which is why CAMERA_WITH_DATA makes a timestamped copy.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        Activity mActivity = getActivity();
        // A cancelled crop's photo leaves the upload list again, as it never reaches the grid.
        if (resultCode != Activity.RESULT_OK && requestCode == CAMERA_CROP_DATAS)
        	filess.remove(filess.size() - 1);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 1:
                // The picker result carries both name and id as strings; a non-numeric commitId
                // makes parseInt throw.
                xiaoqu_textView.setText(mIntent.getExtras().getString("commitName"));
                commitId = Integer.parseInt(mIntent.getExtras().getString("commitId"));
                break;
            case PHOTO_PICKED_WITH_DATA:

                if (mIntent != null) {
                    //获取URI
                    Uri contentUri = mIntent.getData();
                    String path = null;
                    // String.valueOf turns a null Uri into "null". Its length of 4 fails the
                    // length check, so a pick without data does nothing.
                    String content = String.valueOf(contentUri);
                    if (content != null && content.length() > 5) {
                        String head = content.substring(0, 5);
                        //判断UIR的文件类
                        if ("file:".equals(head)) {
                            path = content.substring(7, content.length());
                        }else if ("conte".equals(head)) {
                            // Content URIs are resolved to a file path through the media store by
                            // getPath.
                            path = getPath(contentUri);
                        }
                        if (!AbStrUtil.isEmpty(path)) {
                            // The crop is started before the original is queued in filess. The
                            // matching grid and files entries arrive later under
                            // CAMERA_CROP_DATAS, and a cancelled crop drops this filess entry
                            // again.
                            Intent it = new Intent (getActivity(), CropImageActivity.class);
    						it.putExtra("PATH", path);
    						startActivityForResult(it, CAMERA_CROP_DATAS); 
                        
                            File files = new File(path);
                            filess.add(files);
                        } else {
                            AbToastUtil.showToast(getActivity(), "未在存储卡中找到这个文件");
                        }
                    }
                }
                break;
            case CAMERA_WITH_DATA:
            	
            	// The camera case rebuilds the same temp.jpg path that getImageFromCamera1 passed
            	// as the capture output.
            	File mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            	String mCurrentPhotoPath = mCurrentPhotoFile.getPath();
           		Intent intent = new Intent (getActivity(), CropImageActivity.class);
				intent.putExtra("PATH", mCurrentPhotoPath);
				startActivityForResult(intent, CAMERA_CROP_DATAS);
				
				// The compressed copy gets a timestamped name, so later shots that overwrite
				// temp.jpg leave it unchanged. This copy, not the crop output, is the file that
				// gets uploaded.
				File tempPath = new File(Environment.getExternalStorageDirectory(),TimeUtils.timeStamp()+".jpg");
				Bitmap getimage =  AbImageUtil.getBitmap(mCurrentPhotoFile);
				BitmapUtils.postCompress(mCurrentPhotoFile,getimage,tempPath);
				filess.add(tempPath);
				
            	break;
            case CAMERA_CROP_DATAS:
                // CropImageActivity returns the cropped file's path in PATH. The path is inserted
                // at getCount()-1, just in front of the add tile.
                String path = mIntent.getStringExtra("PATH");
                File file = new File(path);
                files.add(file);
                mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1,path);
                camIndex++;
                break;

            default:
                break;
            }
        }

    }

    /**
     * 路径
     * 
     * @param uri
     * @return
     */
    public String getPath(Uri uri) {
        // Returns null for a URI without an authority, a null cursor, a missing DATA column or an
        // empty result; otherwise it returns the first row's file path.
        String path = null;
        if (!AbStrUtil.isEmpty(uri.getAuthority())) {         
            String[] projection = { MediaStore.Images.Media.DATA };
            // managedQuery hands the cursor's lifecycle to the activity, so the cursor is not
            // closed here.
            Cursor cursor = getActivity()
                    .managedQuery(uri, projection, null, null, null);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.recycle_textView:
            
            // A new time dialog view is inflated on every tap. initWheelTime binds it to
            // recycle_textView, whose text the submit handler later checks for being non-empty.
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
            WheelView wv = (WheelView) view3.findViewById(R.id.wheel_view_wv1);
            // The wheel shows garbageList, the names loaded by HttpDatas(2), with the first entry
            // selected.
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
                	// If the wheel was never moved no selection callback fired, so the first type
                	// is used when the type list is non-empty.
                	if (item1 == null && !garbageTypes.isEmpty()) {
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
                // Opens the community picker with request code 1. communityCityId is still null if
                // HttpDatas(4) has not answered yet.
                Intent intent = new Intent(getActivity(), SelectCommunityActivity_fuwu.class);
                intent.putExtra("communityCityId", communityCityId);

                startActivityForResult(intent, 1);
                break;
        // Checks run in order, time first and then type. HttpDatas(3) starts only when both are
        // filled and the network is up; the content text is checked later inside HttpDatas(3).
        case R.id.submit_button:
            // 信息回收提交按钮

            if (recycle_textView.getText().length() > 0) {
                if (recycle_textView3.getText().length() > 0) {
                	// The type id is found by matching the displayed name. With no match, junkTypeid
                	// keeps its previous value, which starts at 0.
                	for (int i = 0; i < garbageTypes.size(); i++) {
                		if (recycle_textView3.getText().toString().equals(garbageTypes.get(i).getName())) {
                			junkTypeid = garbageTypes.get(i).getLiveServiceTypeid();
						}
					}
                	if (AbAppUtil.isNetworkAvailable(getActivity())) {
                        // 是否有网络
                		HttpDatas(3);
                    } else {
                        // 提示错误
                        AbToastUtil.showToast(getActivity(), "暂无网络，请检查网络");
                    }

                } else {
                    AbToastUtil.showToast(getActivity(), "请选择废品类型");
                }
            } else {
                AbToastUtil.showToast(getActivity(), "请选择预约时间");
            }
            break;

        }
    }

    /**
     * 初始化时间控件
     * 
     * @param view
     * @param mText
     */
    
    public void initWheelTime(View view,TextView mText){
        // 初始化时间
        AbWheelView mWheelViewMD = (AbWheelView) view.findViewById(R.id.wheelView1);
        // The three wheels and both buttons come from the inflated dialog and are handed to
        // AbWheelUtil below, which writes the chosen time into mText. The cast there requires the
        // host activity to be an AbActivity.
        AbWheelView mWheelViewMM = (AbWheelView) view.findViewById(R.id.wheelView2);
        AbWheelView mWheelViewHH = (AbWheelView) view.findViewById(R.id.wheelView3);
       
        Button okBtn = (Button) view.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        
        mWheelViewMD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewMM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewHH.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        
        //初始化时间
        AbWheelUtil.initWheelTimePicker((AbActivity)getActivity(), mText,mWheelViewMD,mWheelViewMM,mWheelViewHH,okBtn,cancelBtn,2013,1,1,10,0,true);
     
    }
 
    /**
     * Limits the content field to num characters. After each change the counter shows num minus
     * the length, and text over the limit loses the character just before the cursor.
     */
    private void Inputbox() {
        // 给输入框加监听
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
                // 最多剩余的字数
                int number = num - s.length();
                // 显示剩余多少字
                hasnumTV.setText("" + number);
                selectionStart = content.getSelectionStart();
                selectionEnd = content.getSelectionEnd();
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText runs this watcher again, so the counter is refreshed for the trimmed
                    // text.
                    content.setText(s);
                    content.setSelection(tempSelection);
                }
            }
        });
    }
    
    /**
	 * Http请求
	 */
	public void HttpDatas(int i) {
		// 接口参数
		HttpParams params = new HttpParams();
		// Mode 1 sends the form (face code 313), 2 loads the recycling types (316), 3 uploads the
		// images and then calls 1, and 4 loads the stored community (808). Any other value does
		// nothing.
		switch (i) {
		// 提交回收信息
		case 1:
			params.getHeader().setFaceCode(313);
			
			// The time text must match yyyy-MM-dd HH:mm:ss, and the converted timestamp string
			// must fit an int, or parseInt throws.
			String date2TimeStamp2 = TimeUtils.date2TimeStamp(recycle_textView.getText().toString(), "yyyy-MM-dd HH:mm:ss");
			date2TimeStamp = Integer.parseInt(date2TimeStamp2);
			params.put("recoveryTime", date2TimeStamp);// 预约回收时间戳
			params.put("serverTypeId", junkTypeid);// 回收类型id
			params.put("content", contents);// 内容

			params.put("typeId", 5);
			// A community picked in the picker takes precedence over the stored community loaded
			// by HttpDatas(4).
			if (commitId == 0) {
				params.put("communityId", communityId1);// 小区id
			}else {
				params.put("communityId", commitId);// 小区id
				 
			}

			HttpRequester.requst(getActivity(), params,
					new OnApiResponseListener() {

						@Override
						public void onSuccess(String result) {
							 // On success the whole form is reset: text, both file lists, image
							 // names, time and type. The grid is rebuilt with only the add tile,
							 // and observers of both content URIs are notified of the change.
							 AbToastUtil.showToast(getActivity(), "发布成功");
							 Uri uris = Uri.parse("content://CollectingFragment");  
		                	 getActivity().getContentResolver().notifyChange(uris, null);   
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
		                	 // Dismisses the progress dialog opened by HttpDatas(3).
		                	 AbDialogUtil.removeDialog(getActivity());
		                	 
		                	 Uri uri = Uri.parse("content://dateChange1");  
		                	 getActivity().getContentResolver().notifyChange(uri, null);   
		                	 
						}

						@Override
						public void onFail(String result) {
							AbToastUtil.showToast(getActivity(), "保存失败，请重试");
							// 消除工作加载的进度条
							AbDialogUtil.removeDialog(getActivity());
						}
					});
					break;
				// 请求废品类型
				case 2:
					params.getHeader().setFaceCode(316);
					params.put("typeId", 5);
					HttpRequester.requst(getActivity(), params,
							new OnApiResponseListener() {

								@Override
								public void onSuccess(String result) {
									// 解析数据
									JSONObject parseObject = JSONObject.parseObject(result);
								
									JSONArray jsonArray = parseObject.getJSONArray("body");
									
									// garbageTypes is replaced and garbageList is rebuilt from it
									// in the same order, so the wheel names and the submit
									// handler's id lookup match.
									garbageTypes = com.alibaba.fastjson.JSONArray.parseArray(
											jsonArray.toJSONString(),
											GarbageType.class);
									garbageList.clear();
									
									for (int j = 0; j <garbageTypes.size(); j++) {
										
										garbageList.add(garbageTypes.get(j).getName());	
									}
									
								}

								@Override
								public void onFail(String result) {

								}
							});
					break;
				// 上传图片以及内容
				case 3:
					// Content that is empty or only whitespace stops here with a toast, before any
					// upload starts.
					if (!content.getText().toString().trim().equals("")) {
						AbDialogUtil.showProgressDialog(getActivity(), 0, "上传中...");
						imgsList.clear();
							if (filess.size() >0) {
								for (int s = 0; s < filess.size(); s++) {
									File file = new File(filess.get(s).getPath());
									 // The loop index s in the file name keeps copies distinct
									 // when several are made within the same timestamp.
									 File tempPath = new File(Environment.getExternalStorageDirectory(), TimeUtils.timeStamp() + s +"temps.jpg");
			                			Bitmap getimage =  BitmapUtils.getimage(file.getPath());
			                			BitmapUtils.postCompress(file,getimage,tempPath);
									// Each upload runs on its own thread, and onSuccess arrives on
									// that thread, so imgsList is updated under its lock.
									UploadImg(tempPath, "home", new ImgPushCallBack() {
						                  @Override
						                  public void onSuccess(JSONObject resultBody) {
						                	 String name = resultBody.getString("name");
						                	 synchronized (imgsList) {
						                	 imgsList.add(name);
						                	 // The form goes out once the number of uploaded names
						                	 // equals files.size(); with two photos, the second
						                	 // success triggers HttpDatas(1). If any upload fails,
						                	 // the count is never reached and nothing is sent for
						                	 // this attempt.
						                	 if (imgsList.size() == files.size()) {
						                		 contents.setText(content.getText().toString());// 内容
						                			
						                		 contents.setImgs(imgsList);
						                			
						                		HttpDatas(1);
						                	}
						                	 }
						                  }
						                   
						                  @Override
						                  public void onFail(String errorMsg) {
											
											// The token-expired message forces a logout: the login
											// flag is cleared, every tracked activity is finished
											// and LoginActivity is started. Any other error only
											// shows a toast.
											if ("token失效!".equals(errorMsg)) {
												AbDialogUtil.showAlertDialogs(getActivity(), "下线通知", "您的账号已在其他手机登录，请重新登录！", 
														new AbAlertDialogFragments.AbDialogOnClickListeners() {
															
															@Override
															public void onPositiveClick() {
																// 成功后执行

																MyPreference.getInstance(
																		getActivity())
																		.setHasLogin(false);
																
																AbDialogUtil.removeDialog(getActivity());
																for (int i = 0; i < MyApplication.activities.size(); i++) {
																	MyApplication.activities.get(i).finish();
																}
																Intent intent = new Intent(getActivity(),
																					LoginActivity.class);
																getActivity().startActivity(intent);
															}

														});
											}else {
												AbToastUtil.showToast(getActivity(), "提交失败，请重试");
											}
											
											AbDialogUtil.removeDialog(getActivity());
						                  }
						              });
								}
							}else {
								// With no photos the form is sent at once, with an empty image
								// list.
								contents.setText(content.getText().toString());// 内容
								contents.setImgs(imgsList);
								HttpDatas(1);
							}
					}else {
						AbToastUtil.showToast(getActivity(), "您还没有填写需求内容");
					}
					
					break;
                    // 添加小区
                case 4:
                    params.getHeader().setFaceCode(808);
                    String communityId = MyPreference.getInstance(getActivity())
                            .getCommunityId();
                    // A stored id of "0", or empty, falls back to getCommunityIdxz. Either
                    // value must be numeric or parseInt throws.
                    if (communityId.equals("0") || communityId.equals("")) {
                        // Both getCommunityIdxz and a stored id other than "0" end up in
                        // communityId1, which HttpDatas(1) also uses as its fallback community.
                        communityId1 = Integer.parseInt(MyPreference.getInstance(getActivity()).getCommunityIdxz());
                    } else {
                        communityId1 = Integer.parseInt(communityId);
                        
                    }

                    params.put("communityId", communityId1);
                    HttpRequester.requst(getActivity(), params,
                            new OnApiResponseListener() {
                                @Override
                                public void onSuccess(String result) {
                                      JSONObject parseObject = JSONObject.parseObject(result);
                                      JSONObject jsonArray = parseObject.getJSONObject("body");
                                    
                                      // The community name fills the community view, and
                                      // communityCityId is kept for the community picker.
                                      String communityName = jsonArray.getString("communityName");
                                      xiaoqu_textView.setText(communityName);
                                      communityCityId = jsonArray
                                              .getString("communityCityId");

                                }

                                @Override
                                public void onFail(String result) {

                                }
                            });
                    break;
				default:
					break;
				}
			}
			
    
    /**
	 * 上传图片接口UploadImg
	 * 
	 * @param file
	 *            文件对象
	 */
	public void UploadImg(final File file, final String modular, final ImgPushCallBack imgPushCallBack) {
		// Sends one image as a JSON request. The head comes from a RequestHeader with face code 7,
		// and the body holds the file name, the modular tag and the file's Base64 content, posted
		// to HttpApi.URL by ServerEngine.requst.
		ServerEngine engine = new ServerEngine();
		if (file.exists()) {
			// Work runs on a new thread, so onSuccess runs off the UI thread; onFail is posted to it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestHeader header = new RequestHeader();
					header.setFaceCode(7);
					JSONObject htest1 = new JSONObject();
					JSONObject hresult = (JSONObject) JSONObject.toJSON(header);
					JSONObject requestBody = new JSONObject();
					try {
						requestBody.put("name", file.getName());
						requestBody.put("modular", modular);
						requestBody.put("data", ImageUtils.base64File(file.getPath()));
						htest1.put("head", hresult);
						htest1.put("body", requestBody);
						String result = ServerEngine.requst(HttpApi.URL, htest1.toJSONString());
						if (result != null && !result.equals("")) {
							JSONObject resultObject = JSONObject.parseObject(result);
							JSONObject head = resultObject.getJSONObject("head");
							ResponseHeader responseHeader = JSONObject.parseObject(head
									.toJSONString(), ResponseHeader.class);
							// Only respCode 0 reaches onSuccess. A null or empty result, a non-zero code
							// or a JSONException reaches onFail.
							if (responseHeader.getRespCode() == 0) {
								JSONObject resultBodyJsonObject = resultObject.getJSONObject("body");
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

			}).start();
		} else {
			// 1 is Toast.LENGTH_LONG. A missing file reports failure through postUploadFail in the
			// same way as other errors.
			Toast.makeText(getActivity(), "文件不存在", 1).show();
			postUploadFail(imgPushCallBack, null);
		}
	}

	/**
	 * Posts onFail to the UI thread so callbacks can update views. The fragment must still be
	 * attached, since getActivity() is dereferenced directly.
	 */
	private void postUploadFail(final ImgPushCallBack imgPushCallBack, final String errorMsg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				imgPushCallBack.onFail(errorMsg);
			}
		});
	}
	/**
	 * Upload result callback. onSuccess receives the response body on the upload thread; onFail
	 * receives an error message on the UI thread, which is null unless a JSONException supplied
	 * one.
	 */
	public interface ImgPushCallBack {
		public void onSuccess(JSONObject resultBody);
		public void onFail(String errorMsg);
	}
	 @Override
    public void onResume() {
        super.onResume();
        // Page start and page end calls pair up across resume and pause for the page statistics.
        MobclickAgent.onPageStart("CollectingFragment"); //统计页面
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CollectingFragment"); 
    }
}
