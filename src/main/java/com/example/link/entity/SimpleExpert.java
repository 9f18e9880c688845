/*
 * Holds one expert's data as strings. Seven fields have both getters and setters: id, name,
 * imgAdd, industry, recommend, good and level. The other six, phone, QQ, area, e_mail, menoy and
 * createDate, have only setters, so this class can store them but offers no way to read them back.
 */
package com.example.link.entity;

/**
 * An expert. Level is a star count parsed with Integer.parseInt.
 */
public class SimpleExpert {
	String id;
	String name;
	String imgAdd;
	String industry;
	String recommend;
	String good;
	/**
	 * For example, "4" parses to 4 stars, while "" or "4.5" makes Integer.parseInt throw.
	 */
	String level;
	String phone;
	String QQ;
	String area;
	String e_mail;
	String menoy;
	String createDate;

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
	public String getImgAdd() {
		return imgAdd;
	}
	public void setImgAdd(String imgAdd) {
		this.imgAdd = imgAdd;
	}
	public String getIndustry() {
		return industry;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public String getGood() {
		return good;
	}
	public void setGood(String good) {
		this.good = good;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setE_mail(String e_mail) {
		this.e_mail = e_mail;
	}
	public void setMenoy(String menoy) {
		this.menoy = menoy;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
