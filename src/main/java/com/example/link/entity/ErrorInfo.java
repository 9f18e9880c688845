package com.example.link.entity;

/**
 * Server reply flag: BoolSuccess "yes" means success, Exception carries the message to show.
 */
public class ErrorInfo {
	/**
	 * MySelfDataActivity treats any ErrorInfo from MyJson.getUserInfo as a failure and shows its
	 * exception text in a toast.
	 */
	String boolSuccess;
	String exception;

	public String getBoolSuccess() {
		return boolSuccess;
	}
	public void setBoolSuccess(String boolSuccess) {
		this.boolSuccess = boolSuccess;
	}
	public String getException() {
		return exception;
	}
	public void setException(String exception) {
		this.exception = exception;
	}
}
