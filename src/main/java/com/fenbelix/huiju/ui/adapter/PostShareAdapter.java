/*
 * Binds each Life post to a list row: author icon, name, text and time, then either one sized
 * image or a nine-cell grid, a pin icon, the liker names and a nested comment list. A popup on the
 * row's action icon offers like, comment and share. Like and comment send a request carrying the
 * post's tid and, on success, change the same Life object and call notifyDataSetChanged, so
 * setItemViewData redraws the row from it. Sharing registers per-platform content with the Umeng
 * social SDK and opens its share board, and tapping any image opens ImagePagerActivity at that
 * index.
 */
package com.fenbelix.huiju.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MyApplication;
import com.MyPreference;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.Life;
import com.fenbelix.huiju.bean.comment;
import com.fenbelix.huiju.bean.praise;
import com.fenbelix.huiju.bean.user;
import com.fenbelix.huiju.ui.ImagePagerActivity;
import com.fenbelix.huiju.utilss.ImageLoader;
import com.fenbelix.huiju.utilss.TimeUtils;
import com.fenbelix.huiju.utilss.Util;
import com.fenbelix.huiju.view.MyListView;
import com.fenbelix.huiju.view.NineGridlayout;
import com.fenbelix.huiju.view.TitlePopup;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 生活帖子列表的适配器
 */
public class PostShareAdapter extends CommonAdapter<Life>{
	/**
	 * Request parameters for the like and comment requests; each request writes its face code and
	 * keys onto this object before it is sent.
	 */
	HttpParams params = new HttpParams();
	/**
	 * Upper bounds for the single image, set in the constructor and read by createImgParams.
	 */
	private float maxHeight;
	private float maxWidth;
    /**
     * The single image's pixel size, parsed from its URL. A URL without the _w/_h segment gets the
     * layout's own size (full width, 160 dp high).
     */
    private int imgWidth;
    private int imgHeight;
	private ImageLoader mImageLoader;
	
	/**
	 * maxWidth is 120 dp in pixels and maxHeight is a quarter of the screen height, so
	 * createImgParams never makes a single image larger than either.
	 */
	public PostShareAdapter(Context context, List<Life> datas) {
		super(context, datas, R.layout.life_list_itme);
		maxWidth = Util.dip2px(context, 120);//图片的最大宽
		maxHeight = MyApplication.SCREEN_HEIGHT / 4 ;//图片的最大高
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

		
	}
	/**
	 * Builds the comma-separated liker names during one bind; it is reset to empty after being
	 * shown so the next row starts fresh.
	 */
	String name_str = "";

