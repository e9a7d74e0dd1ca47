/*
 * Shows the options of a poll attached to an article, each with its name and vote count, and lets
 * a logged-in user cast one vote by tapping an option's image. The options arrive through the
 * constructor or setDatas, while findVoteID holds the user's stored votes for the article. A
 * non-empty findVoteID marks matching options as chosen and blocks any further vote. A successful
 * request writes the vote to the local ArticleDao and reloads findVoteID, so later binds and
 * clicks see it.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyPreference;
import com.fenbelix.huiju.R;
import com.fenbelix.huiju.api.HttpParams;
import com.fenbelix.huiju.api.HttpRequester;
import com.fenbelix.huiju.api.OnApiResponseListener;
import com.fenbelix.huiju.bean.ArticleInfoVote;
import com.fenbelix.huiju.bean.VoteBean;
import com.fenbelix.huiju.ui.ArticleInfoActivity;
import com.fenbelix.huiju.utilss.ArticleDao;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻里资讯的投票功能的适配器
 */
public class VoteAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<VoteBean> voteList;
	private HttpParams params;
	private ArticleDao dao;
	private String articleId;
	/**
	 * Votes stored locally for the current user and article. Each entry's vote id is compared with
	 * option ids to mark the chosen option, and any entry at all blocks a new vote.
	 */
	private ArrayList<ArticleInfoVote> findVoteID;
	
	public VoteAdapter(ArticleInfoActivity articleInfoActivity, ArrayList<VoteBean> voteList, ArticleDao dao, String articleId, ArrayList<ArticleInfoVote> findVoteID) {
		this.context = articleInfoActivity;
		this.voteList = voteList;
		this.dao = dao;
		this.articleId = articleId;
		this.findVoteID = findVoteID;
	}

	//更新数据
	public void setDatas(ArrayList<VoteBean> voteList, String articleId) {
		this.voteList = voteList;
		this.articleId = articleId;
		notifyDataSetChanged();
	}
	
	//更新数据
	public void setDat(ArrayList<ArticleInfoVote> findVoteID) {
		// Unlike setDatas this does not call notifyDataSetChanged, so rows already drawn keep
		// their old marks until the list rebinds them.
		this.findVoteID = findVoteID;
	}
	
	@Override
	public int getCount() {
		// A null option list yields an empty poll.
		return voteList == null ? 0 : voteList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = View.inflate(context, R.layout.item_articleinfovote, null);
			holder.tv_aivotestate = (TextView) convertView.findViewById(R.id.tv_aivotestate);//投票标题
			holder.tv_aivotecount = (TextView) convertView.findViewById(R.id.tv_aivotecount);//投票数
			holder.iv_aivoteimg = (ImageView) convertView.findViewById(R.id.iv_aivoteimg);//选项的选择框
			// The image's original background and drawable are captured once per inflated view, so
			// a recycled row can be reset before it is marked.
			holder.defaultBg = holder.iv_aivoteimg.getBackground();
			holder.defaultImg = holder.iv_aivoteimg.getDrawable();
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// 设置数据
		holder.tv_aivotecount.setText(voteList.get(position).getCount());
		holder.tv_aivotestate.setText(voteList.get(position).getName());
		
		// An option is marked as chosen if its id matches any stored vote. The mark is first reset
		// to the view's original look.
		holder.iv_aivoteimg.setBackgroundDrawable(holder.defaultBg);
		holder.iv_aivoteimg.setImageDrawable(holder.defaultImg);
		holder.iv_aivoteimg.setClickable(true);
		if (findVoteID!=null && findVoteID.size()>0) {
			for (int i = 0; i < findVoteID.size(); i++) {
				String voteID = findVoteID.get(i).getVoteID();
				String voteOptionID = voteList.get(position).getVoteOptionID();
				// Every stored vote id is checked against this option. With stored ids 12 and 15,
				// the option whose id is 15 gets the votedianji background and stops taking
				// clicks.
				if (voteOptionID.equals(voteID)) {
					holder.iv_aivoteimg.setBackgroundResource(R.drawable.votedianji);
					holder.iv_aivoteimg.setClickable(false);
				}
			}
		}
		
		
		// A new listener is attached on each bind, so its lastClickTime starts at zero for each
		// binding.
		holder.iv_aivoteimg.setOnClickListener(new View.OnClickListener() {
			//只能投一票----两秒内只响应一次点击
			public static final int MIN_CLICK_DELAY_TIME = 2000;
			private long lastClickTime = 0;
				
			@Override
			public void onClick(View v) {
				MyPreference preference = MyPreference.getInstance(context);
				boolean hasLogin = preference.getHasLogin();
				if (hasLogin) {
							long currentTime = Calendar.getInstance().getTimeInMillis();
							// The first tap always passes because lastClickTime starts at 0. A
							// second tap 1500 ms later is ignored without any message, while one
							// after 2500 ms is handled.
							if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
								//隔了二秒钟才进来
								lastClickTime = currentTime;
								// Any stored vote for this article blocks voting, not only a vote
								// for this option.
								if (findVoteID.size() > 0) {
									Toast.makeText(context, "您已经投过票,不能再次投票", Toast.LENGTH_SHORT).show();
								} else {
									params= new HttpParams();
									// The request is tagged with face code 908 and carries the
									// option id as an integer. A non-numeric option id makes
									// Integer.valueOf throw before anything is sent.
									params.getHeader().setFaceCode(908);
									params.put("optionId", Integer.valueOf(voteList.get(position).getVoteOptionID()));
									HttpRequester.requst(context, params, new OnApiResponseListener() {
										
										@Override
										public void onSuccess(String json) {
											System.out.println();
											try {
												JSONObject jObj = new JSONObject(json);
												JSONObject jObjHead = jObj.getJSONObject("head");
												String string = jObjHead.getString("respCode");
												// Success is judged only by head.respCode being "0".
												// Malformed JSON is printed and leaves the view
												// unchanged.
												if("0".equals(string)){
													//投票成功
													//控制 按钮是否可点击
													holder.iv_aivoteimg.setClickable(false);
													holder.iv_aivoteimg.setEnabled(false);
													Toast.makeText(context, "投票成功", Toast.LENGTH_SHORT).show();
													// 存入本地数据库
													MyPreference preference = MyPreference.getInstance(context);
													String userId = preference.getUserId();
													
													// The database is re-read before inserting, so the
													// vote is stored only if none exists yet for this
													// user and article. The refreshed findVoteID then
													// blocks further clicks on every row.
													findVoteID = dao.findVoteID(userId, articleId);
													if(findVoteID.size()<=0){//数据库没数据
														dao.addVote(userId, voteList.get(position).getVoteOptionID(), articleId);
														findVoteID = dao.findVoteID(userId, articleId);
														holder.iv_aivoteimg.setImageResource(R.drawable.votedianji);//改变图片样式
													}
													
												}else{
													//投票失败
													//控制 按钮是否可点击
													holder.iv_aivoteimg.setClickable(true);
													holder.iv_aivoteimg.setEnabled(true);
													Toast.makeText(context, "投票失败", Toast.LENGTH_SHORT).show();
												}
												
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
										// A transport failure shows no message and leaves the
										// option clickable.
										@Override
										public void onFail(String errMsg) {
										}
									});
								}
						}
					}else {
						Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
					}

				
			}
		});
		
		
		return convertView;
	}

	/**
	 * Holds the row's views plus the image's original drawables, which are used to clear a
	 * previous row's mark.
	 */
	class ViewHolder{
		private TextView tv_aivotestate;
		private ImageView iv_aivoteimg;
		private TextView tv_aivotecount;
		private Drawable defaultBg;
		private Drawable defaultImg;
	}
}
