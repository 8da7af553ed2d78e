/*
 * Reads external images from the Android MediaStore and turns the rows into ImageBucket and
 * ImageItem objects, with each path wrapped in the image loader's file scheme. getImageBucket
 * groups images by bucket id to get one entry per folder, with a thumbnail path and an image
 * count. getAllImages and getImageByBucketId list single images newest first; the second is
 * limited to one bucket. Each method opens its own cursor, looks up column indexes once before
 * looping, and closes the cursor before it returns.
 */
package com.nornelio.client.mobile.addphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class AlbumHelper {
    private ContentResolver contentResolver;
    /**
     * Alias given to the count(*) column so the loop can find the per-bucket count by name through
     * getColumnIndex.
     */
    private final String IMAGE_COUNTS = "sub_image_count";

    public AlbumHelper(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * getImageBucket clears, refills and returns this same list on every call, so a list returned
     * earlier changes on the next call, and entries a caller inserts into it stay until the next
     * call.
     */
    private List<ImageBucket> albumList = new ArrayList<ImageBucket>();

    public List<ImageBucket> getImageBucket() {
        albumList.clear();
        String[] projection = {MediaStore.Images.ImageColumns.DATA, "count(*) as " + IMAGE_COUNTS, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        // The selection closes the WHERE clause early to inject a GROUP BY on the bucket id
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "0=0) group by (" + MediaStore.Images.ImageColumns.BUCKET_ID, null, null);

        // moveToFirst is false for an empty result, so a device with no images gets an empty list;
        // a null cursor from a failed query also gives an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int fileNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int bucketImagesCountIndex = cursor.getColumnIndex(IMAGE_COUNTS);

            do {
                ImageBucket imageBucket = new ImageBucket();

                imageBucket.id = cursor.getInt(bucketIdIndex);
                imageBucket.bucketName = cursor.getString(bucketNameIndex);
                // After grouping, the DATA value in each row is the path of one image from that
                // bucket, which becomes the folder's thumbnail.
                imageBucket.thumbnailPath = ImageDownloader.Scheme.FILE.wrap(cursor.getString(fileNameIndex));
                imageBucket.count = cursor.getInt(bucketImagesCountIndex);

                albumList.add(imageBucket);

            } while (cursor.moveToNext());
        }
        // The cursor is closed on both the filled and the empty path.
        if (cursor != null) {
            cursor.close();
        }
        return albumList;
    }

    public List<ImageItem> getAllImages() {
        List<ImageItem> imageList = new ArrayList<ImageItem>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        // Sorting on DATE_ADDED descending puts the newest images first.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");

        if (cursor != null && cursor.moveToFirst()) {
            int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int imagePathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            do {
                ImageItem imageItem = new ImageItem();

                imageItem.imageId = cursor.getInt(imageIdIndex);
                imageItem.imagePath = ImageDownloader.Scheme.FILE.wrap(cursor.getString(imagePathIndex));

                imageList.add(imageItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return imageList;
    }

    public List<ImageItem> getImageByBucketId(int bucketId) {
        List<ImageItem> imageList = new ArrayList<ImageItem>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        // The bucket id is bound to the ? placeholder as a string, so 42 becomes "42".
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", new String[]{"" + bucketId},
                MediaStore.Images.Media.DATE_ADDED + " desc");

        if (cursor != null && cursor.moveToFirst()) {
            int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int imagePathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            do {
                ImageItem imageItem = new ImageItem();

                imageItem.imageId = cursor.getInt(imageIdIndex);
                imageItem.imagePath = ImageDownloader.Scheme.FILE.wrap(cursor.getString(imagePathIndex));

                imageList.add(imageItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return imageList;
    }

}
