/*
 * Carries one dialog message as eight String fields set one by one after the implicit no-arg
 * constructor; nothing is checked, so any field may be null or empty, and toString prints each
 * one, null as the text "null".
 */
package com.example.link.entity;

public class DialogInfo {
     String  time;               //  1.时间
     String  iconImageAdd;       //  2. 头像地址
     String  type;                //  3.对话信息类型
     String answer;               //  4.文字信息
     String  imageAdd;            //   5 图片信息地址   
     String   answerId;
     String voice;
     /**
      * This capitalized field is read and written by getId and setId, so bean tools that go
      * through the accessors see it as the property id.
      */
     String Id;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getIconImageAdd() {
		return iconImageAdd;
	}
	public void setIconImageAdd(String iconImageAdd) {
		this.iconImageAdd = iconImageAdd;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getImageAdd() {
		return imageAdd;
	}
	public void setImageAdd(String imageAdd) {
		this.imageAdd = imageAdd;
	}
	public String getAnswerId() {
		return answerId;
	}
	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getId() {
		return Id;
	}
	/**
	 * This assignment works only because the parameter id and the field Id differ in case.
	 */
	public void setId(String id) {
		Id = id;
	}
	@Override
	public String toString() {
		return "DialogInfo [time=" + time + ", iconImageAdd=" + iconImageAdd
				+ ", type=" + type + ", answer=" + answer + ", imageAdd="
				+ imageAdd + ", answerId=" + answerId + ", voice=" + voice
				+ ", Id=" + Id + "]";
	}
	
	
	
	
	
}
