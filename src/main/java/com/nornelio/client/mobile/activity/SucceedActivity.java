/*
 * Offers share actions for one published item and a shortcut to publish another. initView reads
 * the share link, price, name and image path from myBundle into fields, and onClick passes those
 * same fields to the ShareUtils method for whichever share view was tapped. The title's left
 * button, the view-now text and the back key all open ManageGoodsActivity and finish this screen.
 * The large-share view opens a popup whose items start a manual publish, a library publish, or a
 * code scan whose result onActivityResult forwards to PublishGoodsActivity.
 */
package com.nornelio.client.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.utils.ShareUtils;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.PublishSelectPicPopupWindow;

/**
 * 商品发布成功后的分享页面
 * 
 */
public class SucceedActivity extends BaseActivity {

	@From(R.id.btn_left)
	private ImageView btnLeft; // 标题栏左侧按钮
	@From(R.id.title)
	private TextView tvTitle; // 标题栏文本
	@From(R.id.tv_atonce_look)
	private TextView tvAyoncelook; // 立即查看
	@From(R.id.tv_share_big)
	private TextView tvSharebig; // 大幅分享
	@From(R.id.tv_wechat)
	private TextView tvWechat; // 微信分享
	@From(R.id.tv_friend)
	private TextView tvFriend; // 朋友圈分享
	@From(R.id.tv_qq)
	private TextView tvQq; // QQ分享
	@From(R.id.tv_qzone)
	private TextView tvQzone; // QQ空间分享
	@From(R.id.tv_product_preview)
	private TextView tvProducypreview;
	private String shareURL; // 传递过来的分享的URL
	private StringBuilder shareContent; // 分享出去的内容
	private String WXshareTitle;
	private String imageURL;// 分享的图片URL地址
	private PublishSelectPicPopupWindow menuWindow; // 自定义控件PopupWindow

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before any item's action, so it closes even when the tapped
			// id matches no case.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_hand:// 手动添加
				qStartActivity(PublishProductActivity.class);
				break;
			case R.id.btn_library:// 商品库录入
				qStartActivity(LibraryProductActivity.class);
				break;
			case R.id.btn_two_code:// 二维码扫描
				Intent intent = new Intent();
				intent.setClass(SucceedActivity.this, MipcaActivityCapture.class);
				// If the scanner activity is already in the task, this flag clears the activities
				// above it instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// onActivityResult checks this same request code, so the scan result comes back to
				// this screen.
				startActivityForResult(intent, PublishGoodsActivity.REQUEST_QRCODE);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_succeed);
		tvTitle.setText(getResources().getString(R.string.share));

		initView();
	}

	/**
	 * 初始化控件 获取传递过来的参数
	 */
	private void initView() {
		shareURL = myBundle.getString("shareurl");
		// The share text is built below as the fixed prefix string, then the price, a space and
		// the name; price "9.9" and name "Cup" give prefix + "9.9 Cup". A missing Price or Name
		// key is appended as the text "null".
		shareContent = new StringBuilder();
		tvAyoncelook.setOnClickListener(this);
		tvSharebig.setOnClickListener(this);
		tvWechat.setOnClickListener(this);
		tvFriend.setOnClickListener(this);
		tvQq.setOnClickListener(this);
		tvQzone.setOnClickListener(this);
		btnLeft.setOnClickListener(this);

		// 分享的内容
		shareContent = shareContent.append(getResources().getString(R.string.only_sale)).append(myBundle.getString("Price")).append(" ").append(myBundle.getString("Name"));
		// The business name is used as the title for all four share channels.
		WXshareTitle = UCUtils.getInstance().getBusinessName();
		// 分享的图片
		imageURL = myBundle.getString("path");
		// An empty or missing path falls back to a fixed default image, so the share calls always
		// get a non-empty image URL.
		if (TextUtils.isEmpty(imageURL)) {
			imageURL = "http://share.example/images/share.png";
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left: // 标题栏左边点击事件
			qStartActivity(ManageGoodsActivity.class); // 返回按钮跳转到对应的管理物品的页面
			// finish removes this screen, so leaving the management screen does not return here.
			finish();
			break;
		case R.id.tv_atonce_look: // 立即查看
			qStartActivity(ManageGoodsActivity.class);
			finish();
			break;
		case R.id.tv_share_big: // 大幅分享
			// 实例化PublishSelectPicPopupWindow
			menuWindow = new PublishSelectPicPopupWindow(this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.tv_wechat: // 微信
			ShareUtils.shareWithWX(SucceedActivity.this, shareURL, shareContent.toString(), WXshareTitle, imageURL);
			break;
		case R.id.tv_friend: // 微信朋友圈
			ShareUtils.shareWithWXCircle(SucceedActivity.this, shareURL, shareContent.toString(), WXshareTitle, imageURL);
			break;
		case R.id.tv_qq: // QQ
			// Argument order differs between ShareUtils methods: shareWithQQPlatform takes the
			// title before the content, and shareWithQzone takes title, content, then URL; keep
			// each order when editing.
			ShareUtils.shareWithQQPlatform(SucceedActivity.this, shareURL, WXshareTitle, shareContent.toString(), imageURL);
			break;
		case R.id.tv_qzone: // QQ空间
			ShareUtils.shareWithQzone(SucceedActivity.this, WXshareTitle, shareContent.toString(), shareURL, imageURL);
			break;
		}
	}

	/**
	 * 点击物理返回键 跳转到对应的管理商品界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the goods management screen rather than the previous activity, and
		// returning true consumes the key so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			qStartActivity(ManageGoodsActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** A scanned code goes to the publish screen, which looks it up. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, or any result other than RESULT_OK, is ignored; data is read only on
		// success.
		if (requestCode == PublishGoodsActivity.REQUEST_QRCODE && resultCode == RESULT_OK) {
			qStartActivity(PublishGoodsActivity.class, data.getExtras());
		}
	}
}
