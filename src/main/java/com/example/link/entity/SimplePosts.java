/*
 * Carries one forum post as nine strings with plain getters and setters. No field is checked or
 * converted, and every field can be both read and written.
 */
package com.example.link.entity;

/**
 * One forum post.
 */
public class SimplePosts {
	String id;
	String nameId;
	String name;
	String theme;
	String content;
	/**
	 * A count kept as text. Arithmetic needs parsing first, and Integer.parseInt throws
	 * NumberFormatException for null or non-digit input.
	 */
	String answerCount;
	String time;
	String image;
	String nameImg;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNameId() {
		return nameId;
	}
	public void setNameId(String nameId) {
		this.nameId = nameId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAnswerCount() {
		return answerCount;
	}
	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getNameImg() {
		return nameImg;
	}
	public void setNameImg(String nameImg) {
		this.nameImg = nameImg;
	}
}
