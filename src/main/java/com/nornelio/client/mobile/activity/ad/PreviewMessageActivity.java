/*
 * Shows a preview of a promotion message taken from the "pushInfo" bundle entry, styles it by its
 * numeric template, and on the publish tap uploads any local images before posting the whole
 * message as JSON. initView fills the text fields and builds image/text rows in three lists,
 * queueing each local image for ImageAsyncTask, which re-saves it to a temporary path, rewrites
 * the entry to that path and shows the decoded bitmap. Publish walks product, shopping, then store
 * entries with one counter per list and uploads each local image through uploadPhotoByAli. That
 * method's success callback stores the returned URL and posts message 1000 to uploadHandler, which
 * calls Publish again. When every list is exhausted, the temporary files are deleted and SendData
 * posts the message; the success dialog's dismissal leads to the history screen.
 */
package com.nornelio.client.mobile.activity.ad;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.LoginActivity;
import com.nornelio.client.mobile.addphoto.Bimp;
import com.nornelio.client.mobile.domain.DaboMessageInfo;
import com.nornelio.client.mobile.domain.ImageCompress;
import com.nornelio.client.mobile.domain.ImageWithText;
import com.nornelio.client.mobile.inter.DialogOnClickListener;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.AliyunUploadTool;
import com.nornelio.client.mobile.utils.DBDialogUtils;
import com.nornelio.client.mobile.utils.ImageUtils;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.ExitCompileDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 预览优惠信息
 */
