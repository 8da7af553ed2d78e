/*
 * Runs the first of three screens for composing a promotional push. It collects a title, an offer
 * description, activity rules, a date range and up to 20 images, checks them in submit, and passes
 * the filled DaboMessageInfo and the edit type to FavorablePushTwoActivity. onCreate binds views
 * and listeners, then reads the record id and edit type from the bundle; when the id is positive
 * it posts a detail request. fillFromInfo copies a fetched record into pushInfo and, in edit mode,
 * into the form and image grid. The grid adapter holds image URLs plus one trailing add button,
 * kept only while fewer than 20 items are present, and the day options set the shared startDate
 * and endDate strings that submit joins with clock times.
 */
package com.nornelio.client.mobile.activity.ad.favor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.addphoto.PhotoInfo;
import com.nornelio.client.mobile.domain.AddPdButton;
import com.nornelio.client.mobile.domain.DaboMessageGetInfo;
import com.nornelio.client.mobile.domain.DaboMessageInfo;
import com.nornelio.client.mobile.domain.ImageWithText;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.CollectionUtils;
import com.nornelio.client.mobile.utils.DateFormatUtils;
import com.nornelio.client.mobile.utils.DrawableUtils;
import com.nornelio.client.mobile.utils.ImageUtils;
import com.nornelio.client.mobile.utils.LogUtils;
import com.nornelio.client.mobile.utils.NetworkUtils;
import com.nornelio.client.mobile.utils.SpeechUtils;
import com.nornelio.client.mobile.utils.ToastUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ConfirmDialog;
import com.nornelio.client.mobile.view.picker.DateTimePicker;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class FavorablePushOneActivity extends BaseActivity implements View.OnTouchListener {
	
	@ViewInject(id = R.id.txt_chooseday2)
	private TextView dayOption2;
	@ViewInject(id = R.id.txt_chooseday3)
	private TextView dayOption3;
	@ViewInject(id = R.id.txt_chooseday4)
	private TextView dayOption4;
	@ViewInject(id = R.id.txt_chooseday5)
	private TextView dayOption5;
	@ViewInject(id = R.id.et_rules)
	private EditText rulesEdit;
	@ViewInject(id = R.id.cb_defaultrule)
	private ImageView defaultRuleCheck;
	@ViewInject(id = R.id.txt_defaultrule)
	private TextView defaultRuleText;
	@ViewInject(id = R.id.btn_next)
	private Button nextButton;
	@ViewInject(id=R.id.two_main)
	RelativeLayout mainLayout;
	@ViewInject(id = R.id.iv_title_speech)
	private ImageView titleSpeechIcon;
	@ViewInject(id = R.id.iv_content_speech)
	private ImageView contentSpeechIcon;
	@ViewInject(id = R.id.iv_rules_speech)
	private ImageView rulesSpeechIcon;

	/**
	 * Asks for confirmation before leaving with unsaved input; its cancel and confirm views are
	 * looked up again after each show.
	 */
	private ConfirmDialog dialog;
	private TextView cancelView;
	private TextView sureView;
	/**
	 * Message being built: fillFromInfo replaces it with a copy of a fetched record, and submit
	 * fills it in before handing it to the next step.
	 */
	private DaboMessageInfo pushInfo;
	    // 开始时间
	    String startDate, endDate;
	    /**
	     * Full begin and end stamps built in submit and copied into pushInfo.
	     */
	    private String startDateTime;
	    private String endDateTime;
	    
	@ViewInject(id = R.id.tv_title)
	private TextView titleView;
	/**
	 * 顶部标题栏 - 左侧图标
	 */
	@ViewInject(id = R.id.iv_left)
	private ImageView leftIcon;
	
	/**
	 * 标题
	 */
	@ViewInject(id = R.id.et_title)
	EditText titleEdit;
	/**
	 * 标题右侧清除图标
	 */
	@ViewInject(id = R.id.img_title_clear)
	ImageView titleClearIcon;
	
	/**
	 * 最大值
	 */
	private int maxImages = 20;
	
	@ViewInject(id = R.id.add_product_ll)
	private LinearLayout productLayout;
	@ViewInject(id = R.id.add_product_grid)
	private GridView imageGrid;
	ImageGridAdapter imageAdapter;
	private List<AddPdButton> imageList;
	/**
	 * Shared add-button item (type 0), appended after the images whenever fewer than 20 items are
	 * present; fillFromInfo and onActivityResult reuse this same instance.
	 */
	AddPdButton addButton;
	/**
	 * Edit mode from the bundle. It is forced to 0 when no positive id is given, 1 or 2 mark
	 * pushInfo as a resend, and any nonzero value makes fillFromInfo refill the form.
	 */
	int editType = 0;
	long pushId = 0;
	@ViewInject(id = R.id.et_content)
	private EditText contentEdit;
	@ViewInject(id = R.id.txt_choosetime)
	TextView timeText;

	@ViewInject(id = R.id.txt_chooseday1)
	private TextView dayOption1;
	/**
	 * Clock parts joined to the dates in submit. startClock becomes the current time when the
	 * range starts today, otherwise the first second of the day.
	 */
	private String startClock="00:00:01",endClock="23:59:59";
	/**
	 * Decides in submit whether the default rule text is appended to or cut from the entered
	 * rules.
	 */
	boolean defaultRuleChecked = true; // 使用默认规则
	/**
	 * One params object reused by updateGridHeight, which rewrites its margins and height on each
	 * call.
	 */
	private LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

	Handler handler = new ActivityHandler(this);
	 /**
	  * Labels the next button as step 1 of 3.
	  */
	 private void setupTitleAndNext(){
			titleView.setText(R.string.push_information);
			nextButton.setText("下一步1/3");
			
	 }
	 
	/**
	 * Resets all five day options to the normal background and black text, then marks only the
	 * chosen one pressed with white text; a value outside 1 to 5 leaves all five unmarked.
	 */
	@SuppressLint("NewApi")
	private void highlightDayOption(int chooseday) {
		Drawable normVer = DrawableUtils
				.getDrawable(R.drawable.btn_textbg_normal);
		Drawable pressVer = DrawableUtils
				.getDrawable(R.drawable.btn_textbg_pressed);
		dayOption1.setBackground(normVer);
		dayOption2.setBackground(normVer);
		dayOption3.setBackground(normVer);
		dayOption4.setBackground(normVer);
		dayOption5.setBackground(normVer);
		dayOption1.setTextColor(Color.BLACK);
		dayOption2.setTextColor(Color.BLACK);
		dayOption3.setTextColor(Color.BLACK);
		dayOption4.setTextColor(Color.BLACK);
		dayOption5.setTextColor(Color.BLACK);
		switch (chooseday) {
		case 1:
			dayOption1.setBackground(pressVer);
			dayOption1.setTextColor(Color.WHITE);
			break;
		case 2:
			dayOption2.setBackground(pressVer);
			dayOption2.setTextColor(Color.WHITE);
			break;
		case 3:
			dayOption3.setBackground(pressVer);
			dayOption3.setTextColor(Color.WHITE);
			break;
		case 4:
			dayOption4.setBackground(pressVer);
			dayOption4.setTextColor(Color.WHITE);
			break;
		case 5:
			dayOption5.setBackground(pressVer);
			dayOption5.setTextColor(Color.WHITE);
			break;
		}
	}

	/**
	 * Copies a fetched record into a new pushInfo, with template "0" when the detail has none.
	 * Only when editType is nonzero does it rebuild the grid (store images first, then product
	 * images, skipping empty URLs) and refill the title, the first description text and the rules.
	 */
	private void fillFromInfo(DaboMessageGetInfo rs) {

		pushInfo = new DaboMessageInfo();
		pushInfo.detail = rs.detail;
		pushInfo.cover = rs.cover;
		 pushInfo.mid = rs.mid;
		pushInfo.pics = rs.pics;
		pushInfo.subtitle = rs.subtitle;
		pushInfo.template = ImageUtils.isEmpty(rs.detail.template)? "0":rs.detail.template;
		pushInfo.title = rs.title;
		pushInfo.loc_latitude = rs.loc_latitude;
		pushInfo.loc_longitude = rs.loc_longitude;
		pushInfo.rank=rs.rank;
		pushInfo.LocationName=rs.detail.LocationName;
		pushInfo.LocationID=rs.detail.LocationID;
		pushInfo.LocationType=rs.detail.LocationType;
		if (editType != 0) {
			// clear also removes the add button, so it is appended again below.
			imageAdapter.clear();
			if(!CollectionUtils.isEmpty( pushInfo.detail.StoreInfo)){
				AddPdButton addButton = null;
				int size = pushInfo.detail.StoreInfo.size();
				for (int y = 0; y < size; y++) {
					if (!TextUtils.isEmpty(pushInfo.detail.StoreInfo.get(y).image)) {
						addButton = new AddPdButton();
						addButton.setImageUrl(pushInfo.detail.StoreInfo.get(y).image);
						imageAdapter.addItem(addButton);
					}
				}
			}
			if(!CollectionUtils.isEmpty( pushInfo.detail.ProductInfo)){
				AddPdButton addButton = null;
				int size = pushInfo.detail.ProductInfo.size();
				for (int y = 0; y < size; y++) {
					if (!TextUtils.isEmpty(pushInfo.detail.ProductInfo.get(y).image)) {
						addButton = new AddPdButton();
						addButton.setImageUrl(pushInfo.detail.ProductInfo.get(y).image);
						imageAdapter.addItem(addButton);
					}
				}
			}
			if (imageAdapter.getItems().size() < maxImages) {
				// This is the field's add button, since the locals above are scoped to their
				// blocks. It is added only while under maxImages, so with 20 images there is no
				// add slot.
				imageAdapter.addItem(addButton);

			}

			imageAdapter.notifyDataSetChanged();			

			titleEdit.setText(pushInfo.title);
			if (!CollectionUtils.isEmpty(pushInfo.detail.ShoppingInfo)) {
				LogUtils.d("TwoMessagePushActivity", "1");
				contentEdit.setText(pushInfo.detail.ShoppingInfo.get(0).text);
			}
			if (!TextUtils.isEmpty(pushInfo.detail.ShoppingRules)) {
				LogUtils.d("TwoMessagePushActivity", "1");
				// If the saved rules contain the default rule text, only the part before it goes
				// into the box, trimmed and with newlines removed, and the check is shown as on;
				// e.g. "No refunds\n" plus the default text shows "No refunds".
				int index = pushInfo.detail.ShoppingRules.indexOf(getResources().getString(R.string.default_rule_desc));
				if(index != -1){
					String rulesString = pushInfo.detail.ShoppingRules.substring(0, index).trim().replace("\n", "");
					rulesEdit.setText(rulesString);
					defaultRuleChecked = true;
					updateDefaultRuleCheck();
				} else {
					// Without the default text the whole rules string is shown and the check state
					// is left unchanged.
					rulesEdit.setText(pushInfo.detail.ShoppingRules);					
				}
			}
			
		}
	}

	/**
	 * An empty selection only closes the loading indicator that onActivityResult opened; otherwise
	 * a background thread uploads the photos, receiving the request code as its result code.
	 */
	private void uploadImages(ArrayList<PhotoInfo> selectedImgList, int resultCode) {
		// 开始上传图片喔
		if (CollectionUtils.isEmpty(selectedImgList)) {
			dismissLoading();
		} else {
			new UploadImagesThread(this, resultCode, selectedImgList).start();
		}
	}

	/**
	 * Must run before anything touches the grid. It creates the adapter holding only the add
	 * button, sizes the grid for that one row, creates the confirm dialog, and sets the activity
	 * as click listener for the day options, next, back and speech icons.
	 */
	private void bindListeners() {

		dayOption1.setOnClickListener(this);
		dayOption2.setOnClickListener(this);
		dayOption3.setOnClickListener(this);
		dayOption4.setOnClickListener(this);
		dayOption5.setOnClickListener(this);
		// Default rule
		updateDefaultRuleCheck();
		addButton = new AddPdButton();
		addButton.setType(0);
		imageAdapter = new ImageGridAdapter(this, this);
		imageList = new ArrayList<AddPdButton>();
		imageList.add(addButton);
		imageAdapter.setItems(imageList);
		imageGrid.setAdapter(imageAdapter);
		updateGridHeight();
	    dialog = new ConfirmDialog(this, R.style.ShowDialog);

		// onclick
		nextButton.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		// 触摸滚动
		rulesEdit.setOnTouchListener(this);
		contentEdit.setOnTouchListener(this);
		// 语音图标
		titleSpeechIcon.setOnClickListener(this);
		contentSpeechIcon.setOnClickListener(this);
		rulesSpeechIcon.setOnClickListener(this);

		defaultRuleCheck.setOnClickListener(new DefaultRuleCheckListener(this));
		defaultRuleText.setOnClickListener(new DefaultRuleTextListener(this));
		
		titleEdit.addTextChangedListener(new TitleTextWatcher(this));
		// 清除标题栏内容
		titleClearIcon.setOnClickListener(new TitleClearListener(this));
		productLayout.setOnClickListener(new ProductLayoutListener(this));
		titleEdit.clearFocus();

	}
	/**
	 * Options 1 to 4 set startDate to today and endDate from DateFormatUtils.getDate with 2, 4 or
	 * 9 (option 1 ends today), then show the range as two month-day labels. Option 5 instead opens
	 * the picker with the current range and does not change the label here.
	 */
	private void chooseDate(int i) {
		highlightDayOption(i);
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd", Locale.CHINA);
		String dateStart = DateFormatUtils.format(sdf);
		String dateEnd = dateStart;

		if (i == 5) {
			DateTimePicker.show(getContext(), startDate, endDate,
					new DateSelectListener(this));
		} else {
			startDate = NetworkUtils.getCurrentDate();
			switch (i) {
			case 1:
				endDate = startDate;
				dateEnd = dateStart;
				break;
			case 2:
				endDate = DateFormatUtils.getDate(2).replace(".", "/");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd",
						Locale.CHINA);
				dateEnd = DateFormatUtils.getDate(2, sdf2);
				break;
			case 3:
				endDate = DateFormatUtils.getDate(4).replace(".", "/");
				SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd",
						Locale.CHINA);
				dateEnd = DateFormatUtils.getDate(4, sdf3);
				break;
			case 4:
				endDate = DateFormatUtils.getDate(9).replace(".", "/");
				SimpleDateFormat sdf4 = new SimpleDateFormat("MM月dd",
						Locale.CHINA);
				dateEnd = DateFormatUtils.getDate(9, sdf4);
				break;
			}

			// The label joins the two month-day strings with "至" between them; option 1 shows the
			// same date on both sides.
			timeText.setText(dateStart + " 至 " + dateEnd);
		}
	}

	/**
	 * Converts dp to pixels using the screen density and truncates; at density 2.0, 68dp gives
	 * 136.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Shows the radio image matching defaultRuleChecked; call it after each change of the flag.
	 */
	final void updateDefaultRuleCheck(){
		if(defaultRuleChecked){
        	defaultRuleCheck.setImageResource(R.drawable.btn_radiobtn_on);
        }else{
        	defaultRuleCheck.setImageResource(R.drawable.btn_radiobtn_off);
        }
	}

	/**
	 * Shows the loading indicator and queues a POST for the stored record, tagged with TAG so the
	 * queue can cancel it by tag. This activity is handed to the request and to both the success
	 * and error listeners.
	 */
	private void loadDetail() {
		showLoading();
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new PushRequest(
						this,
						Method.POST,
						"http://api.example/api/ApiTransfer/Api",
						"/3/subagent/history_detail",
						new DetailSuccessListener(this),
						new DetailErrorListener(this)),TAG);
	}
	
	/**
	 * Closes at once only when the title, description and rules are blank after trimming and no
	 * image has been added; otherwise asks for confirmation.
	 */
	private void confirmExit() {
		if (TextUtils.isEmpty(titleEdit.getText().toString().trim())
				&& TextUtils.isEmpty(contentEdit.getText().toString().trim())
				&& TextUtils.isEmpty(rulesEdit.getText().toString().trim())
				&& imageAdapter.getAddedCount()<=0) {
			finish();
		} else {
			showConfirmDialog(dialog);
		}
	}
	 
	/**
	 * Checks the form in a fixed order and stops at the first failure with one toast: title,
	 * start, end, start before end, description, rules or default rule, then at least one image.
	 * On success it fills pushInfo with the times, text, rules, template "6" and images, and opens
	 * the second step.
	 */
	private void submit(){
    	// Hides the keyboard and moves focus to the button so the edit boxes lose focus before
    	// their text is read.
    	hideSoftInput();
    	nextButton.requestFocus();
    	nextButton.setFocusable(true);
    	
		pushInfo.title=titleEdit.getText().toString().trim();
		if(TextUtils.isEmpty(pushInfo.title)){
			showToast("请填写标题");
		}else{
			pushInfo.subtitle="";
			LogUtils.d("Start_end_time", "start" + startDate + ":"
					+ startClock + "end:" + endDate + ":"
					+ endClock);
			String nowDate = NetworkUtils.getCurrentDate();
			// A range starting today begins at the current time rather than at 00:00:01.
			if (NetworkUtils.isSameDay(startDate, nowDate)) {
				startClock = NetworkUtils.getCurrentTime();
			} else {
				startClock = "00:00:01";
			}
			startDateTime = joinDateTime(
					startDate, startClock).replace("/", "-");
			endDateTime = joinDateTime(
					endDate,endClock).replace("/", "-");
			// The failure toasts show that the start is checked against today and the end against
			// the current time.
			if (checkDateTime(startDateTime,
					200)) {
				if (checkDateTime(endDateTime,
						100)) {
					if (isBefore(startDateTime, endDateTime)) {
						pushInfo.time_begin=startDateTime;
						pushInfo.time_end=endDateTime;
						pushInfo.detail.ShoppingDateBegin=startDateTime;
						pushInfo.detail.ShoppingDateEnd=endDateTime;
						String ShoppingInfo= contentEdit.getText().toString().trim();
						if (TextUtils.isEmpty(ShoppingInfo)) {
							showToast("请填写优惠说明");
						}else{
							String ShoppingRules = rulesEdit.getText().toString().trim();
							// Empty rules pass only when the default rule is checked.
							if(TextUtils.isEmpty(ShoppingRules) && !defaultRuleChecked){
								showToast("请填写活动规则或勾选默认规则");								
							}else{
								// Empty input becomes the default text alone. When checked, the
								// default text is appended after new_line2 unless it is already
								// present; when unchecked, any default text found is cut off
								// together with everything after it.
								if(TextUtils.isEmpty(ShoppingRules)){
									ShoppingRules = getResources().getString(R.string.default_rule_desc);
								}else{
									int index = ShoppingRules.indexOf(getResources().getString(R.string.default_rule_desc));
									if (defaultRuleChecked) {
										if(index == -1){
											ShoppingRules = ShoppingRules+getResources().getString(R.string.new_line2)+getResources().getString(R.string.default_rule_desc);
										}
									} else {
										if(index != -1){
											ShoppingRules = ShoppingRules.substring(0, index);
										}
									}
								}
								
								pushInfo.detail.ShoppingInfo=new ArrayList<ImageWithText>();
								ImageWithText image=new ImageWithText();
								image.text=ShoppingInfo;
								image.image="";
								pushInfo.detail.ShoppingInfo.add(image);
								pushInfo.detail.ShoppingRules=ShoppingRules;
								// The template is always set to "6" here, overriding what
								// fillFromInfo copied.
								pushInfo.detail.template="6";
								pushInfo.template = "6";
								// Both image lists are rebuilt from the grid on every submit, so
								// repeated submits do not duplicate entries.
								pushInfo.detail.StoreInfo = new ArrayList<ImageWithText>();
								pushInfo.detail.ProductInfo = new ArrayList<ImageWithText>();
								if (imageAdapter.getItems() != null) {
									int size=imageAdapter.getItems().size();
									for (int y = 0; y < size; y++) {
										AddPdButton imageBtn = imageAdapter
												.getItems().get(y);
										// The add button is skipped. File URLs keep only the part
										// after the file scheme is cropped off; other URLs go in
										// unchanged.
										if (!imageBtn.isAddButton()){
											ImageWithText img=new ImageWithText();
											img.text="";
											if (URLUtil.isFileUrl(imageBtn.getImageUrl())) {
												String fileUrl = ImageDownloader.Scheme.FILE.crop(imageBtn.getImageUrl());
												img.image=fileUrl;
											}else {
												img.image=imageBtn.getImageUrl();
											}
											// Split by grid position: positions 0 to 4 go to
											// StoreInfo and later ones to ProductInfo, e.g. 7
											// images give 5 and 2.
											if (y<5) {
												pushInfo.detail.StoreInfo.add(img);
											}else {
												pushInfo.detail.ProductInfo.add(img);
											}
											
										}
									}
								}
								if(pushInfo.detail.StoreInfo.isEmpty() && pushInfo.detail.ProductInfo.isEmpty()){
									ToastUtils.show(this, "至少添加一张优惠图片");
								}else{
									// The second step receives the message and the edit type, and
									// the activity is registered with MainApp before leaving.
									bundle.putSerializable("pushInfo", pushInfo);
									bundle.putInt("editType", editType);
									openActivity(FavorablePushTwoActivity.class, bundle);
									MainApp.getInstance().addActivity(this);
								}
								
								
							}
						}
					} else {
						showToast("结束时间不能在开始时间之前哦");
					}
				} else {
					showToast("结束时间不能在当前时间之前哦");
				}
			} else {
				showToast("开始不能在今天之前哦");
			}
		}
	}
	/**
	 * Sizes the grid for four columns. Rows are the item count (add button included) divided by 4
	 * and rounded up, and the height is 68dp per row plus 5dp between rows; e.g. 6 items give 2
	 * rows and 141dp.
	 */
	final void updateGridHeight() {
		int row = 0;
		int size = imageAdapter.getCount();
		if (size % 4 == 0) {
			row = size / 4;
		} else {
			row = (size / 4) + 1;
		}
		gridLayoutParams.topMargin = dpToPx(18);
		gridLayoutParams.bottomMargin = dpToPx(18);
		gridLayoutParams.leftMargin = dpToPx(20);
		gridLayoutParams.rightMargin = dpToPx(20);
		gridLayoutParams.height = dpToPx(68) * row + dpToPx(5) * (row - 1);
		LogUtils.d(TAG, "notifyDataSetChanged height = "+ gridLayoutParams.height+" lines = "+row);
		imageGrid.setLayoutParams(gridLayoutParams);
	}
	/**
	 * 初始化ConfirmDialog
	 */
	protected void showConfirmDialog(ConfirmDialog dialog) {
		// Views are looked up after show, and new listeners are bound on every show.
		dialog.show();
		cancelView = (TextView) dialog
				.findViewById(R.id.tv_cancel);
		sureView = (TextView) dialog
				.findViewById(R.id.tv_sure);
		cancelView.setOnClickListener(new CancelListener(this,dialog));		
		sureView.setOnClickListener(new SureListener(this,dialog));
	}
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Request 1 returns the picked photos under selected_images; loading stays shown
				// until the upload ends or the list turns out empty.
				ArrayList<PhotoInfo> selectedImgList = (ArrayList<PhotoInfo>) data
						.getExtras().getSerializable(
								"selected_images");
				LogUtils.d(TAG, "onActivityResult GET_PICTURE list.size="+selectedImgList.size());
				// 上传时阻止，直接显示处理
				showLoading();
				uploadImages(selectedImgList, requestCode);
				break;
			case 200:

				if (data != null) {
					// Request 200 replaces all grid items, add button included, with the returned
					// URL list, stopping once 20 are held, then appends the add button again if
					// there is room.
					imageAdapter.getItems().clear();
					List<String> list = (ArrayList<String>) data
							.getSerializableExtra("imageList");
					if (!CollectionUtils.isEmpty(list)) {
						int size = list.size();
						for (int i = 0; i < size; i++) {
							AddPdButton addButton = new AddPdButton();
							addButton.setImageUrl(list.get(i));
							imageAdapter.addItem(addButton);
							if (imageAdapter.getItems().size() > 19) {
								break;
							}
						}
					}
					if (imageAdapter.getItems().size() < 20) {
						imageAdapter.addItem(addButton);
					}
					imageAdapter.notifyDataSetChanged();
				}

			default:
				break;
			}
		}
	}
	@Override
	 public void onBackPressed() {
		 // Back goes through the same unsaved-input check as the title bar's left icon.
		 confirmExit();
	}
	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, then the view id picks the action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_chooseday1:
			chooseDate(1);
			break;
		case R.id.txt_chooseday2:
			chooseDate(2);
			break;
		case R.id.txt_chooseday3:
			chooseDate(3);
			break;
		case R.id.txt_chooseday4:
			chooseDate(4);
			break;
		case R.id.txt_chooseday5:
			// Option 5 also records an analytics event before opening the picker.
			MobclickAgent.onEvent(getContext(), "1110");
			chooseDate(5);
			break;
		case R.id.btn_next: 
			submit();
			break;
		case R.id.iv_left:
			confirmExit();
			break;
		case R.id.iv_title_speech:
			// Only title recognition passes an extra parameter map; the other boxes use the
			// default call.
			Map<String, String> map = new HashMap<String, String>();  
			map.put("asr_ptt", "0");
			SpeechUtils.getInstance(this).startRecognize(titleEdit, map);
			break;
		case R.id.iv_content_speech:
			SpeechUtils.getInstance(this).startRecognize(contentEdit);
			break;
		case R.id.iv_rules_speech:
			SpeechUtils.getInstance(this).startRecognize(rulesEdit);
			break;
		}
	}
	
	/**
	 * Order matters: bindListeners builds the adapter before loadDetail is queued, and
	 * chooseDate(2) sets the default range even in edit mode. An id of 0 or less means a new
	 * message, so editType is reset to 0; types 1 and 2 mark it as a resend.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_push_stepone_layout);
		pushInfo = new DaboMessageInfo();
		setupTitleAndNext();
		bindListeners();

		pushId = bundle.getLong("id", 0);
		editType = bundle.getInt("type", 0);
		if (pushId > 0) {
			loadDetail();
		} else {
			editType = 0;
		}
		chooseDate(2);
		if (editType == 2 || editType ==1) {
			pushInfo.resend=true;
		}else {
			pushInfo.resend=false;
		}
	}
	@Override
    protected void onResume() {
    	super.onResume();
    	// Keeps the keyboard closed whenever the screen returns.
    	hideSoftInput();
    }
	/**
	 * 监听优惠说明和活动规则输入框触摸 去抖动
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While a finger is on the description or rules box, the parent is told not to take over
		// the touch, so the box can scroll its own text; the claim is released on ACTION_UP.
		// Returning false lets the box still handle the event normally.
		switch (v.getId()) {			
		case R.id.et_content:
		case R.id.et_rules:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		}
		return false;
	}
}
