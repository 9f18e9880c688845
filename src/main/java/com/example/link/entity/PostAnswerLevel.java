/*
 * Holds one level record as nine String fields; each setter stores its argument unchanged and each
 * getter returns it, and with only the implicit constructor a new instance starts with every field
 * null.
 */
package com.example.link.entity;

public class PostAnswerLevel {
	String levelId;
	String levelname;
	String levelcontent;
	String leveltime;
	/**
	 * levelnumber, answerLevelnumber and sumLevel are strings, and comparing them as strings puts
	 * "10" before "9", so parse them before any numeric comparison or sum.
	 */
	String levelnumber;
	String levelnameImg;
	String answerLevelnumber;
	String sumLevel;
	String img;
	
	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getLevelcontent() {
		return levelcontent;
	}

	public void setLevelcontent(String levelcontent) {
		this.levelcontent = levelcontent;
	}

	public String getLeveltime() {
		return leveltime;
	}

	public void setLeveltime(String leveltime) {
		this.leveltime = leveltime;
	}

	public String getLevelnumber() {
		return levelnumber;
	}

	public void setLevelnumber(String levelnumber) {
		this.levelnumber = levelnumber;
	}

	public String getLevelnameImg() {
		return levelnameImg;
	}

	public void setLevelnameImg(String levelnameImg) {
		this.levelnameImg = levelnameImg;
	}

	public String getAnswerLevelnumber() {
		return answerLevelnumber;
	}

	public void setAnswerLevelnumber(String answerLevelnumber) {
		this.answerLevelnumber = answerLevelnumber;
	}

	public String getSumLevel() {
		return sumLevel;
	}

	public void setSumLevel(String sumLevel) {
		this.sumLevel = sumLevel;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Concatenation prints a null field as "null" instead of failing, so this can be called on a
	 * partly filled instance.
	 */
	@Override
	public String toString() {
		return "PostAnswerLevel [levelId=" + levelId + ", levelname="
				+ levelname + ", levelcontent=" + levelcontent + ", leveltime="
				+ leveltime + ", levelnumber=" + levelnumber
				+ ", levelnameImg=" + levelnameImg + ", answerLevelnumber="
				+ answerLevelnumber + ", sumLevel=" + sumLevel + ", img=" + img
				+ "]";
	}
	
	
}