	@Override
	protected void setItemViewData(final int position, ViewHolder holder, final Life data) {
		final TextconAdapter adapter2 = new TextconAdapter(context,null);
		final MyListView mlist = (MyListView) holder.getItemView(R.id.mlist);
		final ImageView mSection = (ImageView) holder.getItemView(R.id.section);
		final ImageView pj = (ImageView) holder.getItemView(R.id.pj);
		final ImageView Life_jiantou = (ImageView) holder.getItemView(R.id.life_jiantou);
		final LinearLayout mComment = (LinearLayout) holder.getItemView(R.id.comment);// 整个评论的条目（里面包括点赞条目，分隔线，评论条目）
		final LinearLayout mLife_zan = (LinearLayout) holder.getItemView(R.id.life_zan);//点赞条目父布局（里面有点赞图标+点赞的人,跟评论的ListVie分隔线）
		final LinearLayout mLife_list = (LinearLayout) holder.getItemView(R.id.life_list);
		final ImageView zan = (ImageView) holder.getItemView(R.id.zan);// 几个人赞图标
		// The post's image list, cast to ArrayList so the click listeners below can put it into
		// the pager Intent as an extra.
		final ArrayList<String>  imageUrls= (ArrayList<String>) data.getContent().getImgs();

		holder.setImageUrlBitmap(R.id.life_img, data.getUser().getUserIcon());	
		holder.setText(R.id.name, data.getUser().getNickName());
		holder.setText(R.id.content, data.getContent().getText());
		// ctime is formatted as text, parsed back to a timestamp and then passed to
		// getStandardDate for display.
		holder.setText(R.id.ctime, TimeUtils.getStandardDate(TimeUtils.date2TimeStamp(TimeUtils.timeStamp2Date(data.getCtime()+""
				, "yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm:ss")));
		final ImageView mImg_dan = (ImageView) holder.getItemView(R.id.img_dan);
		NineGridlayout mgrid = (NineGridlayout) holder.getItemView(R.id.mgrid);
		//判断图片是几张
		if(data.getContent().getImgs() !=null){
			 if(data.getContent().getImgs().size() ==1){
				 holder.setImageUrlBitmap(R.id.img_dan, data.getContent().getImgs().get(0));
				 mImageLoader.loadImage(data.getContent().getImgs().get(0),
							mImg_dan, true);
				//获取图片原始的宽高
				 String ret=data.getContent().getImgs().get(0);
				 // A URL holding a segment such as _w640_h480 yields width 640 and height 480; if
				 // several segments match, the loop keeps the last one, and sized records whether
				 // any matched.
				 Pattern p = Pattern.compile("(_w)([0-9]*)(_h)([0-9]*)");  
				 Matcher m = p.matcher(ret); 
				 boolean sized = false;
				 while(m.find()){
					 sized = true;
					 System.out.println("宽度:"+m.group(2));
				     System.out.println("高度:"+m.group(4));
				     imgWidth=Integer.parseInt(m.group(2));
				     imgHeight=Integer.parseInt(m.group(4));
				 }
				 //设置生活图片的宽高
				 ViewGroup.LayoutParams ps = mImg_dan.getLayoutParams();
				 // Only a URL that matched goes through createImgParams, which scales the parsed
				 // size into the max bounds.
				 if(sized){
					 createImgParams(ps, imgWidth, imgHeight);
				 }else{
					 ps.width = ViewGroup.LayoutParams.MATCH_PARENT;
					 ps.height = Util.dip2px(context, 160);
				 }
				 mImg_dan.setLayoutParams(ps);
				 mImg_dan.setVisibility(View.VISIBLE);
				 mgrid.setVisibility(View.GONE);
			 }else{
				 // Two or more images, or an empty list, go to the nine-cell grid and hide the
				 // single image.
				 mgrid.setVisibility(View.VISIBLE);
				 mImg_dan.setVisibility(View.GONE);
				 mgrid.setImagesData(data.getContent().getImgs());	
				 
			 }
		}else{
			mgrid.setVisibility(View.GONE);
			mImg_dan.setVisibility(View.GONE);
		}
		// Only isTop equal to 1 shows the pin icon; any other value hides it, so a recycled row
		// does not keep it.
		if(data.getIsTop() ==1){//如果置顶设置显示置顶的图标
			mSection.setVisibility(View.VISIBLE);
		}else{
			mSection.setVisibility(View.GONE);
		}
		//如果点赞的人数不为0 ，则显示评论中的点赞样式
		if(data.getGoodUsers().size()!=0){
			mComment.setVisibility(View.VISIBLE);
			zan.setVisibility(View.VISIBLE);
			mLife_zan.setVisibility(View.VISIBLE);
			mLife_list.setVisibility(View.VISIBLE);
			Life_jiantou.setVisibility(View.GONE);
		// The comma is added before every name except the first, so likers A, B and C give A,B,C.
		for(int i=0;i<data.getGoodUsers().size();i++){
			if((i>0||i<data.getGoodUsers().size())&&i!=0){
			//动态的给多个人之间加上逗号
			 name_str = name_str + ",";
			}
			name_str = name_str + data.getGoodUsers().get(i).getNickName();

		}
		holder.setText(R.id.goodUsers, name_str);
			name_str="";
		}else{//如果点赞的人数为0 ，则不显示
			mLife_zan.setVisibility(View.GONE);
		}
			// With comments, a fresh TextconAdapter is set on the nested list on every bind; the
			// arrow stays visible only when there are comments and no likers.
			if(data.getComment().size()!=0){	
				mLife_list.setVisibility(View.VISIBLE);
				Life_jiantou.setVisibility(View.VISIBLE);
				adapter2.setDatas(data.getComment());
				mlist.setAdapter(adapter2);
				if(data.getGoodUsers().size()!=0){
					Life_jiantou.setVisibility(View.GONE);
				}
			}else {//如果评论的人数没有 则不显示
				mLife_list.setVisibility(View.GONE);
				Life_jiantou.setVisibility(View.GONE);
			}
			
			// Both image listeners capture this row's image list, so the pager opens at the tapped
			// grid index, or at 0 for the single image.
			mgrid.setImgListener(new NineGridlayout.OnImgItemClickListener() {
				
				@Override
				public void onclick(int position) {
					imageBrower(position, imageUrls);
					
				}
			});
			
			//单个图片的点击事件
			mImg_dan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imageBrower(0, imageUrls);
				}
			});
			
		//点赞、评论、分享的弹出菜单
			final TitlePopup titlePopup = new TitlePopup(context, Util.dip2px(context, 200), Util.dip2px(context, 40));
			
			// The action icon shows the popup anchored to itself with the bottom animation style.
			pj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
					titlePopup.show(v);
					
				}
			});
			
			// A new popup is built on each bind; item 0 likes, 1 comments and 2 shares, and each
			// returns early with a toast when the user is not logged in.
			titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
				
				@Override
				public void onItemClick(int positions) {
					switch (positions) {
					case 0:
						boolean hasLogin = MyPreference.getInstance(context).getHasLogin();
						if(!hasLogin){
							AbToastUtil.showToast(PostShareAdapter.this.context,"游客无赞的权限，请登录");
							return;
						}else{
							// The like request uses face code 307 and the post's tid.
							params.getHeader().setFaceCode(307);
							params.put("tid", data.getTid());
						    HttpRequester.requst(PostShareAdapter.this.context, params, new OnApiResponseListener() {
									
									private List<user> goodUsers2;

									@Override
									public void onSuccess(String json) {
										System.out.println("点赞"+json);
										JSONObject resultBodyJsonObject = JSONObject.parseObject(json).getJSONObject("body");
										praise pa = JSONObject.parseObject(resultBodyJsonObject.toJSONString(),praise.class);
										// State 0 adds the current user's nickname as a new liker
										// locally; any other state refetches the post and replaces
										// the liker list with the server's.
										if(pa.getState()==0){
											goodUsers2 = new ArrayList<user>();
											user us =new user();
											us.setNickName(MyPreference.getInstance(context).getNickName());
											goodUsers2.add(us);
											data.getGoodUsers().addAll(goodUsers2);
											// The rebind this triggers rebuilds the liker names
											// from the updated list.
											notifyDataSetChanged();
										}else{
											// The refetch uses face code 312 with its own
											// HttpParams rather than the field; its failure is
											// ignored, leaving the row unchanged.
											HttpParams params = new HttpParams();
											params.getHeader().setFaceCode(312);
											params.put("tid", data.getTid());
												HttpRequester.requst(PostShareAdapter.this.context, params, new OnApiResponseListener() {
													
													@Override
													public void onSuccess(String json) {
														System.out.println("单个帖子"+json);
														Life mLifes = new Life();
														JSONObject resultBodyJsonObject = JSONObject.parseObject(json).getJSONObject("body");
														 mLifes = JSONObject.parseObject(resultBodyJsonObject.toJSONString(),Life.class);	
														data.setGoodUsers(mLifes.getGoodUsers());
														notifyDataSetChanged();
														
													}
													
													@Override
													public void onFail(String errMsg) {
													}
												});
										}
										
									}
									
									@Override
									public void onFail(String errMsg) {
										AbToastUtil.showToast(PostShareAdapter.this.context, errMsg);
									}
								});
						}
						
						
						break;
					case 1:
						if(!MyPreference.getInstance(context).getHasLogin()){
							AbToastUtil.showToast(PostShareAdapter.this.context,"游客无评论权限，请登录");
							return;
						}else{
							// Inflates the input sheet, shows it at the bottom and focuses the
							// text field; the request only goes out from the send button.
							View mView = View.inflate(PostShareAdapter.this.context,R.layout.popkuang, null);
							 AbDialogUtil.showDialog(mView, Gravity.BOTTOM);
							 final EditText mEditText = (EditText) mView.findViewById(R.id.ed_tv);
							 ImageView mImg_but = (ImageView) mView.findViewById(R.id.img_but);
							 	mEditText.setFocusable(true);
								mEditText.setFocusableInTouchMode(true);
								mEditText.requestFocus();
							 mImg_but.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Blank or whitespace-only input only shows a toast; otherwise
									// face code 309 is sent with the trimmed content and the tid.
									if(mEditText.getText().toString().trim().equals("")){
										AbToastUtil.showToast(PostShareAdapter.this.context, "您还没有输入内容");
									}else{
										params.getHeader().setFaceCode(309);
										params.put("content",mEditText.getText().toString().trim());
										params.put("tid", data.getTid());
										HttpRequester.requst(PostShareAdapter.this.context, params, new OnApiResponseListener() {
											public void onSuccess(String json) {
												System.out.println("评论"+json);
												//刷新数据
												
												List<comment> comment1 = new ArrayList<comment>();
												// On success a comment is built locally from the
												// current nickname and the same trimmed text,
												// appended to the post, the row redrawn and the
												// dialog removed; a failure only shows the message
												// and keeps the dialog open.
												comment co = new comment();
												user us = new user();
												us.setNickName(MyPreference.getInstance(context).getNickName());
												co.setUser(us);
												co.setContent(mEditText.getText().toString().trim());
												comment1.add(co);
												data.getComment().addAll(comment1);
												notifyDataSetChanged();
												AbDialogUtil.removeDialog(context);
											};
											public void onFail(String message) {
												AbToastUtil.showToast(PostShareAdapter.this.context, message);
											};
										});
										
									}
								}
							});
							 
							break;
						}
					case 2:	
						if(!MyPreference.getInstance(context).getHasLogin()){
							AbToastUtil.showToast(PostShareAdapter.this.context,"游客无分享的权限，请登录");
							return;
						}else{
							// Shares the post text with the author's icon as the image.
							openShare(data.getContent().getText(),data.getUser().getUserIcon());
						}
						break;
					}
					
				}
			});
			if(data.getContent().getImgs()==null){
				mgrid.setVisibility(View.GONE);
			}
		
	}
	/**
	 * 计算生活类文章图显示的宽度和高度
	 *@param params
	 *@param imgWidth
	 *@param imgHeight
	 *void
	 */
	private void createImgParams(ViewGroup.LayoutParams params, int imgWidth, int imgHeight) {
        // Scales the image down to fit maxWidth by maxHeight while keeping its ratio, truncating
        // to whole pixels; an image within both bounds keeps its size. With maxWidth 360 and
        // maxHeight 480, 1000x2000 becomes 240x480 and 800x300 becomes 360x135.
        int width, height;
        if (imgHeight > maxHeight) {
            float proportion = maxHeight / (float) imgHeight;
            width = (int) (imgWidth * proportion);
            height = (int) maxHeight;
            // 新宽度还是大于设定的最大宽度
            if (width > maxWidth) {
                proportion = maxWidth / (float) imgWidth;
                width = (int) maxWidth;
                height = (int) (imgHeight * proportion);
            }
        } else if (imgWidth > maxWidth) {
            float proportion = maxWidth / (float) imgWidth;
            width = (int) maxWidth;
            height = (int) (imgHeight * proportion);
        } else {
            height = (int) imgHeight;
            width = (int) imgWidth;
        }
        params.width = width;
        params.height = height;
    }
	//显示大图
	protected void imageBrower(int position, ArrayList<String>  urls2) {
		// The pager receives the whole URL list under image_urls and the start index under
		// image_index.
		Intent intent = new Intent(context,ImagePagerActivity.class);
		intent.putExtra("image_urls",(ArrayList<String>) urls2);
		intent.putExtra("image_index", position);
		this.context.startActivity(intent);
		
	}

	/**
	 * 分享
	 *@param shareInfo
	 *@param url
	 *void
	 */
	public void openShare(String shareInfo,String url) {
		// Each call rebuilds and registers every platform handler and content object, with
		// shareInfo as both title and text, url as the image and one shared target URL.
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");

		/**
		 * 设置微信AppId和AppSecret
		 */
		String appID = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		/**
		 * 支持微信分享
		 */
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareInfo);
		weixinContent.setTitle(shareInfo);
		weixinContent
				.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenbelix.huiju");
		weixinContent.setShareImage(new UMImage(context,url));

		mController.setShareMedia(weixinContent);
		/**
		 * 支持微信朋友圈
		 */
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareInfo);
		circleMedia.setTitle(shareInfo);
		circleMedia.setShareImage(new UMImage(context, url));
		circleMedia
				.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenbelix.huiju");

		mController.setShareMedia(circleMedia);
		/**
		 * 添加QQ和QQ空间平台
		 */
		String qqAppId = "YOUR_QQ_APP_ID";
		String qqKey = "YOUR_QQ_APP_KEY";
		// The QQ and QZone handlers and openShare itself cast context to Activity, so this adapter
		// must be created with an Activity context.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity)context, qqAppId,
				qqKey);
		mController.setShareContent(shareInfo);
		qqSsoHandler.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenbelix.huiju");
		mController.setShareMedia(new UMImage(context, url));
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity)context, qqAppId,
				qqKey);
		qZoneSsoHandler.addToSocialSDK();
		/**
		 * 支持QQ分享
		 */
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareInfo);
		qqShareContent.setTitle(shareInfo);
		qqShareContent.setShareImage(new UMImage(context, url));
		qqShareContent
				.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenbelix.huiju");
		mController.setShareMedia(qqShareContent);

		System.out.println("shareInfo="+shareInfo);
		/**
		 * 设置新浪微博和腾讯微博
		 */
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(
				new TencentWBSsoHandler());

		// Opens the share board; the listener only logs the chosen platform on completion,
		// whatever the status code.
		mController.openShare((Activity)context,new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						System.out.println("点击的分享平台："+platform);
					}
				});
	}
}
