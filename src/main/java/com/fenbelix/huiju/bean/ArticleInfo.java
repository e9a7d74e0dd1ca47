/*
 * Holds one article record as 14 String fields, with plain getters and setters and a toString that
 * prints every field in declaration order. Counts and the creation time are kept as text, so
 * arithmetic or sorting on them needs parsing first. The class is Serializable with a fixed
 * version id.
 */
package com.fenbelix.huiju.bean;

import java.io.Serializable;

public class ArticleInfo implements Serializable{
	
	/**
	 * Fixed at 1L, so serialized copies stay compatible only while this value is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private String articleId;//id
	private String title;//标题
	private String img;//图片
	private String style;//样式
	/**
	 * Counts such as this one are Strings, so "10" sorts before "9" when compared as text.
	 */
	private String readCount;//阅读数
	private String shareCount;//分享数
	private String commentCount;//评论数
	private String voteId;//投票id
	private String body;//内容
	private String goodCount;//点赞数
	/**
	 * Also text, so its format is whatever the caller stored.
	 */
	private String ctime;//添加时间
	private String bodyType;//链接类型
	private String link;//链接地址
	/**
	 * Set and returned as given, like every other field, and null is accepted.
	 */
	private String enrollId;
	/**
	 * Null fields print as the text null, e.g. title=null, rather than being skipped.
	 */
	@Override
	public String toString() {
		return "ArticleInfo [articleId=" + articleId + ", title=" + title
				+ ", img=" + img + ", style=" + style + ", readCount="
				+ readCount + ", shareCount=" + shareCount + ", commentCount="
				+ commentCount + ", voteId=" + voteId + ", body=" + body
				+ ", goodCount=" + goodCount + ", ctime=" + ctime
				+ ", bodyType=" + bodyType + ", link=" + link + ", enrollId="
				+ enrollId + "]";
	}
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	} 
	public String getReadCount() {
		return readCount;
	} 
	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public String getVoteId() {
		return voteId;
	}
	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getGoodCount() {
		return goodCount;
	}
	public void setGoodCount(String goodCount) {
		this.goodCount = goodCount;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getBodyType() {
		return bodyType;
	}
	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getEnrollId() {
		return enrollId;
	}
	public void setEnrollId(String enrollId) {
		this.enrollId = enrollId;
	}
	
 
}