public class PreviewMessageActivity extends BaseActivity
        implements DialogOnClickListener {

    @From(R.id.title)
    private TextView title;
    @From(R.id.tv_right)
    private TextView tvRight;
    @From(R.id.iv_left)
    private ImageView ivLeft;
    @From(R.id.iv_icon)
    private ImageView ivIcon;
    @From(R.id.tv_title)
    private TextView tvTile;
    @From(R.id.tv_two_title)
    private TextView tvTwoTitle;
    @From(R.id.tv_rule_text)
    private TextView tvRule;
    @From(R.id.tv_businessname)
    private TextView tvBusinessName;
    @From(R.id.tv_phone)
    private TextView tvPhone;
    @From(R.id.tv_address)
    private TextView tvAddress;
    @From(R.id.tv_content)
    private TextView tvContent;

    //活动其他优惠列表
    @From(R.id.view_shopping_content)
    private LinearLayout viewShopping;
    //店铺其他优惠列表
    @From(R.id.view_store_content)
    private LinearLayout viewStore;
    //商品其他优惠列表
    @From(R.id.view_product_content)
    private LinearLayout viewProduct;


    /**
     * ImageCompress entries that pair a local-image ImageWithText with the view showing it; filled
     * by synInitImage during initView and handed to ImageAsyncTask.
     */
    private List<ImageCompress> imageList;

    /**
     * Holds only the most recently created entry; each one is also appended to imageList, which is
     * what later code reads.
     */
    private ImageCompress imageCompress;
    // 对话框
    private ExitCompileDialog finishDialog;
    private DaboMessageInfo data;
    /**
     * Index of the next StoreInfo entry Publish will inspect; it advances when an entry is skipped
     * or uploaded and is never reset, so after a failed upload a later tap resumes at the entry
     * that failed.
     */
    private int countStore = 0;
    /**
     * Same role as countStore, for ProductInfo.
     */
    private int countSProduct = 0;
    /**
     * Same role as countStore, for ShoppingInfo.
     */
    private int countShopping = 0;
    /**
     * Which list uploadFilePath came from (1 shopping, 2 store, 3 product), so the upload callback
     * writes the returned URL into the matching entry at the matching counter.
     */
    private int curType = 0;
    /**
     * Local path of the image currently being uploaded, copied from the entry Publish stopped at.
     */
    private String uploadFilePath;
    /**
     * Set by the publish tap so that only the first, non-recursive Publish call opens the upload
     * progress dialog; Publish clears it at once.
     */
    private boolean upLoadImage = false;
    /**
     * When non-empty, uploadPhotoByAli uploads this path instead of uploadFilePath, and a
     * successful upload deletes the file and clears the field.
     */
    private String tempFilePath;

    /**
     * Temporary image paths recorded by ImageAsyncTask; delTempFile deletes them on back
     * navigation and just before the message is sent.
     */
    private List<String> listTempPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is visible, including while images are
        // processed and uploaded.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_viewcoupon);
        listTempPath = new ArrayList<String>();
        // myBundle comes from the base class; data must be non-null, because initView and every
        // later step dereference it and its detail.
        data = (DaboMessageInfo) myBundle.getSerializable("pushInfo");
        isRestoreProgressDialog = false;
        progressDialog = new ProgressDialog(this);
        // Runs after the progress dialog exists, because initView may start ImageAsyncTask, which
        // shows that dialog.
        initView();
        QLog.i("data", JSON.toJSONString(data));
    }

    private void initView() {
        title.setText(R.string.favoable_info_priview);
        tvRight.setText(R.string.publish);
        imageList = new ArrayList<ImageCompress>();
        tvRight.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        tvTile.setText(data.title);
        tvTwoTitle.setText(data.subtitle);
        // substring(0, 10) keeps the first ten characters of each date, so a value shaped like
        // YYYY-MM-DDThh:mm:ss shows as YYYY-MM-DD; a shorter string throws
        // StringIndexOutOfBoundsException.
        tvContent.setText(String.format(getResources().getString(R.string.time_format),
                data.detail.ShoppingDateBegin.substring(0, 10), data.detail.ShoppingDateEnd.substring(0, 10)));
        tvRule.setText(data.detail.ShoppingRules);
        tvBusinessName.setText(UCUtils.getInstance().getBusinessName());
        tvAddress.setText(String.format(getResources().getString(R.string.address_format),
                UCUtils.getInstance().getAddress()));
        tvPhone.setText(String.format(getResources().getString(R.string.phone_format),
                UCUtils.getInstance().getTel()));
        // initBackgroundIcon, initColor and initBackground all parse data.detail.template, so a
        // null or non-numeric template throws NumberFormatException here.
        initBackgroundIcon();
        // Must run before the imageList check below, because building the rows is what fills
        // imageList through synInitImage.
        InitImageTextView();
        initColor();
        // The task starts only when at least one row holds a local (non-URL) image.
        if (!QArrays.isEmpty(imageList)) {
            new ImageAsyncTask(imageList).execute();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 发送成功界面
     */
    protected void showSuccessDialog() {
        // Passing this as the listener routes the dialog's buttons and its dismissal back to
        // onPositiveClick, onNegativeClick and onDismissListener.
        cancelProgressDlg();
        finishDialog = DBDialogUtils.showDialog(PreviewMessageActivity.this, "", "发送成功", getString(R.string.push_success_prompt), true, true, this);
    }

    @SuppressLint("NewApi")
    private void initColor() {
        // Fallback colour for any template number outside 0 to 6; it is the same colour template 2
        // picks.
        String colorStr = "#f21a1b";
        switch (Integer.parseInt(data.detail.template)) {
            case 0:
                colorStr = "#14dcec";
                break;
            case 1:
                colorStr = "#e62e62";
                break;
            case 2:
                colorStr = "#f21a1b";
                break;
            case 3:
                colorStr = "#be5aba";
                break;
            case 4:
                colorStr = "#45c729";
                break;
            case 5:
                colorStr = "#ff7f66";
                break;
            case 6:
                colorStr = "#1abc9c";
                break;
        }
        // Builds an unfilled rectangle whose outline is the template colour, used as the border of
        // the ll_comment block.
        ShapeDrawable sDrawable = new ShapeDrawable(new RectShape());
        sDrawable.getPaint().setStyle(Paint.Style.STROKE);
        sDrawable.getPaint().setColor(Color.parseColor(colorStr));
        // The border is 2 dp converted to pixels, for example 3 px at density 1.5.
        sDrawable.getPaint().setStrokeWidth(dp2px(this, 2));
        // setBackground was added in API 16, so older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            ((LinearLayout) findViewById(R.id.ll_comment)).setBackgroundDrawable(sDrawable);
        } else {
            ((LinearLayout) findViewById(R.id.ll_comment)).setBackground(sDrawable);
        }

        // The section header bars, the rule divider and the three headline texts below all take
        // the same template colour.
        findViewById(R.id.tv_shopping_activity).setBackgroundColor(Color.parseColor(colorStr));
        findViewById(R.id.tv_store_activity).setBackgroundColor(Color.parseColor(colorStr));
        findViewById(R.id.tv_product_activity).setBackgroundColor(Color.parseColor(colorStr));
        findViewById(R.id.tv_rule_activity).setBackgroundColor(Color.parseColor(colorStr));
        findViewById(R.id.tv_rule_line).setBackgroundColor(Color.parseColor(colorStr));
        tvTile.setTextColor(Color.parseColor(colorStr));
        tvTwoTitle.setTextColor(Color.parseColor(colorStr));
        tvBusinessName.setTextColor(Color.parseColor(colorStr));
    }

    /**
     * 动态加载图文列表
     *
     * @param obj
     * @param type
     */
    private void dynamicImageTextView(ImageWithText obj, int type) {
        // Inflated without a parent; the row only joins a container through addView in the switch
        // below.
        View view = LayoutInflater.from(this).inflate(R.layout.imagewithtext_item, null);
        // INVISIBLE rather than GONE keeps the text area's space, so rows with and without text
        // keep the same layout.
        if (StringUtils.isEmpty(obj.text)) {
            ((TextView) view.findViewById(R.id.tv_imagetext_text)).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view.findViewById(R.id.tv_imagetext_text)).setText(obj.text);
        }
        // Type 1 rows go to the shopping list with darker text, 2 to the store list and 3 to the
        // product list; any other type is not added to a container, though its image is still set
        // up below.
        switch (type) {
            case 1:
                ((TextView) view.findViewById(R.id.tv_imagetext_text)).setTextColor(Color.parseColor("#4e4e4e"));

                viewShopping.addView(view);
                break;
            case 2:
                viewStore.addView(view);
                break;
            case 3:
                viewProduct.addView(view);
                break;
            default:
                break;
        }
        // Runs after addView, so a local image found here is queued with a view that is already on
        // screen.
        synInitImage(obj, (ImageView) view.findViewById(R.id.iv_imagetext_img));
        // Shopping rows keep their layout background; store and product rows get the template
        // picture from initBackground.
        if (type != 1) {
            initBackground(view);
        }

    }

    private void synInitImage(ImageWithText obj, ImageView view) {
        // Remote images load straight away through ImageLoader; any other non-empty value is taken
        // as a local path and queued so ImageAsyncTask can decode it off the main thread.
        if (StringUtils.isEmpty(obj.image)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            if (StringUtils.isUrl(obj.image)) {
                ImageLoader.getInstance().displayImage(obj.image, view);
            } else {
                if (!TextUtils.isEmpty(obj.image)) {
                    imageCompress = new ImageCompress();
                    imageCompress.setImagePath(obj);
                    imageCompress.setImageView(view);
                    imageList.add(imageCompress);
                }
            }
        }
    }


    /**
     * 初始化图文列表
     */
    private void InitImageTextView() {
        // Each section's parent container is shown only when its list has entries. All shopping
        // entries get a row, while store and product entries with neither image nor text are left
        // out.
        if (data.detail.ShoppingInfo != null && data.detail.ShoppingInfo.size() > 0) {
            ((LinearLayout) viewShopping.getParent()).setVisibility(View.VISIBLE);
            for (ImageWithText obj : data.detail.ShoppingInfo) {
                dynamicImageTextView(obj, 1);
            }
        }
        if (data.detail.StoreInfo != null && data.detail.StoreInfo.size() > 0) {
            ((LinearLayout) viewStore.getParent()).setVisibility(View.VISIBLE);
            for (ImageWithText obj : data.detail.StoreInfo) {
                if (!TextUtils.isEmpty(obj.image) || !TextUtils.isEmpty(obj.text)) {
                    dynamicImageTextView(obj, 2);
                }
            }
        }
        if (data.detail.ProductInfo != null && data.detail.ProductInfo.size() > 0) {
            ((LinearLayout) viewProduct.getParent()).setVisibility(View.VISIBLE);
            for (ImageWithText obj : data.detail.ProductInfo) {
                if (!TextUtils.isEmpty(obj.image) || !TextUtils.isEmpty(obj.text)) {
                    dynamicImageTextView(obj, 3);
                }
            }
        }
    }

    /**
     * 先上传图片，再发包
     */

    private void Publish() {
        // The progress dialog opens only on the tap-driven call; recursive and handler-driven
        // calls reuse it.
        if (upLoadImage) {
            onShowProgressDlg("正在上传图片...");
            upLoadImage = false;
        }
        // Disables the publish button so repeated taps cannot start a second upload chain; the
        // send failure paths and the upload error path turn it back on.
        tvRight.setClickable(false);
        // Lists are drained in the order product, shopping, store. For example, with ProductInfo
        // holding [URL, local path] and the other two lists empty or null: index 0 is a URL and is
        // skipped (countSProduct becomes 1); index 1 is uploaded with curType 3; success sets
        // countSProduct to 2 and posts 1000; the next Publish finds every list exhausted and
        // sends.
        if (data.detail.ProductInfo != null && data.detail.ProductInfo.size() > countSProduct) {
            if (!StringUtils.isUrl(data.detail.ProductInfo.get(countSProduct).image) && !StringUtils.isEmpty(data.detail.ProductInfo.get(countSProduct).image)) {
                uploadFilePath = data.detail.ProductInfo.get(countSProduct).image;
                curType = 3;
                uploadPhotoByAli();
            } else {
                // Entries that are already URLs or empty need no upload, so the counter moves on
                // and Publish recurses at once; the recursion depth grows with each run of skipped
                // entries.
                countSProduct++;
                Publish();
            }
        } else if (data.detail.ShoppingInfo != null && data.detail.ShoppingInfo.size() > countShopping) {
            if (!StringUtils.isUrl(data.detail.ShoppingInfo.get(countShopping).image) && !StringUtils.isEmpty(data.detail.ShoppingInfo.get(countShopping).image)) {
                uploadFilePath = data.detail.ShoppingInfo.get(countShopping).image;
                curType = 1;
                uploadPhotoByAli();
            } else {
                countShopping++;
                Publish();
            }
        } else if (data.detail.StoreInfo != null && data.detail.StoreInfo.size() > countStore) {
            if (!StringUtils.isUrl(data.detail.StoreInfo.get(countStore).image) && !StringUtils.isEmpty(data.detail.StoreInfo.get(countStore).image)) {
                uploadFilePath = data.detail.StoreInfo.get(countStore).image;
                curType = 2;
                uploadPhotoByAli();
            } else {
                countStore++;
                Publish();
            }
        } else {
            // By this point every local image in data has been swapped for its uploaded URL, so
            // the temporary copies can go before the send.
            delTempFile();
            SendData();
        }
    }

    private void SendData() {
        // Reuses the upload progress dialog when it is still open instead of stacking a second
        // one.
        if (!isDlgShow())
            onShowProgressDlg("正在发布...");
        setCancelable();
        // The request is queued under TAG, and its JSON body is built by getBody below.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new DaboAuthRequest(Request.Method.POST, "http://api.example/api/ApiTransfer/DaboApi", "/4/subagent/send", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // daboApiRequestResult, from the base class, decides success from the response
                // text. On success MainApp's finishActivity runs first, then the success dialog
                // opens.
                if (daboApiRequestResult(response)) {
                    MainApp.getContext().finishActivity();
                    showSuccessDialog();
                } else {
                    showToast(getString(R.string.net_network_error));
                    cancelProgressDlg();
                    tvRight.setClickable(true);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(getString(R.string.net_network_error));
                cancelProgressDlg();
                tvRight.setClickable(true);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers returned are the inherited param map with send_counts added; the
                // value returned by super.getHeaders() itself is not used.
                super.getHeaders();
                param.put("send_counts", String.valueOf(data.send_counts));
                return param;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                QLog.i("data", JSON.toJSONString(data));
                // The body is the whole data object serialized with fastjson, including image URLs
                // and the cover written during the uploads.
                return JSON.toJSONString(data).getBytes();
            }
        }, TAG);
    }


    /**
     * Rounds to the nearest pixel: 2 dp at density 2.75 gives 5.5 + 0.5 = 6.0, so 6 px.
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * 上传图片
     */
    private void uploadPhotoByAli() {
        // aliyunUploadTool is inherited from the base class; tempFilePath wins over uploadFilePath
        // whenever it is non-empty.
        String filePath = "";
        if (StringUtils.isEmpty(tempFilePath)) {
            filePath = uploadFilePath;
        } else {
            filePath = tempFilePath;
        }
        aliyunUploadTool.upLoad(filePath, new AliyunUploadTool.OnResultCallBack() {

            @Override
            public void onSuccess(String imgUrl, String bigImgUrl, String smallImgUrl) {
                if (!StringUtils.isEmpty(tempFilePath)) {
                    ImageUtils.delFile(tempFilePath);
                    tempFilePath = "";
                }
                // Stores the large-image URL in the entry at the current counter, then advances
                // that counter. cover is overwritten on every upload, so it ends as the
                // small-image URL of the last image uploaded.
                switch (curType) {
                    case 1:
                        data.detail.ShoppingInfo.get(countShopping).image = bigImgUrl;
                        data.cover = smallImgUrl;
                        countShopping++;
                        break;
                    case 2:
                        data.detail.StoreInfo.get(countStore).image = bigImgUrl;
                        data.cover = smallImgUrl;
                        countStore++;
                        break;
                    case 3:
                        data.detail.ProductInfo.get(countSProduct).image = bigImgUrl;
                        data.cover = smallImgUrl;
                        countSProduct++;
                        break;
                }
                // Publish is continued through uploadHandler instead of being called directly, so
                // the next step runs on the main thread where the handler was created.
                Message m = new Message();
                m.what = 1000;
                uploadHandler.sendMessage(m);
            }

            @Override
            public void onNoLogin() {
                // Opens the login screen when the upload tool reports no login.
                qStartActivity(LoginActivity.class);
            }

            @Override
            public void onError(String msg) {
                // The counter is not advanced, so the next publish tap retries the same entry; the
                // handler shows the error toast.
                cancelProgressDlg();
                Message m = new Message();
                m.what = 1001;
                uploadHandler.sendMessage(m);
                tvRight.setClickable(true);
            }
        });
    }

    /**
     * Message 1000 continues the Publish chain after an upload; message 1001 shows the network
     * error toast. Returning false means the Handler's own handleMessage also runs.
     */
    Handler uploadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    Publish();
                    break;
                }
                case 1001: {
                    showToast(getString(R.string.net_network_error));
                }
                default:
                    break;
            }

            return false;
        }
    });

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this switch handles the back arrow and the
        // publish text.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                // Leaving without publishing still removes the temporary image copies.
                delTempFile();
                finish();
                break;
            case R.id.tv_right:
                // Setting this flag before Publish is what makes the upload progress dialog
                // appear.
                upLoadImage = true;
                Publish();
                break;
            default:
                break;
        }
    }

    private void delTempFile() {
        // Deletes each temporary path recorded by ImageAsyncTask.
        for (String tempPath : listTempPath) {
            QLog.i("FileUploads", tempPath);
            ImageUtils.delFile(tempPath);
        }
    }

    /**
     * Works in two passes. The first re-saves each queued image to a temporary path and rewrites
     * its entry to that path, so Publish later uploads the temporary copy. The second decodes each
     * path into a bitmap list kept in the same order as imageWithTextList.
     */
    class ImageAsyncTask extends AsyncTask<Void, Integer, List<Bitmap>> {

        private List<ImageCompress> imageWithTextList;

        public ImageAsyncTask(List<ImageCompress> imageList) {
            this.imageWithTextList = imageList;
        }

        @Override
        protected List<Bitmap> doInBackground(Void... params) {
            if (!QArrays.isEmpty(imageWithTextList)) {
                List<String> listPath = new ArrayList<String>();
                List<Bitmap> mapList = new ArrayList<Bitmap>();
                int size = imageWithTextList.size();
                for (int m = 0; m < size; m++) {
                    // Reports a 1-based count, so the dialog reads for example (2/3) while the
                    // second of three images is processed.
                    publishProgress(m + 1);
                    String tempFilePath = ImageUtils.compReSavePath(imageWithTextList.get(m).getImagePath().image);
                    // A null path clears that entry's image and stops the whole task with null, so
                    // no bitmaps are shown; entries handled earlier keep their temporary paths.
                    if (tempFilePath == null) {
                        imageWithTextList.get(m).getImagePath().image = "";
                        return null;
                    } else {
                        imageWithTextList.get(m).getImagePath().image = tempFilePath;
                        listTempPath.add(tempFilePath);
                        listPath.add(tempFilePath);
                    }
                }
                int length = listPath.size();
                Bitmap bm = null;
                // Each path adds exactly one slot, null when decoding throws IOException, so slot
                // i still belongs to imageWithTextList entry i.
                for (int i = 0; i < length; i++) {
                    if (bm != null) {
                        if (bm.isRecycled()) {
                            bm.recycle();
                        }
                    }
                    try {
                        bm = Bimp.revitionImageSize(listPath.get(i));
                    } catch (IOException e) {
                        e.printStackTrace();
                        bm = null;
                    }
                    mapList.add(bm);
                }
                QLog.i("AsyncTask", "mapSize:" + mapList.size());
                return mapList;
            } else {
                return null;
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Opened or updated on the main thread for each progress step.
            onShowProgressDlg("处理图片中...(" + values[0] + "/" + imageWithTextList.size() + ")");
            setCancelable();
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            // Relies on index alignment: bitmap i goes into the view of entry i.
            if (!QArrays.isEmpty(result)) {
                int length = result.size();
                for (int i = 0; i < length; i++) {
                    // A missing bitmap leaves its view empty.
                    if (result.get(i) == null || result.get(i).isRecycled()) {
                        continue;
                    }
                    imageWithTextList.get(i).getImageView().setImageBitmap(result.get(i));
                }
                cancelProgressDlg();
                super.onPostExecute(result);
            } else {
                // The progress dialog is closed whether or not any bitmaps came back.
                cancelProgressDlg();
            }
        }
    }

    private void initBackground(View view) {
        LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.ly_background);
        // Picks a row background by template number; any number outside 0 to 6 leaves the layout's
        // own background in place.
        switch (Integer.parseInt(data.detail.template)) {
            case 0:
                mLinearLayout.setBackgroundResource(R.drawable.big_give);
                break;
            case 1:
                mLinearLayout.setBackgroundResource(R.drawable.aaaa);
                break;
            case 2:
                mLinearLayout.setBackgroundResource(R.drawable.big_group);
                break;
            case 3:
                mLinearLayout.setBackgroundResource(R.drawable.big_special);
                break;
            case 4:
                mLinearLayout.setBackgroundResource(R.drawable.big_reduce);
                break;
            case 5:
                mLinearLayout.setBackgroundResource(R.drawable.big_discount);
                break;
            case 6:
                mLinearLayout.setBackgroundResource(R.drawable.pre_favorable);
                break;
        }
    }

    private void initBackgroundIcon() {
        // Picks the header icon by template number, the same way initBackground picks row
        // backgrounds; numbers outside 0 to 6 leave the icon background unchanged.
        switch (Integer.parseInt(data.detail.template)) {
            case 0:
                ivIcon.setBackgroundResource(R.drawable.big_give_icon);
                break;
            case 1:
                ivIcon.setBackgroundResource(R.drawable.big_second_icon);
                break;
            case 2:
                ivIcon.setBackgroundResource(R.drawable.big_group_icon);
                break;
            case 3:
                ivIcon.setBackgroundResource(R.drawable.big_special_icon);
                break;
            case 4:
                ivIcon.setBackgroundResource(R.drawable.big_reduce_icon);
                break;
            case 5:
                ivIcon.setBackgroundResource(R.drawable.big_discount_icon);
                break;
            case 6:
                ivIcon.setBackgroundResource(R.drawable.pre_favorable_icon);
                break;

        }
    }

    @Override
    public void onPositiveClick() {
        // Both buttons only dismiss the dialog; leaving the screen is handled in
        // onDismissListener.
        finishDialog.dismiss();
    }

    @Override
    public void onNegativeClick() {
        finishDialog.dismiss();
    }

    @Override
    public void onDismissListener() {
        // Closes this screen, then opens HistoryMessageActivity with the message's template number
        // added to the same bundle.
        finish();
        myBundle.putInt("template", Integer.valueOf(data.detail.template));
        qStartActivity(HistoryMessageActivity.class, myBundle);
    }

}
