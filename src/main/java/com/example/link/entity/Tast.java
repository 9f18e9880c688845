/*
 * Holds one task rule as ten String fields: a MyRuleId alongside the RuleId, the name, the score,
 * several type codes and descriptive text. All fields are capitalized and package-private, while
 * the accessors follow bean naming, so the properties read as myRuleId, ruleId and so on.
 */
package com.example.link.entity;

public class Tast {
	String MyRuleId;    //   我的项目编号
	String RuleId;      //  规则编号
	String  Name;         // 规则名称
	/**
	 * The score is text, so parse it before adding scores, since "5" + "3" as strings gives "53",
	 * not 8.
	 */
	String  FenShu ;           //规则分数 
	String RuleType ;        //项目类型
	String LingQuType ;          //领取类型
	/**
	 * LeixType and WanChengType have no field comment; like the other type codes they are plain
	 * strings with no fixed set of values enforced here.
	 */
	String LeixType  ;
	String    WanChengType;
	String Additional;       // 规则描述完成条件
	String MiaoShu ;        //任务说明
	public String getMyRuleId() {
		return MyRuleId;
	}
	public void setMyRuleId(String myRuleId) {
		MyRuleId = myRuleId;
	}
	public String getRuleId() {
		return RuleId;
	}
	public void setRuleId(String ruleId) {
		RuleId = ruleId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getFenShu() {
		return FenShu;
	}
	public void setFenShu(String fenShu) {
		FenShu = fenShu;
	}
	public String getRuleType() {
		return RuleType;
	}
	public void setRuleType(String ruleType) {
		RuleType = ruleType;
	}
	public String getLingQuType() {
		return LingQuType;
	}
	public void setLingQuType(String lingQuType) {
		LingQuType = lingQuType;
	}
	public String getLeixType() {
		return LeixType;
	}
	public void setLeixType(String leixType) {
		LeixType = leixType;
	}
	public String getWanChengType() {
		return WanChengType;
	}
	public void setWanChengType(String wanChengType) {
		WanChengType = wanChengType;
	}
	public String getAdditional() {
		return Additional;
	}
	public void setAdditional(String additional) {
		Additional = additional;
	}
	public String getMiaoShu() {
		return MiaoShu;
	}
	public void setMiaoShu(String miaoShu) {
		MiaoShu = miaoShu;
	}
	@Override
	public String toString() {
		return "Tast [MyRuleId=" + MyRuleId + ", RuleId=" + RuleId + ", Name="
				+ Name + ", FenShu=" + FenShu + ", RuleType=" + RuleType
				+ ", LingQuType=" + LingQuType + ", LeixType=" + LeixType
				+ ", WanChengType=" + WanChengType + ", Additional="
				+ Additional + ", MiaoShu=" + MiaoShu + "]";
	}
	
}
