/*
 * Offers small java.io.File helpers and two ways to write a Bitmap as a quality-100 JPEG: under a
 * random UUID name in the default image directory, or to a path the caller gives. Failures come
 * back as false, not as exceptions.
 */
package com.nornelio.client.mobile.utils;

import android.graphics.Bitmap;

import com.nornelio.client.mobile.constanst.AppConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 *
 */
public class FileUtil {
	
	/**
	 * mkdir creates only the last path element, so it fails when a parent is missing. An existing
	 * path counts as success, even when it is a file.
	 */
	public static boolean mkDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			return dir.mkdir();
		}
		return true;
	}
	
	public static boolean isExists(String filePath) {
		return new File(filePath).exists();
	}
	
	/**
	 * A path that does not exist counts as deleted and returns true.
	 */
	public static boolean delFile(String filePath) {
		File dir = new File(filePath);
		if (dir.exists()) {
			return dir.delete();
		}
		return true;
	}
	
	public static boolean saveImage(Bitmap bitmap) {
		if (mkDir(AppConstants.DEFAULT_SAVE_IMAGE_PATH)) {
			FileOutputStream out = null;
			// The name is built by plain concatenation, so DEFAULT_SAVE_IMAGE_PATH must end with a
			// separator.
			String fileName = AppConstants.DEFAULT_SAVE_IMAGE_PATH + StringUtils.getUUID() + ".jpg";
			try {
				try {
					out = new FileOutputStream(fileName);
					// A failed compress returns false. 100 is the highest JPEG quality.
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
						return false;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		return false;
	}
	
	public static boolean saveImage(String fileName, Bitmap bitmap) {
		FileOutputStream out = null;
		boolean ok = false;
		try {
			out = new FileOutputStream(fileName);
			ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failure while flushing or closing marks the save as failed, even when compress
				// succeeded.
				ok = false;
			}
		}
		return ok;
	}
}
