/*
 * Decodes, downsamples, rotates, compresses and saves bitmaps, and rewrites image URLs so they ask
 * for a given size. The decoding helpers share one pattern: a bounds-only decode fills
 * BitmapFactory.Options, a sample size is worked out from the reported width or height, and a
 * second decode reads the pixels. The file pipelines chain these steps. compressImage(String) and
 * compReSavePath decode and shrink a file, loadBitmap applies its EXIF rotation, and a JPEG
 * encoder writes the result under a random UUID name in a temp or cache folder, returning that
 * path, or an empty string or null on failure. Several methods recycle the bitmap they are given,
 * so callers must not use it afterwards. The URL helpers send URLs on the fixed image host to the
 * suffix builders and all other URLs through the path-segment regex.
 */
package com.nornelio.client.mobile.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.compat.BitmapHelper;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片工具类
 */
public final class ImageUtils {

    /**
     * Read once when the class is first loaded, so it holds whatever MainApp.getContext() returned
     * at that moment; the class must not be touched before that context is set. Every resource,
     * content-resolver and cache-directory lookup here goes through it.
     */
    private static final Context sContext = MainApp.getContext();

    /**
     * Size codes used by getImgUrl and getAliyunImageUrlBySize. For regex-matched URLs, the code's
     * digit replaces the third numeric path segment. For URLs on the fixed host, codes 0, 1 and 3
     * map to the "do800" suffix and codes 2 and 4 map to "do160".
     */
    public static final int ORIGINAL = 0;// 原图
    public static final int WEBDETAILSTHUMBNAIL = 1;// 网站详情大图
    public static final int WEBLISTTHUMBNAIL = 2;// 网站列表缩略图
    public static final int MOBILEDETAILSTHUMBNAAIL = 3;// 移动详情大图
    public static final int MOBILELISTTHUMBNAIL = 4;// 移动列表缩略图

    /**
     * Matches a whole URL: dot-joined host labels, then /image/ followed by four numeric segments,
     * a five-part dash-joined word token, a single digit and an optional trailing slash. getImgUrl
     * and getImgUrlByWidth rewrite only URLs that pass this full match.
     */
    public final static String REGEX_PHOTO_URL = "^http://([a-z0-9A-Z]+[\\.]{1})+[a-z0-9A-Z]+/image/\\d+/\\d+/\\d+/\\d+/\\w+-\\w+-\\w+-\\w+-\\w+/\\d/?$";

    /**
     * Same shape split into groups. Group 1 is everything up to the third numeric segment, group 2
     * is the repeated host label nested inside it, group 3 is that segment, group 4 is the rest up
     * to and including the single digit, and group 5 is the optional slash. In a replacement, Java
     * reads "$10" as group 1 followed by a literal 0, because there is no group 10.
     */
    public final static String REGEX_PHOTO_REPLACE = "(http://([a-z0-9A-Z]+[\\.]{1})+[a-z0-9A-Z]+/image/\\d+/\\d+/)(\\d+)(/\\d+/\\w+-\\w+-\\w+-\\w+-\\w+/\\d)(/?)";

