/*
 * Previews a favorable push message built in earlier steps and publishes it. onCreate keeps the
 * screen on and reads the serialized DaboMessageInfo from the extras. It queues one
 * ImageProcessTask per valid product or store image on a single-thread executor. It then fills a
 * list whose header holds the title, shopping dates and first detail text, and whose footer holds
 * the rules. Pressing publish starts the image upload at once when pendingImageCount is zero and
 * otherwise starts a PublishThread; the POST that sends the push, the success dialog and its
 * callbacks also live here.
 */
package com.nornelio.client.mobile.activity.ad.favor;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.activity.ad.HistoryMessageActivity;
import com.nornelio.client.mobile.callback.DialogCallback;
import com.nornelio.client.mobile.domain.DaboMessageInfo;
import com.nornelio.client.mobile.domain.ImageWithText;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.CollectionUtils;
import com.nornelio.client.mobile.utils.DialogUtils;
import com.nornelio.client.mobile.utils.DrawableUtils;
import com.nornelio.client.mobile.utils.FileUtils;
import com.nornelio.client.mobile.utils.ImageUtils;
import com.nornelio.client.mobile.utils.LogUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FavorablePushThreeActivity extends BaseActivity implements DialogCallback {


	@ViewInject(R.id.tv_title)
	private TextView titleBarView;

	@ViewInject(R.id.iv_left)
	private ImageView backButton;

	@ViewInject(R.id.btn_publish)
	Button publishButton;
	private int previewBgResId;
	Drawable previewBackground;

	String pendingText;

	DaboMessageInfo pushInfo;

	private TextView pushTitleView, timeRangeView, eventDetailsView,
			rulesView;

	private LinearLayout headerView;
	private LinearLayout footerView;

	@ViewInject(R.id.image_list)
	private android.widget.ListView imageListView;
	private PreviewAdapter adapter;


	// 尚未处理完成的图片数量
	AtomicInteger pendingImageCount = new AtomicInteger();
	/**
	 * Set to true in initData and set to false only by the back button, which deletes the
	 * temporary files itself before finishing.
	 */
	boolean cleanupOnExit = true;

	private void displayImage2(String url, ImageView item) {
		ImageLoader.getInstance().displayImage(url, item,new ImageLoadListener(this));
	}

	private void initData() {
		cleanupOnExit = true;
		// Created here, before any image task is queued; the back button passes this list to
		// deleteTempFiles.
		tempFilePaths = new ArrayList<String>();

		mainHandler = new Handler();

		pushInfo = (DaboMessageInfo) extras.getSerializable("pushInfo");
		LogUtils.debug("data", JSON.toJSONString(pushInfo));
		List<ImageWithText> imageWoths=collectValidImages();
		// The counter is set to the number of queued images before any task is submitted. An empty
		// image list leaves it at zero, so publish then uploads directly.
		pendingImageCount.set(imageWoths.size());
		for (ImageWithText item : imageWoths) {
			// Tasks run one at a time on imageExecutor, in the order collectValidImages returns:
			// product images first, then store images.
			imageExecutor.execute(new ImageProcessTask(FavorablePushThreeActivity.this,item));
		}
		
	}

	private void initViews() {

		initHeaderView();
		initFooterView();
		titleBarView.setText(R.string.favoable_info_priview);

		backButton.setOnClickListener(this);


		pushTitleView.setText(pushInfo.title);
		// Both dates are cut to their first 10 characters, so each must be at least 10 characters
		// long or substring throws; the two results fill the placeholders of R.string.time_format.
		timeRangeView.setText(String.format(
				getResources().getString(R.string.time_format),
				pushInfo.detail.ShoppingDateBegin.substring(0, 10),
				pushInfo.detail.ShoppingDateEnd.substring(0, 10)));

		// Only the text of the first ShoppingInfo entry is shown; when CollectionUtils.isEmpty is
		// true the view keeps its inflated text.
		if (!CollectionUtils.isEmpty(pushInfo.detail.ShoppingInfo))
			eventDetailsView.setText(pushInfo.detail.ShoppingInfo.get(0).text);
		rulesView.setText(pushInfo.detail.ShoppingRules);

		publishButton.setOnClickListener(this);

		loadPreviewBackground();
		setupListView();
	}

	private void initHeaderView() {
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.new_push_message_preview_header, null);
		pushTitleView = (TextView) headerView.findViewById(R.id.tv_title);
		timeRangeView = (TextView) headerView.findViewById(R.id.tv_content);
		eventDetailsView = (TextView) headerView
				.findViewById(R.id.event_details);

	}

	private void initFooterView() {
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.new_push_message_preview_footer, null);
		rulesView = (TextView) footerView.findViewById(R.id.tv_rule_text);
	}

	private void setupListView() {
		// Header and footer are added before setAdapter, because older Android ListView releases
		// reject header views added after an adapter is set.
		imageListView.addHeaderView(headerView);
		imageListView.addFooterView(footerView);
		buildPreviewItems();
		imageListView.setAdapter(adapter);
	}

	/**
	 * Builds one row per store image followed by one per product image, each of itemType 1 with
	 * its image and text. These are not filtered, so rows also appear for images that
	 * collectValidImages skips.
	 */
	private void buildPreviewItems() {

		List<PreviewItem> previewItems = new ArrayList<PreviewItem>();
		PreviewItem divider, item;
		divider = new PreviewItem(FavorablePushThreeActivity.this);
		if (!CollectionUtils.isEmpty(pushInfo.detail.StoreInfo))
			for (ImageWithText image : pushInfo.detail.StoreInfo) {
				item = new PreviewItem(FavorablePushThreeActivity.this);
				item.image = image.image;
				item.text = image.text;
				item.itemType = 1;
				previewItems.add(item);
			}

		if (!CollectionUtils.isEmpty(pushInfo.detail.ProductInfo))
			for (ImageWithText image : pushInfo.detail.ProductInfo) {
				item = new PreviewItem(this);
				item.image = image.image;
				item.text = image.text;
				item.itemType = 1;
				previewItems.add(item);
			}
		adapter = new PreviewAdapter(this,previewItems,this);
	}

	/**
	 * Gathers the images to process and upload: product entries first, then store entries,
	 * skipping any that ImageUtils reports as empty or invalid. A new list is built on each call,
	 * so initData and startImageUpload each see the current pushInfo contents.
	 */
	public List<ImageWithText> collectValidImages() {
		List<ImageWithText> validImages=new LinkedList<ImageWithText>();
		if (!CollectionUtils.isEmpty(pushInfo.detail.ProductInfo))
			for (ImageWithText image : pushInfo.detail.ProductInfo) {
				if (!ImageUtils.isEmpty(image.image) && !ImageUtils.isInvalid(image.image))
					validImages.add(image);
			}
		if (!CollectionUtils.isEmpty(pushInfo.detail.StoreInfo))
			for (ImageWithText image : pushInfo.detail.StoreInfo) {
				if (!ImageUtils.isEmpty(image.image) && !ImageUtils.isInvalid(image.image))
					validImages.add(image);
			}
		return validImages;
	}

	final void startImageUpload(){
		List<ImageWithText> images=collectValidImages();
		// The array is sized to the list, so toArray fills it in place and the task receives
		// exactly the valid images, matching the count given to its constructor.
		ImageWithText[] validPics=new ImageWithText[images.size()];
		uploadTask=new ImageUploadTask(this,images.size());
		uploadTask.execute(images.toArray(validPics));
	}
	
	final void submitPush(){
		// Queues the POST on the shared Volley queue under TAG, with response and error listeners
		// bound to this activity.
		VolleySingleton.getInstance(FavorablePushThreeActivity.this).addToRequestQueue(
				new PushRequest(this,
						Method.POST,
						"http://api.example/api/ApiTransfer/TransferApi",
						"/4/subagent/send",
						new PushResponseListener(this),
						new PushErrorListener(this)), TAG);
	}
	private ImageUploadTask uploadTask;
	private ExecutorService imageExecutor=Executors.newSingleThreadExecutor();
	private void loadPreviewBackground() {
		previewBgResId = R.drawable.pre_favorable;
		previewBackground = DrawableUtils.getDrawable(previewBgResId);
	}

	List<String> tempFilePaths;
	/**
	 * Deletes each path in list order; a ConcurrentModificationException during iteration is
	 * logged and ends the loop, leaving the remaining files in place.
	 */
	private void deleteTempFiles(List<String> list){
		try {
			for (String str: list) {
				LogUtils.debug("FileUploads", str);
				FileUtils.deleteFile(str);
			}
		} catch (ConcurrentModificationException e) {
			LogUtils.error("Exception when delTempFile", e.toString());
		}  
	}
	/**
	 * Builds a form body of URL-encoded key=value pairs, each followed by '&', including the last;
	 * for example {a=1, b=x y} in UTF-8 gives a=1&b=x+y& in the map's iteration order. An
	 * unsupported charset name is rethrown as a RuntimeException.
	 */
	private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
		for (Map.Entry<String, String> entry : params.entrySet()) {
		encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
		encodedParams.append('=');
		encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
		encodedParams.append('&');
		}
		LogUtils.debug(TAG,encodedParams.toString());
		return encodedParams.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException uee) {
		throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.new_push_stepthree_layout);
		// initData must run before initViews, because initViews reads the pushInfo that initData
		// loads.
		initData();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow attempts to interrupt the running image task and discards queued ones, so
		// they do not go on after the activity is destroyed.
		imageExecutor.shutdownNow();
	}
	
	private ConfirmDialog progressDialog;
	protected void showSuccessDialog() {
		hideLoading();
		progressDialog = DialogUtils.createDialog(this, "",
				"发送成功",
				getString(R.string.push_success_prompt), true, true,
				this);
		
	}
	CountDownLatch latch;


	boolean publishRequested=false;
	private Thread publishThread=new PublishThread(this);

	@Override
	public void onCancel() {
		progressDialog.dismiss();
	}

	@Override
	public void onConfirm() {
		progressDialog.dismiss();
	}
	
	@Override
	public void onOpenHistory(){
		FavorablePushThreeActivity.this.finish();
		// Integer.valueOf throws NumberFormatException unless template is a decimal integer
		// string; finish() only schedules the close, so the history screen is still opened
		// afterwards.
		extras.putInt("template",
				Integer.valueOf(pushInfo.detail.template));
		openActivity(HistoryMessageActivity.class, extras);
	}
	
	@Override
	public void onClick(View view){
		super.onClick(view);
		switch(view.getId()){
			case R.id.btn_publish:
				// The flag is set on every press, before the pending count is checked.
				publishRequested=true;
				if(pendingImageCount.get()==0){
					startImageUpload();
                }else{
					showMessage("正在处理图片");
					// A Thread can be started only once; the NEW check keeps repeated presses from
					// calling start again, which would throw IllegalThreadStateException.
					if (publishThread.getState() == Thread.State.NEW)
						publishThread.start();
                }
				break;
		
			case R.id.iv_left:
				cleanupOnExit=false;
				deleteTempFiles(tempFilePaths);
				FavorablePushThreeActivity.this.finish();
				break;
		}
		
	}

	@SuppressLint("HandlerLeak")
	Handler handler=new UiHandler(FavorablePushThreeActivity.this);
	
}
