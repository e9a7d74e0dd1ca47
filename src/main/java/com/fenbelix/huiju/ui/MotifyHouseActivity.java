/*
 * Edits an existing rental or sale listing that arrives as a Rental under the "data" extra, fills
 * the form from it, and saves the changes to the server. Photos come from the gallery or the
 * camera, pass through CropImageActivity in onActivityResult, and are queued in filess. The grid
 * shows the stored images first, then the new ones, then an add tile. Submitting runs
 * HttpDatas(2), which compresses each queued file and uploads it with UploadImg on its own thread,
 * collects the returned names in imgsList, and once every upload has answered calls HttpDatas(1)
 * to send the edit with the kept and new names joined.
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
import android.widget.AdapterView.OnItemClickListener;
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
import com.ab.image.AbImageLoader;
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
import com.fenbelix.huiju.bean.Rental;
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

public class MotifyHouseActivity extends AbActivity implements OnClickListener{
	private TextView motify_house_textView;
	/**
	 * These three request codes send each result in onActivityResult to its own branch. Only a
	 * cancelled crop changes any state; other cancelled results are ignored.
	 */
	private static final int CAMERA_CROP_DATAS = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * These arrays feed the three wheels in the layout dialog, and their first entries are the
	 * defaults that button_ok falls back to.
	 */
	private static final String[] HOUSE_SHI = new String[] {"1室","2室","3室","4室","5室", "6室","7室","8室","9室"};
	private static final String[] HOUSE_TING = new String[] {"0厅","1厅","2厅","3厅","4厅", "5厅","6厅","7厅","8厅","9厅"};
	private static final String[] HOUSE_WEI = new String[] {"0卫","1卫","2卫","3卫","4卫", "5卫","6卫","7卫","8卫","9卫"};
	private EditText house_mingzi,house_phone,et_content2,house_mianji,house_money,title_content;
	private Button push_house_btn_back,house_push_submit;
	private TextView house_huxing;
	private String renovationType,renovationType2;
	/**
	 * rentalType is set by the radio listener, but HttpDatas(1) sends rentalType2, the value read
	 * from the record.
	 */
	private int rentalType,rentalType2;
	private RadioButton house_type1,house_type2,house_zhuangxiu_type1,house_zhuangxiu_type2,house_zhuangxiu_type3;
	private RadioGroup radioGroup_house_type,zhuangxiu_type;
	/**
	 * item1 to item3 hold the last value each wheel reported. They are fields, so a pick made in
	 * an earlier opening of the dialog stays when that wheel is not scrolled again.
	 */
	private String item1,item2,item3;
	TextView hasnumTV,hasnumTV1;
	/**
	 * These are the character limits for the title (18) and the introduction (200). The text
	 * watchers show the number of characters left in hasnumTV and hasnumTV1.
	 */
	int num = 18,num1 = 200;
	private File PHOTO_DIR = null;
    /**
     * This list holds the grid entries: stored image strings first, then added crop paths, with
     * the add tile always in the last position.
     */
    private ArrayList<String> mPhotoList = null;
    private MyGridView mGridView;
    private ImageShowAdapter mImagePathAdapter;
    /**
     * files collects each crop output path. filess holds the files queued for upload, in the order
     * they were picked or captured.
     */
    private List<File> files = new ArrayList<File>();
    private List<File> filess = new ArrayList<File>();
	private String imgName;
	/**
	 * imgsList holds the server names returned by one save attempt. HttpDatas(2) clears it, and
	 * the upload callbacks fill it.
	 */
	public List<String> imgsList = new ArrayList<String>();
	private content contents = new content();
	private String name_str  = "";
	/**
	 * onCreate replaces this with the intent's "data" extra. initView and initData read it without
	 * a null check, so the activity must be started with a Rental under that key.
	 */
	Rental motify = new Rental();
	AbImageLoader mAbImageLoader = new AbImageLoader(this);
	String house_str = "";
	/**
	 * imgs holds the record's image strings. imgs2 holds the trimmed forms of the ones still kept,
	 * and its indices match the first entries of mPhotoList.
	 */
	private List<String> imgs, imgs2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motify_house);
		// imgs2 is created before the null check, so later grid deletions and HttpDatas(1) never
		// see it as null.
		imgs2 = new ArrayList<String>();
		motify = (Rental) getIntent().getSerializableExtra("data");
		if(motify!= null){
			imgs = motify.getImgs();
	        for(int j=0;j<imgs.size();j++){
	        	// Each stored image string loses its first 28 characters. The trimmed string is
	        	// what is sent back in "imgs" for a kept image.
	        	imgs2.add(imgs.get(j).substring(28));
	        }
		}
		// This registration is undone in onDestroy.
		MyApplication.activities.add(this);
		// initView must run before initData, because initData uses mGridView. Listener runs last,
		// once the buttons have been found.
		initView();
		initData();
		Listener();
	}
	private void initView() {
		hasnumTV = (TextView) findViewById(R.id.tv_num_motify);
		hasnumTV1 = (TextView) findViewById(R.id.motify_tv_num2);
		motify_house_textView = (TextView) findViewById(R.id.motify_house_textView);
		title_content = (EditText) findViewById(R.id.title_content_motify);
		// The watcher is attached before setText, so setting the stored title already runs
		// afterTextChanged and shows the count of characters left.
		Inputbox();
		title_content.setText(motify.getTitle());
		house_huxing = (TextView) findViewById(R.id.motify_house_huxing);
		house_huxing.setText(motify.getHouseType());
		push_house_btn_back =  (Button) findViewById(R.id.motify_house_btn_back);
		house_mingzi = (EditText) findViewById(R.id.motify_house_mingzi);
		house_mingzi.setText(motify.getUserName());
		house_phone = (EditText) findViewById(R.id.motify_house_phone);
		house_phone.setText(motify.getMobile());
		et_content2 = (EditText) findViewById(R.id.motify_et_content2);
		// The introduction watcher is attached before its text is filled in, for the same reason
		// as the title's.
		Inputbox1();
		et_content2.setText(motify.getIntroduce());
		house_money = (EditText) findViewById(R.id.motify_house_money);
		// Concatenating with an empty string turns the numeric price and area into text for the
		// fields.
		house_money.setText(motify.getPrice()+"");
		house_mianji = (EditText) findViewById(R.id.motify_house_mianji);
		house_mianji.setText(motify.getAcreage()+"");
		house_push_submit = (Button) findViewById(R.id.house_motify_submit);
		mGridView = (MyGridView) findViewById(R.id.motify_myGrids);
		house_type1 = (RadioButton) findViewById(R.id.house_type1_motify);
		house_type2 = (RadioButton) findViewById(R.id.house_type2_motify);
		house_zhuangxiu_type1 = (RadioButton) findViewById(R.id.motify_house_zhuangxiu_type1);
		house_zhuangxiu_type2 = (RadioButton) findViewById(R.id.motify_house_zhuangxiu_type2);
		house_zhuangxiu_type3 = (RadioButton) findViewById(R.id.motify_house_zhuangxiu_type3);
		radioGroup_house_type = (RadioGroup) findViewById(R.id.radioGroup_house_type_motify);
		rentalType2 = motify.getRentalType();
		// A type of 0 highlights the first button, and any other value highlights the second. The
		// other button is made unclickable, so the listing type can't be switched while editing.
		if(rentalType2==0){
			house_type1.setBackgroundResource(R.drawable.chuzu1);
			house_type2.setClickable(false);
		}else{
			house_type2.setBackgroundResource(R.drawable.choushou1);
			house_type1.setClickable(false);
		}
		// renovationType2 holds the record's value; HttpDatas(1) sends it as "renovationType"
		// unless another value was picked (renovationType).
		renovationType2 = motify.getRenovationType();
			if ("毛坯".equals(renovationType2)) {	
				house_zhuangxiu_type1.setBackgroundResource(R.drawable.maopi1);
			} else if ("普装".equals(renovationType2)) {
				house_zhuangxiu_type2.setBackgroundResource(R.drawable.puzhuang1);
			} else if("精装".equals(renovationType2)){
				house_zhuangxiu_type3.setBackgroundResource(R.drawable.jingzhuang1);
			}
		// This listener swaps the selected and unselected backgrounds and records the choice in
		// rentalType.
		radioGroup_house_type.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				if (checkId == house_type1.getId()) {
					house_type1.setBackgroundResource(R.drawable.chuzu1);
					house_type2.setBackgroundResource(R.drawable.choushou);
					rentalType = 0;
				} else if (checkId == house_type2.getId()) {
					house_type1.setBackgroundResource(R.drawable.chuzu);
					house_type2.setBackgroundResource(R.drawable.choushou1);
					rentalType = 1;
				}
			}
		});
		
		zhuangxiu_type = (RadioGroup) findViewById(R.id.motify_zhuangxiu_type);
		// Each choice highlights its own button, resets the other two, and stores the label that
		// HttpDatas(1) sends in preference to the record's value.
		zhuangxiu_type
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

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
				}else if(checkId == house_zhuangxiu_type3.getId()){
					house_zhuangxiu_type3.setBackgroundResource(R.drawable.jingzhuang1);
					house_zhuangxiu_type1.setBackgroundResource(R.drawable.maopi);
					house_zhuangxiu_type2.setBackgroundResource(R.drawable.puzhuang);
					renovationType = "精装";					
				}
			}
		});
		
		et_content2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This stops the ancestors from taking the touch stream, so the multi-line field
				// can scroll its own text. Returning false lets the EditText still handle the
				// event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}
	private void Listener() {
		house_push_submit.setOnClickListener(this);
		push_house_btn_back.setOnClickListener(this);
		house_huxing.setOnClickListener(this);
	}
	private void initData() {
		// 照片的存储位置
        String photo_dir = AbFileUtil.getImageDownloadDir(this);
        // When no image directory is available, a toast is shown and PHOTO_DIR stays null.
        if (AbStrUtil.isEmpty(photo_dir)) {
            AbToastUtil.showToast(MotifyHouseActivity.this, "存储卡不存在");
        } else {
            PHOTO_DIR = new File(photo_dir);
        }
        mPhotoList = new ArrayList<String>();
        // Thumbnail size in pixels is chosen by exact screen width. 1080 and 1440 both use 300, and
        // any other width uses 200.
        switch (MyApplication.SCREEN_WIDTH) {
		// A 480-pixel-wide screen gets the smallest thumbnails, 120 by 120.
		case 480:
			mImagePathAdapter = new ImageShowAdapter(this,mPhotoList, 120, 120);
			break;
		case 720:
			mImagePathAdapter = new ImageShowAdapter(this,mPhotoList, 200, 200);
			break;
		case 1080:
			mImagePathAdapter = new ImageShowAdapter(this,mPhotoList, 300, 300);
			break;
		case 1440:
			mImagePathAdapter = new ImageShowAdapter(this,mPhotoList, 300, 300);
			break;
		default:
			mImagePathAdapter = new ImageShowAdapter(this,mPhotoList, 200, 200);
			break;
		}

        mGridView.setHaveScrollbar(false);
        mGridView.setAdapter(mImagePathAdapter);
        // The add tile is the drawable id written as text. The click handler finds it by its last
        // position, not by its value.
        mPhotoList.addAll(motify.getImgs());
        mPhotoList.add(String.valueOf(R.drawable.add_store_tupian));
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // A tap on the last position opens the picker, and a tap anywhere else deletes
                // that photo.
                if(mPhotoList.size() - 1 == position){
                	// The tile takes one slot, so nine photos plus the tile give a size of 10, and
                	// 10 - 1 = 9 blocks a tenth photo.
                	if(mPhotoList.size() -1 >= 9){
                    	AbToastUtil.showToast(MotifyHouseActivity.this, "最多只能上传9张图片");
                    	return;
                    }else{
                    	//添加照片
                        View mAvatarView= View.inflate(MotifyHouseActivity.this, R.layout.choose_avatar, null);
                        Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
                        Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
                        Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);

                        albumButton.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                 Intent intent = new Intent(Intent.ACTION_PICK);
                                 intent.setType("image/*");
                                 // The gallery result comes back with request code
                                 // PHOTO_PICKED_WITH_DATA. The dialog is closed right after the
                                 // picker is launched.
                                 startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                                AbDialogUtil.removeDialog(MotifyHouseActivity.this);
                            }
                        });

                        camButton.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                AbDialogUtil.removeDialog(MotifyHouseActivity.this);
                                AbDialogUtil.removeDialog(MotifyHouseActivity.this);
                                // doPickPhotoAction checks the storage state before the camera is
                                // opened.
                                doPickPhotoAction();
                            }
                        });

                        cancelButton.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                            	AbDialogUtil.removeDialog(MotifyHouseActivity.this);
                            }
                        });

                        AbDialogUtil.showDialog(mAvatarView,Gravity.BOTTOM);
                    }
                }else if(mPhotoList.size()-1 !=position){
                	// The stored photos come first, at the same index in imgs2; a photo added here
                	// comes after them and leaves filess, the list its upload reads.
                	mPhotoList.remove(position);
                	if (position < imgs2.size()) imgs2.remove(position);
                	else filess.remove(position - imgs2.size());
                	mImagePathAdapter.notifyDataSetChanged();
                	AbToastUtil.showToast(MotifyHouseActivity.this, "删除成功");
                }
            }
        });
	}
	
	@SuppressLint("NewApi")
	private void doPickPhotoAction() {
		String status=Environment.getExternalStorageState();
		// The camera output file lives on external storage, so the camera is only launched when
		// that storage is mounted.
		if(status.equals(Environment.MEDIA_MOUNTED)){//判断是否有SD卡
			getImageFromCamera1();
		}
		else{
			AbToastUtil.showToast(MotifyHouseActivity.this, "没有可用的存储卡");
		}
    }
	
	@SuppressLint("NewApi")
	protected void getImageFromCamera1() {
		Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Every capture writes to the same temp.jpg in the storage root, which onActivityResult
		// then reads from that fixed path.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
		startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// Cancelled results for any request code are dropped, so the grid only grows after a
		// finished crop; a cancelled crop's photo leaves the upload list again.
		if (resultCode != RESULT_OK) {
			if (requestCode == CAMERA_CROP_DATAS)
				filess.remove(filess.size() - 1);
            return;
        }
		String currentFilePath;
		Intent intent;
        switch (requestCode) {
        
        //拍照
        case CAMERA_WITH_DATA:
        	// This is the same fixed path that getImageFromCamera1 passed to the camera.
        	File mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        	
            currentFilePath = mCurrentPhotoFile.getPath();
            
            intent = new Intent(MotifyHouseActivity.this, CropImageActivity.class);
            intent.putExtra("PATH", currentFilePath);
            // The crop result arrives in a later call to this method. The queued file below is
            // therefore already in filess when a cancelled crop removes the last entry.
            startActivityForResult(intent, CAMERA_CROP_DATAS);
            //一次性在照相时压缩的文件
            File miniFile = new File(Environment.getExternalStorageDirectory(), TimeUtils.timeStamp() + ".jpg");
            
			Bitmap bitmap = AbImageUtil.getBitmap(mCurrentPhotoFile);
			BitmapUtils.postCompress(mCurrentPhotoFile, bitmap, miniFile);
            filess.add(miniFile);
            break;
        case PHOTO_PICKED_WITH_DATA: {
        	if (mIntent != null) {
        		Uri uri = mIntent.getData();
        		// getPath returns null for a URI without an authority or without a matching row.
        		// That null ends up in the toast branch below.
        		currentFilePath = getPath(uri);
        		if(!AbStrUtil.isEmpty(currentFilePath)){
        			intent = new Intent(MotifyHouseActivity.this, CropImageActivity.class);
                    intent.putExtra("PATH", currentFilePath);
                    startActivityForResult(intent, CAMERA_CROP_DATAS);
		        	File file = new File(currentFilePath);
		        	// For a gallery pick, the uncompressed original is queued, and HttpDatas(2)
		        	// compresses it before upload.
		        	filess.add(file);
        		}
        		else{
        			AbToastUtil.showToast(MotifyHouseActivity.this, "未在存储卡中找到这个文件");
        		}
        	}
	        	break;
		        }
		case CAMERA_CROP_DATAS:
			//把剪裁后的图片显示
			String path = mIntent.getStringExtra("PATH");
			File file = new File(path);
			files.add(file);
			//动态添加
			mImagePathAdapter.addItem(mImagePathAdapter.getCount()-1,path);

			camIndex++;
			break;
	        default:
	            break;
        }
	}
	private int camIndex = 0;
	 /**
     * 读取uri所在的图片
     * @param uri 图片对应的Uri
     * @return 获取图片的真实路径
     */
    public String getPath(Uri uri) {
        String path = null ;
        // Only URIs with an authority are looked up in MediaStore. A URI without one, or one with
        // no row, returns null, which the caller reports as a file not found.
        if( !AbStrUtil.isEmpty(uri.getAuthority())){
	        //如果是content类型的Uri
	        String[] proj = { MediaStore.Images.Media.DATA };
	        // The query asks only for the DATA column, which holds the file path of a MediaStore
	        // image.
	        Cursor cursor = managedQuery(uri, proj, null, null, null);
	        if (cursor == null) {
	        	return null;
	        }
	        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	        if (column_index < 0 || !cursor.moveToFirst()) {
	        	return null;
	        }
	        //获取图片对应的路径
	        path = cursor.getString(column_index);
        }
        return path;
    }
	private void Inputbox() {
		// The title watcher keeps the title within num characters and shows how many are left.
		title_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) 
			{

				temp = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s)  {
				// With the limit of 18, typing a 19th character first shows -1. The removal below
				// then sets the text again, which runs this watcher once more and shows 0.
				int number = num - s.length();
				hasnumTV.setText(""+number);
				
				selectionStart = title_content.getSelectionStart(); 
				selectionEnd = title_content.getSelectionEnd();     
				if (temp.length() > num) {
					// The character just before the cursor is removed, and the text is written
					// back into the field.
					s.delete(selectionStart - 1, selectionEnd); 
					int tempSelection = selectionEnd;
					title_content.setText(s);
					title_content.setSelection(tempSelection);              
					
				}          

			}
		});
	}
	private void Inputbox1() {
		et_content2.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) 
			{

				temp = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The introduction uses the same scheme with a limit of 200 characters.
				int number = num1 - s.length();
				hasnumTV1.setText(""+number);
				// 记录光标的位置
				selectionStart = et_content2.getSelectionStart(); 
				selectionEnd = et_content2.getSelectionEnd();     
				if (temp.length() > num1) {
					s.delete(selectionStart - 1, selectionEnd); 
					int tempSelection = selectionEnd;
					et_content2.setText(s);
					et_content2.setSelection(tempSelection);              
				}          

			}
		});
	}
	/**
	 * Uploads one file base64-encoded inside a JSON head/body envelope, on a new thread. onSuccess
	 * fires only when the response head's respCode is 0. A null or empty result, a nonzero code or
	 * a JSONException reaches onFail, posted to the UI thread, and a missing file shows a toast
	 * and reaches onFail too.
	 */
	public void UploadImg(final File file,
            final String modular, 
            final ImgPushCallBack imgPushCallBack){
       
        new ServerEngine();
        if(file.exists()){
            new Thread(new Runnable(){
                @Override
                public void run() {
                    RequestHeader requestHead = new RequestHeader();
                    // The request head is built from a RequestHeader with face code 7 and
                    // converted to JSON. The body carries the file name, the modular tag and the
                    // data.
                    requestHead.setFaceCode(7);
                    JSONObject resonseJson = new JSONObject();
                    JSONObject head = (JSONObject) JSONObject.toJSON(requestHead);
                    JSONObject body = new JSONObject();
                    try {
                        body.put("name", file.getName());
                        body.put("modular", modular);
                        // The whole file is read and base64-encoded into the body, so large photos
                        // make large requests. HttpDatas(2) compresses each file before calling
                        // this.
                        body.put("data", ImageUtils.base64File(file.getPath()));
                        resonseJson.put("head", head);
                        resonseJson.put("body", body);
                        // The call blocks until the server answers, which is why it runs on the
                        // new thread and not the UI thread.
                        String result = ServerEngine.requst(HttpApi.URL, resonseJson.toJSONString());
                        if (result != null && !result.equals("")) {
                            JSONObject responseJSON = JSONObject.parseObject(result);
                            JSONObject responseHead = responseJSON.getJSONObject("head");
                            ResponseHeader responseHeader = JSONObject.parseObject(responseHead.toJSONString(), ResponseHeader.class);
                            if(responseHeader.getRespCode() == 0){
                                JSONObject reponseJSON = responseJSON.getJSONObject("body");
                                imgPushCallBack.onSuccess(reponseJSON);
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
            }) .start();
        }else{
            Toast.makeText(MotifyHouseActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
            postUploadFail(imgPushCallBack, "上传失败，请重试");
        }
    }

    private void postUploadFail(final ImgPushCallBack imgPushCallBack,
            final String errorMsg) {
        // onFail is posted to the UI thread, because the callbacks in HttpDatas show toasts and
        // remove dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgPushCallBack.onFail(errorMsg);
            }
        });
    }
	public void HttpDatas(int type) {
		// Type 2 uploads the queued photos first and then calls type 1. Type 1 sends the listing
		// update itself.
		HttpParams params = new HttpParams();
		switch (type) {
		
		case 1:
			// Names returned by the upload are added after the kept existing names and joined with
			// commas. For example, ["a.jpg","b.jpg"] plus ["c.jpg"] gives "a.jpg,b.jpg,c.jpg".
			// imgs2 keeps only the kept server images; a copy takes the new names, and name_str
			// starts empty, so a retry sends no stale names.
			List<String> allImgs = new ArrayList<String>(imgs2);
			allImgs.addAll(imgsList);
			name_str = "";
	        for(int j=0;j<allImgs.size();j++){
	       	if(j>0||j<allImgs.size()){
	       		if(j!=0){
	        			name_str+=",";
	        		}
	        	}
	       	name_str+= allImgs.get(j);
	        }
			// Face code 604 selects the update request. houseRentalid identifies which record on
			// the server is changed.
			params.getHeader().setFaceCode(604);
			params.put("houseRentalid", motify.getHouseRentalid());
			params.put("rentalType", rentalType2);
			String communityId = MyPreference.getInstance(getApplicationContext()).getCommunityId();
			// parseInt and parseFloat throw NumberFormatException on empty or non-numeric text.
			// The area and price fields (motify_house.xml) take whole numbers only.
			params.put("communityId", Integer.parseInt(communityId));
			params.put("houseType", house_huxing.getText().toString());
			params.put("renovationType", renovationType != null ? renovationType : renovationType2);
			params.put("acreage",Integer.parseInt(house_mianji.getText().toString().trim()));
			params.put("price", Float.parseFloat(house_money.getText()+""));
			params.put("introduce", et_content2.getText().toString().trim());
			params.put("mobile", house_phone.getText().toString().trim());
			params.put("imgs", name_str);
			params.put("userName", house_mingzi.getText().toString().trim());
			params.put("title", title_content.getText().toString().trim());
			// On success the dialog is closed and observers are notified before the activity
			// finishes. On failure only a toast is shown, and the form stays open for a retry.
			HttpRequester.requst(MotifyHouseActivity.this, params, new OnApiResponseListener() {
				@Override
				public void onSuccess(String json) {
					AbDialogUtil.removeDialog(MotifyHouseActivity.this);
					AbToastUtil.showToast(MotifyHouseActivity.this, "保存成功");
					// Any observer registered on this URI is told that the listing data has
					// changed.
					Uri uri = Uri.parse("content://house");
					getContentResolver().notifyChange(uri, null);
					finish();
				}
				@Override
				public void onFail(String errMsg) {
					AbDialogUtil.removeDialog(MotifyHouseActivity.this);
					AbToastUtil.showToast(getApplicationContext(), "保存失败，请重试");
				}
			});
			break;
		case 2:
			AbDialogUtil.showProgressDialog(MotifyHouseActivity.this, 0,
					"上传中...");
			// Clearing imgsList means a retried save compares only the names returned in this
			// attempt against the count of queued files.
			imgsList.clear();
			if (filess.size() > 0) {
				for (int s = 0; s < filess.size(); s++) {
					// 压缩图片
					File file = new File(filess.get(s).getPath());
					// The loop index is part of the name, so two files compressed within the same
					// timestamp still get distinct names.
					File miniFile = new File(Environment
							.getExternalStorageDirectory(),
							TimeUtils.timeStamp() + s + "temps.jpg");
					Bitmap bitmap = BitmapUtils.getimage(file.getPath());
					BitmapUtils.postCompress(file, bitmap, miniFile);
					// 压缩图片完毕
					UploadImg(miniFile, "home", new ImgPushCallBack() {
						@Override
						public void onSuccess(JSONObject body) {
							// Several upload threads can finish at the same time. Locking imgsList
							// makes the add and the size check one step, so exactly one callback
							// sees the final count and sends the save.
							synchronized (imgsList) {
							imgName = body.getString("name");
							imgsList.add(imgName);
							// The save is sent only when the count of returned names equals the
							// count of queued files. onSuccess runs on the worker thread that
							// UploadImg starts, not the UI thread.
							if (imgsList.size() == filess.size()) {
								//上传完毕 再将后台返回的图片名组成字符串一并提交
								HttpDatas(1);
							}
							}
						}

						@Override
						public void onFail(String msg) {
							// A failed upload means the count never reaches the number of queued
							// files, so no save is sent. The progress dialog is closed so the user
							// can submit again.
							Toast.makeText(MotifyHouseActivity.this, msg,Toast.LENGTH_LONG).show();
							AbDialogUtil.removeDialog(MotifyHouseActivity.this);
						}
					});
				}
			}else {
				// With no new photos queued, the update is sent at once. The progress dialog is
				// closed by that request's own success or failure callback.
				HttpDatas(1);
			}
			break;
		}

	}
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.motify_house_btn_back:
				finish();
				break;
			
			case R.id.motify_house_huxing:
				View view2 =  LayoutInflater.from(MotifyHouseActivity.this).inflate(R.layout.house_type_dialog, null);
				Button button_cancle = (Button) view2.findViewById(R.id.button_cancle);
				Button button_ok = (Button) view2.findViewById(R.id.button_ok);
				WheelView wheelView1 = (WheelView) view2.findViewById(R.id.house_wheel1);
				WheelView wheelView2 = (WheelView) view2.findViewById(R.id.house_wheel2);
				WheelView wheelView3 = (WheelView) view2.findViewById(R.id.house_wheel3);
				// Each wheel is filled from its array and starts at index 0, the same entry that
				// button_ok uses as a fallback.
				wheelView1.setItems(Arrays.asList(HOUSE_SHI));
				wheelView1.setSeletion(0);
				wheelView1.setOnWheelViewListener(new OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						item1=item;
					}
				});
				wheelView2.setItems(Arrays.asList(HOUSE_TING));
				wheelView2.setSeletion(0);
				wheelView2.setOnWheelViewListener(new OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						item2=item;
					}
				});
				wheelView3.setItems(Arrays.asList(HOUSE_WEI));
				wheelView3.setSeletion(0);
				wheelView3.setOnWheelViewListener(new OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						item3=item;
					}
				});
				button_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AbDialogUtil.removeDialog(MotifyHouseActivity.this);
					}
				});
				button_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A wheel that reported no selection gives its first entry, matching
						// setSeletion(0), so none scrolled gives "1室0厅0卫".
						if(item1==null) item1="1室";
						if(item2==null) item2="0厅";
						if(item3==null) item3="0卫";
						house_huxing.setText(item1+item2+item3);
						AbDialogUtil.removeDialog(MotifyHouseActivity.this);
					}
				});
				AbDialogUtil.showDialog(view2,Gravity.BOTTOM);
				break;
			
				
			case R.id.house_motify_submit:
				// As in PushHouseActivity, an empty area or price is reported, not parsed.
				if (house_mianji.getText().length() == 0) {
					AbToastUtil.showToast(getApplicationContext(), "没有输入房屋的面积");
				} else if (house_money.getText().length() == 0) {
					AbToastUtil.showToast(getApplicationContext(), "没有输入房屋的售价");
				} else {
					HttpDatas(2);
				}
				break;
			default:
				break;
			}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends under the same page name in onPause, so each pair
		// measures one visible stretch of this screen.
		MobclickAgent.onPageStart("MotifyHouseActivity"); //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MotifyHouseActivity"); 
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Result of UploadImg: onSuccess gets the response body, and onFail gets the exception
	 * message or a fixed text.
	 */
	public interface ImgPushCallBack {
        public void onSuccess(JSONObject body);
        public void onFail(String errorMsg);
    }

    @Override
    protected void onDestroy() {
        // This removes the entry added in onCreate, so the shared list no longer holds this
        // activity once it is destroyed.
        MyApplication.activities.remove(this);
        super.onDestroy();
    }
}
