/*
 * Carries one meetup as ten strings with plain getters and setters and no validation. Dates, the
 * address and the image field are stored exactly as the caller passes them, and promoters has only
 * a setter.
 */
package com.example.link.entity;

/**
 * One meetup. IsBegin "0" means the meetup is running.
 */
public class SimpleMeet {
	String id;
	String name;
	/**
	 * Held as text. Nothing here checks its format or compares it with activitiesDate.
	 */
	String createDate;
	String content;
	String address;
	String activitiesDate;
	String imgAdd;
	/**
	 * A flag held as a string, like isBegin. Compare it with equals, since == on two strings tests
	 * identity, not content.
	 */
	String isJoin;
	String isBegin;
	String promoters;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getActivitiesDate() {
		return activitiesDate;
	}
	public void setActivitiesDate(String activitiesDate) {
		this.activitiesDate = activitiesDate;
	}
	public String getImgAdd() {
		return imgAdd;
	}
	public void setImgAdd(String imgAdd) {
		this.imgAdd = imgAdd;
	}
	public String getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}
	public String getIsBegin() {
		return isBegin;
	}
	public void setIsBegin(String isBegin) {
		this.isBegin = isBegin;
	}
	public void setPromoters(String promoters) {
		this.promoters = promoters;
	}
}
