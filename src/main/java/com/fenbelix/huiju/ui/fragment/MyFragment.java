/*
 * Shows the user's profile page, loads its data from the server and sends menu taps to other
 * screens. onCreateView finds the views and, when logged in, fetches the profile and the score
 * state. It then builds a login prompt, registers a content observer that re-fetches the profile,
 * and wires the click handlers. Changing the avatar runs album or camera, then CropImageActivity,
 * then HttpDatas(2) to upload, then HttpDatas(3) to save the uploaded name on the profile; each
 * step is started from onActivityResult or a response callback. onDestroyView removes the observer
 * registered in iniData.
 */
package com.fenbelix.huiju.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyPreference;
import com.ab.fragment.AbFragment;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbImageUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.UserBean;
import com.fenbelix.huiju.ui.AddHouseActivity;
import com.fenbelix.huiju.ui.AuthenticationActivity;
import com.fenbelix.huiju.ui.BindIdCardActivity;
import com.fenbelix.huiju.ui.BluetoothOpenDoorTestActivity;
import com.fenbelix.huiju.ui.CropImageActivity;
import com.fenbelix.huiju.ui.FriendsIntegralActivity;
import com.fenbelix.huiju.ui.LoginActivity;
import com.fenbelix.huiju.ui.ModifyActivity;
import com.fenbelix.huiju.ui.MyJiFenActivity;
import com.fenbelix.huiju.ui.MyVisitorPassActivity;
import com.fenbelix.huiju.ui.PersonalDataActvivity;
import com.fenbelix.huiju.ui.PostActivity;
import com.fenbelix.huiju.ui.ShareActivity;
import com.fenbelix.huiju.ui.ShezhiActivity;
import com.fenbelix.huiju.utilss.BitmapUtils;
import com.fenbelix.huiju.utilss.ImageUtils;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.fenbelix.huiju.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for the menu rows, the avatar and the info area; the open-door
 * row gets its own anonymous listener in iniView.
 */
public class MyFragment extends AbFragment implements View.OnClickListener {

    /**
     * The m current photo file.
     */
    private File mCurrentPhotoFile;

    private File mCurrentPhotoFiles;


    /**
     * 从相册选取图片的请求ID
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;


    /**
     * 裁剪图片的请求ID
     */
    private static final int CAMERA_CROP_DATA = 3022;


    private static final int CAMERA_CROP_DATAS = 3022;

    /**
     * 相机拍照请求ID
     */
    private static final int CAMERA_WITH_DATA = 3023;


    /**
     * 提示对话框
     */
    private Dialog alertDialog;

    /**
     * Menu rows are found in iniView; all except me_opendoor are routed to onClick by Listener.
     */
    private RelativeLayout me_xiugaimima;
    private RelativeLayout me_shezhi;
    private RelativeLayout me_fangwu;
    private RelativeLayout me_guanli;
    private RelativeLayout me_band;
    private RelativeLayout me_tiezi;
    private RelativeLayout me_share;
    private RelativeLayout me_tongxingzheng;
    private RelativeLayout me_sjifen;
    private RelativeLayout me_opendoor;
    private RelativeLayout me_jifen;
    /**
     * Its background is switched by the score response handled in HttpDatas(4).
     */
    private ImageView me_jifen_imageView;

    private File fi;

    private File fis;

    private LinearLayout info_linearLayout;

    private File carameFile;

    /**
     * Set in iniData only when the image download directory string is non-empty; otherwise it
     * stays null and a toast is shown.
     */
    private File PHOTO_DIR = null;

    private File storeIcon;

    /**
     * Obtained in onCreateView before any request is sent, and used by the profile callback to
     * load the avatar URL into iconImageView.
     */
    AbImageLoader mAbImageLoader;


    private List<File> files = new ArrayList<File>();
    /**
     * Image files queued for upload by HttpDatas(2); album and camera results append to it, and a
     * crop result clears it and leaves only the cropped file.
     */
    private List<File> filess = new ArrayList<File>();

    /**
     * Filled by the profile response in HttpDatas(1); while it is null, tapping the info area
     * opens LoginActivity instead of the personal data screen.
     */
    private UserBean userBean;

    private TextView nameTextView;

    private TextView phoneTextView;

    private TextView levelTextView;

    /**
     * Besides showing the avatar, a tap on it opens the album/camera chooser in onClick.
     */
    private CircleImageView iconImageView;



    private ImageView me_imageView_icon;

    /**
     * Name returned by the upload response; case 3 of HttpDatas sends it as the new userIcon.
     */
    private String iconName;

    private String mFileName;

