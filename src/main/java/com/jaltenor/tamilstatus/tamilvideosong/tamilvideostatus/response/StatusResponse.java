/*
 * Plain mutable holder for a success flag, a title and a description, read and written through
 * getters and setters, with no serialization annotations.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response;

public class StatusResponse {

	/**
	 * The field is public and a Boolean, so it can be set without setSuccess and can hold null.
	 */
	public Boolean success;

	private String title;

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle(){
		return title;
	}

}
