/*
 * Two authenticated GET requests fill the header when the screen opens: one loads the business
 * info (name, logo, address) and one the product counts, and a successful count response opens the
 * on-sale list by default. Tab taps and the public handler both go through setTabSelection, which
 * hides whichever list fragments exist and then creates or shows the chosen one in a single
 * transaction. Messages posted to the handler report an item going on or off sale; it adjusts the
 * cached counts locally and sets resultType so the affected list reloads the next time it is
 * shown. The top-right button opens a menu of publish methods, and the more button opens a popup
 * of shop actions.
 */
package com.nornelio.client.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.GetBusinessInfoResult;
import com.nornelio.client.mobile.domain.response.GetProductCountResult;
import com.nornelio.client.mobile.fragment.AtOncePulishFragment;
import com.nornelio.client.mobile.fragment.OnSaleFragment;
import com.nornelio.client.mobile.fragment.SaleOutFragment;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.PublishSelectPicPopupWindow;

/**
 * Shop product management screen: shows the shop name and product counts, and switches the on-sale
 * and sold-out lists inside R.id.my_content. The count fields are static, so they are shared by
 * every instance of this activity.
 */
public class ManageGoodsActivity extends BaseActivity {

	@From(R.id.prompt_view)
	private RelativeLayout promptView;

	@From(R.id.btn_refresh)
	private Button btnRefresh;

	@From(R.id.ly_salegroup)
	private LinearLayout lySalegroup;
	// 在售
	@From(R.id.tv_onsale_count)
	private TextView tvOnsalecount;

	// 售罄
	@From(R.id.tv_saleout_count)
	private TextView tvSaleoutcount;

	@From(R.id.tv_on_sale)
	private TextView tvOnsale;
	@From(R.id.tv_sale_out)
	private TextView tvSaleout;
	/**
	 * Filled from the business info response and passed on with the store name and address when
	 * the store card is tapped.
	 */
	private String logoURL;

	// 标题
	@From(R.id.title)
	private TextView title;

	// 点击箭头
	@From(R.id.btn_left)
	private ImageView btnLeft;

	// 产品总数
	@From(R.id.tv_product_count)
	private TextView tvProductcount;

	// 创建一个fragment管理器
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private OnSaleFragment onSaleFragment;
	private SaleOutFragment saleOutFragment;
	private AtOncePulishFragment atOncePulishFragment;

	/**
	 * Pending reload flag: 100 means the on-sale list must reload, 200 means the sold-out list
	 * must, and 0 means neither; setTabSelection clears it after reloading.
	 */
	private int resultType;

	@From(R.id.btn_right)
	private ImageView btnRight;

	// 是否为商铺管理员
	private boolean isadmin;

	// 商品数据变量
	// 商品总数
	private static int totalCount;
	// 在售商品数量
	private static int onsalecount;
	// 售罄商品数量
	private static int saleoutCount;
	/**
	 * Logo URL from the product-count response, kept apart from logoURL, which comes from the
	 * business info request.
	 */
	private String logourl;

	private PublishSelectPicPopupWindow menuWindow;
	private PopupWindow popupWindow;

	// 点击更多tab
	@From(R.id.btn_more)
	private ImageView btnMore;

	// 商铺名称
	@From(R.id.tv_myshop_name)
	private TextView tvMyshopname;

