/*
 * Holds one user profile as eighteen String fields with a getter and setter for each and a
 * toString that prints them all. Nothing is validated on set, so PhoneName, Emil, QQ, Money and
 * the flag fields accept any text or null. Only the implicit no-arg constructor exists, so a
 * profile is built empty and filled field by field through the setters.
 */
package com.example.link.entity;

public class UserInfos {
	
	String Id;
	String Rid;
	String Name;
	String Images;
	String Industry;
	String Area;
	String jianjie;
	String TeChang;//特长
	String xiangji;//相机
	String huiyuan;//会员等级
	String Emil;
	String caifuzhi;
	String CreateDate;
	/**
	 * Money and caifuzhi are separate string fields; nothing here links or converts them, and each
	 * needs parsing before any arithmetic.
	 */
	String Money;   //铜钱资产
	String QQ;
	/**
	 * isExpert and isSign are string flags with no fixed values enforced; compare their text
	 * rather than expecting a boolean.
	 */
	String isExpert; //是否是专家
	String isSign;  // 是否是专员
	String PhoneName;  //手机号码
	
	/**
	 * PhoneName's accessors come first, out of declaration order, and toString also prints it
	 * first.
	 */
	public String getPhoneName() {
		return PhoneName;
	}
	public void setPhoneName(String phoneName) {
		PhoneName = phoneName;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getRid() {
		return Rid;
	}
	public void setRid(String rid) {
		Rid = rid;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getImages() {
		return Images;
	}
	public void setImages(String images) {
		Images = images;
	}
	public String getIndustry() {
		return Industry;
	}
	public void setIndustry(String industry) {
		Industry = industry;
	}
	public String getArea() {
		return Area;
	}
	public void setArea(String area) {
		Area = area;
	}
	public String getJianjie() {
		return jianjie;
	}
	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}
	public String getTeChang() {
		return TeChang;
	}
	public void setTeChang(String teChang) {
		TeChang = teChang;
	}
	public String getXiangji() {
		return xiangji;
	}
	public void setXiangji(String xiangji) {
		this.xiangji = xiangji;
	}
	public String getHuiyuan() {
		return huiyuan;
	}
	public void setHuiyuan(String huiyuan) {
		this.huiyuan = huiyuan;
	}
	public String getEmil() {
		return Emil;
	}
	public void setEmil(String emil) {
		Emil = emil;
	}
	public String getCaifuzhi() {
		return caifuzhi;
	}
	public void setCaifuzhi(String caifuzhi) {
		this.caifuzhi = caifuzhi;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getMoney() {
		return Money;
	}
	public void setMoney(String money) {
		Money = money;
	}
	public String getQQ() {
		return QQ;
	}
	/**
	 * The parameter qQ differs from the field QQ only in case, which is what keeps this line from
	 * assigning the parameter to itself.
	 */
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	public String getIsExpert() {
		return isExpert;
	}
	public void setIsExpert(String isExpert) {
		this.isExpert = isExpert;
	}
	public String getIsSign() {
		return isSign;
	}
	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}
	@Override
	public String toString() {
		return "UserInfos [PhoneName=" + PhoneName + ", Id=" + Id + ", Rid="
				+ Rid + ", Name=" + Name + ", Images=" + Images
				+ ", Industry=" + Industry + ", Area=" + Area + ", jianjie="
				+ jianjie + ", TeChang=" + TeChang + ", xiangji=" + xiangji
				+ ", huiyuan=" + huiyuan + ", Emil=" + Emil + ", caifuzhi="
				+ caifuzhi + ", CreateDate=" + CreateDate + ", Money=" + Money
				+ ", QQ=" + QQ + ", isExpert=" + isExpert + ", isSign="
				+ isSign + "]";
	}

}
