package com.example.link.entity;

/**
 * One message on a fund-raising entry. The reply fields stay "" until a reply is set, so an
 * unanswered message shows no reply block.
 */
public class ManyPrepareWord {
	/**
	 * These stay null until set.
	 */
	String word;
	String createDate;
	String name;
	String level;
	String images;
	/**
	 * The two reply fields have only getters here. They can be assigned only from code in this
	 * package.
	 */
	String answerWord = "";
	String answerCreateDate = "";

	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getAnswerWord() {
		return answerWord;
	}
	public String getAnswerCreateDate() {
		return answerCreateDate;
	}
}
