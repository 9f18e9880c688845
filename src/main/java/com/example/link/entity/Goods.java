/*
 * Describes one goods item as eight String fields with plain getters and setters and no
 * validation; the number, points and date are all kept as text, so code that uses them parses them
 * itself.
 */
package com.example.link.entity;

public class Goods {
	String Id;
	String MallTitle;
	String Mall;
	String images;
	String MallNumber;  //商品编号
	String MallChange;   //兑换规则
	/**
	 * Stored as text rather than a number; nothing here checks that it parses.
	 */
	String CaiFu;        //上架积分
	String CreateDate;   //上架时间
	public String getId() {
		return Id;
	}
	/**
	 * Each setter in this class assigns its capitalized field directly and relies on the
	 * lower-case parameter name to keep the two apart.
	 */
	public void setId(String id) {
		Id = id;
	}
	public String getMallTitle() {
		return MallTitle;
	}
	public void setMallTitle(String mallTitle) {
		MallTitle = mallTitle;
	}
	public String getMall() {
		return Mall;
	}
	public void setMall(String mall) {
		Mall = mall;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getMallNumber() {
		return MallNumber;
	}
	public void setMallNumber(String mallNumber) {
		MallNumber = mallNumber;
	}
	public String getMallChange() {
		return MallChange;
	}
	public void setMallChange(String mallChange) {
		MallChange = mallChange;
	}
	public String getCaiFu() {
		return CaiFu;
	}
	public void setCaiFu(String caiFu) {
		CaiFu = caiFu;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	@Override
	public String toString() {
		return "Goods [Id=" + Id + ", MallTitle=" + MallTitle + ", Mall="
				+ Mall + ", images=" + images + ", MallNumber=" + MallNumber
				+ ", MallChange=" + MallChange + ", CaiFu=" + CaiFu
				+ ", CreateDate=" + CreateDate + "]";
	}
}
