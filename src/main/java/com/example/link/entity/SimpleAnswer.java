/*
 * Carries one reply to a question as eleven String fields, keyed back to the question by queryId
 * and to the replier by answerPersonId, alongside the replier's avatar address, name and reply
 * content. The flag-like fields isHight, isfinish and isThank are strings too, so they hold
 * whatever text the producer writes and nothing limits them to two states. Setters store input
 * unchanged, getters return it, and toString lists every field in declaration order.
 */
package com.example.link.entity;

public class SimpleAnswer {
	/**
	 * The only link back to the question is this plain string; nothing here checks that it names
	 * an existing question.
	 */
	String queryId;         //  1: 所提问题编号   
	String   answerPersonId;  //   2  回复者编号
	String  answerIconImageAdd;     //   3  回复者头像地址
	String answerUserName;          // 4   回复者用户名
	String answerTime;               // 5   回复时间  
	String answercontent;            // 6    回复内容
	String answerImage;              //   7   回复图片缩略图地址
	/**
	 * A string flag with no boolean form: test it by comparing its text, and treat null as never
	 * set.
	 */
	String isHight;                  // 8     是否高端提问
	String answerLevel ;              //9 悬赏等级
	String isfinish;                  //10  是否完成提问
	String isThank;                   //11  是否表示感谢
	public String getQueryId() {
		return queryId;
	}
	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}
	public String getAnswerPersonId() {
		return answerPersonId;
	}
	public void setAnswerPersonId(String answerPersonId) {
		this.answerPersonId = answerPersonId;
	}
	public String getAnswerIconImageAdd() {
		return answerIconImageAdd;
	}
	public void setAnswerIconImageAdd(String answerIconImageAdd) {
		this.answerIconImageAdd = answerIconImageAdd;
	}
	public String getAnswerUserName() {
		return answerUserName;
	}
	public void setAnswerUserName(String answerUserName) {
		this.answerUserName = answerUserName;
	}
	public String getAnswerTime() {
		return answerTime;
	}
	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}
	public String getAnswercontent() {
		return answercontent;
	}
	public void setAnswercontent(String answercontent) {
		this.answercontent = answercontent;
	}
	public String getAnswerImage() {
		return answerImage;
	}
	public void setAnswerImage(String answerImage) {
		this.answerImage = answerImage;
	}
	public String getIsHight() {
		return isHight;
	}
	public void setIsHight(String isHight) {
		this.isHight = isHight;
	}
	public String getAnswerLevel() {
		return answerLevel;
	}
	public void setAnswerLevel(String answerLevel) {
		this.answerLevel = answerLevel;
	}
	public String getIsfinish() {
		return isfinish;
	}
	public void setIsfinish(String isfinish) {
		this.isfinish = isfinish;
	}
	public String getIsThank() {
		return isThank;
	}
	public void setIsThank(String isThank) {
		this.isThank = isThank;
	}
	@Override
	public String toString() {
		return "SimpleAnswer [queryId=" + queryId + ", answerPersonId="
				+ answerPersonId + ", answerIconImageAdd=" + answerIconImageAdd
				+ ", answerUserName=" + answerUserName + ", answerTime="
				+ answerTime + ", answercontent=" + answercontent
				+ ", answerImage=" + answerImage + ", isHight=" + isHight
				+ ", answerLevel=" + answerLevel + ", isfinish=" + isfinish
				+ ", isThank=" + isThank + "]";
	}
	
}