    /**
     * Decodes a drawable resource scaled so its height comes out near constraintSide; a resource
     * id of 0 returns null without decoding. The first decode only fills outWidth and outHeight
     * and returns null, so bitmap becomes non-null only on the second decode. Worked example: a
     * 2000-pixel-tall image with constraintSide 480 gives 2000/480 = 4.16, truncated to
     * inSampleSize 4.
     */
    public static Bitmap getThumbnail(int resource_id, float constraintSide) {
        Bitmap bitmap;
        if (resource_id == 0) {
            bitmap = null;
        } else {
            bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeResource(sContext.getResources(), resource_id, options);
                int be = (int) ((float) options.outHeight / constraintSide);

                // If constraintSide is larger than the image height, the ratio truncates to 0;
                // clamping it to 1 decodes at full size instead.
                if (be <= 0) be = 1;

                options.inSampleSize = be;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeResource(sContext.getResources(), resource_id, options);
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the method requests a collection and, through reflection, a
                // finalization run, ignoring any failure of that call. It then returns null, so
                // the caller sees no error, only a missing bitmap.
                System.gc();
                try {
                    Method m = Runtime.class.getDeclaredMethod("runFinalization", boolean.class);
                    m.setAccessible(true);
                    m.invoke(Runtime.getRuntime(), true);
                } catch (Exception e1) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Same two-pass height scaling, for a content or file Uri. The stream is opened twice because
     * the first decode consumes it and it cannot be rewound; each stream is closed in its own
     * finally block. A Uri that cannot be opened is logged and yields null.
     */
    public static Bitmap getThumbnail(Uri image_uri, float constraitSide) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = sContext.getContentResolver().openInputStream(image_uri);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
            int be = (int) ((float) options.outHeight / constraitSide);
            if (be <= 0) be = 1;
            options.inSampleSize = be;
            options.inJustDecodeBounds = false;
            in = sContext.getContentResolver().openInputStream(image_uri);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                Method m = Runtime.class.getDeclaredMethod("runFinalization", boolean.class);
                m.setAccessible(true);
                m.invoke(Runtime.getRuntime(), true);
            } catch (Exception e1) {
            }
        }
        return bitmap;
    }

    /**
     * Closes a stream, skipping null and logging close failures instead of propagating them.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * File variant of the height-based two-pass decode. For a missing or undecodable file,
     * outHeight is left at -1, which truncates to a sample size of 1, and the second decode then
     * returns null.
     */
    public static Bitmap getThumbnail(File image_file, float constraitSide) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(image_file.getAbsolutePath(), options);
            int be = (int) ((float) options.outHeight / constraitSide);
            if (be <= 0) be = 1;
            options.inSampleSize = be;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(image_file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                Method m = Runtime.class.getDeclaredMethod("runFinalization", boolean.class);
                m.setAccessible(true);
                m.invoke(Runtime.getRuntime(), true);
            } catch (Exception e1) {
            }
        }
        return bitmap;
    }

    /**
     * Renders a drawable into a new bitmap of its intrinsic size. It uses RGB_565 only when the
     * drawable reports itself fully opaque, and ARGB_8888 for any other format. The drawable needs
     * a positive intrinsic width and height, because createBitmap rejects sizes of zero or less.
     * Its bounds are reset to the full bitmap before drawing, replacing any bounds the caller had
     * set.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap
                .createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Sizes the view to the screen width minus a 10dp margin, with the height scaled to keep the
     * bitmap's aspect ratio. Worked example: a usable width of 1050 pixels and a 700x350 bitmap
     * give height 350*1050/700 = 525. A null bitmap clears the image and leaves the layout size
     * alone. The view must already have layout params, since they are changed in place.
     */
    public static void setImageAndResize(Activity activity, ImageView imageview, Bitmap d) {
        if (d == null) {
            imageview.setImageDrawable(null);
        } else {
            int w, h;
            int iw, ih;
            iw = d.getWidth();
            ih = d.getHeight();
            float sw;
            // dip2px converts the 10dp margin into pixels for this activity's screen density.
            sw = ImageUtils.getScreenDisplay(activity).getWidth() - BitmapHelper.dip2px(activity, 10);
            h = (int) (ih * sw / iw);
            w = (int) (sw);
            imageview.getLayoutParams().width = w;
            imageview.getLayoutParams().height = h;
            imageview.setImageBitmap(d);
        }
    }

    /**
     * @Description: (获取屏幕信息)
     */
    public static Display getScreenDisplay(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }

    /**
     * @Description: (设置文本图标)
     */
    public static void setSignIcon(TextView textView, int resid) {
        // setCompoundDrawables draws nothing unless the drawable has bounds, and
        // getEqualHeightDrawable sets them. The icon goes in the right-hand slot, and the other
        // three slots are set to null.
        Drawable img = getEqualHeightDrawable(textView, resid);
        textView.setCompoundDrawables(null, null, img, null);
    }

    /**
     * @Description: (获取文本图标)
     */
    public static Drawable getEqualHeightDrawable(TextView textView, int resid) {
        // Loads the drawable and makes it a square whose side equals the text size in pixels, so
        // it lines up with one line of text. A non-positive resid, or any exception while loading,
        // returns null.
        Drawable img = null;
        try {
            if (resid > 0) {
                img = textView.getContext().getResources().getDrawable(resid);
                img.setBounds(0, 0, (int) textView.getPaint().getTextSize(),
                        (int) textView.getPaint().getTextSize());
            }
        } catch (Exception ex) {
        }
        return img;
    }

    /**
     * @Description: (获取图片的宽度和高度)
     */
    public static BitmapFactory.Options getImageSize(String path) {
        // Bounds-only decode: no pixels are allocated, and the caller reads outWidth and outHeight
        // from the returned options. The decoder sets both to -1 if the file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * @Description: (旋转图片)
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        // Rotates around the bitmap's centre with filtering. When a new bitmap is produced, the
        // input is recycled, so the caller must keep only the returned one. Zero degrees, a null
        // bitmap or an out-of-memory failure return the input unchanged.
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth() / 2,
                    (float) b.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                        b.getHeight(), m, true);
                // createBitmap may return the source object itself, and recycling it in that case
                // would destroy the result.
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                // 内存不足时返回原始的bitmap对象
            }
        }
        return b;
    }

    /**
     * @param urlPath
     * @return boolean
     * @Description: (创建文件夹)
     */
    public static boolean mkDir(String urlPath) {
        // Creates only the last directory of the path, so its parent must already exist. Returns
        // true when something already exists at the path; otherwise it returns the result of
        // mkdir.
        boolean isTrue = true;
        File dir = new File(urlPath);
        if (!dir.exists()) {
            isTrue = dir.mkdir();
        }
        return isTrue;
    }

    /**
     * @Description: (删除文件)
     */
    public static boolean delFile(String strFileName) {
        // Returns true when the file is absent as well as when it was deleted, so false means only
        // that a delete attempt failed.
        boolean isTrue = true;
        File file = new File(strFileName);
        if (file.exists()) {
            isTrue = file.delete();
        }
        return isTrue;
    }

    public static String getCameraPath() {
        // Points to the Camera folder inside the public DCIM directory, with a trailing slash so a
        // file name can be appended directly.
        String SDPATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        String sPath = SDPATH + "/Camera/";
        return sPath;
    }

    /**
     * @param image
     * @return String
     * @Description: (比例压缩)
     */
    @SuppressLint("NewApi")
    public static String compressImage(Bitmap image) {
        // Encodes the bitmap as JPEG at quality 30 into a fixed temp folder under a random UUID
        // name and returns that path. It returns an empty string if the folder cannot be created
        // or writing fails. The bitmap is recycled on every exit, including failure, so ownership
        // passes to this method. A null bitmap makes compress throw, which is caught and yields an
        // empty string.
        String sPath = "/sdcard/JBTemp/";
        QLog.i("compressImage", "(压缩后存储前)当前可用内存：" + AppUtils.getFreeMemory()
                + "K。");
        boolean destDirIsExist = ImageUtils
                .mkDir(sPath);
        if (!destDirIsExist) {// 当创建文件夹失败
            if (image != null && !image.isRecycled()) {
                image.recycle();
                System.gc();
            }
            return "";
        }
        sPath = sPath + UUID.randomUUID() + ".jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(sPath);
            QLog.i("compressImage", "(压缩后质量前)当前可用内存：" + AppUtils.getFreeMemory()
                    + "K。");
            image.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            QLog.i("compressImage", "(压缩后质量后)当前可用内存：" + AppUtils.getFreeMemory()
                    + "K。");
        } catch (Exception e) {
            sPath = "";
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (image != null && !image.isRecycled()) {
                    image.recycle();
                    System.gc();
                }
            } catch (IOException e) {
            }
        }
        QLog.i("compressImage", "(处理完成)当前可用内存：" + AppUtils.getFreeMemory()
                + "K。");
        return sPath;
    }

    /**
     * @param srcPath
     * @return String
     * @Description: (按尺寸压缩图片)
     */
    @SuppressLint("NewApi")
    public static String compressImage(String srcPath) {
        // Pipeline for a file path: refuse files larger than the reported free memory, downsample,
        // correct the EXIF rotation, skip small results, then hand off to compressImage(Bitmap)
        // for JPEG encoding and saving. Returns the saved path or an empty string.
        if (fileIsOutOfFreeMemory(srcPath)) {
            return "";
        }
        try {
            QLog.i("compressImage", "(压缩前)当前可用内存："
                    + AppUtils.getFreeMemory() + "K。");
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
            newOpts.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            float hh = 1600f;// 这里设置高度为1600f
            float ww = 960f;// 这里设置宽度为960f
            // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            int be = 1;// be=1表示不缩放
            // Only the longer side is compared with its limit. Worked example: a 4000x3000 photo
            // is landscape and wider than 960, so be = 4000/960 = 4.16, truncated to 4, which
            // decodes to about 1000x750. A square image matches neither branch and is decoded at
            // full size.
            if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
                be = (int) (newOpts.outWidth / ww);
            } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
                be = (int) (newOpts.outHeight / hh);
            }
            if (be <= 0)
                be = 1;
            newOpts.inSampleSize = be;// 设置缩放比例
            // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
            bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
            // 如果有旋转则旋转图片
            bitmap = loadBitmap(srcPath, bitmap);
            QLog.i("compressImage", "(压缩后)当前可用内存：" + AppUtils.getFreeMemory()
                    + "K。");
            // Decoded pixel memory (row bytes times height) of 102,400 bytes or less counts as not
            // worth compressing. The bitmap is recycled and an empty string returned, so an empty
            // result also covers this case. Worked example: 1000x750 at 4 bytes per pixel is
            // 3,000,000 bytes, well above the limit, so the method continues.
            if (bitmap.getRowBytes() * bitmap.getHeight() <= 1024 * 100) {
                bitmap.recycle();
                return "";
            }
            // 压缩好比例大小后再进行质量压缩
            return compressImage(bitmap);
        } catch (Exception ex) {
            // Any exception, including a null decode result reaching getRowBytes, is logged
            // together with the free memory and turned into an empty string.
            QLog.i("compressImage", "当前可用内存：" + AppUtils.getFreeMemory());
            return "";
        }
    }

    /**
     * Reads the EXIF orientation of the file at imgpath and rotates the bitmap to match. Only the
     * 90, 180 and 270 tags rotate. Flip, transpose and undefined values fall to the default branch
     * and leave the bitmap as it is, and so does an unreadable file. When it rotates, the input is
     * recycled and the new bitmap returned, so callers must drop their old reference. A null
     * bitmap is returned unchanged.
     */
    public static Bitmap loadBitmap(String imgpath, Bitmap bitmap) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imgpath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int degree = 0;
        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        }
        if (degree != 0) {
            // 旋转图片
            Matrix m = new Matrix();
            m.postRotate(degree);
            if (bitmap != null) {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);
                // 释放旋转前的图片
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        return bitmap;
    }

    /**
     * @param srcPath
     * @return boolean
     * @Description: (文件大小是否超出可用内存)
     */
    public static boolean fileIsOutOfFreeMemory(String srcPath) {
        // Returns true, meaning too big, when the file's size in KB exceeds
        // AppUtils.getFreeMemory(), comparing the two numbers as kilobytes. For a freshly opened
        // FileInputStream, available() gives the file's byte count. Worked example: 3,500,000
        // bytes is 3417 KB, so with 2000 reported free the file is rejected. A missing or
        // unreadable file also returns true, so callers stop instead of decoding. The stream is
        // closed in every case where it was opened.
        QLog.i("compressImage", "(读取前)当前可用内存："
                + AppUtils.getFreeMemory() + "K");
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(new File(srcPath));
            QLog.i("compressImage", "(读取后)当前可用内存："
                    + AppUtils.getFreeMemory() + ";文件大小:"
                    + fs.available() / 1024);
            if (fs.available() / 1024 > AppUtils.getFreeMemory()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static String getImgUrl(String imgUrl, int imgSize) {
        if (!StringUtils.isEmpty(imgUrl)) {
            if (isAliyunOssImgUrl(imgUrl)) {
                imgUrl = getAliyunImageUrlBySize(imgUrl, imgSize);
            } else {
                try {
                    Pattern regex = Pattern.compile(REGEX_PHOTO_URL);
                    Matcher matcher = regex.matcher(imgUrl);
                    if (matcher.matches()) {
                        switch (imgSize) {
                            case ORIGINAL:
                                imgUrl = imgUrl.replaceAll(REGEX_PHOTO_REPLACE, "$10$4$5");
                                break;
                            case WEBDETAILSTHUMBNAIL:
                                imgUrl = imgUrl.replaceAll(REGEX_PHOTO_REPLACE, "$11$4$5");
                                break;
                            case WEBLISTTHUMBNAIL:
                                imgUrl = imgUrl.replaceAll(REGEX_PHOTO_REPLACE, "$12$4$5");
                                break;
                            case MOBILEDETAILSTHUMBNAAIL:
                                imgUrl = imgUrl.replaceAll(REGEX_PHOTO_REPLACE, "$13$4$5");
                                break;
                            case MOBILELISTTHUMBNAIL:
                                imgUrl = imgUrl.replaceAll(REGEX_PHOTO_REPLACE, "$14$4$5");
                                break;
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }
        return imgUrl;
    }

    /**
     * Width-based variant. URLs on the host always go to getAliyunImageUrlByWidth, even with a
     * width of 0 or less. For other URLs, a non-positive width falls back to the web detail size.
     * Otherwise a matching URL gets size code 0 and the width inserted after the final digit.
     * Worked example: width 300 turns .../image/12/34/7/56/a1-b2-c3-d4-e5/0 into
     * .../image/12/34/0/56/a1-b2-c3-d4-e5/0/300/0/, followed by group 5, the original trailing
     * slash if there was one.
     */
    public static String getImgUrlByWidth(String imgUrl, int imgWidth) {
        if (!StringUtils.isEmpty(imgUrl)) {
            if (isAliyunOssImgUrl(imgUrl)) {
                imgUrl = getAliyunImageUrlByWidth(imgUrl, imgWidth);
            } else {
                if (imgWidth <= 0) {
                    imgUrl = getImgUrl(imgUrl, WEBDETAILSTHUMBNAIL);
                } else {
                    try {
                        Pattern regex = Pattern.compile(REGEX_PHOTO_URL);
                        Matcher matcher = regex.matcher(imgUrl);
                        if (matcher.matches()) {
                            imgUrl = imgUrl.replaceAll(REGEX_PHOTO_REPLACE, "$10$4/" + imgWidth + "/0/$5");
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return imgUrl;
    }

    /**
     * Builds an object name of the form date/businessID/UUID. The date is in yyyyMMdd form, taken
     * from the device clock in the default time zone, so uploads made on the same day by the same
     * business share a prefix.
     */
    public static String getAliyunOssFileName() {
        String dateStr = new SimpleDateFormat("yyyyMMdd").format(new Date());

        int businessID = UCUtils.getInstance().getBusinessID();
        String fileName = String.format("%s/%s/%s", dateStr, businessID, UUID.randomUUID().toString());

        return fileName;
    }

    /**
     * Turns an object name into a full URL on the fixed image host. The Big and Small variants
     * below add the same "@!do800" and "@!do160" suffixes that getAliyunImageUrlBySize uses.
     */
    public static String getAliyunOssUrl(String ossFileName) {
        return "http://images.example/" + ossFileName;
    }

    public static String getAliyunOssBigImgUrl(String ossFileName) {
        return "http://images.example/" + ossFileName + "@!do800";
    }

    public static String getAliyunOssSmallImgUrl(String ossFileName) {
        return "http://images.example/" + ossFileName + "@!do160";
    }

    public static boolean isAliyunOssImgUrl(String imgUrl) {
        // Plain substring test, so the prefix may appear anywhere in the string. A null argument
        // throws, which is why getImgUrl and getImgUrlByWidth check for empty first.
        return imgUrl.contains("http://images.example/");
    }

    /**
     * 获取宽度为newWidth的指定的url图片，高度按比例缩放
     *
     * @param ossUrl
     * @param newWidth
     */
    @SuppressLint("DefaultLocale")
    public static String getAliyunImageUrlByWidth(String ossUrl, int newWidth) {
        if (isAliyunOssImgUrl(ossUrl)) {
            if(ossUrl.contains("@")){
                ossUrl = ossUrl.substring(0,ossUrl.indexOf("@")).toString();
            }
            ossUrl = String.format("%s@%dw_90Q_1x.jpg", ossUrl, newWidth);
        }
        return ossUrl;
    }

    /**
     * Strips any existing '@' suffix, then adds the larger suffix for the original and detail
     * sizes and the smaller one for the list sizes. An unrecognised size code leaves the URL
     * stripped with no suffix at all.
     */
    public static String getAliyunImageUrlBySize(String ossUrl, int imgSize) {
        if (isAliyunOssImgUrl(ossUrl)) {
            if(ossUrl.contains("@")){
                ossUrl = ossUrl.substring(0,ossUrl.indexOf("@")).toString();
            }
            switch (imgSize) {
                case MOBILEDETAILSTHUMBNAAIL:// 移动详情大图
                case WEBDETAILSTHUMBNAIL:// 网站详情大图
                case ORIGINAL:// 原图
                    ossUrl = String.format("%s@!%s", ossUrl, "do800");
                    break;
                case WEBLISTTHUMBNAIL:// 网站列表缩略图
                case MOBILELISTTHUMBNAIL:// 移动列表缩略图
                    ossUrl = String.format("%s@!%s", ossUrl, "do160");
                    break;
            }
        }
        return ossUrl;
    }

    /**
     * @param mPath
     * @return String
     * @Description: (按尺寸压缩图片)
     */
    public static String compReSavePath(String mPath) {
        // Shrinks a file to at most 960 pixels wide, keeping the aspect ratio, and saves it
        // through compressImageWithSavePath, which also applies the source file's EXIF rotation.
        // Returns the new path, an empty string from that method, or null if anything throws,
        // including a failed decode reaching createScaledBitmap.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int heigth = newOpts.outHeight;
        int DEFAULT_WIDTH = 960;
        int sampleSize = 1;
        int targetWidth;
        int targetHeight;
        // Worked example: a 3000x2000 image gives sampleSize 3000/960 = 3 and a target of 960 x
        // ceil(2000*960/3000) = 960x640. The sampled decode is only a coarse step;
        // createScaledBitmap below brings the image to the exact target size.
        if (width > DEFAULT_WIDTH) {// 如果宽度大的话根据宽度固定大小缩放
            sampleSize = (int) (width / DEFAULT_WIDTH);
            targetWidth = DEFAULT_WIDTH;
            targetHeight = (int) Math.ceil(1.0 * heigth * DEFAULT_WIDTH / width);
        } else {
            targetWidth = width;
            targetHeight = heigth;
        }
        if (sampleSize <= 0)
            sampleSize = 1;
        newOpts.inSampleSize = sampleSize;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(mPath, newOpts);
        String path = null;
        try {
            Bitmap saveBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
            path = compressImageWithSavePath(saveBitmap, mPath);
            // compressImageWithSavePath recycles the bitmap it encodes, and loadBitmap recycles
            // the scaled copy if it rotates it. This check avoids recycling the same bitmap twice.
            if (!saveBitmap.isRecycled()) {
                saveBitmap.recycle();
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * @param image
     * @return String
     * @Description: (比例压缩)
     */
    public static String compressImageWithSavePath(Bitmap image, String path) {
        // Rotates the bitmap by the EXIF data of path, which is the source file, not the output.
        // It then encodes at JPEG quality 30 in memory and writes the bytes through
        // saveBitmap2File into the disk cache. The bitmap, or its rotated replacement, is recycled
        // before returning. Returns the new file path, or an empty string for a null bitmap or a
        // failed write.
        if (image == null) {
            return "";
        }
        Bitmap bitmap = loadBitmap(path, image);// 如果有旋转则旋转图片
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int options = 30;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
        byte[] values = os.toByteArray();
        String newpath = saveBitmap2File(values);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (os != null) {
            try {
                os.flush();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newpath;
    }

    /**
     * @return boolean
     * @Description: (判断是否可以使用SD保存文件)
     */
    public static boolean isCanUseSD() {
        // True only when external storage is mounted with read-write access, since a read-only
        // mount reports a different state. Any exception counts as unavailable.
        boolean result = false;
        try {
            result = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * @return String
     * @Description: (获取缓存地址)
     */
    public static String getCachePath() {
        // Builds "/download/<package name>/cache/" under the external storage root and creates it
        // with mkdirs when storage is usable. Otherwise, or on any exception, it falls back to
        // AppConstants.DEFAULT_SAVE_IMAGE_PATH. File.getPath drops the trailing separator, so
        // callers such as saveBitmap2Image add one before appending a file name.
        StringBuilder sdStatusownCloudFilePath = new StringBuilder(
                File.separator);
        sdStatusownCloudFilePath.append("download").append(File.separator);
        sdStatusownCloudFilePath.append(sContext.getPackageName());
        sdStatusownCloudFilePath.append(File.separator);

        StringBuilder sdCacheFilePath = new StringBuilder();
        sdCacheFilePath.append(sdStatusownCloudFilePath).append("cache")
                .append(File.separator);
        String cacheDownloadPath;
        try {
            if (!isCanUseSD()) {
                cacheDownloadPath = AppConstants.DEFAULT_SAVE_IMAGE_PATH;
            } else {
                File sdDir = Environment.getExternalStorageDirectory();
                File cacheDownloadDir = new File(sdDir.getAbsolutePath()
                        + sdCacheFilePath.toString());
                if (!cacheDownloadDir.exists()) {
                    cacheDownloadDir.mkdirs();
                }
                cacheDownloadPath = cacheDownloadDir.getPath();
            }
        } catch (Exception e) {
            cacheDownloadPath = AppConstants.DEFAULT_SAVE_IMAGE_PATH;
            e.printStackTrace();
        }
        return cacheDownloadPath;
    }

    /**
     * @return String
     * @Description: (获取磁盘缓存地址)
     */
    public static String getDiskCacheDir() {
        // Prefers the app's external cache directory when storage is mounted. If the system
        // returns null for it, the method builds the usual Android/data/<package>/cache/ path by
        // hand. When storage is not mounted, it uses the internal cache directory. The final check
        // falls back to the internal cache whenever the result is still empty. Callers append
        // "/JYBTemp/" to the returned path.
        String cachePath = null;
        StringBuilder external_cache = new StringBuilder();
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File external_cache_file = sContext.getExternalCacheDir();
            if (external_cache_file != null) {
                external_cache
                        .append(external_cache_file.getAbsolutePath());
            } else {
                external_cache.append(Environment
                        .getExternalStorageDirectory().getPath());
                external_cache.append("/Android/data/");
                external_cache.append(sContext.getPackageName());

                external_cache.append("/cache/");
            }
            cachePath = external_cache.toString();

            if (TextUtils.isEmpty(cachePath)) {
                StringBuilder additional_external_cache = new StringBuilder();
                String additional_external_path;
                additional_external_path = System.getenv("SECONDARY_STORAGE");
                if (additional_external_path == null
                        || additional_external_path.length() == 0) {
                    additional_external_path = System
                            .getenv("EXTERNAL_SDCARD_STORAGE");
                }
                if (TextUtils.isEmpty(additional_external_path)) {
                    additional_external_cache
                            .append(additional_external_path);
                    additional_external_cache.append(File.separator);
                    additional_external_cache.append(sContext
                            .getPackageName());
                    additional_external_cache.append("/cache/");
                    cachePath = additional_external_cache.toString();
                }
            }

        } else {
            cachePath = sContext.getCacheDir().getPath();
        }

        if (TextUtils.isEmpty(cachePath)) {
            cachePath = sContext.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * @param bytes
     * @return String
     * @Description: (字节保存到文件)
     */
    public static String saveBitmap2File(byte[] bytes) {
        // Writes the bytes to a UUID-named .jpg in the disk cache's JYBTemp folder. mkDir creates
        // only that last folder, so the cache directory itself must already exist. Any failure,
        // including a failed mkdir, gives an empty string. The stream is flushed and closed
        // whenever it was opened.
        FileOutputStream fos = null;
        String sPath = "";
        try {
            sPath = getDiskCacheDir() + "/JYBTemp/";
            boolean destDirIsExist = ImageUtils
                    .mkDir(sPath);
            if (!destDirIsExist) {
                return "";
            }
            sPath = sPath + UUID.randomUUID() + ".jpg";
            fos = new FileOutputStream(sPath);
            fos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sPath;
    }

    /**
     * @param bitmap
     * @return String
     * @Description: (保存图片到文件)
     */
    public static String saveBitmap2Image(Bitmap bitmap) {
        // Same write pattern as saveBitmap2File, but into getCachePath(), with the bytes produced
        // by bitmap2Bytes so the file stays under about 151 KB. Returns the path, or an empty
        // string on any failure, including a null result from bitmap2Bytes, which makes write
        // throw.
        FileOutputStream fos = null;
        String sPath = "";
        try {
            sPath = getCachePath() + File.separator;
            boolean destDirIsExist = ImageUtils
                    .mkDir(sPath);
            if (!destDirIsExist) {
                return "";
            }
            sPath = sPath + UUID.randomUUID() + ".jpg";
            fos = new FileOutputStream(sPath);
            fos.write(bitmap2Bytes(loadBitmap(sPath, bitmap)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sPath;
    }

    /**
     * @param bm
     * @return byte[]
     * @Description: (最后在处理一遍的压缩方法)
     */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        // Encodes at JPEG quality 50, then lowers the quality by 10 and re-encodes until the
        // result is at most 150 KB. Because the size is counted in whole KB, anything under
        // 151×1024 bytes passes. Worked example: 400 KB at quality 50, 260 KB at 40, then 140 KB
        // at 30 stops the loop. If the image is still too large at quality 0, the next pass asks
        // for -10, compress rejects it, and the method returns null. A null bitmap also returns
        // null.
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int options = 50;
            QLog.i("data", "imageSize:Width" + bm.getWidth() + "Height"
                    + bm.getHeight());
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
            byte[] bytes = baos.toByteArray();
            int length = bytes.length / 1024;
            while (length > 150) {
                // The reset is required before each retry; without it the new encoding would be
                // appended after the previous bytes.
                baos.reset();
                options = options - 10;
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
                bytes = baos.toByteArray();
                length = bytes.length / 1024;
            }
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 计算inSampleSize，用于压缩图片
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的宽度和高度
        int width = options.outWidth;
        // Returns 1 when the image already fits. Otherwise it returns the larger of the rounded
        // height and width ratios, so both sides end up at or near the request. Worked example:
        // 3000x4000 against 480x800 gives heightRatio 5 and widthRatio round(6.25) = 6, so the
        // result is 6. Because of rounding, a slightly oversized image, 500 against 480, still
        // gets 1.
        int height = options.outHeight;
        QLog.d("size", "origin width = " + width + ",height = " + height);
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        QLog.d("size", "inSampleSize = " + inSampleSize);
        return inSampleSize;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        // Width-only rule: the rounded width ratio when the image is wider than reqWidth,
        // otherwise 1. Worked example: a width of 1500 against 960 gives round(1.5625) = 2.
        int width = options.outWidth;
        int inSampleSize = 1;

        if (width > reqWidth) {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }

        return inSampleSize;
    }

    /**
     * 根据计算得到的inSampleSize，得到压缩后图片
     *
     * @param path
     * @param reqWidth
     * @param reqHeight
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // One options object serves both passes. The bounds pass fills outWidth and outHeight, the
        // sample size is derived from them, and inJustDecodeBounds must go back to false, or the
        // second decode would also return null with no pixels. An unreadable path still returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Width-only variant. Because the decoder applies the same sample factor to both sides,
        // the height keeps the original aspect ratio.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String compressImages(String filePath) {
        // Decodes a file sampled toward 480x800, encodes it as JPEG at quality 70 into a
        // UUID-named .JPEG file in the disk cache's JYBTemp folder, and returns that path. An
        // out-of-memory decode is logged and leaves bmp null from the bounds pass, so the method
        // returns an empty string; any write failure also returns an empty string. Unlike mkDir,
        // mkdirs creates the whole folder chain, and it runs before the null check.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true; /* 同时设置才会有效 */
        options.inInputShareable = true; /*
												 * 当系统内存不够时候图片自动被回收
												 */
        options.inTempStorage = new byte[16 * 1024];
        try {
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        String SavePath = ImageUtils.getDiskCacheDir() + "/JYBTemp/";
        File fileDir = new File(SavePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        SavePath = SavePath + UUID.randomUUID() + ".JPEG";
        if (bmp == null) {
            return "";
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(SavePath);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
            } finally {
                // Closing in finally releases the file even if compress throws. An IOException
                // from close is caught below and turns into an empty result.
                out.close();
            }
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return SavePath;
    }
}
