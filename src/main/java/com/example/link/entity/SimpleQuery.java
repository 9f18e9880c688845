/*
 * Carries one question record as fifteen String fields covering who asked it, its content and
 * images, its reward level and amount, its reply count and state, and one reply with its image.
 * Each field is set and read through a matching getter and setter with no checks, so any of them
 * can be left null, and toString then prints the text "null" for it. Numeric values such as
 * answerCounter and queryMoney are text and need parsing before use.
 */
package com.example.link.entity;

public class SimpleQuery {
	String queryId;   // 1 问题编号
	String userImageAdd;    //   2.  用户缩略图地址
	String userName;         //3 用户名称
	String queryTime;         //   4   发布时间
	String queryImageAdd  ;     //5    问题缩略图地址
	String queryContent   ;    //6     问题信息（内容）
	String queryType ;          // 7     问题类型
	/**
	 * Kept as a string, so raising the count means parsing, adding and writing back, for example
	 * "3" becomes "4"; a null or non-numeric value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	String answerCounter ;       // 8    问题总计回复次数
	String answerLevel ;         //9    问题悬赏等级
	String isFinish ;             //10   是否完成问题提问
	String queryPersonId;      //11    提问者编号
	/**
	 * answerLevel and queryLevel are separate fields and setting one never touches the other, so
	 * any agreement between them is up to the caller.
	 */
	String queryLevel;         //12     问题悬赏等级编号
	String queryMoney;         //13         问题悬赏金额  铜钱数量
	/**
	 * answer and answerImg are one String each, so this record holds at most one reply text and
	 * one reply image address.
	 */
	String answer;             //  14     问题回复
	String answerImg;          //    15   问题回复图片 
	
	public String getQueryId() {
		return queryId;
	}
	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}
	public String getUserImageAdd() {
		return userImageAdd;
	}
	public void setUserImageAdd(String userImageAdd) {
		this.userImageAdd = userImageAdd;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getQueryTime() {
		return queryTime;
	}
	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}
	public String getQueryImageAdd() {
		return queryImageAdd;
	}
	public void setQueryImageAdd(String queryImageAdd) {
		this.queryImageAdd = queryImageAdd;
	}
	public String getQueryContent() {
		return queryContent;
	}
	public void setQueryContent(String queryContent) {
		this.queryContent = queryContent;
	}
	public String getQueryType() {
		return queryType;
	}
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
	public String getAnswerCounter() {
		return answerCounter;
	}
	public void setAnswerCounter(String answerCounter) {
		this.answerCounter = answerCounter;
	}
	public String getAnswerLevel() {
		return answerLevel;
	}
	public void setAnswerLevel(String answerLevel) {
		this.answerLevel = answerLevel;
	}
	public String getIsFinish() {
		return isFinish;
	}
	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}
	public String getQueryPersonId() {
		return queryPersonId;
	}
	public void setQueryPersonId(String queryPersonId) {
		this.queryPersonId = queryPersonId;
	}
	public String getQueryLevel() {
		return queryLevel;
	}
	public void setQueryLevel(String queryLevel) {
		this.queryLevel = queryLevel;
	}
	public String getQueryMoney() {
		return queryMoney;
	}
	public void setQueryMoney(String queryMoney) {
		this.queryMoney = queryMoney;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getAnswerImg() {
		return answerImg;
	}
	public void setAnswerImg(String answerImg) {
		this.answerImg = answerImg;
	}
	/**
	 * Lists the fields in declaration order and works on a partly filled instance.
	 */
	@Override
	public String toString() {
		return "SimpleQuery [queryId=" + queryId + ", userImageAdd="
				+ userImageAdd + ", userName=" + userName + ", queryTime="
				+ queryTime + ", queryImageAdd=" + queryImageAdd
				+ ", queryContent=" + queryContent + ", queryType=" + queryType
				+ ", answerCounter=" + answerCounter + ", answerLevel="
				+ answerLevel + ", isFinish=" + isFinish + ", queryPersonId="
				+ queryPersonId + ", queryLevel=" + queryLevel
				+ ", queryMoney=" + queryMoney + ", answer=" + answer
				+ ", answerImg=" + answerImg + "]";
	}
	
	
}
