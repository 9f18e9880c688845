/*
 * Holds one group fund-raising entry as eleven String fields, following the numbered field
 * comments below. Amounts, the participant count and the join flag are all text, so code that
 * compares currentMony with mony or counts peopleNumber must parse them first and deal with null
 * or non-numeric values itself. Instances start empty and are filled through the setters.
 */
package com.example.link.entity;

public class SimpleManyPrepare {
	String id;       //1   多人筹钱信息编号
	String  imgAdd;   //2   缩略图地址
	String Name ;      //3    活动标题
	/**
	 * mony, currentMony and monyRecommend are strings, so for example "100" and "25.5" must be
	 * parsed before a progress of 25.5 / 100 can be worked out.
	 */
	String  mony;         //4     目标筹钱金额
	String currentMony;     //5   当前筹钱金额
	String   monyRecommend;   //6     推荐金额
	String   type ;            //7     筹钱类型
	String     sendPeople;        //8         发起人
	String  peopleNumber;       //9       参与人数
	String  isJoin;              //10      是否已经参与
	String createDate;             //11   创建时间
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImgAdd() {
		return imgAdd;
	}
	public void setImgAdd(String imgAdd) {
		this.imgAdd = imgAdd;
	}
	public String getName() {
		return Name;
	}
	/**
	 * Name is capitalized, so the lower-case parameter keeps this assignment pointed at the field.
	 */
	public void setName(String name) {
		Name = name;
	}
	public String getMony() {
		return mony;
	}
	public void setMony(String mony) {
		this.mony = mony;
	}
	public String getCurrentMony() {
		return currentMony;
	}
	public void setCurrentMony(String currentMony) {
		this.currentMony = currentMony;
	}
	public String getMonyRecommend() {
		return monyRecommend;
	}
	public void setMonyRecommend(String monyRecommend) {
		this.monyRecommend = monyRecommend;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSendPeople() {
		return sendPeople;
	}
	public void setSendPeople(String sendPeople) {
		this.sendPeople = sendPeople;
	}
	public String getPeopleNumber() {
		return peopleNumber;
	}
	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
	}
	public String getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	@Override
	public String toString() {
		return "SimpleManyPrepare [id=" + id + ", imgAdd=" + imgAdd + ", Name="
				+ Name + ", mony=" + mony + ", currentMony=" + currentMony
				+ ", monyRecommend=" + monyRecommend + ", type=" + type
				+ ", sendPeople=" + sendPeople + ", peopleNumber="
				+ peopleNumber + ", isJoin=" + isJoin + ", createDate="
				+ createDate + "]";
	}
	
	  
}
