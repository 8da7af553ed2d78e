/*
 * Shows a preview of a promotional message read from the bundle under "pushInfo" and lets the user
 * publish it. The screen is a ListView with a header (title, subtitle, date range, first event
 * detail), rows of store and product images, and a footer (rules, business name, address, phone),
 * all tinted by the message's template number. On creation, local images that are not URLs are
 * compressed one at a time on a background thread; each job swaps its item's image path and
 * records the temp file, and mCompressTask counts the jobs still pending. Publishing is refused
 * while that count is nonzero. After that, UploadPhotoTask uploads the same kind of images, writes
 * the returned URLs into the message, deletes the temp files and posts the message as JSON,
 * blocking on latches until each stage answers. A successful post shows a dialog; dismissing it
 * opens the history screen with the template number.
 */
package com.nornelio.client.mobile.activity.ad;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.LoginActivity;
import com.nornelio.client.mobile.compat.CompatUtil;
import com.nornelio.client.mobile.domain.DaboMessageInfo;
import com.nornelio.client.mobile.domain.ImageWithText;
import com.nornelio.client.mobile.inter.DialogOnClickListener;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.AliyunUploadTool;
import com.nornelio.client.mobile.utils.DBDialogUtils;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.ImageUtils;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.ExitCompileDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 此类的功能描述 发布界面
 */
