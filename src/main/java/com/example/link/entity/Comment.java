/*
 * Holds one comment record as nine String fields that stay null until their setters are called,
 * since only the implicit no-arg constructor exists; toString prints all nine, showing null fields
 * as the text "null".
 */
package com.example.link.entity;

public class Comment {
	
	/**
	 * These fields have no access modifier, so any class in this package can read or write them
	 * directly and skip the setters.
	 */
	String id;
	String personalId;
	String content;
	String createDate;
	String Images;
	String huiyuan;
	String isOK;
	String name;
	String sumCommentCount;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPersonalId() {
		return personalId;
	}
	public void setPersonalId(String personalId) {
		this.personalId = personalId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getImages() {
		return Images;
	}
	/**
	 * The field is the capitalized Images, so this plain assignment reaches it; renaming the
	 * parameter to Images would make it assign to itself and leave the field null.
	 */
	public void setImages(String images) {
		Images = images;
	}
	public String getHuiyuan() {
		return huiyuan;
	}
	public void setHuiyuan(String huiyuan) {
		this.huiyuan = huiyuan;
	}
	public String getIsOK() {
		return isOK;
	}
	public void setIsOK(String isOK) {
		this.isOK = isOK;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSumCommentCount() {
		return sumCommentCount;
	}
	public void setSumCommentCount(String sumCommentCount) {
		this.sumCommentCount = sumCommentCount;
	}
	@Override
	public String toString() {
		return "Comment [id=" + id + ", personalId=" + personalId + ", content="
				+ content + ", createDate=" + createDate + ", Images=" + Images
				+ ", huiyuan=" + huiyuan + ", isOK=" + isOK + ", name=" + name
				+ ", sumCommentCount=" + sumCommentCount + "]";
	}
	
}
