/*
 * Serializable record for a picked image whose identity is imageId alone: equals compares only
 * that field and hashCode derives from it, so two items with the same id match in sets and maps.
 */
package com.nornelio.client.mobile.addphoto;

import java.io.Serializable;

public class ImageItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public int imageId;
	public String thumbnailPath;
	public String imagePath;

	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if(this == o){
			result = true;
		}else if(o == null || o.getClass() != this.getClass()){
			result = false;
		}else{
			ImageItem imageItem = (ImageItem) o;
			result = this.imageId == imageItem.imageId;
		}
		return result;
	}
	@Override
	public int hashCode() {
		// Equal ids always give equal hashes; for example, id 7 hashes to 38.
		return imageId + 31;
	}
}
