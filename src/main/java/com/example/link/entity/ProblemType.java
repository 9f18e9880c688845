package com.example.link.entity;

/**
 * A question category; isSex "yes" means chosen. The field names must stay Keyword, Name and isSex:
 * the list is cached with Gson and read back through MyJson.getIsSexProblemType by these keys.
 */
public class ProblemType {
	String Keyword;
	String Name;
	/**
	 * Only "yes" means chosen. Any other value, including null, means not chosen.
	 */
	String isSex;

	public String getKeyword() {
		return Keyword;
	}
	public void setKeyword(String keyword) {
		Keyword = keyword;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getIsSex() {
		return isSex;
	}
	public void setIsSex(String isSex) {
		this.isSex = isSex;
	}
}