    /**
     * Created in iniData and unregistered and nulled in onDestroyView.
     */
    private ContentObserver userDataObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_fragment, null);
        mAbImageLoader = AbImageLoader.getInstance(getActivity());
        iniView(view);
        // When logged out, both requests are skipped and the name, phone, level and avatar views
        // keep their layout defaults, though onResume still requests the score state.
        if (MyPreference.getInstance(getActivity()).getHasLogin()){
            HttpDatas(1);
            HttpDatas(4);
        }
        // Built on every view creation but shown only from the info area tap when the login flag
        // is false.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("请先登录");
        builder.setIcon(R.drawable.icon);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // After starting LoginActivity, the prompt is cancelled and the host activity is
                // finished, so it leaves the back stack.
                alertDialog.cancel();
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alertDialog.cancel();
            }
        });
        alertDialog = builder.create();
        // Runs after iniView because the observer callback, and Listener on the next line, use the
        // views found there.
        iniData();
        Listener();
        return view;
    }

    private void iniView(View view) {
        info_linearLayout = (LinearLayout) view.findViewById(R.id.info_linearLayout);
        me_imageView_icon = (ImageView) view.findViewById(R.id.me_imageView_icon);
        nameTextView = (TextView) view.findViewById(R.id.me_nameTextView);
        iconImageView = (CircleImageView) view.findViewById(R.id.me_userIcon);
        levelTextView = (TextView) view.findViewById(R.id.me_level_textView);
        phoneTextView = (TextView) view.findViewById(R.id.me_phone_textView);
        me_shezhi = (RelativeLayout) view.findViewById(R.id.me_shezhi);
        me_fangwu = (RelativeLayout) view.findViewById(R.id.me_fangwu);
        me_guanli = (RelativeLayout) view.findViewById(R.id.me_guanli);
        me_band = (RelativeLayout) view.findViewById(R.id.me_band);
        me_xiugaimima = (RelativeLayout) view.findViewById(R.id.me_xiugaimima);
        me_share = (RelativeLayout) view.findViewById(R.id.me_share);
        me_tiezi = (RelativeLayout) view.findViewById(R.id.me_tiezi);
        me_tongxingzheng = (RelativeLayout) view.findViewById(R.id.me_tongxingzheng);
        me_jifen = (RelativeLayout) view.findViewById(R.id.me_jifen);
        me_sjifen = (RelativeLayout) view.findViewById(R.id.me_sjifen);
        me_jifen_imageView = (ImageView)view.findViewById(R.id.me_jifen_imageView);
        me_opendoor = (RelativeLayout) view.findViewById(R.id.me_opendoor);
        // Because the open-door row gets its listener here, Listener does not register it and
        // onClick has no case for it.
        me_opendoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BluetoothOpenDoorTestActivity.class);
                startActivity(intent);
            }
        });
    }

    private void iniData() {
        String photo_dir = AbFileUtil.getImageDownloadDir(getActivity());
        if (AbStrUtil.isEmpty(photo_dir)) {
            AbToastUtil.showToast(getActivity(), "存储卡不存在");
        } else {
            PHOTO_DIR = new File(photo_dir);
        }

        //注册用户实际数据改变监听器
        Uri uri = Uri.parse("content://userData");
        // The Handler is created on the thread running onCreateView, so onChange, and the profile
        // request it sends, run on that thread.
        userDataObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                HttpDatas(1);
            }
        };
        this.getActivity().getContentResolver().registerContentObserver(uri, true, userDataObserver);
    }

    @Override
    public void onDestroyView() {
        // The null check and the reset keep a second call from unregistering twice; the next
        // onCreateView registers a new observer.
        if (userDataObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(userDataObserver);
            userDataObserver = null;
        }
        super.onDestroyView();
    }


    /**
     * Must run after iniView; with the fragment as listener, each row is told apart by its view id
     * in onClick.
     */
    private void Listener() {
        info_linearLayout.setOnClickListener(this);
        iconImageView.setOnClickListener(this);
        me_shezhi.setOnClickListener(this);
        me_fangwu.setOnClickListener(this);
        me_guanli.setOnClickListener(this);
        me_band.setOnClickListener(this);
        me_xiugaimima.setOnClickListener(this);
        me_share.setOnClickListener(this);
        me_tiezi.setOnClickListener(this);
        me_tongxingzheng.setOnClickListener(this);
        me_jifen.setOnClickListener(this);
        me_sjifen.setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.me_shezhi: {
                Intent intent = new Intent(getActivity(), ShezhiActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.me_fangwu: {

                // This row needs the stored house id to be neither "" nor "0", while the band and
                // post rows below only reject "". The house check comes before the login check, so
                // a logged-out user with no house sees the no-house toast.
                if (!(MyPreference.getInstance(getActivity()).getHouseId().equals("")) && !(MyPreference.getInstance(getActivity()).getHouseId().equals("0"))) {
                    if (MyPreference.getInstance(getActivity()).getHasLogin()) {
                        Intent intent2 = new Intent(getActivity(), AuthenticationActivity.class);
                        startActivity(intent2);
                    } else {
                        AbToastUtil.showToast(getActivity(), "您还没有登录，请先登录");
                    }
                } else {
                    AbToastUtil.showToast(getActivity(), "您还没有房屋，请先添加房屋");
                }
            }
            break;
            case R.id.me_guanli: {
                if (MyPreference.getInstance(getActivity()).getHasLogin()) {
                    Intent intent3 = new Intent(getActivity(), AddHouseActivity.class);
                    startActivity(intent3);
                } else {
                    AbToastUtil.showToast(getActivity(), "您还没有登录，请先登录");
                }
            }
            break;
            case R.id.me_band: {
                if (!(MyPreference.getInstance(getActivity()).getHouseId().equals(""))) {
                    if (MyPreference.getInstance(getActivity()).getHasLogin()) {
                        Intent intent4 = new Intent(getActivity(), BindIdCardActivity.class);
                        startActivity(intent4);
                    } else {
                        AbToastUtil.showToast(getActivity(), "您还没有登录，请先登录");
                    }
                } else {
                    AbToastUtil.showToast(getActivity(), "您还没有房屋，请先添加房屋");
                }
            }
            break;
            case R.id.me_share: {
                Intent intent5 = new Intent(getActivity(), ShareActivity.class);
                startActivity(intent5);
            }
            break;
            case R.id.me_xiugaimima: {
                if (MyPreference.getInstance(getActivity()).getHasLogin()) {
                    Intent intent6 = new Intent(getActivity(), ModifyActivity.class);
                    startActivity(intent6);
                } else {
                    AbToastUtil.showToast(getActivity(), "您还没有登录，请先登录");
                }
            }
            break;
            case R.id.me_tiezi: {
                if (!(MyPreference.getInstance(getActivity()).getHouseId().equals(""))) {
                    if (MyPreference.getInstance(getActivity()).getHasLogin()) {
                        Intent intent7 = new Intent(getActivity(), PostActivity.class);
                        startActivity(intent7);
                    } else {
                        AbToastUtil.showToast(getActivity(), "您还没有登录，请先登录");
                    }
                } else {
                    AbToastUtil.showToast(getActivity(), "您还没有房屋，请先添加房屋");
                }
            }
            break;
            case R.id.me_tongxingzheng: {
                if (MyPreference.getInstance(getActivity()).getHasLogin()) {
                    Intent intent8 = new Intent(getActivity(), MyVisitorPassActivity.class);
                    startActivity(intent8);
                } else {
                    AbToastUtil.showToast(getActivity(), "您还没有登录，请先登录");
                }
            }
            break;
            case R.id.me_jifen: {
                if (MyPreference.getInstance(getActivity()).getHasLogin()) {
                    Intent intent9 = new Intent(getActivity(), MyJiFenActivity.class);
                    startActivity(intent9);
                } else {
                    AbToastUtil.showToast(getActivity(), "您还没有登录，请先登录");
                }
            }
            break;
            case R.id.me_sjifen:
                if (MyPreference.getInstance(getActivity()).getHasLogin()) {
                    Intent intentd = new Intent(getActivity(), FriendsIntegralActivity.class);
                    startActivity(intentd);
                } else {
                    AbToastUtil.showToast(getActivity(), "您还没有登录，请先登录");
                }
                break;

            case R.id.me_userIcon: {
                // Builds a bottom dialog with album, camera and cancel buttons; each button
                // removes the dialog through AbDialogUtil.
                View mAvatarView = View.inflate(getActivity(), R.layout.choose_avatar, null);
                Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
                Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
                Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);

                albumButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // The picked image comes back to onActivityResult under
                            // PHOTO_PICKED_WITH_DATA; if no app handles ACTION_PICK, a toast is
                            // shown instead.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            System.out.println("====   选择相片类型11111  ==== ");
                            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                            System.out.println("====   选择相片类型22222  ==== ");
                        } catch (ActivityNotFoundException e) {
                            AbToastUtil.showToast(getActivity(), "没有找到照片");
                        }
                        // Removes the dialog whether or not the picker started.
                        AbDialogUtil.removeDialog(getActivity());
                    }
                });

                camButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The chooser is removed before the storage check, so it also closes when
                        // no storage card is available.
                        AbDialogUtil.removeDialog(getActivity());
                        //启动相机-
                        doPickPhotoAction();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AbDialogUtil.removeDialog(getActivity());
                    }
                });

                AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
            }
            break;
            case R.id.info_linearLayout: {
                // Logged in with a loaded profile passes the UserBean as the serializable extra
                // "userInfo". Logged in with no profile yet (not finished or failed) opens
                // LoginActivity, and logged out shows the prompt.
                if (MyPreference.getInstance(getActivity()).getHasLogin()) {
                    if (userBean != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PersonalDataActvivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userInfo", userBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    alertDialog.show();

                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 相机获取.
     */
    @SuppressLint("NewApi")
    private void doPickPhotoAction() {
        // The camera writes its output to the external storage root, so the camera is started only
        // when that storage is mounted.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            getImageFromCamera1();
        } else {
            AbToastUtil.showToast(getActivity(), "没有可用的存储卡");
        }
    }

    /*
     * 从相机获取图片
     */
    protected void getImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), "tess.jpg")));
        startActivityForResult(intent, 1);
    }

    protected void getImageFromCamera1() {
        // The camera app writes the photo to temp.jpg at the storage root, and the
        // CAMERA_WITH_DATA branch reads it back from that same path, not from the result intent.
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                Environment.getExternalStorageDirectory(), "temp.jpg")));
        startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA: {
                    /**
                     * 从相册中选取图片的处理
                     */

                    System.out.println("===     剪切界面==== ");
                    if (mIntent != null) {
                        // 得到图片的全路径
                        Uri uri = mIntent.getData();
                        // 获取图片的路径：
                        String path = null;
                        String u = String.valueOf(uri);
                        if (u != null && u.length() > 5) {
                            String str = u.substring(0, 5);
                            if ("file:".equals(str)) {
                                path = u.substring(7, u.length());
                            } else if ("conte".equals(str)) {
                                path = getPath(uri);
                            }
                            System.out.println("======currentFilePath=====" + path);
                            if (!AbStrUtil.isEmpty(path)) {
                                Intent intent = new Intent(getActivity(), CropImageActivity.class);
                                intent.putExtra("PATH", path);
                                startActivityForResult(intent, CAMERA_CROP_DATA);
                            } else {
                                AbToastUtil.showToast(getActivity(), "未在存储卡中找到这个文件");
                            }
                            // The picked original is queued even when the crop starts, but the
                            // crop result clears the list before adding the cropped file.
                            if (path != null) {
                                File file = new File(path);
                                filess.add(file);
                            }
                        }
                    }

                    break;
                }
                case CAMERA_CROP_DATA: {
                    if (mIntent != null) {
                        //获取头像地址名
                        String path = mIntent.getStringExtra("PATH");
                        File file = new File(path);
                        // Only the cropped photo is uploaded, not the picked original or earlier picks.
                        filess.clear();
                        filess.add(file);
                        // The round preview is set before the upload request, so it shows whatever
                        // the upload result.
                        iconImageView.setImageBitmap(ImageUtils.toRoundBitmap(AbImageUtil.getBitmap(file)));
                        HttpDatas(2);
                    }
                    break;
                }
                case CAMERA_WITH_DATA: {
                    File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                    File fileo = new File(file.getPath());
                    String path = fileo.getPath();
                    Intent intent = new Intent(getActivity(), CropImageActivity.class);
                    intent.putExtra("PATH", path);
                    // The cropper is started first, and this method then goes on to compress
                    // temp.jpg into a timestamped copy and queue it, an entry the later
                    // CAMERA_CROP_DATA result clears again.
                    startActivityForResult(intent, CAMERA_CROP_DATA);
                    File miniFile = new File(Environment.getExternalStorageDirectory(),
                            TimeUtils.timeStamp() + ".jpg");
                    Bitmap bitmap = AbImageUtil.getBitmap(fileo);
                    BitmapUtils.postCompress(fileo, bitmap, miniFile);
                    filess.add(miniFile);
                    break;

                }
                default:
                    break;

            }
        }

    }

    /**
     * Resolves a content URI to a file path from the MediaStore DATA column of the first row.
     * Returns null when the URI has no authority, the query gives no cursor, the column is absent
     * or there are no rows. managedQuery ties the cursor to the activity, so it is not closed
     * here.
     */
    public String getPath(Uri uri) {
        String path = null;
        if (!AbStrUtil.isEmpty(uri.getAuthority())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }
            System.out.println("====path====" + path);
            return path;
        }
        return path;
    }


    /**
     * Sends one of four requests chosen by i, each with a fresh HttpParams and its own face code.
     * Results arrive in callbacks that update views or chain the next step, with 2 leading to 3.
     * Any other value of i builds params and sends nothing.
     */
    public void HttpDatas(int i) {
        final HttpParams params = new HttpParams();
        switch (i) {
            case 1:
                params.getHeader().setFaceCode(105);
                params.put("user_ext_id", MyPreference.getInstance(getActivity()).getUID());
                HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
                    @Override
                    public void onSuccess(String s) {
                        // The response's "body" object is mapped straight onto UserBean, and the
                        // avatar is loaded only when userIcon is non-empty.
                        JSONObject json = JSONObject.parseObject(s).getJSONObject("body");
                        userBean = JSONObject.parseObject(json.toJSONString(), UserBean.class);
                        if (!userBean.getUserIcon().equals("")) {
                            mAbImageLoader.display(iconImageView, userBean.getUserIcon());
                        } else {
                            AbToastUtil.showToast(getActivity(), "没有找到图片");
                        }
                        nameTextView.setText(userBean.getNickName());
                        levelTextView.setText(userBean.getLevel().getName() + "");
                        phoneTextView.setText(userBean.getMobile());
                    }

                    @Override
                    public void onFail(String errMsg) {

                    }
                });
                break;

            case 2:
                // Shown before the queue is read; the upload callbacks remove it on success and on
                // failure.
                AbDialogUtil.showProgressDialog(getActivity(), 0, "正在上传...");

                if (filess.size() > 0) {
                    for (int s = 0; s < filess.size(); s++) {
                        File files = new File(filess.get(s).getPath());
                        // Each queued file is re-read and compressed into a new timestamped
                        // "...tess.jpg" at the storage root, then sent base64-encoded with modular
                        // "userIcon".
                        File miniFile = new File(Environment.getExternalStorageDirectory(), TimeUtils.timeStamp() + "tess" + ".jpg");
                        Bitmap getimage = BitmapUtils.getimage(files.getPath());
                        BitmapUtils.postCompress(files, getimage, miniFile);
                        params.getHeader().setFaceCode(7);
                        params.put("name", miniFile.getName());
                        params.put("modular", "userIcon");
                        params.put("data", ImageUtils.base64File(miniFile.getPath()));
                        HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
                            @Override
                            public void onSuccess(String s) {
                                JSONObject json = JSONObject.parseObject(s).getJSONObject("body");
                                // The server's name for the stored image is kept and sent straight
                                // away onto the profile by case 3.
                                iconName = json.getString("name");
                                AbToastUtil.showToast(getActivity(), "头像上传成功");
                                HttpDatas(3);
                                AbDialogUtil.removeDialog(getActivity());
                            }

                            @Override
                            public void onFail(String errMsg) {
                                System.out.println("===================");
                                AbToastUtil.showToast(getActivity(), "提交失败，请重试");
                                AbDialogUtil.removeDialog(getActivity());
                            }
                        });
                    }
                }
                break;

            case 3:
                params.getHeader().setFaceCode(106);
                // Only userIcon carries a value; the other profile fields are sent as empty
                // strings.
                params.put("userIcon", iconName);
                params.put("nickName", "");
                params.put("signature", "");
                params.put("gender", "");
                params.put("occupation", "");
                params.put("hobbies", "");
                HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFail(String errMsg) {
                        AbToastUtil.showToast(getActivity(), "提交失败，请重试");
                    }
                });
                break;
            case 4:
                params.getHeader().setFaceCode(118);
                HttpRequester.requst(getActivity(), params, new OnApiResponseListener() {
                    @Override
                    public void onSuccess(String s) {
                        // fastjson's getIntValue gives 0 when surplusScore is absent, which
                        // selects the plain jifen drawable; any non-zero value selects jifens.
                        int surplusScore = JSONObject.parseObject(s).getJSONObject("body").getIntValue("surplusScore");
                        if (surplusScore != 0){
                            me_jifen_imageView.setBackgroundResource(R.drawable.jifens);
                        } else {
                            me_jifen_imageView.setBackgroundResource(R.drawable.jifen);
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {

                    }
                });
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for Umeng page statistics.
        MobclickAgent.onPageStart("MyFragment"); //统计页面
        // Refreshes the score indicator every time the page returns to the foreground, whatever
        // the login flag.
        HttpDatas(4);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
    }

}
