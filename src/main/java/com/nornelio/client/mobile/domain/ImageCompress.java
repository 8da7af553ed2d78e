/*
 * Pairs an ImageWithText with the Android ImageView it belongs to, through plain getters and
 * setters.
 */
package com.nornelio.client.mobile.domain;

import android.widget.ImageView;

public class ImageCompress {

	private ImageWithText imageWithText;
	private ImageView imageView;

	/**
	 * Despite the name, this getter and setImagePath read and write the whole ImageWithText, not a
	 * path string.
	 */
	public ImageWithText getImagePath() {
		return imageWithText;
	}

	public void setImagePath(ImageWithText imagePath) {
		this.imageWithText = imagePath;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
