/*
 * Carries one daily item as eight strings with plain getters and setters. Nothing is parsed,
 * checked or copied, so any value, null included, is stored and returned as given. The fields have
 * package access, so classes in this package can read them directly; promoters has a setter but no
 * getter here.
 */
package com.example.link.entity;

/**
 * One daily news item. Type is "1" to "4" and is parsed with Integer.parseInt.
 */
public class SimpleLinkDaily {
	String id;
	String titile;
	String content;
	String imgAdd;
	String date;
	/**
	 * Kept as text. Nothing in this class checks it against a range or converts it.
	 */
	String type;
	String sharingLinks;
	String promoters;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitile() {
		return titile;
	}
	public void setTitile(String titile) {
		this.titile = titile;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImgAdd() {
		return imgAdd;
	}
	public void setImgAdd(String imgAdd) {
		this.imgAdd = imgAdd;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSharingLinks() {
		return sharingLinks;
	}
	public void setSharingLinks(String sharingLinks) {
		this.sharingLinks = sharingLinks;
	}
	public void setPromoters(String promoters) {
		this.promoters = promoters;
	}
}
