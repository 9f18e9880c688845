/*
 * Plain holder for one expert answer together with its question. It stores the answer text,
 * question text, question time and asker name, plus the question and asker ids, all as strings.
 * Every field starts as null and has a getter and setter.
 */
package com.example.link.entity;

/**
 * One answer by an expert, with the question it belongs to (WenTiId = question id, PersonalId = asker id).
 */
public class ExpertAnswer {
	String answerContent;
	String queryContent;
	String queryTime;
	String queryName;
	/**
	 * Both ids are kept as strings, so callers compare or parse them themselves.
	 */
	String wenTiId;
	String personalId;

	public String getAnswerContent() {
		return answerContent;
	}
	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}
	public String getQueryContent() {
		return queryContent;
	}
	public void setQueryContent(String queryContent) {
		this.queryContent = queryContent;
	}
	public String getQueryTime() {
		return queryTime;
	}
	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}
	public String getQueryName() {
		return queryName;
	}
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	public String getWenTiId() {
		return wenTiId;
	}
	public void setWenTiId(String wenTiId) {
		this.wenTiId = wenTiId;
	}
	public String getPersonalId() {
		return personalId;
	}
	public void setPersonalId(String personalId) {
		this.personalId = personalId;
	}
}