public class GoFavorableActivity extends BaseActivity implements
        DialogOnClickListener {
    @From(R.id.title)
    private TextView title;
    @From(R.id.tv_right)
    private TextView tvRight;
    @From(R.id.iv_left)
    private ImageView ivLeft;
    @From(R.id.image_list)
    private ListView mListView;
    /**
     * Header and footer are inflated by initHeader and initFooter, and the text views below live
     * inside them, not in the activity layout, so they stay null until those methods run.
     */
    private LinearLayout listViewHeader;
    private LinearLayout listViewFooter;
    private ExitCompileDialog finishDialog;
    /**
     * The message being previewed. Compression and upload rewrite its items' image fields and its
     * cover, and the whole object is serialized as the request body, so those rewrites reach the
     * server.
     */
    private DaboMessageInfo data;
    private TextView tvTitle;
    private TextView tvTwoTitle;
    private TextView tvContent;
    private TextView tvRule;
    private TextView tvBusinessName;
    private TextView tvAddress;
    private TextView tvPhone;
    private ImagePreviewAdapter mAdapter;
    /**
     * Paths of compressed copies. It is only touched while holding the activity's monitor, which
     * the compression jobs and delTempFile both lock.
     */
    private List<String> listTempPath;
    private UploadPhotoTask mUploadPhotoTask;
    private CountDownLatch mCountDownLatch;
    /**
     * A single-thread executor, so compression jobs run strictly one after another; onDestroy
     * calls shutdownNow on it.
     */
    private ExecutorService threadPool = Executors.newSingleThreadExecutor();
    private ImageView ivIcon;
    //压缩剩余的任务数
    private AtomicInteger mCompressTask = new AtomicInteger();
    /**
     * Set by initBackground and applied to every image row by the adapter; it stays 0 if the
     * template is outside 0 to 6.
     */
    private int mFavourableBackgroundResId;
    private TextView mEventDetails;
    /**
     * Hex color picked by initColor; the adapter parses it for every title row, so it must be set
     * before the list draws.
     */
    private String color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while compression and upload run, so the device does not sleep
        // mid-task.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_gofavorable);
        // initData must run first because initView reads data.detail and the fields it fills.
        initData();
        initView();
    }

    private void initData() {
        listTempPath = new ArrayList<String>();
        mHandler = new Handler();
        // The bundle must hold a DaboMessageInfo under "pushInfo"; everything below dereferences
        // data.detail directly.
        data = (DaboMessageInfo) myBundle.getSerializable("pushInfo");
        QLog.i("data", JSON.toJSONString((Object) data));
        // Only non-empty, non-URL images are compressed.
        List<ImageWithText> list = ImagesNeedToDeal();
        // The counter is set to the full count before any job is queued, so a publish click that
        // arrives before the first job ends already sees a nonzero value. With no local images it
        // is 0 and publishing is allowed at once.
        mCompressTask.set(list.size());

        for (final ImageWithText item : list) {
            threadPool.execute(new Runnable() {
                public void run() {
                    String path = ImageUtils.compressImages(item.image);
                    // Locking the activity keeps these writes from overlapping delTempFile, which
                    // iterates listTempPath under the same monitor.
                    synchronized (GoFavorableActivity.this) {
                        listTempPath.add(path);
                        item.image = path;
                        QLog.d("path", path);
                    }
                    // The decrement comes after the path and item.image are stored, so a count of
                    // zero means every item points at its compressed file. With two images the
                    // count goes 2, 1, 0.
                    mCompressTask.decrementAndGet();
                }
            });
        }
    }

    private void initView() {
        initHeader();
        initFooter();
        title.setText(R.string.favoable_info_priview);
        tvRight.setText(R.string.publish);
        tvRight.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        tvTitle.setText(data.title);
        tvTwoTitle.setText(data.subtitle);
        // substring(0,10) keeps the first ten characters, the date part of a yyyy-MM-dd style
        // timestamp. Both strings must be at least ten characters long.
        tvContent.setText(String.format(getResources().getString(
                        R.string.time_format),
                data.detail.ShoppingDateBegin.substring(0,10),
                data.detail.ShoppingDateEnd.substring(0,10)));
        // Only the text of the first ShoppingInfo entry is shown.
        if (!QArrays.isEmpty(data.detail.ShoppingInfo)) {
            mEventDetails.setText(data.detail.ShoppingInfo.get(0).text);
        }
        tvRule.setText(data.detail.ShoppingRules);
        // Business name, address and phone come from the UCUtils singleton, not from the message.
        tvBusinessName.setText(UCUtils.getInstance().getBusinessName());
        tvAddress.setText(String.format(getResources().getString(
                R.string.address_format), UCUtils.getInstance().getAddress()));
        tvPhone.setText(String.format(
                getResources().getString(R.string.phone_format), UCUtils
                        .getInstance().getTel()));

        // Both run before InitImageUnits attaches the adapter, so the row background id and the
        // color field are ready before any row is drawn.
        initBackground();

        initColor();

        InitImageUnits();
    }

    private void initHeader() {
        // Inflated with a null parent; the view is attached to the list later as a header view.
        listViewHeader = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.message_preview_header, null);
        tvTitle = (TextView) listViewHeader.findViewById(R.id.tv_title);
        tvTwoTitle = (TextView) listViewHeader.findViewById(R.id.tv_two_title);
        tvContent = (TextView) listViewHeader.findViewById(R.id.tv_content);
        ivIcon = (ImageView) listViewHeader.findViewById(R.id.iv_icon);
        mEventDetails = (TextView) listViewHeader
                .findViewById(R.id.event_details);
    }

    private void initFooter() {
        listViewFooter = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.message_preview_footer, null);
        tvRule = (TextView) listViewFooter.findViewById(R.id.tv_rule_text);
        tvBusinessName = (TextView) listViewFooter
                .findViewById(R.id.tv_businessname);
        tvAddress = (TextView) listViewFooter.findViewById(R.id.tv_address);
        tvPhone = (TextView) listViewFooter.findViewById(R.id.tv_phone);
    }

    /**
     * Maps template numbers 0 to 6 to a tint, for example "4" gives "#45c729". Any other number
     * keeps the default, which matches template 2. Integer.parseInt throws NumberFormatException
     * on a non-numeric template.
     */
    @SuppressLint("NewApi")
    private void initColor() {
        color = "#f21a1b";
        switch (Integer.parseInt(data.detail.template)) {
            case 0:
                color = "#14dcec";
                break;
            case 1:
                color = "#e62e62";
                break;
            case 2:
                color = "#f21a1b";
                break;
            case 3:
                color = "#be5aba";
                break;
            case 4:
                color = "#45c729";
                break;
            case 5:
                color = "#ff7f66";
                break;
            case 6:
                color = "#1abc9c";
                break;
        }
        // 背景设置
        ShapeDrawable sDrawable = new ShapeDrawable(new RectShape());
        // A stroke-only rectangle 2dp wide, so the list gets a colored frame instead of a fill.
        sDrawable.getPaint().setStyle(Paint.Style.STROKE);
        sDrawable.getPaint().setColor(Color.parseColor(color));
        sDrawable.getPaint().setStrokeWidth(Globals.dip2px(this, 2));

        // View.setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable.
        if (CompatUtil.getSDKVersion() < 16) {
            ((ListView) findViewById(R.id.image_list))
                    .setBackgroundDrawable(sDrawable);
        } else {
            ((ListView) findViewById(R.id.image_list)).setBackground(sDrawable);
        }

        // header
        listViewHeader.findViewById(R.id.tv_shopping_activity)
                .setBackgroundColor(Color.parseColor(color));
        // footer
        listViewFooter.findViewById(R.id.tv_rule_activity)
                .setBackgroundColor(Color.parseColor(color));
        listViewFooter.findViewById(R.id.tv_rule_line)
                .setBackgroundColor(Color.parseColor(color));
        tvTitle.setTextColor(Color.parseColor(color));
        tvTwoTitle.setTextColor(Color.parseColor(color));
        tvBusinessName.setTextColor(Color.parseColor(color));
    }

    private void InitImageUnits() {
        // Header and footer are added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(listViewHeader);
        mListView.addFooterView(listViewFooter);
        initAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void initAdapter() {
        // Flattens the message into one row list: a title row followed by image rows for the
        // store, then the same for products. Two store images and one product give [title, image,
        // image, title, image], five rows.
        List<ImageUnit> list = new ArrayList<ImageUnit>();
        ImageUnit unit = new ImageUnit();
        // The title row is added only when its section has items, so an empty section shows no
        // heading.
        if (!QArrays.isEmpty(data.detail.StoreInfo)) {
            unit.text = "店铺展示";
            unit.type = ImagePreviewAdapter.TYPE_TITLE;
            list.add(unit);
            for (ImageWithText item : data.detail.StoreInfo) {
                ImageUnit unit1 = new ImageUnit();
                // The image and text strings are copied at build time, so later reassignments of
                // the items' image fields do not change these rows.
                unit1.image = item.image;
                unit1.text = item.text;
                unit1.type = ImagePreviewAdapter.TYPE_IMAGE;
                list.add(unit1);
            }
        }
        if (!QArrays.isEmpty(data.detail.ProductInfo)) {
            ImageUnit unit1 = new ImageUnit();
            unit1.text = "产品展示";
            unit1.type = ImagePreviewAdapter.TYPE_TITLE;
            list.add(unit1);
            for (ImageWithText item : data.detail.ProductInfo) {
                ImageUnit unit2 = new ImageUnit();
                unit2.image = item.image;
                unit2.text = item.text;
                unit2.type = ImagePreviewAdapter.TYPE_IMAGE;
                list.add(unit2);
            }
        }
        mAdapter = new ImagePreviewAdapter(list, this);
    }

    /**
     * 需要上传到阿里云上的图片的获取
     */
    public List<ImageWithText> ImagesNeedToDeal() {
        List<ImageWithText> imageUploadList = new LinkedList<ImageWithText>();
        if (!QArrays.isEmpty(data.detail.ProductInfo)) {
            for (ImageWithText item : data.detail.ProductInfo) {
                if (!StringUtils.isUrl(item.image)
                        && !StringUtils.isEmpty(item.image)) {
                    imageUploadList.add(item);
                }
            }
        }
        if (!QArrays.isEmpty(data.detail.StoreInfo)) {
            for (ImageWithText item : data.detail.StoreInfo) {
                if (!StringUtils.isUrl(item.image)
                        && !StringUtils.isEmpty(item.image)) {
                    imageUploadList.add(item);
                }
            }
        }
        return imageUploadList;
    }

    /**
     * 发布
     */
    private void Publish() {
        // Recomputed at click time. After compression these items point at the compressed files.
        List<ImageWithText> list = ImagesNeedToDeal();
        ImageWithText[] arrays = new ImageWithText[list.size()];
        // The count sets the progress bar maximum. Zero switches the dialog to a spinner and goes
        // straight to sending.
        mUploadPhotoTask = new UploadPhotoTask(list.size());
        mUploadPhotoTask.execute(list.toArray(arrays));
    }

    /**
     * Posts the whole message. Both listeners count down "sent" so the upload thread blocked on it
     * resumes on success or failure. Only a response that daboApiRequestResult accepts leads to
     * the success dialog.
     */
    private void SendData(final CountDownLatch sent) {
        DaboAuthRequest request = new DaboAuthRequest(Request.Method.POST,
                "https://api.example/api/ApiTransfer/ServiceApi", "/4/subagent/send",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                sent.countDown();
                if (daboApiRequestResult(response)) {
                    MainApp.getContext().finishActivity();
                    showSuccessDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sent.countDown();
                showToast(getString(R.string.net_network_error));
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                super.getHeaders();
                // Adds the message's send_counts to the param map, which is returned as the
                // request headers.
                param.put("send_counts",
                        String.valueOf(data.send_counts));
                return param;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                QLog.i("data", JSON.toJSONString((Object) data));
                // The body is the full message, including the uploaded URLs written into
                // item.image and data.cover.
                return JSON.toJSONString((Object) data).getBytes();
            }
        };
        // The request is queued under TAG on the shared queue.
        VolleySingleton.getInstance(this).addToRequestQueue(request, TAG);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                // 删除临时文件
                delTempFile(listTempPath);
                finish();
                break;
            case R.id.tv_right:
                // Publishing waits until every compression job has decremented the counter.
                if (mCompressTask.get() != 0) {
                    DBToastUtils.showToast(this, "图片处理中，请稍后。。");
                } else {
                    Publish();
                }
                break;
        }
    }

    /**
     * Holds the same monitor as the compression jobs, so the list cannot be appended to while it
     * is being iterated.
     */
    private void delTempFile(List<String> pathlist) {
        synchronized (GoFavorableActivity.this) {
            for (String path : pathlist) {
                QLog.i("FileUploads", path);
                ImageUtils.delFile(path);
            }
        }
    }

    /**
     * Runs the publish stages in order: show progress, upload each local image and wait for all
     * successes, then delete temp files, send the message and wait for the server's reply.
     */
    private class UploadPhotoTask extends
            AsyncTask<ImageWithText, Integer, Void> {
        private int totalCount;
        /**
         * Makes sure only the first upload error shows a toast. It is volatile so a write from one
         * callback thread is visible to the others.
         */
        private volatile boolean isFirst = true;

        public UploadPhotoTask(int count) {
            super();
            this.totalCount = count;
            QLog.d("count", "待处理图片" + totalCount);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The publish button stays disabled until onPostExecute or onCancelled re-enables it,
            // which prevents a second concurrent task.
            tvRight.setClickable(false);
            progressDialog = new ProgressDialog(GoFavorableActivity.this);
            if (totalCount > 0) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在上传图片...");
                progressDialog.setMax(totalCount);
                // Adding the negative of the current progress resets it to zero; for example, a
                // progress of 3 plus -3 gives 0.
                progressDialog.incrementProgressBy(-progressDialog.getProgress());
            } else {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("正在发布...");
            }
            progressDialog.setTitle("提示");
            progressDialog.setCancelable(true);
            QLog.d("totalCount", String.valueOf(totalCount));
            // Any dismissal, including the back key, cancels the task. cancel(true) also
            // interrupts the background thread waiting on a latch.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(final ImageWithText... params) {

            try {
                // The latch is sized to the image count, and only successful uploads count it
                // down. await therefore returns once all uploads succeed, or throws when
                // cancel(true) interrupts it. With zero images the count is 0 and await returns at
                // once.
                final CountDownLatch latch = new CountDownLatch(params.length);
                mCountDownLatch = latch;
                for (final ImageWithText item : params) {
                    // Uploads not yet started are skipped after cancellation.
                    if (!isCancelled()) {
                        QLog.d("发消息", item.image);
                        aliyunUploadTool.upLoad(item.image,
                                new AliyunUploadTool.OnResultCallBack() {
                            @Override
                            public void onSuccess(String imgUrl,
                                                  String bigImgUrl, String smallImgUrl) {
                                // 上传成功
                                QLog.d("upload", "success");
                                // The item now holds the large URL. data.cover is overwritten on
                                // every success, so it keeps the small URL of whichever upload
                                // finishes last.
                                item.image = bigImgUrl;
                                data.cover = smallImgUrl;
                                QLog.d("count", "图片 " + (totalCount
                                        - latch.getCount()) + "上传完毕");
                                latch.countDown();
                                if (!isCancelled()) {
                                    // Progress is the number of uploads done. With three images,
                                    // the third success brings the latch to 0 and reports 3, which
                                    // equals totalCount.
                                    publishProgress(totalCount
                                            - (int) latch
                                            .getCount());
                                }
                            }

                            @Override
                            public void onNoLogin() {
                                QLog.d("upload", "no login");
                                // Uploading needs a logged-in user, so the task is cancelled and
                                // the login screen opened.
                                cancel(true);
                                qStartActivity(LoginActivity.class);
                            }

                            @Override
                            public void onError(String msg) {
                                QLog.d("upload", "error");
                                if (isFirst) {
                                    // mHandler was created on the main thread in initData, so the
                                    // toast is shown there whatever thread runs this callback.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(
                                                    GoFavorableActivity.this,
                                                    getString(R.string.net_network_error),
                                                    Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                    isFirst = false;
                                }
                                // Any upload error cancels the whole task, which interrupts the
                                // await below and stops the message from being sent.
                                cancel(true);
                            }
                        });
                    }
                }
                latch.await();
            } catch (InterruptedException e) {
                QLog.d("upload", "任务被中断");
                // Restores the interrupt flag. The isCancelled check below then decides whether
                // sending still happens.
                Thread.currentThread().interrupt();
            }
            // Temp files are deleted only after all uploads have succeeded. The thread then blocks
            // on "sent", so onPostExecute runs only after the server has answered.
            if (!isCancelled()) {
                delTempFile(listTempPath);
                final CountDownLatch sent = new CountDownLatch(1);
                mCountDownLatch = sent;
                SendData(sent);
                try {
                    sent.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);
            // When every image is uploaded, the message changes to show that the post is being
            // sent.
            if (values[0] == totalCount) {
                progressDialog.setMessage("正在发布...");
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs only for a task that was not cancelled; otherwise onCancelled runs instead.
            // Both re-enable publishing and close the progress dialog.
            super.onPostExecute(result);
            tvRight.setClickable(true);
            cancelProgressDlg();
            QLog.d("上传", "上传完毕");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            tvRight.setClickable(true);
            cancelProgressDlg();
            QLog.d("上传", "上传被取消");
        }

    }

    /**
     * Template 0 to 6 chooses the header icon and the image row background. Other values leave the
     * icon unset and the row background id at 0.
     */
    private void initBackground() {
        switch (Integer.parseInt(data.detail.template)) {
            case 0:
                ivIcon.setBackgroundResource(R.drawable.big_give_icon);
                mFavourableBackgroundResId = R.drawable.big_give;
                break;
            case 1:
                ivIcon.setBackgroundResource(R.drawable.big_second_icon);
                mFavourableBackgroundResId = R.drawable.aaaa;
                break;
            case 2:
                ivIcon.setBackgroundResource(R.drawable.big_group_icon);
                mFavourableBackgroundResId = R.drawable.big_group;
                break;
            case 3:
                ivIcon.setBackgroundResource(R.drawable.big_special_icon);
                mFavourableBackgroundResId = R.drawable.big_special;
                break;
            case 4:
                ivIcon.setBackgroundResource(R.drawable.big_reduce_icon);
                mFavourableBackgroundResId = R.drawable.big_reduce;
                break;
            case 5:
                ivIcon.setBackgroundResource(R.drawable.big_discount_icon);
                mFavourableBackgroundResId = R.drawable.big_discount;
                break;
            case 6:
                ivIcon.setBackgroundResource(R.drawable.pre_favorable_icon);
                mFavourableBackgroundResId = R.drawable.pre_favorable;
                break;
        }
    }

    /**
     * Adds a row type (TYPE_TITLE or TYPE_IMAGE) to an image-with-text pair so one list can mix
     * headings and pictures.
     */
    private class ImageUnit extends ImageWithText {
        private static final long serialVersionUID = -5588107584503560017L;
        public int type;

        @Override
        public String toString() {
            return "image=" + image + ",text = " + text + "type=" + type;

        }
    }

    /**
     * Uses two view types whose values 0 and 1 stay below getViewTypeCount, as ListView requires.
     * Recycled views therefore always come from a row of the same type.
     */
    private class ImagePreviewAdapter extends BaseAdapter {
        private List<ImageUnit> mList;
        private LayoutInflater mInflater;
        private Context mContext;
        public static final int TYPE_TITLE = 0;
        public static final int TYPE_IMAGE = 1;

        public ImagePreviewAdapter(List<ImageUnit> list, Context context) {
            mList = list;
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            QLog.d("list", mList.toString());
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ImageUnit getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the holder matching this row's type is filled. The tag cast is safe because
            // recycling never mixes view types.
            ViewHolderTitle viewHolderTitle = null;
            ViewHolderImage viewHolderImage = null;
            int type = getItemViewType(position);
            QLog.d("getView", "postion=" + position + " , type = " + type);
            if (convertView == null) {
                switch (type) {
                    case TYPE_TITLE:
                        viewHolderTitle = new ViewHolderTitle();
                        convertView = mInflater.inflate(
                                R.layout.listview_item_textview, parent, false);
                        viewHolderTitle.mTextView = (TextView) convertView
                                .findViewById(R.id.text);
                        convertView.setTag(viewHolderTitle);
                        break;
                    case TYPE_IMAGE:
                        viewHolderImage = new ViewHolderImage();
                        convertView = mInflater.inflate(
                                R.layout.imagewithtext_item, parent, false);
                        viewHolderImage.mImage = (ImageView) convertView
                                .findViewById(R.id.iv_imagetext_img);
                        viewHolderImage.mTextView = (TextView) convertView
                                .findViewById(R.id.tv_imagetext_text);
                        viewHolderImage.mBackground = convertView
                                .findViewById(R.id.ly_background);
                        convertView.setTag(viewHolderImage);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_TITLE:
                        viewHolderTitle = (ViewHolderTitle) convertView.getTag();
                        break;
                    case TYPE_IMAGE:
                        viewHolderImage = (ViewHolderImage) convertView.getTag();
                        break;
                }
            }
            switch (type) {
                case TYPE_TITLE:
                    viewHolderTitle.mTextView.setText(getItem(position).text);
                    // Title rows are re-tinted on every bind with the template color.
                    viewHolderTitle.mTextView.setBackgroundColor(Color
                            .parseColor(color));
                    break;
                case TYPE_IMAGE:
                    // Network URLs are loaded directly, while local paths are wrapped as file URIs
                    // that ImageLoader accepts.
                    if (URLUtil.isNetworkUrl(getItem(position).image)) {
                        ImageLoader.getInstance().displayImage(
                                getItem(position).image, viewHolderImage.mImage);
                    } else if (!TextUtils.isEmpty(getItem(position).image)) {
                        String filePath = ImageDownloader.Scheme.FILE.wrap(getItem(position).image);
                        ImageLoader.getInstance().displayImage(filePath,
                                viewHolderImage.mImage);
                    }
                    viewHolderImage.mTextView.setText(getItem(position).text);
                    // Visibility is set in both branches because a recycled view may carry the
                    // other state.
                    if (TextUtils.isEmpty(getItem(position).text)) {
                        viewHolderImage.mTextView.setVisibility(View.GONE);
                    } else {
                        viewHolderImage.mTextView.setVisibility(View.VISIBLE);
                    }
                    viewHolderImage.mBackground
                            .setBackgroundResource(mFavourableBackgroundResId);
                    break;
            }
            return convertView;
        }

        class ViewHolderTitle {
            TextView mTextView;
        }

        class ViewHolderImage {
            TextView mTextView;
            ImageView mImage;
            View mBackground;
        }
    }

    @Override
    public void onPositiveClick() {
        finishDialog.dismiss();
    }

    @Override
    public void onNegativeClick() {
        finishDialog.dismiss();
    }

    @Override
    public void onDismissListener() {
        // Closes this screen, then opens the history screen with the template number added to the
        // same bundle.
        finish();
        myBundle.putInt("template", Integer.valueOf(data.detail.template));
        qStartActivity(HistoryMessageActivity.class, myBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops queued compression jobs and interrupts the one that is running.
        threadPool.shutdownNow();
    }

    /**
     * Closes the progress dialog first. The success dialog uses this activity as its listener, so
     * dismissing it goes through onDismissListener.
     */
    protected void showSuccessDialog() {
        cancelProgressDlg();
        finishDialog = DBDialogUtils.showDialog(this, "", "发送成功",
                getString(R.string.push_success_prompt), true, true, this);
    }
}
