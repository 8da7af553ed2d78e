/*
 * Lets the user pick photos from the device gallery, up to a maximum, or take a new one with the
 * camera, and returns the picks to the caller as a serializable list of ImageItem under RESULT. On
 * creation it loads folders and images through AlbumHelper, puts a synthetic all-images folder at
 * the top of the folder list and a camera entry at the top of the grid, and binds these to
 * ImageBucketAdapter and ImageAdapter. Choosing a folder in the bottom dialog reloads the grid,
 * and tapping cells adds to or removes from mCheckedItems, which the finish button sends back. A
 * camera shot replaces any picks with the new file and finishes straight away.
 */
package com.nornelio.client.mobile.addphoto;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.utils.ImageUtils;
import com.nornelio.client.mobile.utils.QLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChoosePhotosActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 选中图片的bundle
     **/
    public static final String RESULT = "selected_images";
    /**
     * 选中图片的最大个数
     **/
    public static final String MAX_NUMBER = "maxAlloweImageNumber";
    /**
     * 拍照按钮的Uri
     **/
    private static final String TAKE_PHOTO = ImageDownloader.Scheme.DRAWABLE.wrap("2130837923");
    /**
     * 拍照回调参数
     **/
    private static final int REQUEST_TAKE_PHOTO = 100;

    /**
     * 统计图片的辅助类
     **/
    private AlbumHelper albumHelper;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity; the
     * folder dialog uses it to run the grid reload as a separate message after the dismiss.
     */
    private Handler mHandler = new Handler();
    /**
     * 选中图片的item
     **/
    private ArrayList<ImageItem> mCheckedItems = new ArrayList<ImageItem>();
    /**
     * 拍照的图片存放位置
     **/
    private String imagePath = "";
    /**
     * Name of the synthetic first folder; its id stays at the default 0.
     */
    private final String ALL_IMAGES = "所有图片";
    private GridView mGridView;

    // ListView
    private ListView mListView;
    /**
     * ImageAdapter keeps the first list it was given and copies later lists into it, so after a
     * folder switch this field and the grid's list are different objects.
     */
    private List<ImageItem> imageList;
    /**
     * The same list object AlbumHelper holds, with the all-images entry inserted at index 0.
     */
    private List<ImageBucket> bucketList;
    private Button mFinishButton;
    private ImageAdapter mImageAdapter;
    private ImageBucketAdapter mBucketAdapter;
    private TextView mCurrentSelectedBucket;
    private Dialog dialog;
    private ImageView ivLeft;
    /**
     * 筛选图片的最大个数
     **/
    private int maxAllowImageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity can be recreated while the camera app runs, and onActivityResult needs the
        // path chosen in takePhoto, so it is restored here.
        if (savedInstanceState != null && savedInstanceState.getString("image_path") != null) {
            imagePath = savedInstanceState.getString("image_path");
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_image_bucket);

        // A missing or negative extra becomes 1. A value of 0 is kept, and then every grid pick is
        // refused, because a size of 0 already meets the limit.
        maxAllowImageNumber = getIntent().getIntExtra(MAX_NUMBER, -1);
        if (maxAllowImageNumber < 0) {
            maxAllowImageNumber = 1;
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", imagePath);
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gridview);
        ivLeft = (ImageView) findViewById(R.id.btn_left);
        mCurrentSelectedBucket = (TextView) findViewById(R.id.currentSelected);
        mFinishButton = (Button) findViewById(R.id.finish);
        mFinishButton.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        albumHelper = new AlbumHelper(this);
        bucketList = albumHelper.getImageBucket();
        // The all-images entry is added only when at least one folder exists. Its count of -1
        // makes the folder adapter show no count, and it borrows the first real folder's
        // thumbnail.
        if (bucketList != null && !bucketList.isEmpty()) {
            ImageBucket allImage = new ImageBucket();
            allImage.bucketName = ALL_IMAGES;
            allImage.count = -1;
            allImage.thumbnailPath = bucketList.get(0).thumbnailPath;
            bucketList.add(0, allImage);
        }

        mBucketAdapter = new ImageBucketAdapter(this, bucketList);

        // Calls the activity's own getAllImages, which puts the camera entry in front of the
        // gallery images.
        imageList = getAllImages();
        mImageAdapter = new ImageAdapter(this, imageList);
        mGridView.setAdapter(mImageAdapter);
        mGridView.setOnItemClickListener(new OnImageItemClick());

        mCurrentSelectedBucket.setOnClickListener(this);

        // initDialog hands mBucketAdapter to the list view, so it must run after the adapter is
        // built.
        initDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.finish:
                setResultAndFinish();
                break;
            case R.id.currentSelected:
                showImageBucketDialog();
                break;
        }
    }

    private void setResultAndFinish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the picked items back from the extras under RESULT.
        bundle.putSerializable(RESULT, mCheckedItems);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }

    private void initDialog() {
        View dlgView = LayoutInflater.from(this).inflate(R.layout.dialog_image_bucket, null);
        mListView = (ListView) dlgView.findViewById(R.id.listView);
        mListView.setAdapter(mBucketAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        // Row 0 is the all-images entry, matching the grid's starting content.
        mListView.setItemChecked(0, true);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dlgView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_background));
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
    }

    private void showImageBucketDialog() {
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog gets two thirds of the screen height (a 1920-pixel screen gives 1280) and is
        // lifted by the height of the folder label.
        lp.height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
        lp.y = mCurrentSelectedBucket.getHeight();

        QLog.d("dialog", "width=" + lp.width + ",height=" + lp.height + ",y=" + lp.y);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    private List<ImageItem> getAllImages() {
        // AlbumHelper returns a new list on each call, so inserting the camera entry at index 0
        // does not touch earlier lists.
        List<ImageItem> imageList = albumHelper.getAllImages();

        ImageItem cameraItem = new ImageItem();
        // Fixed id marking the camera entry at the head of the list
        cameraItem.imageId = 19088743;
        cameraItem.imagePath = TAKE_PHOTO;
        imageList.add(0, cameraItem);
        return imageList;
    }

    public void takePhoto() {
        // A timestamp to the second names the file, so two shots taken in the same second get the
        // same name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // 用当前时间给取得的图片命名
        String strDate = formatter.format(curDate);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        File out = new File(ImageUtils.getCameraPath(), strDate + ".jpg");
        // The path is stored before the camera starts, because onActivityResult has only this
        // field to find the file; onSaveInstanceState keeps it if the activity is recreated.
        imagePath = out.getPath();
        Uri uri = Uri.fromFile(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled shot does nothing and the picker stays open; other request codes are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    ImageItem imageItem = new ImageItem();
                    imageItem.imagePath = ImageDownloader.Scheme.FILE.wrap(imagePath);
                    // A photo taken with the camera replaces all earlier picks, whatever the
                    // maximum is.
                    mCheckedItems.clear();
                    mCheckedItems.add(imageItem);
                    // 1.发送广播，将拍出来的照片显示出来
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(imagePath));
                    intent.setData(uri);
                    // The scan request adds the new file to MediaStore, so later AlbumHelper
                    // queries can list it.
                    sendBroadcast(intent);
                    // 2.返回结果并且finish
                    setResultAndFinish();
                    break;
                default:
                    break;
            }
        }
    }

    // ---------------------以下是item及其adapter----
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            dialog.dismiss();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCurrentSelectedBucket.setText(mBucketAdapter.getItem(position).bucketName);
                    mCurrentSelectedBucket.setTag(mBucketAdapter.getItem(position).id);

                    // Position 0 is the all-images entry, which reloads everything with the camera
                    // entry in front; real folders load by bucket id without a camera entry.
                    if (position != 0) {
                        imageList = albumHelper.getImageByBucketId(mBucketAdapter.getItem(position).id);
                    } else {
                        imageList = getAllImages();
                    }
                    // setData copies the new items into the adapter's own list, and
                    // notifyDataSetChanged then redraws the grid.
                    mImageAdapter.setData(imageList);
                    mImageAdapter.notifyDataSetChanged();
                }
            });
        }

    };

    private class OnImageItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // getItemAtPosition returns ImageAdapter.getItem, so it yields an ImageItem for every
            // cell.
            if (mGridView.getItemAtPosition(position) instanceof ImageItem) {
                CheckBox cover = (CheckBox) view.findViewById(R.id.cover);
                ImageItem item = (ImageItem) mGridView.getItemAtPosition(position);

                // The camera entry is recognised by its path being TAKE_PHOTO, and tapping it
                // starts the camera instead of toggling a pick.
                if (!item.imagePath.equals(TAKE_PHOTO)) {

                    // 上了限制 而未选中的时候
                    if (!cover.isChecked()) {

                        // The limit is checked only when adding; unchecking an item is always
                        // allowed. With a maximum of 3 and three picks, a fourth tap shows the
                        // toast and returns before toggle.
                        if (mCheckedItems.size() >= maxAllowImageNumber) {
                            Toast.makeText(ChoosePhotosActivity.this, "最多允许选择" + maxAllowImageNumber + "张图片", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The contains check keeps the same item from being added twice.
                        if (!mCheckedItems.contains(item)) {
                            mCheckedItems.add(item);
                        }
                    } else {
                        if (mCheckedItems.contains(item)) {
                            mCheckedItems.remove(item);
                        }
                    }
                    // toggle also fires the shared OnCheckedChangeListener, which adds or removes
                    // the same item again; its contains checks make that second pass a no-op.
                    cover.toggle();

                    // With a maximum of 9 and two picks, the label reads 完成（2/9）. The button is
                    // disabled once nothing is picked.
                    if (mCheckedItems.size() != 0) {
                        mFinishButton.setText("完成（" + mCheckedItems.size() + "/" + maxAllowImageNumber + "）");
                        mFinishButton.setEnabled(true);
                    } else {
                        mFinishButton.setText("完成");
                        mFinishButton.setEnabled(false);
                    }

                    mImageAdapter.notifyDataSetChanged();

                } else {
                    // 拍照后记得返回时处理
                    takePhoto();
                }
            }
        }
    }

    /**
     * 装载数据的GridView的adapter
     *
     */
    private class ImageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private List<ImageItem> data;

        public ImageAdapter(Context context, List<ImageItem> data) {
            this.mInflater = LayoutInflater.from(context);
            this.data = data;
        }

        /**
         * This fills the list passed to the constructor in place, replacing its contents rather
         * than swapping the reference.
         */
        public void setData(List<ImageItem> data) {
            this.data.clear();
            this.data.addAll(data);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_image_grid, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.cover = (CheckBox) convertView.findViewById(R.id.cover);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled view whose checkbox tag is already this position's item is returned
                // as it is, skipping the image load and the check-state refresh.
                if (holder.cover.getTag().equals(getItem(position))) {
                    return convertView;
                }
            }
            QLog.d("position", position + "");

            // The image is loaded asynchronously and fades in once the bitmap arrives.
            ImageLoader.getInstance().displayImage(getItem(position).imagePath, holder.image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Animation anim = AnimationUtils.loadAnimation(ChoosePhotosActivity.this, android.R.anim.fade_in);
                    holder.image.setAnimation(anim);
                    anim.start();
                }
            });

            // The checkbox is hidden only for the camera entry at position 0; every other cell
            // shows it, including recycled views that once held the camera.
            if (getItem(position).imagePath.equals(TAKE_PHOTO) && position == 0) {
                holder.cover.setVisibility(View.INVISIBLE);
            } else {
                holder.cover.setVisibility(View.VISIBLE);
            }
            // The tag is set before setChecked because a recycled checkbox still has the listener
            // from its last bind. setChecked can fire that listener, which reads the tag; since
            // the checked state mirrors membership in mCheckedItems, the listener then changes
            // nothing.
            holder.cover.setTag(getItem(position));
            holder.cover.setChecked(mCheckedItems.contains(getItem(position)));
            holder.cover.setOnCheckedChangeListener(listener);
            return convertView;
        }

        private class ViewHolder {
            private ImageView image;
            private CheckBox cover;
        }

        /**
         * One listener shared by every cell keeps mCheckedItems in step with checkbox changes. It
         * does not check the maximum or update the finish button; OnImageItemClick does both
         * before it toggles.
         */
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ImageItem item = (ImageItem) buttonView.getTag();
                if (isChecked) {
                    if (!mCheckedItems.contains(item)) {
                        mCheckedItems.add(item);
                    }
                } else if (mCheckedItems.contains(item)) {
                    mCheckedItems.remove(item);
                }
            }
        };
    }

    /**
     * 展示图片的文件夹listview的adapter
     *
     */
    private class ImageBucketAdapter extends BaseAdapter {

        /**
         * The same list as bucketList, including the all-images entry at index 0.
         */
        private List<ImageBucket> data;
        private LayoutInflater mInflater;

        public ImageBucketAdapter(Context context, List<ImageBucket> data) {
            this.data = data;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ImageBucket getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            QLog.d("getView", "position = " + position);
            final ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.image_bucket_item, parent, false);
                holder = new ViewHolder();
                holder.bucketImage = (ImageView) convertView.findViewById(R.id.bucket_image);
                holder.bucketName = (TextView) convertView.findViewById(R.id.bucket_name);
                holder.bucketCount = (TextView) convertView.findViewById(R.id.bucket_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row 0 and any negative count show no number; a folder with 12 images shows 12张.
            if (position == 0 || getItem(position).count < 0) {
                holder.bucketCount.setText("");
            } else {
                holder.bucketCount.setText(getItem(position).count + "张");
            }

            holder.bucketName.setText(getItem(position).bucketName);

            ImageLoader.getInstance().displayImage(getItem(position).thumbnailPath, holder.bucketImage, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Animation anim = AnimationUtils.loadAnimation(ChoosePhotosActivity.this, android.R.anim.fade_in);
                    holder.bucketImage.setAnimation(anim);
                    anim.start();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private ImageView bucketImage;
            private TextView bucketName;
            private TextView bucketCount;
        }
    }

}