	private String storeName;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frg_mystore);
		title.setText(getResources().getString(R.string.manage_goods));
		initView();

	}

	@SuppressLint("SdCardPath")
	private void initView() {
		btnRefresh.setVisibility(View.INVISIBLE);
		isadmin = UCUtils.getInstance().getIsAdmin();
		tvOnsale.setOnClickListener(this);
		tvSaleout.setOnClickListener(this);
		promptView.setOnClickListener(this);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnMore.setOnClickListener(this);

		// 事物管理器
		fragmentManager = getSupportFragmentManager();

		// Both requests are asynchronous, so the next line runs first and shows the shop name
		// cached through UCUtils; getInfo replaces it when its response arrives.
		getInfo();
		getCount();
		tvMyshopname.setText(UCUtils.getInstance().getShopName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// A new popup is built on each tap; itemsOnClick dismisses it before acting on the
			// chosen item.
			menuWindow = new PublishSelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ly_mystore:
			// myBundle is inherited and may already hold a bundle that the handler stored from a
			// message; these three keys are written over it.
			myBundle.putString("storeName", storeName);
			myBundle.putString("address", address);
			myBundle.putString("logoURL", logoURL);
			qStartActivity(MyStoreInfoActivity.class, myBundle);
			break;
		case R.id.prompt_view:
			// The retry only runs when a network is available; otherwise promptView stays visible
			// for another try.
			if (Globals.isNetworkAvailable(this)) {
				getCount();
			} else {
				showToast(getString(R.string.net_network_error));
			}
			break;
		case R.id.tv_on_sale:
			// The selected tab is marked by the group background and white text, and the other tab
			// gets muted text; the sold-out case below mirrors this.
			lySalegroup.setBackgroundResource(R.drawable.swping_store_bg);
			tvOnsale.setTextColor(Color.rgb(255, 255, 255));
			tvSaleout.setTextColor(Color.rgb(175, 170, 154));
			setTabSelection(0);
			break;
		case R.id.tv_sale_out:
			lySalegroup.setBackgroundResource(R.drawable.store_swping_bg);
			tvOnsale.setTextColor(Color.rgb(175, 170, 154));
			tvSaleout.setTextColor(Color.rgb(255, 255, 255));
			setTabSelection(1);
			break;
		case R.id.btn_more:
			showPopupWindow(btnMore);
			break;
		default:
			break;
		}
	}

	// 发布方式菜单选项
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_two_code:
				Intent intent = new Intent();
				intent.setClass(ManageGoodsActivity.this,
						MipcaActivityCapture.class);
				// The scanner returns to onActivityResult under REQUEST_QRCODE, which forwards the
				// result.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, PublishGoodsActivity.REQUEST_QRCODE);
				break;
			case R.id.btn_hand:
				qStartActivity(PublishProductActivity.class);
				break;
			case R.id.btn_library:
				qStartActivity(LibraryProductActivity.class);
				break;
			default:
				break;
			}

		}
	};

	// 获取数据产品数量和 产品列表
	public void getCount() {

		String url = "https://shop.example/api/ProductInfo/GetProductCount";

		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AuthRequest(Method.GET, url,
						new com.android.volley.Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

								// A code of -2 shows the server message, opens the login screen
								// and closes this one; -1 only shows the message. Any other code
								// is parsed as a count result.
								if (ResultUtils.getErrorResult(response).bstatus.code == -2) {
									if (this != null) {
										showToast(ResultUtils
												.getErrorResult(response).bstatus.meassage);
										qStartActivity(LoginActivity.class);
										finish();
									}
								} else if (ResultUtils.getErrorResult(response).bstatus.code == -1) {
									if (this != null) {
										showToast(ResultUtils
												.getErrorResult(response).bstatus.meassage);
									}
								} else {
									GetProductCountResult result = (GetProductCountResult) ResultUtils
											.getResult(
													ServiceMap.GETPRODUCTCOUNT,
													response);

									switch (result.bstatus.code) {
									case 1:

										promptView.setVisibility(View.GONE);
										// The counts arrive as strings, shown here as they are and
										// parsed into the static fields below.
										tvProductcount.setText(result.totalCount);
										tvOnsalecount.setText(getResources()
												.getString(R.string.sale_on)
												+ result.OnSaleCount);
										tvSaleoutcount
												.setText("   "
														+ getResources()
																.getString(
																		R.string.sale_off)
														+ result.OffSaleCount);

										// 保存商品数量
										totalCount = Integer
												.parseInt(result.totalCount);
										// These strings must hold decimal integers, or parseInt
										// throws inside the listener. The handler later shows the
										// sold-out figure as totalCount minus onsalecount, so both
										// values matter.
										onsalecount = Integer
												.parseInt(result.OnSaleCount);
										logourl = result.LogoUrl;

										// 默认显示在售列表
										setTabSelection(0);
										cancelProgressDlg();
										break;

									// Any other code shows the server message and reveals
									// promptView, whose tap runs getCount again.
									default:
										showToast(result.bstatus.meassage);

										cancelProgressDlg();
										promptView.setVisibility(View.VISIBLE);
										break;
									}

								}

							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

								showToast(getResources().getString(
										R.string.net_network_error));

								cancelProgressDlg();
								// A network failure also reveals promptView, so the user can retry
								// by tapping it.
								promptView.setVisibility(View.VISIBLE);
							}
						}), TAG);

	}

	// 管理商品头部总函数
	private void setTabSelection(int index) {
		// Skipped while the activity is finishing, so a response that arrives after finish() does
		// not start a transaction.
		if (!isFinishing()) {
			transaction = fragmentManager.beginTransaction();
			// 隐藏全部的fragment
			hideFragments(transaction);
			switch (index) {
			case 0:
				// The first selection adds the fragment to my_content; later selections reuse the
				// same instance.
				if (onSaleFragment == null) {
					onSaleFragment = new OnSaleFragment();
					transaction.add(R.id.my_content, onSaleFragment);
				} else {
					// Hide and show do not run lifecycle callbacks, so onResume is called by hand,
					// paired with the onPause in hideFragments.
					onSaleFragment.onResume();

					// 商品状态变化后重新加载
					if (resultType == 100) {
						// Runs only when the handler flagged this list. For example, an item put
						// back on sale sets 100, so the on-sale list reloads once and the flag
						// returns to 0.
						onSaleFragment.reLoad();
						resultType = 0;
					}
					transaction.show(onSaleFragment);
				}
				break;
			case 1:
				if (saleOutFragment == null) {
					saleOutFragment = new SaleOutFragment();
					transaction.add(R.id.my_content, saleOutFragment);
				} else {
					saleOutFragment.onResume();
					// 商品状态变化后重新加载
					if (resultType == 200) {
						saleOutFragment.reLoad();
						resultType = 0;
					}

					transaction.show(saleOutFragment);
				}
				break;
			case 2:
				if (atOncePulishFragment == null) {
					atOncePulishFragment = new AtOncePulishFragment();
					transaction.add(R.id.my_content, atOncePulishFragment);
				} else {
					atOncePulishFragment.onResume();
					transaction.show(atOncePulishFragment);
				}
				break;
			default:
				break;
			}
			// Allowing state loss lets this commit run even after the activity state is saved, for
			// example from a late network callback; such a change may be lost if the activity is
			// recreated.
			transaction.commitAllowingStateLoss();

		}

	}

	// 隐藏Fragment
	private void hideFragments(FragmentTransaction transaction) {

		// Each list fragment that already exists is paused and hidden, so only the one shown
		// afterwards counts as active.
		if (onSaleFragment != null) {
			onSaleFragment.onPause();
			transaction.hide(onSaleFragment);
		}
		if (saleOutFragment != null) {
			saleOutFragment.onPause();
			transaction.hide(saleOutFragment);
		}

	}

	public void showPopupWindow(View parent) {
		LinearLayout mlayout = (LinearLayout) LayoutInflater.from(
				ManageGoodsActivity.this).inflate(R.layout.more_dialog, null);
		// The popup is sized 300 by 500 pixels and drops down below the given view.
		popupWindow = new PopupWindow(mlayout, 300, 500);
		// Focusable, together with a background drawable, lets Back or a touch outside the popup
		// close it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow.showAsDropDown(parent);

		// 店铺管理
		TextView tvShopmanger = (TextView) mlayout
				.findViewById(R.id.tv_shop_manger);
		// 问题反馈
		TextView tvProblem = (TextView) mlayout.findViewById(R.id.tv_problem);
		// 修改密码
		TextView tvChangepwd = (TextView) mlayout
				.findViewById(R.id.tv_change_pwd);
		// 系统设置
		TextView tvSetting = (TextView) mlayout.findViewById(R.id.tv_settting);

		tvShopmanger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only shop admins may open shop management; others see a permission message.
				// Either way the popup closes.
				if (isadmin) {
					qStartActivity(ShoperMangerActivity.class);
				} else {
					showToast(getResources().getString(
							R.string.manage_permission_content1));
				}
				popupWindow.dismiss();

			}
		});
		tvProblem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qStartActivity(ProblemActivity.class);
				popupWindow.dismiss();
			}
		});
		tvChangepwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qStartActivity(ForgetPwdActivity.class);
				popupWindow.dismiss();
			}
		});
		tvSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qStartActivity(SettingActivity.class);
				popupWindow.dismiss();
			}
		});
	}

	// 接收商品上下架状态变化
	public Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so its messages run there
		// and may update views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 在售商品
			case 100:
				// msg.obj must be a Bundle with an int "sale"; getInt returns 0 for a missing key,
				// so that case counts as taken off sale.
				myBundle = (Bundle) msg.obj;
				int sale = myBundle.getInt("sale");
				// Example: with totalCount 10 and onsalecount 7, sale 0 gives 6 on sale and 4 sold
				// out, and the sold-out list is flagged for reload.
				if (sale == 0) {
					onsalecount = onsalecount - 1;
					tvOnsalecount.setText(getResources().getString(
							R.string.sale_on)
							+ onsalecount);
					tvSaleoutcount.setText("   "
							+ getResources().getString(R.string.sale_off)
							+ (totalCount - onsalecount));
					resultType = 200;

				} else {
					lySalegroup
							.setBackgroundResource(R.drawable.swping_store_bg);
					tvOnsale.setTextColor(Color.rgb(255, 255, 255));
					tvSaleout.setTextColor(Color.rgb(175, 170, 154));
					onsalecount = onsalecount + 1;
					tvOnsalecount.setText(getResources().getString(
							R.string.sale_on)
							+ onsalecount);
					tvSaleoutcount.setText("   "
							+ getResources().getString(R.string.sale_off)
							+ (totalCount - onsalecount));
					// The item is back on sale, so the on-sale tab is selected right away; if that
					// fragment exists, it reloads at once and the flag returns to 0.
					resultType = 100;
					setTabSelection(0);
				}

				break;

			// Only moves the tab highlight to sold out; the shown fragment does not change.
			case 101:
				QLog.d("text", "handler");
				lySalegroup.setBackgroundResource(R.drawable.store_swping_bg);
				tvOnsale.setTextColor(Color.rgb(175, 170, 154));
				tvSaleout.setTextColor(Color.rgb(255, 255, 255));

				break;
			default:
				break;
			}

		};
	};

	private void getInfo() {
		// The business ID stored in UCUtils is appended to the path.
		String url = "https://shop.example/api/BusinessInfo/Get/" + UCUtils.getInstance().getBusinessID();

		QLog.i("text", url);

		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new AuthRequest(Method.GET, url,
						new com.android.volley.Response.Listener<String>() {

							@Override
							public void onResponse(String response) {

								QLog.i("text", response);

								// Parsing is skipped unless the inherited apiRequestResult accepts
								// the response.
								boolean isnormal = apiRequestResult(response);

								if (isnormal) {
									GetBusinessInfoResult result = (GetBusinessInfoResult) ResultUtils
											.getResult(
													ServiceMap.GETBUSINESSINFO,
													response);
									switch (result.bstatus.code) {
									case -1:
										showToast(result.bstatus.meassage);
										break;

									case 1:

										QLog.i("text", "店铺地址"
												+ result.data.Address);
										// Kept for the store info screen. The name is also saved
										// through UCUtils, so the next initView can show it before
										// this request returns.
										logoURL = result.data.LogoUrl;
										storeName = result.data.BusinessName;
										address = result.data.Address;
										// 保存名称
										UCUtils.getInstance().saveShopName(
												storeName);
										tvMyshopname.setText(storeName
												+ "");
										break;

									default:
										break;
									}
								}

							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Unlike getCount, a failure here only shows a toast and leaves
								// promptView hidden.
								showToast(getResources().getString(
										R.string.net_network_error));
							}
						}), TAG);
	}

	/** A scanned code goes to the publish screen, which looks it up. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PublishGoodsActivity.REQUEST_QRCODE && resultCode == RESULT_OK) {
			// The extras the scanner returned become the publish screen's starting bundle.
			qStartActivity(PublishGoodsActivity.class, data.getExtras());
		}
	}
}
