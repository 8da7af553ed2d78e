/*
 * Lets a merchant fill in or edit a promotional push message: title, subtitle, activity period,
 * details, rules, and two lists of pictures with remarks. onCreate reads a DaboMessageInfo and an
 * editType from myBundle and builds two PdListAdapter lists. initView and InitData then fill the
 * form, the latter only when editing. Clicks are routed through onClick. lookUp checks the fields
 * in a fixed order, writes the results back into the same pushInfo object, and passes it on to
 * GoFavorableActivity. Pictures come back through onActivityResult into whichever row was tapped
 * last, held in addPdButton.
 */
package com.nornelio.client.mobile.activity.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.addphoto.ChoosePhotosActivity;
import com.nornelio.client.mobile.addphoto.ImageItem;
import com.nornelio.client.mobile.domain.AddPdButton;
import com.nornelio.client.mobile.domain.DaboMessageInfo;
import com.nornelio.client.mobile.domain.ImageWithText;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.DateUtils;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.SpeechInput;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ExitCompileDialog;
import com.nornelio.client.mobile.view.ListViewForScroll;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TwoMessagePushActivity extends BaseActivity implements View.OnTouchListener {

	@From(R.id.two_main)
	private LinearLayout mainLayout;
	@From(R.id.title)
	private TextView title;
	@From(R.id.et_two_title)
	private EditText edSubTitle;// 副标题
	@From(R.id.et_content)
	private EditText edContent;
	@From(R.id.et_rules)
	private EditText edRules;

	@From(R.id.time_label)
	private TextView timeLabel;
	@From(R.id.ly_type)
	private FrameLayout lyType;
	@From(R.id.tv_type)
	private TextView tvType;
	@From(R.id.ly_background)
	private LinearLayout lyBackground;
	@From(R.id.time_group)
	private RadioGroup timeGroup;
	@From(R.id.time_container)
	private FrameLayout timeContainer;
	@From(R.id.diy_push_time)
	private TextView diyPushTime;
	// 预览按钮
	@From(R.id.tv_right)
	private TextView tvRight;

	@From(R.id.btn_look_up)
	private Button btnLookUp;

	@From(R.id.iv_left)
	private ImageView ivLeft;

	@From(R.id.add_product_list)
	private ListViewForScroll addPdList;

	@From(R.id.add_button)
	private Button add_button;

	@From(R.id.add_store_list)
	private ListViewForScroll addStore;

	@From(R.id.add_store_button)
	private Button addStorebutton;

	@From(R.id.layout_push_time)
	private LinearLayout layoutPushTime;

	@From(R.id.img_title_speech)
	private ImageView titleSpeech;
	@From(R.id.img_subtitle_speech)
	private ImageView subTitleSpeech;
	@From(R.id.img_content_speech)
	private ImageView contentSpeech;
	@From(R.id.img_rules_speech)
	private ImageView ruleSpeech;
	@From(R.id.et_title)
	private EditText edTitle; // 标题
	@From(R.id.scrollView)
	private ScrollView scrollView;
	private LinearLayout layoutDiyPushTime;

	private TextView tvStartDate, tvStartTime, tvEndDate, tvEndTime;
	private TextView tvSure, tvCancel;
	/**
	 * Request code for ChoosePhotosActivity; onActivityResult handles only this code.
	 */
	private static final int GET_PICTURE = 1;
	private List<AddPdButton> contacts, store;
	private PdListAdapter addListAdapter, addStoreAdapter;
	/**
	 * Shared object that is read at start and written by lookUp before it is passed on; title and
	 * subtitle are overwritten even when a later check fails.
	 */
	private DaboMessageInfo pushInfo;
	/**
	 * Dates and times kept as separate strings; beginTime and endTime hold the HH:mm:ss part, and
	 * lookUp rejoins them through setSaleTime.
	 */
	private String beginDate, endDate, shoppingDateBegin, shoppingDateEnd,
			activity_detail, activity_rules, beginTime, endTime;// 时间、活动详情和活动规则
	/**
	 * Row whose picture is being chosen; set when a row's image is tapped and read in
	 * onActivityResult.
	 */
	private AddPdButton addPdButton;
	private ExitCompileDialog dialog;

	/**
	 * 0 means a new message; any other value means editing, which loads pushInfo's existing
	 * content in InitData.
	 */
	private int editType = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_message_push_layout);
		title.setText(R.string.push_information);
		tvRight.setText(R.string.preview);
		tvRight.setOnClickListener(this);
		// myBundle comes from BaseActivity; a missing "pushInfo" leaves pushInfo null, and
		// initView then dereferences it.
		pushInfo = (DaboMessageInfo) myBundle.getSerializable("pushInfo");
		editType = myBundle.getInt("editType",0);
		contacts = new ArrayList<AddPdButton>();
		store = new ArrayList<AddPdButton>();

		dialog = new ExitCompileDialog(this, R.style.ShowDialog);
		addListAdapter = new PdListAdapter(this);
		addStoreAdapter = new PdListAdapter(this);
		addListAdapter.setDate(contacts);
		addStoreAdapter.setDate(store);
		// Hint type 1 makes this adapter label its rows as product pictures; addListAdapter keeps
		// type 0 and labels its rows as shop pictures.
		addStoreAdapter.setEditHit(1);

		// A new message starts with one empty row in each list. The speech icons get click
		// listeners only in this branch, so in edit mode tapping them does nothing.
		if(editType==0)
		{
			addListAdapter.addDate(new AddPdButton());
			addStoreAdapter.addDate(new AddPdButton());
			
			titleSpeech.setOnClickListener(this);
			subTitleSpeech.setOnClickListener(this);
			contentSpeech.setOnClickListener(this);
			ruleSpeech.setOnClickListener(this);
			
		}
		
		addPdList.setAdapter(addListAdapter);
		addStore.setAdapter(addStoreAdapter);
		btnLookUp.setOnClickListener(this);
		ivLeft.setOnClickListener(this);
		add_button.setOnClickListener(this);
		addStorebutton.setOnClickListener(this);
		edRules.setOnTouchListener(this);
		edContent.setOnTouchListener(this);
		initView();
	}

	private void initView() {
		// template is a numeric string; values 0 to 6 pick the banner background and label, and
		// any other value leaves the layout's defaults.
		if (!TextUtils.isEmpty(pushInfo.template)) {
			int template = Integer.valueOf(pushInfo.template);
			switch (template) {
			case 0:
				lyType.setBackgroundResource(R.drawable.bg_give);
				tvType.setText(R.string.type2);
				break;
			case 1:
				lyType.setBackgroundResource(R.drawable.bg_second);
				tvType.setText(R.string.type4);
				break;
			case 2:
				lyType.setBackgroundResource(R.drawable.bg_group);
				tvType.setText(R.string.type1);
				break;
			case 3:
				lyType.setBackgroundResource(R.drawable.bg_special);
				tvType.setText(R.string.type5);
				break;
			case 4:
				lyType.setBackgroundResource(R.drawable.bg_reduce);
				tvType.setText(R.string.type6);
				break;
			case 5:
				lyType.setBackgroundResource(R.drawable.bg_rebate);
				tvType.setText(R.string.type3);
				break;
			case 6:
				lyType.setBackgroundResource(R.drawable.bg_pre_favorable);
				tvType.setText(R.string.type7);
				break;
			}
		}

		diyPushTime.setOnClickListener(this);
		diyPushTime.setText(getResources().getString(
				R.string.diy_action_time));
		beginDate = Globals.getCurrentDate();
		// substring(11) skips the "yyyy-MM-dd " prefix, leaving HH:mm:ss.
		beginTime = DateUtils.currentDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA)).substring(11); 
		
		// The default end is three days ahead, the same range as radioButton_one; dots are turned
		// into slashes to match the date format used later.
		endDate = DateUtils.getDateAfter(3).replace(".", "/");
		// The end uses the same clock time as the start.
		endTime = beginTime;
		timeLabel.setText(DateUtils.currentDate() + "--"
				+ DateUtils.getDateAfter(3));
		timeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Every preset choice restarts the period at the current moment, then
						// moves only endDate forward by 3, 5, 7 or 10 days.
						beginDate = Globals.getCurrentDate();
						beginTime = DateUtils.currentDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
								Locale.CHINA)).substring(11); 
						endTime = beginTime;
						switch (checkedId) {
						case R.id.radioButton_one:
							String three = DateUtils.getDateAfter(3);
							timeLabel.setText(DateUtils.currentDate() + "--"
									+ three);
							endDate = three.replace(".", "/");
							break;
						case R.id.radioButton_two:
							String five = DateUtils.getDateAfter(5);
							timeLabel.setText(DateUtils.currentDate() + "--"
									+ five);
							endDate = five.replace(".", "/");
							break;
						case R.id.radioButton_three:
							String seven = DateUtils.getDateAfter(7);
							timeLabel.setText(DateUtils.currentDate() + "--"
									+ seven);
							endDate = seven.replace(".", "/");
							break;
						case R.id.radioButton_four:
							String ten = DateUtils.getDateAfter(10);
							timeLabel.setText(DateUtils.currentDate() + "--"
									+ ten);
							endDate = ten.replace(".", "/");
							break;
						default:
							break;
						}
					}
				});

		setGuideResId(new int[] { R.drawable.two_message_guide3,
				R.drawable.two_message_guide2, R.drawable.two_message_guide1 });
		
		InitData();
	}
	private void InitData()
	{
		if(editType!=0)
		{
			// StoreInfo fills addListAdapter (shop pictures) and ProductInfo fills addStoreAdapter
			// (product pictures), which mirrors how lookUp writes them back.
			if(!QArrays.isEmpty(pushInfo.detail.StoreInfo))
			{
				int imageSize = pushInfo.detail.StoreInfo.size();
				for(int i=0 ; i< imageSize;i++)
				{
					AddPdButton button = new AddPdButton();
					button.setRemark(pushInfo.detail.StoreInfo.get(i).text);
					button.setImageUrl(pushInfo.detail.StoreInfo.get(i).image);
					addListAdapter.addDate(button);
				}
			}
			if(!QArrays.isEmpty(pushInfo.detail.ProductInfo))
			{
				int imageSize = pushInfo.detail.ProductInfo.size();
				for(int i=0 ; i< imageSize;i++)
				{
					AddPdButton button = new AddPdButton();
					button.setImageUrl(pushInfo.detail.ProductInfo.get(i).image);
					button.setRemark(pushInfo.detail.ProductInfo.get(i).text);
					addStoreAdapter.addDate(button);
				}
			}
			
			edTitle.setText(pushInfo.title);
			edSubTitle.setText(pushInfo.subtitle);
			// Assumes both stored timestamps are "yyyy-MM-dd HH:mm:ss": 0–10 is the date and 11–19
			// is the time, so a shorter string would throw.
			beginDate = pushInfo.detail.ShoppingDateBegin.substring(0, 10);
			beginTime = pushInfo.detail.ShoppingDateBegin.substring(11,19);
			endDate = pushInfo.detail.ShoppingDateEnd.substring(0, 10);
			endTime = pushInfo.detail.ShoppingDateEnd.substring(11,19);
			// The label shows dotted dates, so dashes are swapped for dots.
			timeLabel.setText(beginDate.replace("-", ".") + "--"
					+ endDate.replace("-", "."));
			
			// Only the first ShoppingInfo entry's text goes into the detail field; lookUp always
			// saves exactly one entry.
			if (!QArrays.isEmpty(pushInfo.detail.ShoppingInfo)) {
				QLog.i("TwoMessagePushActivity", "1");
				edContent.setText(pushInfo.detail.ShoppingInfo.get(0).text);
			}
			if (!TextUtils.isEmpty(pushInfo.detail.ShoppingRules)) {
				QLog.i("TwoMessagePushActivity", "1");
				edRules.setText(pushInfo.detail.ShoppingRules);
			}
			
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.iv_left:
			// Leaves at once only when all four text fields are blank and pushInfo holds no
			// product or shop pictures. Otherwise the confirm dialog asks first. The picture check
			// looks at pushInfo, not at the rows shown in the adapters.
			if (TextUtils.isEmpty(edTitle.getText().toString().trim())
					&& TextUtils.isEmpty(edSubTitle.getText().toString().trim())
					&& TextUtils.isEmpty(edContent.getText().toString().trim())
					&& TextUtils.isEmpty(edRules.getText().toString().trim())
					&& QArrays.isEmpty(pushInfo.detail.ProductInfo) && QArrays.isEmpty(pushInfo.detail.StoreInfo)
					) {
				finish();
			} else {
				showDialog(dialog);
			}

			break;

		// 预览
		case R.id.tv_right:
			lookUp();
			break;

		// 打开开始日期
		case R.id.tv_inputstart:
			showDialog(tvStartDate, tvStartDate.getText().toString());
			break;
		// 打开开始时间
		case R.id.tv_start_time:
			showTimeDialog(tvStartTime, tvStartTime.getText().toString());
			break;

		// 打开结束日期
		case R.id.tv_inputend:
			showDialog(tvEndDate, tvEndDate.getText().toString());
			break;
		// 打开结束时间
		case R.id.tv_end_time:
			showTimeDialog(tvEndTime, tvEndTime.getText().toString());
			break;

		case R.id.choose_push_time:

			// The preset layout is inflated at most once and reused; its own custom-time entry is
			// routed back to this onClick.
			if (layoutPushTime == null) {
				layoutPushTime = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.push_time, null);
				TextView tv = (TextView) layoutPushTime
						.findViewById(R.id.diy_push_time);
				tv.setText(getResources().getString(
						R.string.diy_action_time));
				tv.setOnClickListener(this);
			}

			// Goes back to the first preset before swapping the custom time editor out of the
			// container.
			timeGroup.check(R.id.radioButton_one);
			timeContainer.removeAllViews();
			timeContainer.addView(layoutPushTime);
			break;
		case R.id.diy_push_time:

			// The custom time layout is inflated and wired on first use only, so the four date and
			// time views exist only after this case has run once.
			if (layoutDiyPushTime == null) {

				layoutDiyPushTime = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.diy_push_time, null);
				TextView tv = (TextView) layoutDiyPushTime
						.findViewById(R.id.choose_push_time);
				tv.setOnClickListener(this);
				tvStartDate = (TextView) layoutDiyPushTime
						.findViewById(R.id.tv_inputstart);
				tvStartTime = (TextView) layoutDiyPushTime
						.findViewById(R.id.tv_start_time);
				tvEndDate = (TextView) layoutDiyPushTime
						.findViewById(R.id.tv_inputend);
				tvEndTime = (TextView) layoutDiyPushTime
						.findViewById(R.id.tv_end_time);
				tvStartDate.setOnClickListener(this);
				tvStartTime.setOnClickListener(this);
				tvEndDate.setOnClickListener(this);
				tvEndTime.setOnClickListener(this);

				TextView textView = (TextView) layoutDiyPushTime
						.findViewById(R.id.action_start);
				textView.setText(getString(R.string.action_start_time));

				textView = (TextView) layoutDiyPushTime
						.findViewById(R.id.action_end);
				textView.setText(getString(R.string.action_end_time));
			}

			
			// Fills the editor from the current values so switching modes keeps the period; dashes
			// from InitData become slashes.
			tvStartDate.setText(beginDate.replace("-", "/"));
			tvStartTime.setText(beginTime);
			tvEndDate.setText(endDate.replace("-", "/"));
			tvEndTime.setText(endTime);

			timeContainer.removeAllViews();
			timeContainer.addView(layoutDiyPushTime);

			break;

		// 添加活动标题的语音
		case R.id.img_title_speech:
			// Title and subtitle pass an "asr_ptt" parameter of "0" to the speech input; detail
			// and rules use the overload without parameters.
			Map<String, String> params = new HashMap<String, String>();
			params.put("asr_ptt", "0");
			SpeechInput.getInstance(this).SpeechToText(edTitle, 
					params);

			break;

		// 添加活动副标题的语音
		case R.id.img_subtitle_speech:
			Map<String, String> subTitle = new HashMap<String, String>();
			subTitle.put("asr_ptt", "0");
			SpeechInput.getInstance(this).SpeechToText(edSubTitle, 
					subTitle);

			break;

		// 添加活动详情的语音
		case R.id.img_content_speech:
			SpeechInput.getInstance(this).SpeechToText(edContent);
			break;

		// 增加商铺图片
		case R.id.add_button:
			// Shop pictures are capped at 5 rows. Adding the fifth row disables the button, for
			// example 4 rows, then add, then 5 rows and disabled. The row's delete handler enables
			// it again.
			if (addListAdapter.getDate().size() < 5) {
				addListAdapter.addDate(new AddPdButton());
				addListAdapter.notifyDataSetChanged();
				if (addListAdapter.getDate().size() == 5) {
					add_button.setEnabled(false);
					add_button.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.disable_add_pic));
				}

			} else {

				Toast.makeText(this,
						getString(R.string.max_photos1), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.add_store_button:
			// Same scheme for product pictures with a cap of 15.
			if (addStoreAdapter.getDate().size() < 15) {
				addStoreAdapter.addDate(new AddPdButton());
				addStoreAdapter.notifyDataSetChanged();
				if (addStoreAdapter.getDate().size() == 15) {
					addStorebutton.setEnabled(false);
					addStorebutton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.disable_add_pic));
				}

			} else {
				Toast.makeText(this,
						getString(R.string.max_photos2),
						 Toast.LENGTH_SHORT).show();
			}
			break;
		// 添加活动规则的语音
		case R.id.img_rules_speech:
			SpeechInput.getInstance(this).SpeechToText(edRules);
			break;
		// 预览按钮
		case R.id.btn_look_up:
			lookUp();
			break;
		}
	}

	// 退出编辑时弹出的确认dialog
	protected void showDialog(final ExitCompileDialog dialog) {
		dialog.show();
		tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Checks run in this order, each ending with a toast on failure: title, subtitle, start time,
	 * end time, push-start check, detail, shop row count, product row count, rules. Only when
	 * every check passes is pushInfo completed and forwarded.
	 */
	private void lookUp() {
		pushInfo.title =  edTitle.getText().toString().trim();
		if (TextUtils.isEmpty(pushInfo.title)) {
			showToast("请填写主标题");

		} else {
			pushInfo.subtitle =  edSubTitle.getText().toString().trim();
			if (TextUtils.isEmpty(pushInfo.subtitle)) {
				showToast("请填写副标题");
			}  else {

				// The custom editor's values are taken only while it is on screen; otherwise the
				// preset's begin and end values stand.
				if (layoutDiyPushTime != null && layoutDiyPushTime.isShown()) {
					beginDate = tvStartDate.getText().toString();
					beginTime = tvStartTime.getText().toString();
					endDate = tvEndDate.getText().toString();
					endTime = tvEndTime.getText().toString();
				}
				QLog.i("Start_end_time", "start" + beginDate + ":" + beginTime + "end:"
						+ endDate + ":" + endTime);
				// setSaleTime joins the date and time, and slashes become dashes so stored
				// timestamps use "yyyy-MM-dd".
				shoppingDateBegin = setSaleTime(beginDate, beginTime).replace("/", "-");
				shoppingDateEnd = setSaleTime(endDate, endTime).replace("/", "-");
				if (!currentTimeCompare(shoppingDateBegin, 200)) {
					showToast("开始不能在今天之前哦");
				} else if (!currentTimeCompare(shoppingDateEnd, 100)) {
					showToast("结束时间不能在当前时间之前哦");
				} else {
					// The period is stored in pushInfo before the push-start check, so it stays
					// updated even if that check fails.
					pushInfo.detail.ShoppingDateBegin = shoppingDateBegin;
					pushInfo.detail.ShoppingDateEnd = shoppingDateEnd;
					if (!timeCompare(pushInfo.time_begin, pushInfo.detail.ShoppingDateEnd)) {
						showToast("活动时间早于推送开始时间");

					} else {
						activity_detail = edContent.getText().toString().trim();
						activity_rules = edRules.getText().toString().trim();
						if (TextUtils.isEmpty(activity_detail)) {
							showToast("请填写活动详情");
						} else if (addListAdapter.getDate().size() < 1) {
							DBToastUtils.showToast(this,
									"至少添加一张商铺的图片");
						} else if (addStoreAdapter.getDate().size() < 1) {
							DBToastUtils.showToast(this,
									"至少添加一张商品图片");
						} else if (TextUtils.isEmpty(activity_rules)) {
							showToast("请填写活动规则");
						} else {

							// Detail text is saved as a single entry with an empty image.
							pushInfo.detail.ShoppingInfo = new ArrayList<ImageWithText>();
							ImageWithText tm = new ImageWithText();
							tm.text = activity_detail;
							tm.image = "";
							 pushInfo.detail.ShoppingInfo.add(tm);
							 pushInfo.detail.ShoppingRules = activity_rules;
							
							 // Each row becomes one entry, including rows with no picture. A file
							 // URL is stripped of its scheme by Scheme.FILE.crop, leaving a plain
							 // path, while network URLs are kept as they are.
							 pushInfo.detail.StoreInfo = new ArrayList<ImageWithText>();
							if (addListAdapter.getDate() != null) {
								for (AddPdButton item : addListAdapter.getDate()) {
									tm = new ImageWithText();
									tm.text = item.getRemark();
									if (URLUtil.isFileUrl(item.getImageUrl())) {
										tm.image = ImageDownloader.Scheme.FILE.crop(item
												.getImageUrl());
									} else {
										tm.image = item.getImageUrl();
									}
									pushInfo.detail.StoreInfo.add(tm);
								}
							}

							pushInfo.detail.ProductInfo = new ArrayList<ImageWithText>();
							if (addStoreAdapter.getDate() != null) {
								for (AddPdButton item : addStoreAdapter.getDate()) {
									tm = new ImageWithText();
									tm.text = item.getRemark();
									if (URLUtil.isFileUrl(item.getImageUrl())) {
										tm.image = ImageDownloader.Scheme.FILE.crop(item
												.getImageUrl());
									} else {
										tm.image = item.getImageUrl();
									}
									pushInfo.detail.ProductInfo.add(tm);
								}
							}
							// editType travels with the message so the next screen keeps the same
							// mode.
							myBundle.putSerializable("pushInfo", pushInfo);
							myBundle.putInt("editType", editType);
							qStartActivity(GoFavorableActivity.class,
									myBundle);

							MainApp.getContext().saveActivity(this);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int data, Intent result) {
		super.onActivityResult(requestCode, data, result);
		// Cancelled results are ignored; result extras are read without a null check.
		if (data == RESULT_OK) {
			switch (requestCode) {
			case GET_PICTURE:

				Bundle b = result.getExtras();
				Serializable da = b.getSerializable("selected_images");
				@SuppressWarnings("unchecked")
				ArrayList<ImageItem> array = (ArrayList<ImageItem>) da;
				// Only the first selected image is used, since the picker is opened with a limit
				// of 1.
				if (!QArrays.isEmpty(array) && addPdButton != null) {
					addPdButton.setImageUrl(array.get(0).imagePath);
				}

				// Both lists are refreshed because addPdButton may belong to either one.
				addListAdapter.notifyDataSetChanged();
				addStoreAdapter.notifyDataSetChanged();

				break;

			}

		}
	}

	/**
	 * Adapter over a caller-owned list: setDate must be called before addDate, which adds straight
	 * into that list. For the two adapters here, that means contacts and store.
	 */
	class PdListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final Context mContext;
		private List<AddPdButton> mContacts;
		private int hintType;

		public PdListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mContacts == null ? 0 : mContacts.size();
		}

		public void setDate(List<AddPdButton> contacts) {
			mContacts = contacts;
		}

		public List<AddPdButton> getDate() {
			return mContacts;
		}

		public void addDate(AddPdButton contacts) {
			mContacts.add(contacts);
		}

		@Override
		public AddPdButton getItem(int position) {
			// Returns null for a position past the end instead of throwing.
			return mContacts != null && mContacts.size() > position ? mContacts
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setEditHit(int type) {
			hintType = type;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			final RecentViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.add_product_list_item, parent, false);
				holder = new RecentViewHolder();
				holder.bg = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.deletebtn = (TextView) convertView
						.findViewById(R.id.delete_button);
				holder.tvNumber = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.remarkEdt = (EditText) convertView
						.findViewById(R.id.et_remark);
				holder.speech = (ImageView) convertView
						.findViewById(R.id.img_speech);
				convertView.setTag(holder);
			} else {
				holder = (RecentViewHolder) convertView.getTag();
			}

			if (hintType == 1) {
				holder.remarkEdt.setHint(R.string.goods_des);
				holder.tvNumber.setText("商品图片" + (position + 1));
			} else {
				holder.tvNumber.setText("商铺图片" + (position + 1));
			}

			// Views are recycled, so the remark text is reset on every bind; an empty remark
			// clears text left over from a reused row.
			final AddPdButton imageButton = mContacts.get(position);

			if (TextUtils.isEmpty(imageButton.getRemark())) {
				holder.remarkEdt.setText("");
			} else {
				holder.remarkEdt.setText(imageButton.getRemark());
			}
			holder.deletebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cap check runs before removal, so a list at exactly 5 (shop) or 15
					// (product) rows enables its add button again. The adapter identity decides
					// which button.
					if (mContacts.size() == 5 && PdListAdapter.this == addListAdapter) {
						add_button.setEnabled(true);
						add_button.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bg_next_selector));
					} else if (mContacts.size() == 15 && PdListAdapter.this == addStoreAdapter) {
						addStorebutton.setEnabled(true);
						addStorebutton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.bg_next_selector));
					}
					// position is captured when the row is bound; notifyDataSetChanged rebinds the
					// rows so later deletes use fresh positions.
					mContacts.remove(position);
					notifyDataSetChanged();
				}
			});
			holder.bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Moving focus away first makes any focused remark EditText lose focus, so
					// MyOnFocusChanageListener saves its text before the picker opens.
					mainLayout.requestFocus();
					hideSoftInput();
					addPdButton = mContacts.get(position);
					Intent intent = new Intent();
					intent.setClass(TwoMessagePushActivity.this,
							ChoosePhotosActivity.class);
					intent.putExtra("maxAlloweImageNumber", 1);
					startActivityForResult(intent, GET_PICTURE);
				}
			});
			holder.remarkEdt
					.setOnFocusChangeListener(new MyOnFocusChanageListener(
							imageButton));
			holder.speech.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SpeechInput input = SpeechInput
							.getInstance(mContext);
					input.SpeechToText(holder.remarkEdt);
					holder.remarkEdt.requestFocus();
				}
			});

			// Image work runs only when position equals the parent's current child count, for
			// example position 2 while two children are attached; other getView calls for that
			// position skip it.
			if (position == parent.getChildCount()) {
				QLog.d("getView", "position=" + position);
				// The image view's tag holds the URL it last showed, so an unchanged URL is not
				// loaded again. Rows with no network or file URL show the add-picture icon.
				if (holder.bg.getTag() == null
						|| !holder.bg.getTag().equals(
								getItem(position).getImageUrl())) {
					if (URLUtil.isNetworkUrl(imageButton.getImageUrl())
							|| URLUtil.isFileUrl(imageButton.getImageUrl())) {

						ImageLoader.getInstance().displayImage(
								imageButton.getImageUrl(), holder.bg);
					} else {
						holder.bg.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_addpic_unfocused));
					}
					holder.bg.setTag(imageButton.getImageUrl());
				}
			}

			return convertView;
		}

		private class RecentViewHolder {
			ImageView bg, speech;
			TextView deletebtn, tvNumber;
			EditText remarkEdt;

		}

		private class MyOnFocusChanageListener implements View.OnFocusChangeListener {
			private AddPdButton imageButton;

			public MyOnFocusChanageListener(AddPdButton imageButton) {
				this.imageButton = imageButton;
			}

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A remark is copied into its row only when the field loses focus, not on each
				// keystroke.
				if (!hasFocus) {
					imageButton.setRemark(((EditText) v).getText().toString());
				}
			}
		}
	}

	// 输入框内滑动时不让外层ScrollView拦截触摸事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
		case R.id.et_rules:
		case R.id.et_content:

			// Blocks the ScrollView from taking the gesture while it is inside these fields, then
			// releases on ACTION_UP. Returning false lets the EditText still handle the event
			// itself.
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
