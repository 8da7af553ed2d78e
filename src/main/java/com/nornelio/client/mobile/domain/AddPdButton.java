package com.nornelio.client.mobile.domain;

/**
 * One picture row of a message push: the picture's URL (file:// or http) and its remark.
 */
public class AddPdButton {

	private String imageUrl;
	private String remark;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
