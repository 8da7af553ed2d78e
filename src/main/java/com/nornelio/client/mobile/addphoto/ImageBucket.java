/*
 * Serializable value for one image folder; ChoosePhotosActivity gives its all-images entry a count
 * of -1.
 */
package com.nornelio.client.mobile.addphoto;

import java.io.Serializable;

public class ImageBucket implements Serializable {

    private static final long serialVersionUID = 5859594259187677373L;

    /**
     * 图片的数量
     **/
    public int count;
    public int id;
    public String thumbnailPath = "";
    public String bucketName = "";
}
