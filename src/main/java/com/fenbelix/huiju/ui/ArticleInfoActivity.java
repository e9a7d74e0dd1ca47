/*
 * Shows one article: it fetches the article's detail, loads the article link into a WebView, and
 * handles comments, likes, votes, sign-up and sharing around it. Every server call goes through
 * HttpDatas, whose int argument selects the request. Case 1 fills the article fields that later
 * cases and the share dialog read, and it chains case 2 for votes when voteId is positive.
 * Listeners set up in initView trigger cases 4, 5 and 7 after a login check, and case 8 without
 * one. Share completions, a content observer and an 8-second countdown trigger cases 6 and 9. The
 * comment list stays hidden until the WebView finishes its page.
 */
package com.fenbelix.huiju.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.MyPreference;
import com.ParentActivity;
import com.ab.util.AbAppUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.ArticleInfo;
import com.fenbelix.huiju.bean.ArticleInfoComment;
import com.fenbelix.huiju.bean.ArticleInfoVote;
import com.fenbelix.huiju.bean.VoteBean;
import com.fenbelix.huiju.ui.adapter.ArticleInfoAdapter;
import com.fenbelix.huiju.ui.adapter.VoteAdapter;
import com.fenbelix.huiju.utilss.ArticleDao;
import com.fenbelix.huiju.utilss.CustomProgress;
import com.fenbelix.huiju.utilss.JsonParseUtil;
import com.fenbelix.huiju.view.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleInfoActivity extends ParentActivity {
	/**
	 * The case 1 detail response fills link, voteId, enrollId, title, img and goodCount, and the
	 * sign-up dialog fills name and phone. articleId comes from the launching Intent. Cases 1, 3,
	 * 4, 5, 6 and 8 send it as articleId, case 9 sends it as oId, and cases 2 and 7 do not send
	 * it.
	 */
	private String articleId, link, voteId, enrollId, title, img, goodCount, name, phone;
	private UMSocialService mController;
	private HttpParams params;
	private WebView mWebView;
	private MyListView lv_articleinfo, lv_aliheadertp;
	private LinearLayout actib_le;
	private VoteAdapter voteAdapter;
	private ArticleInfoAdapter aiAdapter;
	/**
	 * These are the comment rows shown by aiAdapter. Case 3 swaps in a freshly parsed list object,
	 * and case 8 appends to whichever list is current. That is why the adapter is handed the list
	 * again after each change.
	 */
	private ArrayList<ArticleInfoComment> list = new ArrayList<ArticleInfoComment>();
	/**
	 * Case 2 clears and refills this same list object in place before passing it to voteAdapter,
	 * so the field keeps its identity.
	 */
	private ArrayList<VoteBean> voteList = new ArrayList<VoteBean>();
	private Context mContext;
	private TextView tv_aihpl, tv_aihtp, tv_alifbiaoti, tv_alifzan;
	private EditText et_aicomment;
	private ImageView iv_aicomment, iv_articleinfobm, iv_alifzan, iv_share,
			iv_aifootermore;
	private View viewfooter;
	/**
	 * 1-based page index for the comment list. Only case 8 moves it forward, and its failure path
	 * moves it back. Case 3 resets it to 1.
	 */
	private int page = 1;
	private String commentContent;
	private ArticleDao dao;
	/**
	 * Holds the vote records that the local ArticleDao keeps for the current user and article.
	 * initView looks them up.
	 */
	private ArrayList<ArticleInfoVote> findVoteID;
	private CustomProgress dialog;
	private Timer timer;
	/**
	 * setContentLayout starts this countdown and onDestroy cancels it, so the case 9 request goes
	 * out only if the activity lives for 8 seconds.
	 */
	private MyCount myCount;
	/**
	 * Kept so that onDestroy can unregister the observer that iniData registers.
	 */
	private ContentObserver shareObserver;
	public static final int MIN_CLICK_DELAY_TIME = 3000; // 3秒
	/**
	 * Starts at 0, so with a real clock the first share report always passes the 3-second check in
	 * case 6.
	 */
	private long lastClickTime = 0;// 上次发送分享请求的时间

	/**
	 * Reads articleId from the Intent and prepares a cancelable progress dialog that loadingWeb
	 * shows during page loads. It then starts the countdown: MyCount(8000, 1000) ticks once a
	 * second with an empty onTick and sends case 9 when it finishes.
	 */
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_articleinfo);
		MyApplication.activities.add(this);
		mContext = this;
		articleId = getIntent().getStringExtra("articleId");
		dialog = CustomProgress.getInstance(this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		myCount = new MyCount(8000, 1000);
		myCount.start();

	}

	@Override
	protected void loadHeadData() {
		setHeadTitleName("详情");
	}

	/**
	 * @功能描述 : 配置分享平台参数
	 */
	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博SSO授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 添加qq、qzone平台
		addQQQZonePlatform();
		// 添加微信、微信朋友圈平台
		addWXPlatform();
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加QQ和QQzone平台
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 设置分享内容
	 */
	private void setShareContent() {
		// 配置SSO
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				"YOUR_QZONE_APP_ID", "YOUR_QZONE_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		// 设置分享内容
		mController
				.setShareContent("友盟社会化组件（SDK）让移动应用快速整合社交分享功能。http://www.umeng.com/social");
		// 设置分享图片, 参数2为图片的url地址
		UMImage localImage = new UMImage(this, R.drawable.icon);
		UMImage urlImage = new UMImage(this,
				"http://www.umeng.com/images/pic/social/integrated_3.png");

		// 设置分享音乐
		UMusic uMusic = new UMusic(
				"http://music.huoxing.com/upload/20130330/1364651263157_1085.mp3");
		uMusic.setAuthor("umeng");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb("http://www.umeng.com/images/pic/social/chart_1.png");
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareMedia(localImage);
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareMedia(localImage);
		mController.setShareMedia(circleMedia);

		// 设置QQ空间分享内容
		UMImage qzoneImage = new UMImage(this,
				"http://www.umeng.com/images/pic/social/integrated_3.png");
		qzoneImage
				.setTargetUrl("http://www.umeng.com/images/pic/social/integrated_3.png");
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent("share test");
		qzone.setTargetUrl("http://www.umeng.com");
		qzone.setTitle("QZone title");
		qzone.setShareMedia(urlImage);
		mController.setShareMedia(qzone);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent
				.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能 -- QQ");
		qqShareContent.setTitle("hello, title");
		qqShareContent.setShareMedia(urlImage);
		qqShareContent.setTargetUrl("http://www.umeng.com/social");
		mController.setShareMedia(qqShareContent);

		// 设置腾讯微博分享内容
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-腾讯微博。http://www.umeng.com/social");
		mController.setShareMedia(tencent);

		// 设置新浪微博分享内容
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-新浪微博。http://www.umeng.com/social");
		sinaContent.setShareImage(urlImage);
		mController.setShareMedia(sinaContent);
	}

	@Override
	protected void initView() {
		// mController must exist before configPlatforms runs, because configPlatforms, openShare,
		// Sharell, the share dialog listeners and onActivityResult all go through it.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		configPlatforms();
		lv_articleinfo = (MyListView) this.findViewById(R.id.lv_articleinfo);
		// Hidden until loadingWeb's onPageFinished makes it visible, so the comments and their
		// footer appear only after the article page has loaded.
		lv_articleinfo.setVisibility(View.GONE);
		actib_le = (LinearLayout) this.findViewById(R.id.actib_le);
		viewfooter = View.inflate(this, R.layout.activity_articleinfofooter,
				null);
		// The footer holds the comment input, the send button and the load-more button. They are
		// looked up through viewfooter further down, not through the activity.
		lv_articleinfo.addFooterView(viewfooter);
		mWebView = (WebView) this.findViewById(R.id.webView);
		tv_aihtp = (TextView) this.findViewById(R.id.tv_aihtp);

		tv_aihpl = (TextView) this.findViewById(R.id.tv_aihpl);
		dao = new ArticleDao(context);
		lv_aliheadertp = (MyListView) this.findViewById(R.id.lv_aliheadertp);
		// On the first call this adapter is built before the vote-record lookup below, so
		// findVoteID is still null at that point. The records reach the adapter through setDat.
		if (voteAdapter == null) {
			voteAdapter = new VoteAdapter(this, voteList, dao, articleId,
					findVoteID);
			lv_aliheadertp.setAdapter(voteAdapter);
		}
		// 当前用户在本文中已投票的记录
		String userId = MyPreference.getInstance(context).getUserId();
		findVoteID = dao.findVoteID(userId, articleId);
		voteAdapter.setDat(findVoteID);
		if (aiAdapter == null) {
			aiAdapter = new ArticleInfoAdapter(this, list,
					R.layout.item_articleinfocomment);
			lv_articleinfo.setAdapter(aiAdapter);
		}
		et_aicomment = (EditText) viewfooter.findViewById(R.id.et_aicomment);
		iv_aicomment = (ImageView) viewfooter.findViewById(R.id.iv_aicomment);
		iv_aicomment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the checks run, so it closes even when the send is
				// rejected.
				hintKbTwo();
				if (!MyPreference.getInstance(context).getHasLogin()) {
					Toast.makeText(getApplicationContext(), "请登录", 0).show();
					return;
				}
				if (TextUtils.isEmpty(et_aicomment.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "请输入评论内容", 0)
							.show();
					return;
				}
				// Case 4 reads the text field again itself, so the trimmed, non-empty text checked
				// above is what gets sent.
				HttpDatas(4);
			}
		});
		tv_alifbiaoti = (TextView) this.findViewById(R.id.tv_alifbiaoti);
		tv_alifzan = (TextView) this.findViewById(R.id.tv_alifzan);
		iv_alifzan = (ImageView) this.findViewById(R.id.iv_alifzan);
		iv_alifzan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyPreference.getInstance(context).getHasLogin()) {
					Toast.makeText(getApplicationContext(), "请登录", 0).show();
					return;
				}
				// Sends case 5. The like counter is updated only from that request's response, not
				// locally.
				HttpDatas(5);
			}
		});
		iv_share = (ImageView) this.findViewById(R.id.header_right_two);
		iv_share.setBackgroundResource(R.drawable.votefenxiang);
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyPreference.getInstance(context).getHasLogin()) {
					Toast.makeText(getApplicationContext(), "请登录", 0).show();
					return;
				}
				// openShare must run before the dialog opens, so that each platform option below
				// shares this article's title, image and link. The content argument is the title
				// followed directly by the link: title "Abc" and link "L" give "AbcL".
				openShare(title, img, title + link, link);

				View mView = mInflater.inflate(R.layout.dialog_share, null);
				AbDialogUtil.showDialog(mView, Gravity.BOTTOM);
				LinearLayout ll_weixin = (LinearLayout) mView
						.findViewById(R.id.ll_weixin);
				LinearLayout ll_weixinpyq = (LinearLayout) mView
						.findViewById(R.id.ll_weixinpyq);
				LinearLayout ll_qqkj = (LinearLayout) mView
						.findViewById(R.id.ll_qqkj);
				LinearLayout ll_sina = (LinearLayout) mView
						.findViewById(R.id.ll_sina);
				LinearLayout ll_qq = (LinearLayout) mView
						.findViewById(R.id.ll_qq);
				LinearLayout ll_txwb = (LinearLayout) mView
						.findViewById(R.id.ll_txwb);
				TextView tv_cancel = (TextView) mView
						.findViewById(R.id.tv_cancel);
				ll_weixin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// WEIXIN, WEIXIN_CIRCLE, QZONE and QQ go through Sharell's directShare,
						// while SINA and TENCENT call postShare directly. On every path, only
						// eCode 200 reports the share with case 6.
						Sharell(SHARE_MEDIA.WEIXIN);
						AbDialogUtil.removeDialog(ArticleInfoActivity.this);
					}
				});
				ll_weixinpyq.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Sharell(SHARE_MEDIA.WEIXIN_CIRCLE);
						AbDialogUtil.removeDialog(ArticleInfoActivity.this);
					}
				});
				ll_qqkj.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Sharell(SHARE_MEDIA.QZONE);
						AbDialogUtil.removeDialog(ArticleInfoActivity.this);
					}
				});
				ll_sina.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike Sharell, this path shows no toast. The dialog is removed right
						// after postShare starts, without waiting for onComplete.
						mController.postShare(ArticleInfoActivity.this,
								SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
									@Override
									public void onStart() {
										System.out.println("======新浪微博开始分享=====");
									}

									@Override
									public void onComplete(SHARE_MEDIA platform,
											int eCode, SocializeEntity entity) {
										System.out
												.println("=========新浪微博分享成功======eCode===="
														+ eCode);
										if (200 == eCode) {
											HttpDatas(6);
										}
									}

								});
						AbDialogUtil.removeDialog(ArticleInfoActivity.this);
					}
				});
				ll_txwb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same pattern as the SINA option: only eCode 200 sends case 6, and no
						// toast is shown.
						mController.postShare(ArticleInfoActivity.this,
								SHARE_MEDIA.TENCENT, new SocializeListeners.SnsPostListener() {
									@Override
									public void onStart() {
										System.out.println("======腾讯微博开始分享=====");
									}

									@Override
									public void onComplete(SHARE_MEDIA platform,
											int eCode, SocializeEntity entity) {
										System.out
												.println("=========腾讯微博分享成功======eCode===="
														+ eCode);

										if (200 == eCode) {
											HttpDatas(6);
										}
									}

								});
						AbDialogUtil.removeDialog(ArticleInfoActivity.this);
					}
				});
				ll_qq.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Sharell(SHARE_MEDIA.QQ);
						AbDialogUtil.removeDialog(ArticleInfoActivity.this);
					}
				});

				tv_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(ArticleInfoActivity.this);
					}
				});
			}
		});
		iv_articleinfobm = (ImageView) this
				.findViewById(R.id.iv_articleinfobm);
		iv_articleinfobm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyPreference.getInstance(context).getHasLogin()) {
					Toast.makeText(getApplicationContext(), "请登录", 0).show();
					return;
				}
				// This sign-up dialog can only be opened when case 1 has shown the button, which
				// happens when enrollId is above 0.
				View mView = View.inflate(ArticleInfoActivity.this,
						R.layout.view_articleinfobm, null);
				AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
				final EditText et_aibmname = (EditText) mView
						.findViewById(R.id.et_aibmname);
				final EditText et_aibmphone = (EditText) mView
						.findViewById(R.id.et_aibmphone);
				TextView et_aibmcancel = (TextView) mView
						.findViewById(R.id.et_aibmcancel);
				TextView et_aibmok = (TextView) mView
						.findViewById(R.id.et_aibmok);
				et_aibmcancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(ArticleInfoActivity.this);
					}
				});
				et_aibmok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// name and phone are stored in fields because case 7 reads them from there
						// rather than taking parameters. An empty name is reported before an empty
						// phone, and only one toast appears per tap.
						name = et_aibmname.getText().toString().trim();
						phone = et_aibmphone.getText().toString().trim();
						if (TextUtils.isEmpty(name)) {
							Toast.makeText(getApplicationContext(), "姓名为空", 0)
									.show();
							return;
						} else if (TextUtils.isEmpty(phone)) {
							Toast.makeText(getApplicationContext(), "号码为空", 0)
									.show();
							return;
						}
						HttpDatas(7);
						// The dialog closes as soon as the request is sent. The outcome arrives
						// later as a toast through handler.
						AbDialogUtil.removeDialog(ArticleInfoActivity.this);
					}
				});
			}
		});
		iv_aifootermore = (ImageView) viewfooter
				.findViewById(R.id.iv_aifootermore);
		iv_aifootermore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Load-more uses case 8, which moves page forward before sending and has no login
				// check.
				HttpDatas(8);
			}
		});
	}

	/**
	 * @ 微信或者QQ授权后分享
	 * @param platform
	 */
	public void Sharell(SHARE_MEDIA platform) {
		// directShare sends to the given platform. The toast reports success only for eCode 200,
		// any other code shows failure, and only 200 triggers the case 6 report.
		mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				System.out.println("=======开始分享========");

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				System.out.println("======分享成功AAAAAAAA========" + eCode);
				String showText = "分享成功";
				if (200 == eCode) {
					HttpDatas(6);
				}
				if (eCode != 200) {
					showText = "分享失败";
				}
				Toast.makeText(ArticleInfoActivity.this, showText,
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	@Override
	protected void iniData() {
		// The detail (case 1) and the first comment page (case 3) are requested back to back, and
		// their callbacks may arrive in either order. Without a network neither runs and only a
		// toast appears, but the observer below is still registered.
		if (AbAppUtil.isNetworkAvailable(getApplicationContext())) {
			HttpDatas(1);
			HttpDatas(3);
		} else {
			AbToastUtil.showToast(getApplicationContext(), "网络不存在，请检查网络");
		}
		// Passing true for notifyForDescendants means a change on this URI or below it triggers a
		// case 6 report. The 3-second window in case 6 drops repeats. The Handler is created on
		// the calling thread, so onChange runs there.
		Uri uri = Uri.parse("content://sharewxok");
		getContentResolver().registerContentObserver(uri, true,
				shareObserver = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						super.onChange(selfChange);
						HttpDatas(6);
					}
				});
	}

	/**
	 * 调用接口
	 * 
	 * @param i
	 */
	private void HttpDatas(int i) {
		// Each call starts with fresh HttpParams, so parameters never carry over between requests.
		// Each case sets its own face code on the header, except cases 3 and 8, which share a code
		// and differ only in page.
		params = new HttpParams();
		switch (i) {
		case 1:
			params.getHeader().setFaceCode(904);
			params.put("articleId", articleId);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					System.out.println();
					ArticleInfo articleInfo = JsonParseUtil
							.getArticInfo(json);
					articleInfo.getBodyType();
					link = articleInfo.getLink();
					loadingWeb(link);
					enrollId = articleInfo.getEnrollId();
					// Integer.valueOf throws NumberFormatException for a null or non-numeric
					// enrollId, and the same holds for voteId below. A value of 0 or less hides
					// the sign-up button.
					if (Integer.valueOf(enrollId) > 0) {
						iv_articleinfobm.setVisibility(View.VISIBLE);
					} else {
						iv_articleinfobm.setVisibility(View.GONE);
					}
					voteId = articleInfo.getVoteId();
					title = articleInfo.getTitle();
					img = articleInfo.getImg();
					goodCount = articleInfo.getGoodCount();
					// null and "0" both display "0". Any other string, numeric or not, is shown as
					// given.
					if ("0".equals(goodCount) || goodCount == null) {
						tv_alifzan.setText("0");
					} else {
						tv_alifzan.setText(goodCount);
					}
					iv_share.setVisibility(View.VISIBLE);
					tv_alifbiaoti.setText(title);
					// Only a positive voteId shows the vote header and list and chains case 2. The
					// vote options therefore load after the detail arrives, because case 2 sends
					// voteId.
					if (Integer.valueOf(voteId) > 0) {
						tv_aihtp.setVisibility(View.VISIBLE);
						lv_aliheadertp.setVisibility(View.VISIBLE);
						HttpDatas(2);
					} else {
						tv_aihtp.setVisibility(View.GONE);
						lv_aliheadertp.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFail(String errMsg) {
					// A failed detail request hides the share button, so sharing needs a loaded
					// detail, which also sets title, img and link.
					iv_share.setVisibility(View.GONE);
				}
			});
			break;
		case 2:
			params.getHeader().setFaceCode(907);
			params.put("voteId", voteId);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					System.out.println();
					ArrayList<VoteBean> voList = JsonParseUtil.getVoteList(json);
					voteList.clear();
					voteList.addAll(voList);
					voteAdapter.setDatas(voteList, articleId);

				}

				@Override
				public void onFail(String errMsg) {

				}
			});
			break;
		case 3:
			params.getHeader().setFaceCode(903);
			params.put("articleId", articleId);
			// Always reloads from the first page and resets page, so load-more continues from
			// there.
			page = 1;
			params.put("page", page);
			params.put("limit", 100);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					System.out.println();
					tv_aihpl.setVisibility(View.VISIBLE);
					if (list.size() != 0) {
						list.clear();
					}
					// The parsed list replaces the field, so later case 8 pages append to this new
					// object and not to the one cleared above.
					list = JsonParseUtil.getArticleInfoCommentList(json);
					aiAdapter.setDatas(list);
				}

				@Override
				public void onFail(String errMsg) {
					tv_aihpl.setVisibility(View.GONE);
					// On failure the load-more button is hidden too, so a failed first page leaves
					// no way to fetch page 2 until case 3 runs again.
					iv_aifootermore.setVisibility(View.GONE);

				}
			});
			break;
		case 5:
			params.getHeader().setFaceCode(906);
			params.put("articleId", articleId);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					System.out.println();
					try {
						JSONObject obdata = new JSONObject(json);
						JSONObject oBody = obdata.getJSONObject("body");
						JSONObject oHead = obdata.getJSONObject("head");
						String respCode = oHead.getString("respCode");
						// Only respCode "0" updates the count. Any other code, or a JSONException
						// from a missing key, leaves the shown count unchanged.
						if ("0".equals(respCode)) {
							String count = oBody.getString("count");
							if ("0".equals(count) || count == null) {
								tv_alifzan.setText("0");
							} else {
								tv_alifzan.setText(count);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(String errMsg) {

				}
			});
			break;
		case 4:
			params.getHeader().setFaceCode(902);
			// Here articleId is sent as an Integer, unlike the string sent by the other cases, so
			// a non-numeric id throws before the request goes out.
			params.put("articleId", Integer.valueOf(articleId));
			params.put("body", et_aicomment.getText().toString().trim());
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					et_aicomment.setText("");
					// On success the box is cleared and case 3 reloads the comments. That resets
					// page to 1 and replaces the list, so the new comment appears in a fresh first
					// page.
					HttpDatas(3);
				}

				@Override
				public void onFail(String errMsg) {
				}
			});
			break;
		case 6:
			params.getHeader().setFaceCode(905);
			System.out.println("===分享时候的文字ID==articleId ====" + articleId);
			params.put("articleId", articleId);
			// 短时间内重复的分享回调只上报一次
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				HttpRequester.requst(this, params, new OnApiResponseListener() {

					@Override
					public void onSuccess(String json) {
						System.out.println("====分享成功后的接口json ===" + json);
					}

					@Override
					public void onFail(String errMsg) {
						System.out.println("===== 分享成功后的接口===errMsg==="
								+ errMsg);
					}
				});
			}
			break;
		case 7:
			params.getHeader().setFaceCode(909);
			params.put("enrollId", enrollId);
			params.put("userName", name);
			params.put("mobile", phone);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					try {
						JSONObject obdata = new JSONObject(json);
						JSONObject oHead = obdata.getJSONObject("head");
						String respCode = oHead.getString("respCode");
						// respCode "0" posts what 0, the success toast. A parsed response with any
						// other code posts nothing, and a failed request posts what 1.
						if ("0".equals(respCode)) {
							Message msg = Message.obtain();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(String errMsg) {
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			});
			break;
		case 8:
			// Example: after case 3, page is 1. A tap requests page 2. If it fails, page goes back
			// to 1, so the next tap asks for page 2 again instead of skipping it.
			page = page + 1;
			params.getHeader().setFaceCode(903);
			params.put("articleId", articleId);
			params.put("page", page);
			params.put("limit", 100);
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
					System.out.println();
					tv_aihpl.setVisibility(View.VISIBLE);
					ArrayList<ArticleInfoComment> articleInfoCommentList = JsonParseUtil
							.getArticleInfoCommentList(json);
					list.addAll(articleInfoCommentList);
					// Emptiness is judged on the whole list after appending. The button stays
					// visible when the new page is empty but earlier comments exist, and only
					// onFail hides it.
					if (list.size() <= 0) {
						iv_aifootermore.setVisibility(View.GONE);
					} else {
						iv_aifootermore.setVisibility(View.VISIBLE);
					}
					aiAdapter.setDatas(list);
				}

				@Override
				public void onFail(String errMsg) {
					tv_aihpl.setVisibility(View.GONE);
					page = page - 1;
					iv_aifootermore.setVisibility(View.GONE);
					AbToastUtil.showToast(getApplicationContext(), "没有更多了");
				}
			});
			break;
		case 9:
			params.getHeader().setFaceCode(125);
			// Sent only from MyCount.onFinish, with the article id under the key oId and a fixed
			// rewardType. Both callbacks ignore the outcome.
			params.put("oId", articleId);
			params.put("rewardType", "read_article");
			HttpRequester.requst(this, params, new OnApiResponseListener() {

				@Override
				public void onSuccess(String json) {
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
	 * Called from case 1 with the detail link. The settings are applied before loadUrl, and the
	 * client set just after it handles this page's callbacks.
	 */
	private void loadingWeb(String link) {
		final WebSettings webSettings = mWebView.getSettings();
		
		webSettings.setJavaScriptEnabled(true); // 网页可运行脚本

		webSettings.setAllowFileAccess(false); // 不允许访问文件数据

		webSettings.setSupportZoom(false); // 不支持缩放

		// Network images stay blocked until onPageFinished unblocks them, so the page text renders
		// first.
		webSettings.setBlockNetworkImage(true); // 禁止图片加载
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); //100%
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultFontSize(20);
		mWebView.loadUrl(link);
		mWebView.setWebViewClient(new WebViewClient() {

			// 重写父类方法，让新打开的网页在当前的WebView中显示
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps link taps inside this
				// WebView instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start, including links followed inside the view, shows the progress
				// dialog again.
				dialog.showDialog(ArticleInfoActivity.this);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				// setContentLayout sets dialog before any page loads, so this branch runs for
				// every finished page. It closes the dialog, reveals the comment list and
				// actib_le, and re-enables network images.
				if (dialog != null) {
					dialog.closeDialog(ArticleInfoActivity.this);
					lv_articleinfo.setVisibility(View.VISIBLE);
					actib_le.setVisibility(View.VISIBLE);
					// 页面加载完后再加载网络图片
					webSettings.setBlockNetworkImage(false);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	/**
	 * Registers the WEIXIN, circle, QQ and QZone handlers and sets per-platform content on
	 * mController: text, title, an image built from urlImg, and the target url. The share button
	 * calls it on every tap, so the handlers are added again each time.
	 */
	public void openShare(String shareInfo, String urlImg, String content,
			String url) {
		String APP_ID = "YOUR_WEIXIN_APP_ID";
		String APPSECRET = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext, APP_ID, APPSECRET);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, APP_ID,
				APPSECRET);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(content);
		// 设置title
		weixinContent.setTitle(shareInfo);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(url);
		// 设置分享图片{图片Url地址}
		weixinContent.setShareImage(new UMImage(mContext, urlImg));
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		// 设置朋友圈title
		circleMedia.setTitle(shareInfo);
		circleMedia.setShareImage(new UMImage(mContext, urlImg));
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		// QQ分享
		String qqAppId = "YOUR_QQ_APP_ID";
		String qqKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContext,
				qqAppId, qqKey);
		// Generic share content and a generic image are also set on mController here, in addition
		// to the QQ-specific content set below.
		mController.setShareContent(content);
		qqSsoHandler.setTargetUrl(url);
		mController.setShareMedia(new UMImage(mContext, urlImg));
		qqSsoHandler.addToSocialSDK();
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				(Activity) mContext, qqAppId, qqKey);
		qZoneSsoHandler.addToSocialSDK();
		// 配置QQ分享
		QQShareContent qqShareContent = new QQShareContent();
		// 设置分享文字
		qqShareContent.setShareContent(content);
		// 设置分享title
		qqShareContent.setTitle(shareInfo);
		// 设置分享图片
		qqShareContent.setShareImage(new UMImage(mContext, urlImg));
		// 设置点击分享内容的跳转链接
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);

		// 设置新浪sso handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 设置腾讯微博sso handler
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here pairs with the page end in onPause, so each visible period is
		// counted once.
		MobclickAgent.onPageStart("ArticleInfoActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ArticleInfoActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 方法描述：隐藏软键盘
	 * 
	 * @return void
	 */
	private void hintKbTwo() {
		// The keyboard is hidden only when the input method is active and a focused view has a
		// window token. Otherwise nothing happens.
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		if ((imm.isActive()) && (getCurrentFocus() != null)) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 2);
			}
		}
	}

	/**
	 * Case 7's callbacks send what 0 or 1 here, and each value maps to a sign-up toast. Other
	 * values are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(),
						"报名成功", 0).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(),
						"报名失败", 0).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending case 9 request once the activity is gone. The observer is
		// unregistered only if iniData registered it.
		myCount.cancel();
		if (shareObserver != null) {
			getContentResolver().unregisterContentObserver(shareObserver);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Counts down once. onTick does nothing, and onFinish sends case 9 a single time.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			HttpDatas(9);
			myCount.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
